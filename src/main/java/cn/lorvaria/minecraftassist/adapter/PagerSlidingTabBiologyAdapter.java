/*
 * Supplies three tabs for a paged biology screen. Each tab is backed by a fragment created on
 * first request and kept in a field, so later getItem calls return the same instance. getCount and
 * getPageTitle both come from the titles array, so adding a tab needs a title there and a matching
 * case in getItem.
 */
package cn.lorvaria.minecraftassist.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.lorvaria.minecraftassist.BiologyMapPage;
import cn.lorvaria.minecraftassist.fragment.HCQueryFragment;
import cn.lorvaria.minecraftassist.fragment.XuWuMapPage;

public class PagerSlidingTabBiologyAdapter extends FragmentPagerAdapter {
	private BiologyMapPage hcquery0;
	private XuWuMapPage hcquery1;
	private HCQueryFragment hcquery2;

	private final String[] titles = { "原版图鉴", "虚无世界2","故事版"};

	public PagerSlidingTabBiologyAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
		case 0:
			if (hcquery0 == null) {

				hcquery0 = new BiologyMapPage();
			}
			return hcquery0;
		case 1:
			if (hcquery1 == null) {

				hcquery1 = new XuWuMapPage();
			}
			return hcquery1;
		case 2:
			// Only the third tab is an HCQueryFragment, and its typeid argument is set before the
			// fragment is first returned.
			if (hcquery2 == null) {
				hcquery2 = new HCQueryFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("typeid", 32938);

				hcquery2.setArguments(bundle);
			}
			return hcquery2;

		default:
			break;
		}
		// Reached only for positions outside 0 to 2, which getCount never exposes.
		return null;
	}
}

/*
 * Supplies three tabs, each an HCQueryFragment that differs from the others only in its typeid
 * argument. Each fragment is created on first request and cached in its field. The titles array
 * sets both the tab count and the tab labels, so its order must match the cases in getItem.
 */
package cn.lorvaria.minecraftassist.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.lorvaria.minecraftassist.fragment.HCQueryFragment;

public class PagerSlidingTabBiologyMapAdapter extends FragmentPagerAdapter {
	private HCQueryFragment hcquery0;
	private HCQueryFragment hcquery1;
	private HCQueryFragment hcquery2;

	private final String[] titles = { "友好生物", "中立生物", "敌对生物" };

	public PagerSlidingTabBiologyMapAdapter(FragmentManager fm) {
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
			// setArguments is called on the new fragment before it is returned, so the arguments
			// are in place before the pager attaches it.
			if (hcquery0 == null) {

				hcquery0 = new HCQueryFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("typeid", 30146);

				hcquery0.setArguments(bundle);
			}
			return hcquery0;
		case 1:
			if (hcquery1 == null) {

				hcquery1 = new HCQueryFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("typeid", 30150);

				hcquery1.setArguments(bundle);
			}
			return hcquery1;
		case 2:
			if (hcquery2 == null) {
				hcquery2 = new HCQueryFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("typeid", 30148);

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

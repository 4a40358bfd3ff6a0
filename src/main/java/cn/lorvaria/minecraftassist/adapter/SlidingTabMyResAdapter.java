/*
 * Feeds the four "my resources" tabs. Position 0 is a MyResMapFragment with no arguments.
 * Positions 1–3 are MyResCzFragment instances with type 3, 4 and 5, the same numbers
 * ResSubjectAdapter sends as typeKey. Each fragment is created once and cached in a field.
 */
package cn.lorvaria.minecraftassist.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.lorvaria.minecraftassist.fragment.MyResCzFragment;
import cn.lorvaria.minecraftassist.fragment.MyResMapFragment;

/**
 * 我的资源界面
 */
public class SlidingTabMyResAdapter extends FragmentPagerAdapter {
	private MyResMapFragment fragment0;
	/**
	 * The field names are offset by one from the tab positions: fragment2 serves position 1,
	 * fragment3 position 2 and fragment4 position 3.
	 */
	private MyResCzFragment fragment2;
	private MyResCzFragment fragment3;
	private MyResCzFragment fragment4;
	private final String[] titles = {"地图", "材质", "JS", "皮肤"};

	public SlidingTabMyResAdapter(FragmentManager fm) {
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
				// The map tab gets no arguments bundle, unlike the three other tabs.
				if (fragment0 == null) {
					fragment0 = new MyResMapFragment();
				}
				return fragment0;
			case 1:
				if (fragment2 == null) {
					fragment2 = new MyResCzFragment();
					Bundle args = new Bundle();
					args.putInt("type", 3);
					fragment2.setArguments(args);
				}
				return fragment2;
			case 2:
				if (fragment3 == null) {
					fragment3 = new MyResCzFragment();
					Bundle args = new Bundle();
					args.putInt("type", 4);
					fragment3.setArguments(args);
				}
				return fragment3;
			case 3:
				if (fragment4 == null) {
					fragment4 = new MyResCzFragment();
					Bundle args = new Bundle();
					args.putInt("type", 5);
					fragment4.setArguments(args);
				}
				return fragment4;
		}
		return null;
	}

}

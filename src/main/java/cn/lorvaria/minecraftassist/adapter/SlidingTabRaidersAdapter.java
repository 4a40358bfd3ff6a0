/*
 * Supplies the five tab pages of a fragment pager, and each page is a PracticalDataFragment set up
 * through an argument bundle. getCount and getPageTitle both read the titles array, so its length
 * fixes which positions the pager asks getItem for. getItem builds each page on first request and
 * keeps it in a field, so later requests for that position return the same instance. Every page
 * gets the className passed to the constructor and its own typeid value.
 */
package cn.lorvaria.minecraftassist.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.lorvaria.minecraftassist.fragment.PracticalDataFragment;

public class SlidingTabRaidersAdapter extends FragmentPagerAdapter {

	private String className;
	/**
	 * One cached page per tab position, and each stays null until getItem first asks for that
	 * position.
	 */
	private PracticalDataFragment practicaldata0, practicaldata1, practicaldata2, practicaldata3, practicaldata4;
	/**
	 * Index order must match the switch cases in getItem, so the label at index 2 belongs to the
	 * page built in case 2.
	 */
	private final String[] titles = { "综合", "新手", "热门", "进阶", "推荐" };

	public SlidingTabRaidersAdapter(FragmentManager fm, String mclassName) {
		super(fm);
		className = mclassName;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// A position outside 0..4 throws ArrayIndexOutOfBoundsException instead of returning a
		// default.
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
			if (practicaldata0 == null) {
				practicaldata0 = new PracticalDataFragment();
				Bundle args0 = new Bundle();
				args0.putInt("typeid", 726);
				// The type entry holds the name of the key under which the numeric id is stored,
				// which here is typeid itself.
				args0.putString("type", "typeid");
				args0.putString("className", className);
				practicaldata0.setArguments(args0);
			}
			return practicaldata0;
		case 1:
			if (practicaldata1 == null) {
				practicaldata1 = new PracticalDataFragment();
				Bundle args1 = new Bundle();
				args1.putInt("typeid", 33344);
				args1.putString("type", "typeid");
				args1.putString("className", className);
				practicaldata1.setArguments(args1);
			}
			return practicaldata1;
		case 2:
			if (practicaldata2 == null) {
				practicaldata2 = new PracticalDataFragment();
				Bundle args2 = new Bundle();
				args2.putInt("typeid", 33988);
				args2.putString("type", "typeid");
				args2.putString("className", className);
				practicaldata2.setArguments(args2);
			}
			return practicaldata2;
		case 3:
			if (practicaldata3 == null) {
				practicaldata3 = new PracticalDataFragment();
				Bundle args3 = new Bundle();
				args3.putInt("typeid", 31718);
				args3.putString("type", "typeid");
				args3.putString("className", className);
				practicaldata3.setArguments(args3);
			}
			return practicaldata3;
		case 4:
			if (practicaldata4 == null) {
				practicaldata4 = new PracticalDataFragment();
				Bundle args4 = new Bundle();
				args4.putInt("typeid", 33992);
				args4.putString("type", "typeid");
				args4.putString("className", className);
				practicaldata4.setArguments(args4);
			}
			return practicaldata4;
		}
		// Reached only for a position with no case, and getCount keeps the pager within 0..4.
		return null;
	}

}

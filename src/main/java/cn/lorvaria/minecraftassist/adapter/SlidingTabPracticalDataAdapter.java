/*
 * Feeds three tabs, each a PracticalDataFragment with a fixed typeid and the query type
 * "arcenumid". SlidingTabCenterAdapter uses the same fragment with "typeid" instead, and this
 * adapter passes no className. Each fragment is created on first getItem, given its arguments once
 * and cached, so the pager always gets the same instance per position. Positions outside 0–2
 * return null.
 */
package cn.lorvaria.minecraftassist.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.lorvaria.minecraftassist.fragment.PracticalDataFragment;

public class SlidingTabPracticalDataAdapter extends FragmentPagerAdapter {
	private PracticalDataFragment practicaldata0;
	private PracticalDataFragment practicaldata1;
	private PracticalDataFragment practicaldata2;
	/**
	 * Its length of 3 sets the tab count, and its order matches the cases in getItem.
	 */
	private final String[] titles = {"物品制作", "新手攻略", "指令教程"};

	public SlidingTabPracticalDataAdapter(FragmentManager fm) {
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
				if (practicaldata0 == null) {
					practicaldata0 = new PracticalDataFragment();
					Bundle args = new Bundle();
					args.putInt("typeid", 3825);
					// The value "arcenumid" tells the fragment how to use typeid, as opposed to
					// "typeid" in SlidingTabCenterAdapter.
					args.putString("type", "arcenumid");
					practicaldata0.setArguments(args);
				}
				return practicaldata0;
			case 1:
				if (practicaldata1 == null) {
					practicaldata1 = new PracticalDataFragment();
					Bundle args = new Bundle();
					args.putInt("typeid", 3821);
					args.putString("type", "arcenumid");
					practicaldata1.setArguments(args);
				}
				return practicaldata1;
			case 2:
				if (practicaldata2 == null) {
					practicaldata2 = new PracticalDataFragment();
					Bundle args = new Bundle();
					args.putInt("typeid", 3823);
					args.putString("type", "arcenumid");
					practicaldata2.setArguments(args);
				}
				return practicaldata2;
		}
		return null;
	}

}

/*
 * Feeds four tabs of a pager, each a PracticalDataFragment set up with a fixed typeid, the query
 * type "typeid" and the className given to the constructor. Each fragment is created on the first
 * getItem for its position and kept in a field. Later calls for that position return the same
 * instance. The titles array sets both the tab count and the labels, and any position outside 0–3
 * yields null from getItem.
 */
package cn.lorvaria.minecraftassist.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.lorvaria.minecraftassist.fragment.PracticalDataFragment;

/**
 * 分类资料标签页适配器
 */
public class SlidingTabCenterAdapter extends FragmentPagerAdapter {
	/**
	 * One cached fragment per tab position, from 0 to 3 in order.
	 */
	private PracticalDataFragment practicaldata0;
	private PracticalDataFragment practicaldata1;
	private PracticalDataFragment practicaldata2;
	private PracticalDataFragment practicaldata3;
	/**
	 * Passed unchanged into every tab's arguments as "className".
	 */
	private String className;
	private final String[] titles = {"故事版", "虚无世界", "服务器", "红石大神"};

	public SlidingTabCenterAdapter(FragmentManager fm, String className) {
		super(fm);
		this.className = className;
	}

	/**
	 * The position must lie within titles, or the array access throws
	 * ArrayIndexOutOfBoundsException.
	 */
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
				// Arguments are set only when the fragment is first built, before it is handed to
				// the pager, because a fragment's arguments must be in place before it is added to
				// a FragmentManager.
				if (practicaldata0 == null) {
					practicaldata0 = new PracticalDataFragment();
					Bundle args = new Bundle();
					args.putInt("typeid", 32934);
					args.putString("type", "typeid");
					args.putString("className", className);
					practicaldata0.setArguments(args);
				}
				return practicaldata0;
			case 1:
				if (practicaldata1 == null) {
					practicaldata1 = new PracticalDataFragment();
					Bundle args = new Bundle();
					args.putInt("typeid", 33076);
					args.putString("type", "typeid");
					args.putString("className", className);
					practicaldata1.setArguments(args);
				}
				return practicaldata1;
			case 2:
				if (practicaldata2 == null) {
					practicaldata2 = new PracticalDataFragment();
					Bundle args = new Bundle();
					args.putInt("typeid", 33994);
					args.putString("type", "typeid");
					args.putString("className", className);
					practicaldata2.setArguments(args);
				}
				return practicaldata2;
			case 3:
				if (practicaldata3 == null) {
					practicaldata3 = new PracticalDataFragment();
					Bundle args = new Bundle();
					args.putInt("typeid", 34008);
					args.putString("type", "typeid");
					args.putString("className", className);
					practicaldata3.setArguments(args);
				}
				return practicaldata3;
		}
		return null;
	}

}

/*
 * Feeds two news tabs, each a NewsNoPicFragment given its own typeid and the query type "typeid".
 * Each fragment is created on first use and cached, so the pager reuses the same instance.
 * Positions other than 0 and 1 return null.
 */
package cn.lorvaria.minecraftassist.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.lorvaria.minecraftassist.fragment.NewsNoPicFragment;

public class SlidingTabNewsAdapter extends FragmentPagerAdapter {
	private NewsNoPicFragment practicaldata0;
	private NewsNoPicFragment practicaldata1;
	/**
	 * The order of titles matches the cases in getItem, and its length sets the tab count of 2.
	 */
	private final String[] titles = {"版本资讯", "周边新闻"};

	public SlidingTabNewsAdapter(FragmentManager fm) {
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
					practicaldata0 = new NewsNoPicFragment();
					Bundle args = new Bundle();
					// The typeid is the only value that differs between the two tabs.
					args.putInt("typeid", 31742);
					args.putString("type", "typeid");
					practicaldata0.setArguments(args);
				}
				return practicaldata0;
			case 1:
				if (practicaldata1 == null) {
					practicaldata1 = new NewsNoPicFragment();
					Bundle args = new Bundle();
					args.putInt("typeid", 725);
					args.putString("type", "typeid");
					practicaldata1.setArguments(args);
				}
				return practicaldata1;
		}
		return null;
	}

}

/*
 * Builds the four tabs from parallel arrays, where titles[i] is the label and typeids[i] the id
 * for that tab. getItem creates a FrushPersonFragment lazily with arguments typeid and type
 * "arcenumid", so the fragment's request filters by arcenumid.
 */
package cn.lorvaria.minecraftassist.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.lorvaria.minecraftassist.fragment.FrushPersonFragment;

/**
 * 实用资料: four article lists, each filtered by arcenumid. Each page is created once and kept, so
 * getItem(n) returns the fragment the pager shows.
 */
public class PagerSlidingTabAdvancedAdapter extends FragmentPagerAdapter {

	private final String[] titles = { "新手攻略", "高手进阶", "物品制作", "指令教程" };
	/**
	 * Same order as titles: position 2, "物品制作", gets id 3825.
	 */
	private final int[] typeids = { 3821, 3827, 3825, 3823 };
	/**
	 * Sized by titles.length, so titles and typeids must keep equal lengths.
	 */
	private final FrushPersonFragment[] fragments = new FrushPersonFragment[titles.length];

	public PagerSlidingTabAdvancedAdapter(FragmentManager fm) {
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
		// Each position is built once; later calls return the cached instance.
		if (fragments[position] == null) {
			fragments[position] = new FrushPersonFragment();
			Bundle args = new Bundle();
			args.putInt("typeid", typeids[position]);
			args.putString("type", "arcenumid");
			fragments[position].setArguments(args);
		}
		return fragments[position];
	}
}

package cn.lorvaria.minecraftassist.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.lorvaria.minecraftassist.fragment.SynthesisListFragment;

/**
 * 合成表: one SynthesisListFragment per recipe category, in the order of HCPage's labels. Each
 * page is created once and kept, so getItem(n) returns the fragment the pager shows.
 */
public class PagerSlidingTabSynthesisAdapter extends FragmentPagerAdapter {

	private final String[] titles = { "基本", "方块", "工具", "防具", "道具", "食物", "染料", "物品",
			"炼金", "红石", "其他" };
	private final int[] sids = { 5917, 5918, 5919, 5920, 5921, 5922, 5924, 5925, 5926, 6644, 5923 };
	private final SynthesisListFragment[] fragments = new SynthesisListFragment[titles.length];

	public PagerSlidingTabSynthesisAdapter(FragmentManager fm) {
		super(fm);
		// A restored activity gets its pages back from the fragment manager, with their sids.
		for (Fragment fragment : fm.getFragments()) {
			for (int i = 0; i < sids.length; i++) {
				if (fragment instanceof SynthesisListFragment && fragment.getArguments().getInt("sid") == sids[i]) {
					fragments[i] = (SynthesisListFragment) fragment;
				}
			}
		}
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
		if (fragments[position] == null) {
			fragments[position] = new SynthesisListFragment(sids[position]);
		}
		return fragments[position];
	}
}

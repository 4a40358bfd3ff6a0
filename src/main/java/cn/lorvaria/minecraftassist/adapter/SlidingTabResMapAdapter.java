/*
 * Supplies five tab pages for a fragment pager over the map resources. The first two tabs are both
 * list fragments with typeid and typekey shared, and pagetype 0 versus 1 tells them apart. The
 * category tab takes no arguments, the subject tab gets its own typeid and a restype, and the last
 * tab opens a fixed article. Each page is created on its first getItem call and reused after that.
 */
package cn.lorvaria.minecraftassist.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.lorvaria.minecraftassist.fragment.OnlineNewsDetailFragment;
import cn.lorvaria.minecraftassist.fragment.ResManagerDownListFragment;
import cn.lorvaria.minecraftassist.fragment.ResMapClassFragment;
import cn.lorvaria.minecraftassist.fragment.ResSubjectFragment;

public class SlidingTabResMapAdapter extends FragmentPagerAdapter {

	/**
	 * topFragment is the pagetype 1 instance shown under the second title.
	 */
	private ResManagerDownListFragment fragment0, topFragment;
	private ResMapClassFragment onlineClassFragment;
	private ResSubjectFragment fragment3;
	private OnlineNewsDetailFragment fragment4;
	/**
	 * Its length bounds every position the pager requests, and its order matches the cases below.
	 */
	private final String[] titles = { "推荐", "排行", "分类", "专题", "教程" };

	public SlidingTabResMapAdapter(android.support.v4.app.FragmentManager fm) {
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
			if (fragment0 == null) {
				fragment0 = new ResManagerDownListFragment();
				Bundle args0 = new Bundle();
				args0.putInt("typeid", 30700);
				args0.putInt("typekey", 1);
				args0.putInt("pagetype", 0);
				fragment0.setArguments(args0);
			}
			return fragment0;
		case 1:
			if (topFragment == null) {
				topFragment = new ResManagerDownListFragment();
				Bundle args1 = new Bundle();
				args1.putInt("typeid", 30700);
				args1.putInt("typekey", 1);
				// The only difference from case 0's bundle.
				args1.putInt("pagetype", 1);
				topFragment.setArguments(args1);
			}
			return topFragment;
		case 2:
			if (onlineClassFragment == null) {
				onlineClassFragment = new ResMapClassFragment();
			}
			return onlineClassFragment;
		case 3:
			if (fragment3 == null) {
				fragment3 = new ResSubjectFragment();
				Bundle args3 = new Bundle();
				args3.putInt("typeid", 36550);
				// restype 1 opens the map list.
				args3.putInt("restype", 1);
				fragment3.setArguments(args3);
			}
			return fragment3;
		case 4:
			if (fragment4 == null) {
				fragment4 = new OnlineNewsDetailFragment();
				Bundle args4 = new Bundle();
				// Same article identifiers as the builder adapter's third tab.
				args4.putString("aid", "1371837");
				args4.putString("title", "我的世界手动安装存档地图PE教程");
				args4.putString("litpic", "http://img1.images.example/2015/08/27/91-150RG446080-50.jpg");
				fragment4.setArguments(args4);
			}
			return fragment4;
		}
		// Not reached for positions 0..4.
		return null;
	}

}

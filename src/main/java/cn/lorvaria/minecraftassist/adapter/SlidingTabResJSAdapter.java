/*
 * Supplies five tab pages for a fragment pager over the JS resources. Positions 0 and 1 share
 * typeid and typekey in the same list fragment class and are told apart only by pagetype. Position
 * 2 is an argument-free category page, position 3 a subject list, and position 4 a fixed article.
 * Every page is built lazily and cached, so getItem returns the same instance for a position each
 * time.
 */
package cn.lorvaria.minecraftassist.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.lorvaria.minecraftassist.fragment.OnlineNewsDetailFragment;
import cn.lorvaria.minecraftassist.fragment.ResJSClassFragment;
import cn.lorvaria.minecraftassist.fragment.ResManagerDownListJsFragment;
import cn.lorvaria.minecraftassist.fragment.ResSubjectFragment;

public class SlidingTabResJSAdapter extends FragmentPagerAdapter {

	/**
	 * Kept as distinct instances because each one carries a different pagetype.
	 */
	private ResManagerDownListJsFragment fragment0, fragment1;
	private ResJSClassFragment onlineClassFragment;
	private ResSubjectFragment fragment3;
	private OnlineNewsDetailFragment fragment4;
	/**
	 * Order must line up with the switch in getItem.
	 */
	private final String[] titles = { "推荐", "排行", "分类", "专题", "教程" };

	public SlidingTabResJSAdapter(android.support.v4.app.FragmentManager fm) {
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
				fragment0 = new ResManagerDownListJsFragment();
				Bundle args0 = new Bundle();
				args0.putInt("typeid", 30704);
				args0.putInt("typekey", 4);
				// A pagetype of 0 here and 1 in the next case is the only thing that separates the
				// first two tabs.
				args0.putInt("pagetype", 0);
				fragment0.setArguments(args0);
			}
			return fragment0;
		case 1:
			if (fragment1 == null) {
				fragment1 = new ResManagerDownListJsFragment();
				Bundle args1 = new Bundle();
				args1.putInt("typeid", 30704);
				args1.putInt("typekey", 4);
				args1.putInt("pagetype", 1);
				fragment1.setArguments(args1);
			}
			return fragment1;
		case 2:
			if (onlineClassFragment == null) {
				// No bundle is set, so this page depends on none of the keys the other tabs pass.
				onlineClassFragment = new ResJSClassFragment();
			}
			return onlineClassFragment;
		case 3:
			if (fragment3 == null) {
				fragment3 = new ResSubjectFragment();
				Bundle args3 = new Bundle();
				args3.putInt("typeid", 36554);
				// restype 4 opens the JS list.
				args3.putInt("restype", 4);
				fragment3.setArguments(args3);
			}
			return fragment3;
		case 4:
			if (fragment4 == null) {
				fragment4 = new OnlineNewsDetailFragment();
				Bundle args4 = new Bundle();
				args4.putString("aid", "1322837");
				args4.putString("title", "我的世界手机版JS安装教程讲解");
				args4.putString("litpic", "http://img1.images.example/2015/08/27/91-150RG510260.jpg");
				fragment4.setArguments(args4);
			}
			return fragment4;
		}
		// Only returned for a position with no case, which getCount prevents.
		return null;
	}

}

/*
 * Supplies five tab pages for a fragment pager over the texture resources. The first two tabs use
 * the same list fragment class with the same typeid and typekey, and differ only in pagetype (0 on
 * the first tab, 1 on the second). Tab 2 is a category page with no arguments, tab 3 a subject
 * page, and tab 4 a fixed article. Each page is created on first request and then cached in its
 * field.
 */
package cn.lorvaria.minecraftassist.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.lorvaria.minecraftassist.fragment.OnlineNewsDetailFragment;
import cn.lorvaria.minecraftassist.fragment.ResCaizhiClassFragment;
import cn.lorvaria.minecraftassist.fragment.ResManagerDownListCzFragment;
import cn.lorvaria.minecraftassist.fragment.ResSubjectFragment;

/** 
 * 材质包碎片适配器
 */
public class SlidingTabResCzbAdapter extends FragmentPagerAdapter {

	/**
	 * Two separate instances of one class, so that each one keeps its own pagetype.
	 */
	private ResManagerDownListCzFragment fragment0, fragment1;
	private ResCaizhiClassFragment onlineClassFragment;
	private ResSubjectFragment fragment3;
	private OnlineNewsDetailFragment fragment4;
	/**
	 * Length sets getCount, and order must match getItem's cases.
	 */
	private final String[] titles = { "推荐", "排行", "分类", "专题", "教程" };

	public SlidingTabResCzbAdapter(FragmentManager fm) {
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
				fragment0 = new ResManagerDownListCzFragment();
				Bundle args0 = new Bundle();
				args0.putInt("typeid", 30696);
				args0.putInt("typekey", 3);
				args0.putInt("pagetype", 0);
				// Arguments are attached right after construction, before the instance goes back
				// to the pager.
				fragment0.setArguments(args0);
			}
			return fragment0;
		case 1:
			if (fragment1 == null) {
				fragment1 = new ResManagerDownListCzFragment();
				Bundle args1 = new Bundle();
				args1.putInt("typeid", 30696);
				args1.putInt("typekey", 3);
				args1.putInt("pagetype", 1);
				fragment1.setArguments(args1);
			}
			return fragment1;
		case 2:
			if (onlineClassFragment == null) {
				onlineClassFragment = new ResCaizhiClassFragment();
			}
			return onlineClassFragment;
		case 3:
			if (fragment3 == null) {
				fragment3 = new ResSubjectFragment();
				Bundle args3 = new Bundle();
				args3.putInt("typeid", 36552);
				// restype 3 opens the texture list.
				args3.putInt("restype", 3);
				fragment3.setArguments(args3);
			}
			return fragment3;
		case 4:
			if (fragment4 == null) {
				fragment4 = new OnlineNewsDetailFragment();
				Bundle args4 = new Bundle();
				args4.putString("aid", "1322767");
				args4.putString("title", "我的世界手机版材质包安装教程");
				args4.putString("litpic", "http://img1.images.example/2015/08/27/91-150RG45Q60-50.jpg");
				fragment4.setArguments(args4);
			}
			return fragment4;
		}

		// Only reached for a position that has no case.
		return null;
	}
}

/*
 * Supplies five tab pages for a fragment pager over the skin resources. Tabs 0 and 1 are list
 * fragments that share typeid and typekey and differ in pagetype. Tab 2 is a category page without
 * arguments, tab 3 a subject page with restype 5, and tab 4 a fixed article. Each page is created
 * on first request, stored in a field and returned from that field afterward.
 */
package cn.lorvaria.minecraftassist.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.lorvaria.minecraftassist.fragment.OnlineNewsDetailFragment;
import cn.lorvaria.minecraftassist.fragment.ResManagerDownListPngFragment;
import cn.lorvaria.minecraftassist.fragment.ResSkinClassFragment;
import cn.lorvaria.minecraftassist.fragment.ResSubjectFragment;

/** 
 * 人物皮肤包碎片适配器
 */
public class SlidingTabResSkinAdapter extends FragmentPagerAdapter {
	/**
	 * Separate instances so that each tab keeps its own pagetype argument.
	 */
	private ResManagerDownListPngFragment fragment0, fragment1;
	private ResSkinClassFragment onlineClassFragment;
	private ResSubjectFragment fragment3;
	private OnlineNewsDetailFragment fragment4;
	/**
	 * Positions follow this order, so a new tab needs both a title here and a case in getItem.
	 */
	private final String[] titles = { "推荐", "排行", "分类", "专题", "教程" };

	public SlidingTabResSkinAdapter(android.support.v4.app.FragmentManager fm) {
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
				fragment0 = new ResManagerDownListPngFragment();
				Bundle args0 = new Bundle();
				args0.putInt("typeid", 30698);
				// Key order in the bundle has no effect: case 1 puts the same keys in a different
				// order.
				args0.putInt("pagetype", 0);
				args0.putInt("typekey", 5);
				fragment0.setArguments(args0);
			}
			return fragment0;
		case 1:
			if (fragment1 == null) {
				fragment1 = new ResManagerDownListPngFragment();
				Bundle args1 = new Bundle();
				args1.putInt("typeid", 30698);
				args1.putInt("typekey", 5);
				args1.putInt("pagetype", 1);
				fragment1.setArguments(args1);
			}
			return fragment1;
		case 2:
			if (onlineClassFragment == null) {
				// Created with no bundle.
				onlineClassFragment = new ResSkinClassFragment();
			}
			return onlineClassFragment;
		case 3:
			if (fragment3 == null) {
				fragment3 = new ResSubjectFragment();
				Bundle args3 = new Bundle();
				args3.putInt("typeid", 36556);
				// restype 5 opens the skin list.
				args3.putInt("restype", 5);
				fragment3.setArguments(args3);
			}
			return fragment3;
		case 4:
			if (fragment4 == null) {
				fragment4 = new OnlineNewsDetailFragment();
				Bundle args4 = new Bundle();
				args4.putString("aid", "1371807");
				args4.putString("title", "我的世界PE手动修改人物皮肤视频教程");
				args4.putString("litpic", "http://img1.images.example/2015/08/27/91-150RG51U70.jpg");
				fragment4.setArguments(args4);
			}
			return fragment4;
		}
		// Only for positions without a case.
		return null;
	}
}

/*
 * Supplies three tab pages for a fragment pager: a resource download list, a category page and one
 * fixed article page. The titles array drives both the tab count and the labels. getItem creates
 * each page once and caches it in a field.
 */
package cn.lorvaria.minecraftassist.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.lorvaria.minecraftassist.fragment.OnlineNewsDetailFragment;
import cn.lorvaria.minecraftassist.fragment.ResBuilderClassFragment;
import cn.lorvaria.minecraftassist.fragment.ResManagerDownListFragment;

public class SlidingTabResBuilderAdapter extends FragmentPagerAdapter {

	private ResManagerDownListFragment fragment0;
	private ResBuilderClassFragment onlineClassFragment;
	private OnlineNewsDetailFragment fragment3;
	/**
	 * Index order must match the cases in getItem.
	 */
	private final String[] titles = { "最新", "分类", "教程" };

	public SlidingTabResBuilderAdapter(android.support.v4.app.FragmentManager fm) {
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
				args0.putInt("typeid", 30702);
				// Unlike the other list adapters, this page gets no pagetype entry, only typeid
				// and typekey.
				args0.putInt("typekey", 2);
				fragment0.setArguments(args0);
			}
			return fragment0;
		case 1:
			if (onlineClassFragment == null) {
				// Created without any arguments.
				onlineClassFragment = new ResBuilderClassFragment();
			}
			return onlineClassFragment;
		case 2:
			if (fragment3 == null) {
				fragment3 = new OnlineNewsDetailFragment();
				Bundle args3 = new Bundle();
				// The aid, title and litpic entries point at one fixed article, the same one the
				// map adapter's last tab shows.
				args3.putString("aid", "1371837");
				args3.putString("title", "我的世界手动安装存档地图PE教程");
				args3.putString("litpic", "http://img1.images.example/2015/08/27/91-150RG446080-50.jpg");
				fragment3.setArguments(args3);
			}
			return fragment3;
		}
		return null;
	}

}

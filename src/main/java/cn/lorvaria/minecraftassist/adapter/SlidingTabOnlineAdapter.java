/*
 * Feeds the four online-service tabs. Each tab has its own fragment class, created on first
 * getItem and cached in a field. Only the tutorial tab at position 3 gets arguments: a fixed
 * article aid, a title and a litpic image address, which are set before the fragment is first
 * returned. Any other position yields null.
 */
package cn.lorvaria.minecraftassist.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.lorvaria.minecraftassist.fragment.OnlineClassFragment;
import cn.lorvaria.minecraftassist.fragment.OnlineContributionFragment;
import cn.lorvaria.minecraftassist.fragment.OnlineNewsDetailFragment;
import cn.lorvaria.minecraftassist.fragment.OnlineRecFragment;

/**
 * 联机服务适配器
 */
public class SlidingTabOnlineAdapter extends FragmentPagerAdapter {
	private OnlineRecFragment fragment0;
	/**
	 * Serves position 1; the other fields are named by their position.
	 */
	private OnlineClassFragment onlineClassFragment;
	private OnlineContributionFragment fragment2;
	private OnlineNewsDetailFragment fragment3;
	private final String[] titles = {"推荐", "分类", "投稿", "教程"};

	public SlidingTabOnlineAdapter(FragmentManager fm) {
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
				// Tabs 0 to 2 need no arguments, so each is created and cached with nothing else
				// set.
				if (fragment0 == null) {
					fragment0 = new OnlineRecFragment();
				}
				return fragment0;
			case 1:
				if (onlineClassFragment == null) {
					onlineClassFragment = new OnlineClassFragment();
				}
				return onlineClassFragment;
			case 2:
				if (fragment2 == null) {
					fragment2 = new OnlineContributionFragment();
				}
				return fragment2;
			case 3:
				if (fragment3 == null) {
					fragment3 = new OnlineNewsDetailFragment();
					// The aid is stored as a String here, not an int, so the fragment must read it
					// with getString.
					Bundle args = new Bundle();
					args.putString("aid", "1371867");
					args.putString("title", "我的世界PE服务器联机注册实况教学");
					args.putString("litpic", "http://img1.assets.example/2015/05/25/91-1505251031250.jpg");
					fragment3.setArguments(args);
				}
				return fragment3;
		}
		return null;
	}

}

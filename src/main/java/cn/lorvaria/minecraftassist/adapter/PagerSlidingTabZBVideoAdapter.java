/*
 * Supplies the seven video pages for the tab strip, one VideosFragment per entry in titles.
 * getCount returns titles.length, and getPageTitle indexes the same array. getItem builds the
 * fragment for a position only on its first request and stores it in the matching videoN field.
 * Each new fragment gets a Bundle with a fixed "typeid", which VideosFragment reads to choose its
 * list. Later requests for that position return the same instance.
 */
package cn.lorvaria.minecraftassist.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.lorvaria.minecraftassist.fragment.VideosFragment;

public class PagerSlidingTabZBVideoAdapter extends FragmentPagerAdapter{
	private VideosFragment video0;
	private VideosFragment video1;
	private VideosFragment video2;
	private VideosFragment video3;
	private VideosFragment video4;
	private VideosFragment video5;
	private VideosFragment video6;
	/**
	 * The order here must match the switch in getItem. A title without a matching case would get a
	 * null fragment.
	 */
	private final String[] titles = { "粉鱼","籽岷","大橙子","kylin默寒","陈子豪","五之歌","枭龙"};

	public PagerSlidingTabZBVideoAdapter(FragmentManager fm) {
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
		Fragment fragment = null;
		switch (position) {
		case 0:
			// The arguments are set once, at creation, before the fragment is ever attached.
			if (video0 == null) {
				video0 = new VideosFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("typeid", 30224);
				video0.setArguments(bundle);
			}
			fragment = video0;
			break;
		case 1:
			if (video1 == null) {
				video1 = new VideosFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("typeid", 30226);
				video1.setArguments(bundle);
			}
			fragment = video1;
			break;
		case 2:
			if (video2 == null) {
				video2 = new VideosFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("typeid", 30228);
				video2.setArguments(bundle);
			}
			fragment = video2;
			break;
		case 3:
			if (video3 == null) {
				video3 = new VideosFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("typeid", 30230);
				video3.setArguments(bundle);
			}
			fragment = video3;
			break;
		case 4:
			if (video4 == null) {
				video4 = new VideosFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("typeid", 30232);
				video4.setArguments(bundle);
			}
			fragment = video4;
			break;
		case 5:
			if (video5 == null) {
				video5 = new VideosFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("typeid", 30648);
				video5.setArguments(bundle);
			}
			fragment = video5;
			break;
		case 6:
			if (video6 == null) {
				video6 = new VideosFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("typeid", 34686);
				video6.setArguments(bundle);
			}
			fragment = video6;
			break;
		}
		// A position with no case, that is anything outside 0 to 6, returns null.
		return fragment;
	}
}

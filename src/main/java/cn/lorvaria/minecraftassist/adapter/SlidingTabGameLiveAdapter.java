/*
 * Feeds four tabs, each a GameLiveFragment that receives one fixed live-stream listing page under
 * the "url" argument. A fragment is built on first request for its position and cached in the
 * matching field, so the pager gets the same instance each time. Positions outside 0–3 return
 * null.
 */
package cn.lorvaria.minecraftassist.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.lorvaria.minecraftassist.fragment.GameLiveFragment;

/**
 * 游戏直播适配器
 */
public class SlidingTabGameLiveAdapter extends FragmentPagerAdapter {
	private GameLiveFragment frament0;
	private GameLiveFragment frament1;
	private GameLiveFragment frament2;
	private GameLiveFragment frament3;
	/**
	 * Title i labels the page whose URL is set in case i of getItem, so the two lists must stay in
	 * the same order.
	 */
	private final String[] titles = {"斗鱼", "虎牙", "龙珠", "战旗"};

	public SlidingTabGameLiveAdapter(FragmentManager fm) {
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
				// Arguments are attached only once, at creation, before the fragment is returned
				// to the pager.
				if (frament0 == null) {
					frament0 = new GameLiveFragment();
					Bundle args = new Bundle();
					args.putString("url", "https://m.douyu.com/roomlists/MC");
					frament0.setArguments(args);
				}
				return frament0;
			case 1:
				if (frament1 == null) {
					frament1 = new GameLiveFragment();
					Bundle args = new Bundle();
					args.putString("url", "http://www.huya.com/g/1732");
					frament1.setArguments(args);
				}
				return frament1;
			case 2:
				if (frament2 == null) {
					frament2 = new GameLiveFragment();
					Bundle args = new Bundle();
					args.putString("url", "http://m.longzhu.com/i/game/minecraft");
					frament2.setArguments(args);
				}
				return frament2;
			case 3:
				if (frament3 == null) {
					frament3 = new GameLiveFragment();
					Bundle args = new Bundle();
					args.putString("url", "http://m.zhanqi.tv/games/mc");
					frament3.setArguments(args);
				}
				return frament3;
		}
		return null;
	}

}

/*
 * Backs the main screen's four-tab pager and supplies the tab strip's titles and icons through
 * AdvancedPagerSlidingTabStrip.IconTabProvider. Positions 0 to 3 map to the resource, video, news
 * and personal pages. The fragment, title, icon and selected-icon lookups all use the same
 * position constants, so moving a tab means changing all four together. Fragments are created on
 * first request and kept in fields for the life of the adapter.
 */
package cn.lorvaria.minecraftassist.adapter;

import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import cn.lorvaria.minecraftassist.R;
import cn.lorvaria.minecraftassist.fragment.HomeSpFragment;
import cn.lorvaria.minecraftassist.fragment.HomeZxFragment;
import cn.lorvaria.minecraftassist.fragment.HomeZyFragment;
import cn.lorvaria.minecraftassist.fragment.UserFragment;

import com.lhh.apst.library.AdvancedPagerSlidingTabStrip;

public class MainPagerAdapter extends FragmentStatePagerAdapter implements AdvancedPagerSlidingTabStrip.IconTabProvider{

	/**
	 * Number of tabs; every lookup rejects positions outside 0 to VIEW_SIZE - 1.
	 */
	private static final int VIEW_SIZE 			= 4;

	private static final int VIEW_FIRST 		= 0;
	private static final int VIEW_SECOND		= 1;
	private static final int VIEW_THIRD 		= 2;
	private static final int VIEW_FOURTH 		= 3;
	
	private Fragment mFirstFragment 			= null;
	private Fragment mSecondFragment 			= null;
	private Fragment mThirdFragment 			= null;
	private Fragment mFourthFragment			= null;
	
	public MainPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		// Because of the cached fields, repeated getItem calls for a position return the same
		// fragment instance rather than a new one; positions out of range return null.
		if (position >= 0 && position < VIEW_SIZE) {
			if (position == VIEW_FIRST) {
				if (mFirstFragment == null) 
					mFirstFragment = new HomeZyFragment();
				return mFirstFragment;
			}else if(position == VIEW_SECOND){
				if (mSecondFragment == null) 
					mSecondFragment = new HomeSpFragment();
				return mSecondFragment;
			}else if(position == VIEW_THIRD){
				if (mThirdFragment == null) 
					mThirdFragment = new HomeZxFragment();
				return mThirdFragment;
			}else if(position == VIEW_FOURTH){
				if (mFourthFragment == null) 
					mFourthFragment = new UserFragment();
				return mFourthFragment;
			}
		}
		
		return null;
	}

	@Override
	public int getCount() {
		return VIEW_SIZE;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Titles are fixed Chinese labels for resources, video, news and personal.
		if (position >= 0 && position < VIEW_SIZE) {
			if(position == VIEW_FIRST)
				return "资源";
			else if(position == VIEW_SECOND)
				return "视频";
			else if(position == VIEW_THIRD)
				return "资讯";
			else if(position == VIEW_FOURTH)
				return "个人";
		}
		
		return null;
	}

	@Override
	public Integer getPageIcon(int position) {
		if (position >= 0 && position < VIEW_SIZE) {
			if(position == VIEW_FIRST)
				return R.drawable.home_main_icon_zy_n;
			else if(position == VIEW_SECOND)
				return R.drawable.home_main_icon_video_n;
			else if(position == VIEW_THIRD)
				return R.drawable.home_main_icon_news_n;
			else if(position == VIEW_FOURTH)
				return R.drawable.home_main_icon_person_n;
		}
		
		// An out-of-range position yields 0 here, while getPageSelectIcon returns null for the
		// same case.
		return 0;
	}

	@Override
	public Integer getPageSelectIcon(int position) {
		// Selected icons are the _f_ variants of the icons returned by getPageIcon.
		if (position >= 0 && position < VIEW_SIZE) {
			if(position == VIEW_FIRST)
				return R.drawable.home_main_icon_zy_f_n;
			else if(position == VIEW_SECOND)
				return R.drawable.home_main_icon_video_f_n;
			else if(position == VIEW_THIRD)
				return R.drawable.home_main_icon_news_f_n;
			else if(position == VIEW_FOURTH)
				return R.drawable.home_main_icon_person_f_n;
		}
		
		return null;
	}

	/**
	 * Returns null for every position, supplying no explicit icon bounds.
	 */
	@Override
	public Rect getPageIconBounds(int position) {
		return null;
	}

}

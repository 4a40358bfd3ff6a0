/*
 * Supplies six video-section tabs, each backed by its own fragment class rather than by one shared
 * class with a type argument. getItem creates a page's fragment the first time its position is
 * requested and stores it in the matching field, so later requests for that position get the same
 * object. Tab count and labels come from the titles array, whose order must match the switch
 * cases.
 */
package cn.lorvaria.minecraftassist.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.lorvaria.minecraftassist.fragment.AnimMainFragment;
import cn.lorvaria.minecraftassist.fragment.AppNewsFragment;
import cn.lorvaria.minecraftassist.fragment.FamousCommentary;
import cn.lorvaria.minecraftassist.fragment.HotCollectFragment;
import cn.lorvaria.minecraftassist.fragment.LiveMainFragment;
import cn.lorvaria.minecraftassist.fragment.WorksMainFragment;

public class PagerSlidingTabVideoAdapter extends FragmentPagerAdapter {

	// 存放页面title
	private final String[] titles = { "推荐", "主播", "动画", "多人","作品","专题" };
	private AppNewsFragment newsFragment;
	private FamousCommentary commentaryFragment;
	private AnimMainFragment animFragment;
	private LiveMainFragment liveFragment;
	private WorksMainFragment worksFragment;
	private HotCollectFragment hotCollectFragment;

	public PagerSlidingTabVideoAdapter(FragmentManager fm) {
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
		// No page receives arguments here, so the fragment class alone decides what is shown. A
		// position past 5 reaches the default branch and gets null, but getCount keeps the pager
		// from asking for such a position.
		switch (position) {
		case 0:
			if (newsFragment == null) {
				newsFragment = new AppNewsFragment();
			}
			return newsFragment;
		case 1:
			if (commentaryFragment == null) {
				commentaryFragment = new FamousCommentary();
			}
			return commentaryFragment;
		case 2:

			if (animFragment == null) {
				animFragment = new AnimMainFragment();
			}
			return animFragment;
		case 3:

			if (liveFragment == null) {
				liveFragment = new LiveMainFragment();
			}
			return liveFragment;
		case 4:
			if (worksFragment == null) {
				worksFragment = new WorksMainFragment();
			}

			return worksFragment;
		case 5:
			if (hotCollectFragment == null) {
				hotCollectFragment = new HotCollectFragment();
			}

			return hotCollectFragment;
		default:
			break;
		}
		return null;
	}
}

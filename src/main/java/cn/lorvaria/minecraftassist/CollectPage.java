/*
 * Lists the user's saved items in three swipeable tabs: articles, resources and servers. Each tab
 * is a separate list fragment supplied by CollectAdapter. The tab strip is bound to the pager, so
 * the tab titles come from getPageTitle and follow the pager's position. Analytics page tracking
 * is started in onResume and ended in onPause.
 */
package cn.lorvaria.minecraftassist;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.TextView;

import cn.lorvaria.minecraftassist.fragment.CollectListFragment;
import cn.lorvaria.minecraftassist.fragment.OnlineCollectListFragment;
import cn.lorvaria.minecraftassist.fragment.ResCollectListFragment;
import cn.lorvaria.minecraftassist.view.JazzyViewPager;
import cn.lorvaria.minecraftassist.view.PagerSlidingTabStrip;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

/**
 * 我的收藏: collected articles, resources and servers as three tabs.
 */
public class CollectPage extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycollect_page);
		((TextView) findViewById(R.id.tv_title)).setText("我的收藏");
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		JazzyViewPager viewPaper = (JazzyViewPager) findViewById(R.id.pager);
		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		viewPaper.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);
		viewPaper.setAdapter(new CollectAdapter(getSupportFragmentManager()));
		tabs.setViewPager(viewPaper);
		// With three pages, a limit of 2 keeps every page alive from any position, so switching
		// tabs does not recreate fragments.
		viewPaper.setOffscreenPageLimit(2);
		GameLivePage.setTabsValue(tabs, getResources().getDisplayMetrics());
	}

	private static class CollectAdapter extends FragmentPagerAdapter {
		/**
		 * The order must match getItem's switch: index 0 articles, 1 resources, 2 servers.
		 */
		private final String[] titles = { "资讯", "资源", "服务器" };

		CollectAdapter(FragmentManager fm) {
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
				return new CollectListFragment();
			case 1:
				return new ResCollectListFragment();
			// Covers position 2; getCount caps positions at the three titles.
			default:
				return new OnlineCollectListFragment();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CollectPage");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("CollectPage");
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}
}

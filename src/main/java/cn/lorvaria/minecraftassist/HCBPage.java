/*
 * Shows the crafting-recipe section as two swipeable tabs, PC and PE, backed by the nested
 * HCAdapter and bound to a sliding tab strip styled through GameLivePage.setTabsValue. The title
 * bar and back button come from the shared mycollect_page layout, and analytics page timing runs
 * between onResume and onPause.
 */
package cn.lorvaria.minecraftassist;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.TextView;

import cn.lorvaria.minecraftassist.fragment.HCPagePEFragment;
import cn.lorvaria.minecraftassist.view.JazzyViewPager;
import cn.lorvaria.minecraftassist.view.PagerSlidingTabStrip;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

/**
 * 合成表: the PC recipe categories (fragment.HCPage) and the PE ones (HCPagePEFragment) as two
 * tabs. Each category opens HCListPage.
 */
public class HCBPage extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycollect_page);
		((TextView) findViewById(R.id.tv_title)).setText("合成表");
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		JazzyViewPager viewPaper = (JazzyViewPager) findViewById(R.id.pager);
		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		viewPaper.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);
		viewPaper.setAdapter(new HCAdapter(getSupportFragmentManager()));
		tabs.setViewPager(viewPaper);
		GameLivePage.setTabsValue(tabs, getResources().getDisplayMetrics());
	}

	/**
	 * Serves exactly two pages, because both getPageTitle and getCount read the titles array.
	 * Adding a tab means adding a title and a matching branch in getItem.
	 */
	private static class HCAdapter extends FragmentPagerAdapter {
		private final String[] titles = { "PC版", "PE版" };

		HCAdapter(FragmentManager fm) {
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
			// Any position other than 0 yields the PE fragment. FragmentPagerAdapter calls this
			// only when it has no fragment stored for the position, so each tab's fragment is
			// built once and then reattached.
			return position == 0 ? new cn.lorvaria.minecraftassist.fragment.HCPage() : new HCPagePEFragment();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("HCBPage");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("HCBPage");
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}
}

/*
 * Shows the live-streaming section as a swipeable pager whose tabs come from
 * SlidingTabGameLiveAdapter, reusing the mycollect_page layout with its own title and a back
 * button that finishes the activity. The pager is bound to the sliding tab strip and then styled
 * by setTabsValue, a static helper that HCBPage also calls so both screens' tabs look alike.
 * Analytics page timing starts in onResume and ends in onPause.
 */
package cn.lorvaria.minecraftassist;

import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import cn.lorvaria.minecraftassist.adapter.SlidingTabGameLiveAdapter;
import cn.lorvaria.minecraftassist.view.JazzyViewPager;
import cn.lorvaria.minecraftassist.view.PagerSlidingTabStrip;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

/**
 * 游戏直播: one tab per live-streaming site (SlidingTabGameLiveAdapter).
 */
public class GameLivePage extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycollect_page);
		((TextView) findViewById(R.id.tv_title)).setText("游戏直播");
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		JazzyViewPager viewPaper = (JazzyViewPager) findViewById(R.id.pager);
		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		viewPaper.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);
		viewPaper.setAdapter(new SlidingTabGameLiveAdapter(getSupportFragmentManager()));
		tabs.setViewPager(viewPaper);
		// Keeps up to three pages on each side of the current one alive, so switching between
		// nearby tabs does not recreate their fragments.
		viewPaper.setOffscreenPageLimit(3);
		setTabsValue(tabs, getResources().getDisplayMetrics());
	}

	/**
	 * The tab look of MyResourcePage: full width, green selected text and indicator.
	 */
	static void setTabsValue(PagerSlidingTabStrip tabs, DisplayMetrics dm) {
		tabs.setShouldExpand(true);
		tabs.setDividerColor(Color.parseColor("#00000000"));
		tabs.setTextColor(Color.BLACK);
		tabs.setUnderlineHeight(0);
		// Converts 16sp to whole pixels with the given metrics; with a scaled density of 2 this
		// gives 32px.
		tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, dm));
		tabs.setIndicatorColor(Color.parseColor("#ff56ba22"));
		tabs.setSelectedTextColor(Color.parseColor("#ff56ba22"));
		tabs.setIndicatorHeight(5);
		tabs.setTabBackground(0);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("GameLivePage");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("GameLivePage");
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}
}

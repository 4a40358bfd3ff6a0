/*
 * Shows a tabbed screen of video lists. onCreate builds the fragment adapter, then initView hands
 * it to the JazzyViewPager and links the PagerSlidingTabStrip to that pager. initClick attaches
 * the search and back handlers, and setTabsValue then styles the strip. onResume and onPause
 * report this page's start and end to MobclickAgent under "VideoPage".
 */
package cn.lorvaria.minecraftassist;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.minecraftassist.adapter.PagerSlidingTabZBVideoAdapter;
import cn.lorvaria.minecraftassist.view.JazzyViewPager;
import cn.lorvaria.minecraftassist.view.PagerSlidingTabStrip;

import com.umeng.analytics.MobclickAgent;

/***********************************************************
 * 功能描述：主播视频界面activity
 ***********************************************************/
public class ZhuBoVideoPage extends BaseActivity{
	private JazzyViewPager viewPaper;
	private int currentIndex;
	private DisplayMetrics dm;
	private PagerSlidingTabZBVideoAdapter adapter;
	private PagerSlidingTabStrip tabs;
	private ImageView ivBack;
	private ImageView btn_search;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhubo_video_page);
		// The adapter is created before initView runs, because initView sets it on the pager.
		adapter = new PagerSlidingTabZBVideoAdapter(getSupportFragmentManager());
		initView();
		initClick();
		setTabsValue();
	}

	private void initView() {
		// The metrics are kept for the dip and sp conversions in setTabsValue, so initView has to
		// run before it.
		dm = getResources().getDisplayMetrics();
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		viewPaper = (JazzyViewPager) findViewById(R.id.pager);
		ivBack = (ImageView) findViewById(R.id.btn_back_newsraiders);
		btn_search = (ImageView)findViewById(R.id.btn_search);
		((TextView) findViewById(R.id.tv_title)).setText("主播视频");
		viewPaper.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);
		viewPaper.setAdapter(adapter);
		tabs.setViewPager(viewPaper);
		viewPaper.setCurrentItem(0);
		// The pager keeps up to four pages alive on each side of the current one, so nearby video
		// fragments are not torn down while swiping.
		viewPaper.setOffscreenPageLimit(4);
	}
	private void initClick(){
		btn_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(ZhuBoVideoPage.this, SearchPage.class);
				// SearchPage receives a fixed typeid and a "type" extra that names which key to
				// read; SearchPage decides what these values mean.
				i.putExtra("typeid", 30220);
				i.putExtra("type", "typeid");
				startActivity(i);
			}
		});
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	private void setTabsValue() {
		tabs.setShouldExpand(true);
		// A fully transparent divider colour hides the separators between tabs.
		tabs.setDividerColor(Color.parseColor("#00000000"));
		tabs.setTextColor(0xff000000);
		// Converting 0 dip always gives 0 px, whatever the screen density.
		tabs.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0f, dm));
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0f, dm));
		tabs.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 16f, dm));
		tabs.setIndicatorColor(Color.parseColor("#ff56ba22"));
		tabs.setSelectedTextColor(Color.parseColor("#ff56ba22"));
		// This call replaces the 0 height set just above, and the 5 is passed as raw pixels, not
		// dip.
		tabs.setIndicatorHeight(5);
		tabs.setTabBackground(0);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		super.onPause();
		// The page end is reported here and the page start in onResume, so each visit is counted
		// as one start and end pair.
		MobclickAgent.onPageEnd("VideoPage");
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("VideoPage");
		MobclickAgent.onResume(this);
	}
}

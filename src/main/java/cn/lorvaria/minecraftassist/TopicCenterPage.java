/*
 * Shows a tabbed pager of topic fragments from SlidingTabCenterAdapter, with a back button and
 * search entry points that open SearchPage. onCreate builds the adapter first, then initView finds
 * the views, attaches the adapter and links the tab strip. After that, initClick wires the taps,
 * and setTabsValue styles the strip using the display metrics that initView stored. Page and
 * session timing go to two analytics libraries in onResume and onPause.
 */
package cn.lorvaria.minecraftassist;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.minecraftassist.adapter.SlidingTabCenterAdapter;
import cn.lorvaria.minecraftassist.view.JazzyViewPager;
import cn.lorvaria.minecraftassist.view.PagerSlidingTabStrip;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

public class TopicCenterPage extends BaseActivity {
	private JazzyViewPager viewPaper;
	/**
	 * Filled in initView and read by setTabsValue to turn dip and sp sizes into pixels, so
	 * setTabsValue has to run after initView.
	 */
	private DisplayMetrics dm;
	private ImageView ivBack;

	private TextView tv_title;
	private Button btn_search;
	private PagerSlidingTabStrip tabs;
	private SlidingTabCenterAdapter adapter;
	private TextView searched;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.practicaldata_search_page);
		// Created before initView because initView hands it straight to the pager.
		adapter = new SlidingTabCenterAdapter(getSupportFragmentManager(),
				"TopicCenterPage");
		initView();
		initClick();
		setTabsValue();

	}

	private void initView() {
		dm = getResources().getDisplayMetrics();

		viewPaper = (JazzyViewPager) findViewById(R.id.pager);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		ivBack = (ImageView) findViewById(R.id.btn_back);
		btn_search = (Button) findViewById(R.id.btn_search);
		searched = (TextView) findViewById(R.id.searched);

		btn_search = (Button) findViewById(R.id.btn_search);
		viewPaper.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);
		viewPaper.setAdapter(adapter);

		// Linked after setAdapter so the pager already has its pages when the strip is bound to
		// it.
		tabs.setViewPager(viewPaper);
		viewPaper.setCurrentItem(0);
		// Keeps up to three pages on each side of the current one alive, so switching between
		// nearby tabs does not rebuild them.
		viewPaper.setOffscreenPageLimit(3);

	}

	private void initClick() {
		btn_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TopicCenterPage.this,
						SearchPage.class);
				intent.putExtra("typeid", 724);
				intent.putExtra("type", "typeid");
				startActivity(intent);
			}
		});
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TopicCenterPage.this,
						SearchPage.class);
				intent.putExtra("typeid", 726);
				intent.putExtra("type", "typeid");
				startActivity(intent);
			}
		});
		// Tapping the search text view opens SearchPage with 726 under "typeid" and the literal
		// key name "typeid" under "type".
		searched.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TopicCenterPage.this,
						SearchPage.class);
				intent.putExtra("typeid", 726);
				intent.putExtra("type", "typeid");
				startActivity(intent);
			}
		});
	}

	/**
	 * Tabs stretch to fill the width and titles are black. The selected title and the indicator
	 * share the opaque colour ff56ba22. Sizes go through TypedValue.applyDimension, so 16 sp at a
	 * scaled density of 2.0 becomes 32 px, while 0 dip stays 0 px on any screen.
	 */
	private void setTabsValue() {
		// 设置Tab是自动填充满屏幕的
		tabs.setShouldExpand(true);
		// 设置Tab的分割线是透明的
		tabs.setDividerColor(Color.parseColor("#00000000"));
		// 设置Tab标题文字的颜色
		tabs.setTextColor(Color.BLACK);
		// 设置Tab底部线的高度
		tabs.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0, dm));

		// 设置Tab Indicator的高度
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0, dm));
		// 设置Tab标题文字的大小
		tabs.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 16, dm));
		// 设置Tab Indicator的颜色
		tabs.setIndicatorColor(Color.parseColor("#ff56ba22"));
		// 设置选中Tab文字的颜色
		tabs.setSelectedTextColor(Color.parseColor("#ff56ba22"));
		tabs.setIndicatorHeight(5);
		// 取消点击Tab时的背景色
		tabs.setTabBackground(0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Each pause call here matches a start call in onResume, so every visit is opened and
		// closed in both analytics libraries.
		MobclickAgent.onPageEnd("PracticalDataPage");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PracticalDataPage");
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}

}

/*
 * Hosts the news centre: a JazzyViewPager of fragment pages fed by SlidingTabNewsAdapter, with a
 * PagerSlidingTabStrip header bound to it. onCreate builds the adapter first because initView
 * attaches it to the pager. initView must run before setTabsValue because it fills dm, which the
 * size conversions use. The search icon opens SearchPage for a fixed category, and analytics
 * timing runs from onResume to onPause.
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

import cn.lorvaria.minecraftassist.adapter.SlidingTabNewsAdapter;
import cn.lorvaria.minecraftassist.view.JazzyViewPager;
import cn.lorvaria.minecraftassist.view.PagerSlidingTabStrip;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

public class NewsPage extends BaseActivity {

	/**
	 * Screen metrics used in setTabsValue to turn dp and sp values into pixels.
	 */
	private DisplayMetrics dm;

	private JazzyViewPager viewPaper;//左右滑动
	private PagerSlidingTabStrip tabs;//头部tab
	private SlidingTabNewsAdapter adapter;
	private TextView tv_title;
	private ImageView ivBack;
	private ImageView btn_search;

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.practicaldata_page);
		
		adapter = new SlidingTabNewsAdapter(getSupportFragmentManager());

		initView();
		initClick();

		setTabsValue();
	}

	private void initView() {
		dm = this.getResources().getDisplayMetrics();

		viewPaper = (JazzyViewPager) findViewById(R.id.pager);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);

		ivBack = (ImageView) findViewById(R.id.btn_back);
		btn_search = (ImageView) findViewById(R.id.btn_search);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("新闻中心");
		viewPaper.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);
		// The adapter has to be on the pager before setViewPager, so the strip can build its tabs
		// from it.
		viewPaper.setAdapter(adapter);
		tabs.setViewPager(viewPaper);
		viewPaper.setCurrentItem(0);
		// Keeps up to three pages on each side of the current one alive instead of recreating them
		// on each swipe.
		viewPaper.setOffscreenPageLimit(3);
	}

	private void initClick() {
		btn_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NewsPage.this, SearchPage.class);
				// Passes a fixed category id and the parameter name "typeid", the same pair of
				// extras that NewsListPage sends to the search screen.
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
	}

	/**
	 * 设置tab值
	 */
	private void setTabsValue() {
		// 设置Tab是自动填充满屏幕的
		tabs.setShouldExpand(true);
		// 设置Tab的分割线是透明的
		tabs.setDividerColor(Color.parseColor("#00000000"));
		tabs.setTextColor(Color.BLACK);
		// 设置Tab底部线的高度
		tabs.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0, dm));
		// This 0 dp height is replaced by the raw value 5 set further down.
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0, dm));
		// 设置Tab标题文字的大小
		tabs.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 16, dm));
		// 设置Tab Indicator的颜色
		tabs.setIndicatorColor(Color.parseColor("#ff56ba22"));
		// 设置选中Tab文字的颜色
		tabs.setSelectedTextColor(Color.parseColor("#ff56ba22"));
		// Passed as-is, without conversion through dm, and it overrides the earlier zero height.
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
		MobclickAgent.onPageEnd("PracticalDataPage");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics page timing is reported under "PracticalDataPage", matching the name ended in
		// onPause.
		MobclickAgent.onPageStart("PracticalDataPage");
		MobclickAgent.onResume(this);
		StatService.onResume(this); 
	}

}

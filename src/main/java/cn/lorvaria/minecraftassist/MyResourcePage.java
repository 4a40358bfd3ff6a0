/*
 * Shows a tabbed resource page: a JazzyViewPager filled by SlidingTabMyResAdapter, with a
 * PagerSlidingTabStrip for the tabs. onCreate builds the adapter, finds and wires the views, sets
 * the back button, and then styles the tabs. The order matters, because each step uses what the
 * previous one set up. onResume and onPause report the page to both analytics SDKs.
 */
package cn.lorvaria.minecraftassist;

import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.minecraftassist.adapter.SlidingTabMyResAdapter;
import cn.lorvaria.minecraftassist.view.JazzyViewPager;
import cn.lorvaria.minecraftassist.view.PagerSlidingTabStrip;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

public class MyResourcePage extends BaseActivity {
	private JazzyViewPager viewPaper;
	private SlidingTabMyResAdapter adapter;
	private PagerSlidingTabStrip tabs;
	private DisplayMetrics dm;
	private ImageView ivBack;
	private TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycollect_page);
		// Must exist before initView, which binds it to the pager.
		adapter = new SlidingTabMyResAdapter(getSupportFragmentManager());

		initView();

		initClick();

		setTabsValue();
	}

	private void initView() {
		dm = getResources().getDisplayMetrics();
		viewPaper = (JazzyViewPager) findViewById(R.id.pager);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		ivBack = (ImageView) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("\u6211\u7684\u8d44\u6e90");
		viewPaper.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);
		viewPaper.setAdapter(adapter);
		// The strip is attached only after the pager has its adapter, so the pages already exist
		// when the strip reads them.
		tabs.setViewPager(viewPaper);
		viewPaper.setCurrentItem(0);
		// Keeps up to three pages on each side of the current one alive instead of rebuilding them
		// on swipe.
		viewPaper.setOffscreenPageLimit(3);
	}

	private void initClick() {
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Runs after initView, because every call here needs the strip found there.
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
		// Overrides the 0 dp indicator height set above with a raw 5 pixels, not a dp value.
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
		// Ends the page and duration tracking that onResume started.
		MobclickAgent.onPageEnd("MyResourcePage");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MyResourcePage"); // 统计页面
		MobclickAgent.onResume(this); // 友盟统计时长
		StatService.onResume(this);
	}
}

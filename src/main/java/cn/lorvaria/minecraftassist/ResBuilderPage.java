/*
 * Shows the buildings resource screen: tabbed, swipeable pages from a SlidingTabResBuilderAdapter
 * under a title set to "建筑物". findView looks up the views, builds the adapter, binds pager and tab
 * strip, picks the opening tab and wires the buttons. setTabsValue then styles the strip using the
 * metrics findView stored. Pause and resume report the screen to Umeng and Baidu analytics under
 * "ResBuilderPage".
 */
package cn.lorvaria.minecraftassist;

import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.minecraftassist.adapter.SlidingTabResBuilderAdapter;
import cn.lorvaria.minecraftassist.view.JazzyViewPager;
import cn.lorvaria.minecraftassist.view.PagerSlidingTabStrip;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

/**
 * 资源-建筑物
 */
public class ResBuilderPage extends BaseActivity {
	private DisplayMetrics dm;

	private SlidingTabResBuilderAdapter adapter;
	private PagerSlidingTabStrip tabs;
	private JazzyViewPager viewPaper;

	private TextView tv_title;
	private ImageView btn_search, iv_back;

	@Override
	protected void onPause() {
		super.onPause();
		// The page name matches the onPageStart call in onResume so Umeng can pair the two events.
		MobclickAgent.onPageEnd("ResBuilderPage");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ResBuilderPage");
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.res_builder_page);
		findView();
		setTabsValue();
	}

	/**
	 * findViewById
	 */
	private void findView() {

		dm = getResources().getDisplayMetrics();
		viewPaper = (JazzyViewPager) findViewById(R.id.pager);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		iv_back = (ImageView) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		// The title bar is generic, so this page sets its own title here.
		tv_title.setText("建筑物");
		btn_search = (ImageView) findViewById(R.id.btn_search);
		adapter = new SlidingTabResBuilderAdapter(getSupportFragmentManager());

		viewPaper.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);
		viewPaper.setAdapter(adapter);
		tabs.setViewPager(viewPaper);
		// Only position 2 is honored; any other value, or a missing extra (default 0), opens the
		// first tab, so position 1 still lands on tab 0.
		int position = getIntent().getIntExtra("position", 0);
		if (position == 2) {
			viewPaper.setCurrentItem(2);
		} else {
			viewPaper.setCurrentItem(0);
		}

		// Up to three pages on each side of the current one stay alive while swiping.
		viewPaper.setOffscreenPageLimit(3);

		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				finish();
			}
		});

		btn_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

	}

	/**
	 * 添加tabs属性
	 */
	private void setTabsValue() {

		tabs.setShouldExpand(true);
		tabs.setDividerColor(Color.parseColor("#00000000"));
		tabs.setTextColor(Color.BLACK);
		tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, dm));
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, dm));
		// 16 sp is scaled by the font density, giving for example 32 pixels at a scaled density of
		// 2.0.
		tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, dm));
		tabs.setIndicatorColor(Color.parseColor("#ff56ba22"));
		tabs.setSelectedTextColor(Color.parseColor("#ff56ba22"));
		// Overrides the 0-pixel height set just above, leaving a raw 5 rather than a dip value.
		tabs.setIndicatorHeight(5);
		tabs.setTabBackground(0);

	}
}

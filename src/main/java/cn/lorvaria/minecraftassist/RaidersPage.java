/*
 * Shows swipeable tabbed pages from a SlidingTabRaidersAdapter tagged "RaidersPage", with a tab
 * strip tied to the pager. onCreate builds the adapter, then finds and wires the views, then
 * attaches click handlers. It styles the tabs last, because that needs the metrics and the strip
 * found earlier. Search entries open SearchPage with a type id, and back closes the screen.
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

import cn.lorvaria.minecraftassist.adapter.SlidingTabRaidersAdapter;
import cn.lorvaria.minecraftassist.view.JazzyViewPager;
import cn.lorvaria.minecraftassist.view.PagerSlidingTabStrip;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

public class RaidersPage extends BaseActivity {
	/**
	 * Screen metrics are set in initView and setTabsValue needs them, so setTabsValue must run
	 * after initView.
	 */
	private DisplayMetrics dm;
	private SlidingTabRaidersAdapter adapter;
	private PagerSlidingTabStrip tabs;
	private JazzyViewPager viewPaper;
	private Button btn_search;
	private ImageView ivBack;
	private TextView tv_title, searched;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.practicaldata_search_page);
		// Built before initView because initView hands it to the pager.
		adapter = new SlidingTabRaidersAdapter(getSupportFragmentManager(), "RaidersPage");
		initView();
		initClick();

		setTabsValue();
	}

	/**
	 * 初始化view
	 */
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
		tabs.setViewPager(viewPaper);
		viewPaper.setCurrentItem(0);
		// Keeps up to three pages on each side of the current one alive, so nearby swipes reuse
		// them.
		viewPaper.setOffscreenPageLimit(3);

	}

	/**
	 * 初始化点击事件
	 */
	private void initClick() {
		btn_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RaidersPage.this, SearchPage.class);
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

		// A view keeps only its latest click listener, so this one is what the search button runs,
		// sending typeid 726.
		btn_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RaidersPage.this, SearchPage.class);
				intent.putExtra("typeid", 726);
				intent.putExtra("type", "typeid");
				startActivity(intent);
			}
		});

		searched.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RaidersPage.this, SearchPage.class);
				intent.putExtra("typeid", 726);
				intent.putExtra("type", "typeid");
				startActivity(intent);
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
		// Converts 16 sp to pixels; a scaled density of 2.0 gives 32.0, which is cast to 32.
		tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, dm));
		tabs.setIndicatorColor(Color.parseColor("#ff56ba22"));
		tabs.setSelectedTextColor(Color.parseColor("#ff56ba22"));
		// The last height call wins, leaving the indicator at 5 as a raw value, not converted from
		// dip.
		tabs.setIndicatorHeight(5);
		tabs.setTabBackground(0);

	}

	protected void onDestroy() {
		super.onDestroy();
	}

	protected void onPause() {
		super.onPause();
		// Must use the same page name as onPageStart in onResume so Umeng can pair the two; this
		// screen reports as "PracticalDataPage".
		MobclickAgent.onPageEnd("PracticalDataPage");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PracticalDataPage");
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}

}

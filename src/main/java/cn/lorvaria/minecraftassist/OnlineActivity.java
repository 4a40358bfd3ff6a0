/*
 * Shows a swipeable set of fragment pages from SlidingTabOnlineAdapter under a
 * PagerSlidingTabStrip, with a back button and two search entry points. onCreate inflates the
 * layout, findView wires the pager, tabs and clicks, and setTabsValue styles the strip.
 * setTabsValue depends on findView having filled dm first. Analytics timing starts in onResume and
 * ends in onPause.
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

import cn.lorvaria.minecraftassist.adapter.SlidingTabOnlineAdapter;
import cn.lorvaria.minecraftassist.view.JazzyViewPager;
import cn.lorvaria.minecraftassist.view.PagerSlidingTabStrip;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

public class OnlineActivity extends BaseActivity {

	private DisplayMetrics dm;
	private ImageView btn_back;
	private Button btn_search;
	private TextView searched;
	private JazzyViewPager viewPaper;
	private PagerSlidingTabStrip tabs;
	private SlidingTabOnlineAdapter adapter;
	/**
	 * Kept so the pager and tabs can be looked up from the inflated root. Because this view
	 * becomes the content view, Activity.findViewById searches the same tree.
	 */
	private View contentView;
	@Override
	protected void onPause() {
		super.onPause();
		// The page name must match the "OnlineActivity" passed in onResume so the start and end
		// calls pair up.
		MobclickAgent.onPageEnd("OnlineActivity");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("OnlineActivity");
		MobclickAgent.onResume(this);
		StatService.onResume(this); 
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = View.inflate(this, R.layout.fragment_online, null);
		setContentView(contentView);
		findView();
		setTabsValue();

	}

	private void findView() {
		dm = this.getResources().getDisplayMetrics();
		viewPaper = (JazzyViewPager) contentView.findViewById(R.id.pager);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		tabs = (PagerSlidingTabStrip) contentView.findViewById(R.id.tabs);

		searched = (TextView) findViewById(R.id.searched);
		btn_search = (Button) findViewById(R.id.btn_search);
		// Built with the support fragment manager, so each tab page is a fragment.
		adapter = new SlidingTabOnlineAdapter(getSupportFragmentManager());

		viewPaper.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);
		viewPaper.setAdapter(adapter);
		// Called after setAdapter so the strip can read its tab titles from the adapter.
		tabs.setViewPager(viewPaper);
		viewPaper.setCurrentItem(0);
		viewPaper.setOffscreenPageLimit(3);
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OnlineActivity.this.finish();
			}
		});
		btn_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OnlineActivity.this, SearchOnlineClassListPage.class);
				// An empty type is passed, so the search screen gets no category.
				intent.putExtra("type", "");
				startActivity(intent);
			}
		});
		searched.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OnlineActivity.this, SearchOnlineClassListPage.class);
				intent.putExtra("type", "");
				startActivity(intent);
			}
		});
	}

	/**
	 * 设置tab值
	 */
	private void setTabsValue() {
		tabs.setShouldExpand(true); // 设置Tab是自动填充满屏幕的
		tabs.setDividerColor(Color.parseColor("#00000000")); // 设置Tab的分割线是透明的
		tabs.setTextColor(Color.BLACK);
		tabs.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0, dm)); // 设置Tab底部线的高度
		// Zero here; the raw 5 set below replaces it.
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0, dm));
		tabs.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 16, dm)); // 设置Tab标题文字的大小
		tabs.setIndicatorColor(Color.parseColor("#ff35CC99")); // 设置Tab Indicator的颜色
		tabs.setSelectedTextColor(Color.parseColor("#ff35CC99")); // 设置选中Tab文字的颜色
		tabs.setIndicatorHeight(5);
		// 取消点击Tab时的背景色
		tabs.setTabBackground(0);
	}


}

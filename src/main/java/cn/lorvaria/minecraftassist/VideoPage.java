/*
 * Shows video categories as fragments from PagerSlidingTabVideoAdapter in a pager with a linked
 * tab strip, a back button and two search entry points. onCreate creates the adapter before
 * initView attaches it, then initClick wires the views that initView looked up. setTabsValue
 * styles the strip with the metrics initView stored. Analytics timing for the page opens in
 * onResume and closes in onPause.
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

import cn.lorvaria.minecraftassist.adapter.PagerSlidingTabVideoAdapter;
import cn.lorvaria.minecraftassist.view.JazzyViewPager;
import cn.lorvaria.minecraftassist.view.PagerSlidingTabStrip;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

public class VideoPage extends BaseActivity {
	private JazzyViewPager viewPaper;
	private DisplayMetrics dm;
	private ImageView ivBack;
	private Button btn_search;
	private TextView searched;

	private PagerSlidingTabStrip tabs;
	private PagerSlidingTabVideoAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.vide_page);
		// Must exist before initView, which sets it on the pager before linking the tab strip.
		adapter = new PagerSlidingTabVideoAdapter(getSupportFragmentManager());
		initView();
		initClick();
		setTabsValue();

	}

	private void initView() {
		dm = getResources().getDisplayMetrics();
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		viewPaper = (JazzyViewPager) findViewById(R.id.pager);
		ivBack = (ImageView) findViewById(R.id.btn_back_newsraiders);
		searched = (TextView) findViewById(R.id.searched);

		btn_search = (Button) findViewById(R.id.btn_search);
		viewPaper.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);
		viewPaper.setAdapter(adapter);
		tabs.setViewPager(viewPaper);
		viewPaper.setCurrentItem(0);
		// Four pages on each side of the current one stay in memory, one more than the topic
		// centre page keeps.
		viewPaper.setOffscreenPageLimit(4);

	}

	private void initClick() {
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The button and the search text view both open SearchPage with 727 under "typeid" and the
		// literal key name "typeid" under "type", so either tap starts the same search.
		btn_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(VideoPage.this, SearchPage.class);
				intent.putExtra("typeid", 727);
				intent.putExtra("type", "typeid");
				startActivity(intent);
			}
		});
		searched.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(VideoPage.this, SearchPage.class);
				intent.putExtra("typeid", 727);
				intent.putExtra("type", "typeid");
				startActivity(intent);
			}
		});
	}

	/**
	 * Same styling as the topic page's strip: full-width tabs, black titles, 16 sp text and the
	 * opaque colour ff56ba22 for the selected title and indicator. At a scaled density of 3.0, the
	 * 16 sp text becomes 48 px.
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
		// The page name matches the class, and these calls close what onResume opened.
		MobclickAgent.onPageEnd("VideoPage");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("VideoPage");
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}

}

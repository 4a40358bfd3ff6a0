/*
 * An activity that shows the biology tabs in a JazzyViewPager with a styled sliding tab strip, a
 * back button and two search entry points. The search button and the search text both open
 * SearchPage with a typeid chosen from the tab now shown. onCreate builds the adapter, looks up
 * the views, attaches listeners and then styles the tabs. initView must come first because it sets
 * dm and the views the later steps use.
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

import cn.lorvaria.minecraftassist.adapter.PagerSlidingTabBiologyAdapter;
import cn.lorvaria.minecraftassist.view.JazzyViewPager;
import cn.lorvaria.minecraftassist.view.PagerSlidingTabStrip;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

public class BiologyPage extends BaseActivity  {
	private DisplayMetrics dm;
	private PagerSlidingTabBiologyAdapter adapter;
	private PagerSlidingTabStrip tabs;
	private JazzyViewPager viewPaper;
	private TextView searched;
	private Button btn_search;
	private ImageView ivBack;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biology_page);
        adapter = new PagerSlidingTabBiologyAdapter(
				getSupportFragmentManager());
        initView();
        initClick();
        setTabsValue();
	}
	/**
	 * 初始化控件
	 */
	private void initView() {
 

		dm = getResources().getDisplayMetrics();
		viewPaper = (JazzyViewPager) findViewById(R.id.pager);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		ivBack=(ImageView)findViewById(R.id.btn_back);
		searched=(TextView)findViewById(R.id.searched);
		btn_search=(Button)findViewById(R.id.btn_search);
		
		
		viewPaper.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);

		viewPaper.setAdapter(adapter);

		tabs.setViewPager(viewPaper);

		viewPaper.setCurrentItem(0);
		// Keeps up to three pages on each side of the current one alive, so swiping back does not
		// rebuild them.
		viewPaper.setOffscreenPageLimit(3);
	}
	private void initClick() {
		ivBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Tabs 0 and 1 each get their own typeid, and every other index falls through to
				// the last value, so index 2 sends 32938.
				Intent a=new Intent(BiologyPage.this, SearchPage.class);
				int index=viewPaper.getCurrentItem();
				if(index==0){
					a.putExtra("typeid", 30160);
				}
				else if(index==1){
					a.putExtra("typeid", 33182);
				}
				else{
					a.putExtra("typeid", 32938);
				}
				// Both extras are fixed, whichever tab is shown.
				a.putExtra("type", "typeid");
				a.putExtra("intenttype", 1);
				startActivity(a);
			}
		});
		// Tapping the search text does the same as the search button with the same tab-to-typeid
		// mapping, so a change to one must be copied to the other.
		searched.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent a=new Intent(BiologyPage.this, SearchPage.class);
				int index=viewPaper.getCurrentItem();
				if(index==0){
					a.putExtra("typeid", 30160);
				}
				else if(index==1){
					a.putExtra("typeid", 33182);
				}
				else{
					a.putExtra("typeid", 32938);
				}
				a.putExtra("type", "typeid");
				a.putExtra("intenttype", 1);
				startActivity(a);
			}
		});
	}
	

	private void setTabsValue() {
		// Unlike the map fragment, tab text here is 16 sp, for example 32 px at a scaled density
		// of 2.
		tabs.setShouldExpand(true);
		// 设置tab的分割线是透明的
		tabs.setDividerColor(Color.parseColor("#00000000"));
		// 设置Tab标题文字的颜色
		tabs.setTextColor(Color.BLACK);
		// 设置Tab底部线的高度
		tabs.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0, dm));
		// 设置Tab Indicator的高度
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0,
				dm));
		// 设置Tab标题文字的大小
		tabs.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP,16,
				dm));
		// 设置Tab Indicator的颜色
		tabs.setIndicatorColor(Color.parseColor("#ff35CC99"));
		// 设置选中Tab文字的颜色
		tabs.setSelectedTextColor(Color.parseColor("#ff35CC99"));
		// Replaces the 0 dp indicator height set above with a raw 5 px, so the indicator is
		// visible in this activity.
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
		// Ends the page started in onResume under the same name "BiologyPage", for both analytics
		// agents.
		MobclickAgent.onPageEnd("BiologyPage");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}
	@Override
	protected void onResume(){
		super.onResume();
		MobclickAgent.onPageStart("BiologyPage");
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}
}

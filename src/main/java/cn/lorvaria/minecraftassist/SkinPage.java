/*
 * Hosts a tabbed set of skin fragment pages: a PagerSlidingTabSkinAdapter feeds a JazzyViewPager
 * with a tablet-style transition, and a tab strip is bound to it. The search button opens
 * SearchPage with a fixed typeid, and page-view analytics are recorded on pause and resume.
 */
package cn.lorvaria.minecraftassist;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import cn.lorvaria.minecraftassist.adapter.PagerSlidingTabSkinAdapter;
import cn.lorvaria.minecraftassist.view.JazzyViewPager;
import cn.lorvaria.minecraftassist.view.PagerSlidingTabStrip;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

public class SkinPage extends BaseActivity {
	private ImageView ivBack,btn_search;
	private PagerSlidingTabStrip tabs;
	private DisplayMetrics dm;
	private PagerSlidingTabSkinAdapter adapter;
	private JazzyViewPager viewPaper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.skin_page);
		// Created before initView, which hands it to the pager.
		adapter = new PagerSlidingTabSkinAdapter(getSupportFragmentManager());
		initView();
		initClick();
		setTabsValue();
	}

	private void initView(){
		dm = getResources().getDisplayMetrics();
		viewPaper = (JazzyViewPager) findViewById(R.id.pager);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		ivBack = (ImageView) findViewById(R.id.btn_back);
		btn_search = (ImageView) findViewById(R.id.btn_search);
		viewPaper.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);
		viewPaper.setAdapter(adapter);
		tabs.setViewPager(viewPaper);
		viewPaper.setCurrentItem(0);
		// Keeps up to four pages on each side of the current one alive.
		viewPaper.setOffscreenPageLimit(4);
		
	}
	
	private void initClick(){
		btn_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SkinPage.this,SearchPage.class);
				// The search page receives typeid 7724 together with type "typeid".
				intent.putExtra("typeid", 7724);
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
	
    private void setTabsValue() {
    	
        tabs.setShouldExpand(true);
        // 16sp is converted to pixels with the screen's scaledDensity; at a scale of 2.0 this
        // gives 32 px.
        tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, dm));
        tabs.setTabBackground(R.drawable.home_btn_bg);
        tabs.setTextColor(android.graphics.Color.WHITE);
        tabs.setSelectedTextColor(Color.parseColor("#ffc0c0c0"));
        // This later call replaces the home_btn_bg set above, so the tabs end with background 0.
        tabs.setTabBackground(0);
        
    }
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SkinPage");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SkinPage");
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}
}

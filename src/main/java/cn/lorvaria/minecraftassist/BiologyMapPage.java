/*
 * A fragment that pages through the biology map tabs in a JazzyViewPager, fed by a child-fragment
 * tab adapter and bound to a sliding tab strip styled in code. onCreateView inflates the layout,
 * builds the adapter, then wires and styles the views. initView must run before setTabsValue
 * because it sets the display metrics used for the dp and sp conversions. Page analytics are
 * reported on resume and pause.
 */
package cn.lorvaria.minecraftassist;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.lorvaria.minecraftassist.adapter.PagerSlidingTabBiologyMapAdapter;
import cn.lorvaria.minecraftassist.view.JazzyViewPager;
import cn.lorvaria.minecraftassist.view.PagerSlidingTabStrip;

import com.umeng.analytics.MobclickAgent;

public class BiologyMapPage extends Fragment {
	private DisplayMetrics dm;
	private PagerSlidingTabBiologyMapAdapter adapter;
	private PagerSlidingTabStrip tabs;
	private JazzyViewPager viewPaper;
	private ImageView ivBack;
	private ImageView btn_search;
	private View view;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.biologymap_page, null);
		adapter = new PagerSlidingTabBiologyMapAdapter(
				getChildFragmentManager());
		initView();
		setTabsValue();
		return view;
	}
	/**
	 * 初始化控件
	 */
	private void initView() {

		dm = getResources().getDisplayMetrics();
		viewPaper = (JazzyViewPager) view.findViewById(R.id.pager);
		tabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
		ivBack=(ImageView)view.findViewById(R.id.btn_back);
		btn_search=(ImageView)view.findViewById(R.id.btn_search);
		(view.findViewById(R.id.title)).setVisibility(View.GONE);
		 
		
		viewPaper.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);

		viewPaper.setAdapter(adapter);

		tabs.setViewPager(viewPaper);

		viewPaper.setCurrentItem(0);
		// Keeps up to three pages on each side of the current one alive instead of rebuilding them
		// on every swipe.
		viewPaper.setOffscreenPageLimit(3);
	}

	private void setTabsValue() {
		// The underline and indicator heights convert 0 dp, giving 0 px. The text size converts 14
		// sp to pixels with dm, for example 28 px at a scaled density of 2.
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
				TypedValue.COMPLEX_UNIT_SP, 14,
				dm));
		// 设置Tab Indicator的颜色
		tabs.setIndicatorColor(Color.parseColor("#ff35CC99"));
		// 设置选中Tab文字的颜色
		tabs.setSelectedTextColor(Color.parseColor("#ff35CC99"));
		// 取消点击Tab时的背景色
		tabs.setTabBackground(0);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onPause() {
		super.onPause();
		// Ends the page started in onResume under the same name, reported against the host
		// activity.
		MobclickAgent.onPageEnd("BiologyMapPage");
		MobclickAgent.onPause(getActivity());
	}
	@Override
	public void onResume(){
		super.onResume();
		MobclickAgent.onPageStart("BiologyMapPage");
		MobclickAgent.onResume(getActivity());
	}
}

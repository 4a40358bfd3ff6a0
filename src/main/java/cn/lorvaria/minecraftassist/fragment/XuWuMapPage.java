/*
 * Shows a tabbed pager whose pages come from PagerSlidingTabXWMapAdapter, with the title view
 * hidden and a tab strip styled in code. onCreateView creates the adapter, then initView binds the
 * views and attaches the pager to the strip, then setTabsValue styles the strip. setTabsValue must
 * run after initView, which assigns dm and tabs.
 */
package cn.lorvaria.minecraftassist.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.lorvaria.minecraftassist.R;
import cn.lorvaria.minecraftassist.adapter.PagerSlidingTabXWMapAdapter;
import cn.lorvaria.minecraftassist.view.JazzyViewPager;
import cn.lorvaria.minecraftassist.view.JazzyViewPager.TransitionEffect;
import cn.lorvaria.minecraftassist.view.PagerSlidingTabStrip;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

public class XuWuMapPage extends Fragment {
	private View view;

	private PagerSlidingTabXWMapAdapter adapter;
	private ImageView btn_search;
	private ImageView ivBack;
	private PagerSlidingTabStrip tabs;
	private DisplayMetrics dm;
	private JazzyViewPager viewPaper;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.biologymap_page, null);

		// Uses the child fragment manager so the pages belong to this fragment rather than to the
		// activity.
		adapter = new PagerSlidingTabXWMapAdapter(getChildFragmentManager());
		
		initView();
		setTabsValue();
		return view;
	}

	private void initView() {
		dm = getResources().getDisplayMetrics();
		viewPaper = (JazzyViewPager) view.findViewById(R.id.pager);
		tabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
		ivBack = (ImageView) view.findViewById(R.id.btn_back);
		btn_search = (ImageView) view.findViewById(R.id.btn_search);
		
		view.findViewById(R.id.title).setVisibility(View.GONE);
		
		viewPaper.setTransitionEffect(TransitionEffect.Tablet);
		viewPaper.setAdapter(adapter);

		tabs.setViewPager(viewPaper);

		viewPaper.setCurrentItem(0);
		// Keeps up to three pages on each side of the current one alive, so swiping among nearby
		// pages does not recreate them.
		viewPaper.setOffscreenPageLimit(3);

	}

	private void setTabsValue() {
		tabs.setShouldExpand(true);
		// Dividers are fully transparent, and the underline and indicator heights of 0 dip both
		// resolve to 0 px.
		tabs.setDividerColor(Color.parseColor("#00000000"));
		tabs.setTextColor(Color.BLACK);
		tabs.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0, dm));
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0, dm));
		// 14 sp is converted to pixels with the display metrics, e.g. 42 px when the scaled
		// density is 3.
		tabs.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 14, dm));
		tabs.setIndicatorColor(Color.parseColor("#ff56ba22"));
		tabs.setSelectedTextColor(Color.parseColor("#ff56ba22"));
		tabs.setIndicatorHeight(0);
		tabs.setTabBackground(0);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Start and end use the same page name so each visit pairs up in the analytics.
		MobclickAgent.onPageEnd("SkinPage");
	    MobclickAgent.onPause(getActivity());
	    StatService.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SkinPage");
	    MobclickAgent.onResume(getActivity());
	    StatService.onResume(this);
	}

}

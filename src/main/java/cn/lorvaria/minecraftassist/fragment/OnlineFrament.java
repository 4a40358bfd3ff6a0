/*
 * Builds a tabbed pager screen: it inflates the layout, connects a JazzyViewPager to a
 * SlidingTabOnlineAdapter and binds a PagerSlidingTabStrip to that pager, then styles the strip.
 * findView must run before setTabsValue, because setTabsValue uses the tabs and dm fields that
 * findView assigns. The pager is also registered as an ignored view with the side menu of
 * MainPage_New's static instance, when that instance exists.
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

import cn.lorvaria.minecraftassist.MainPage_New;
import cn.lorvaria.minecraftassist.R;
import cn.lorvaria.minecraftassist.adapter.SlidingTabOnlineAdapter;
import cn.lorvaria.minecraftassist.view.JazzyViewPager;
import cn.lorvaria.minecraftassist.view.PagerSlidingTabStrip;

public class OnlineFrament extends Fragment {
	// 滑动Tab
	private PagerSlidingTabStrip tabs;
	private DisplayMetrics dm;
	private JazzyViewPager viewPaper;
	// Tab适配
	private SlidingTabOnlineAdapter adapter;
	private View contentView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent and returned, so the fragment framework attaches the view
		// itself.
		contentView = inflater.inflate(R.layout.fragment_online, null);
		findView();
		setTabsValue();
		return contentView;
	}

	/**
	 * 初始化控件
	 */
	private void findView() {
		dm = getResources().getDisplayMetrics();
		viewPaper = (JazzyViewPager) contentView.findViewById(R.id.pager);
		// 向侧滑菜单添加需要忽略的View
		if (MainPage_New.mainpage != null) {
			MainPage_New.mainpage.resideMenu.addIgnoredView(viewPaper);
		}
		tabs = (PagerSlidingTabStrip) contentView.findViewById(R.id.tabs);
		// The adapter gets the child fragment manager, so any fragments it manages belong to this
		// fragment rather than to the activity.
		adapter = new SlidingTabOnlineAdapter(getChildFragmentManager());
		viewPaper.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);
		viewPaper.setAdapter(adapter);
		// The strip is bound only after the pager has its adapter.
		tabs.setViewPager(viewPaper);
		// Tabs设置在第一页
		viewPaper.setCurrentItem(0);
		viewPaper.setOffscreenPageLimit(3);
	}

	/**
	 * 设置Tabs值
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
		// Both heights here convert 0 dp to 0 px; the 16 sp text size below goes through the same
		// conversion, e.g. 32 px when the scaled density is 2.0.
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0, dm));
		// 设置Tab标题文字的大小
		tabs.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 16, dm));
		// The indicator uses the same green as the selected tab text.
		tabs.setIndicatorColor(Color.parseColor("#ff56ba22"));
		// 设置选中Tab文字的颜色
		tabs.setSelectedTextColor(Color.parseColor("#ff56ba22"));
		// This replaces the 0 set earlier, and 5 is a raw pixel count rather than dp, so the bar
		// looks thinner on denser screens.
		tabs.setIndicatorHeight(5);
		tabs.setTabBackground(0);
	}
}

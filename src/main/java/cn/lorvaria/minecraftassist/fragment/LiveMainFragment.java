/*
 * Shows two swipeable pages with a zoom-in transition: page 0 is a RaiderDataFragment and page 1
 * is a RaiderTopFragment, and both get typeid 30156. Two tab labels and an arrow icon switch
 * pages, and they are recoloured whenever the page changes. On page 1 the arrow toggles a popup
 * whose three entries reload the top fragment's data with a different order key and then close the
 * popup. onCreateView builds the popup before initView because the popup listeners capture pop,
 * window and top. The resume and pause callbacks report this page's start and end to the analytics
 * libraries.
 */
package cn.lorvaria.minecraftassist.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.lorvaria.minecraftassist.R;
import cn.lorvaria.minecraftassist.adapter.MyFragmentPagerAdapter;
import cn.lorvaria.minecraftassist.view.JazzyViewPager;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 直播
 */

public class LiveMainFragment extends Fragment{
	/**
	 * view is the inflated page layout; window is the popup's content view, which holds the three
	 * sort-order entries.
	 */
	private View view, window;
	private JazzyViewPager viewpager;
	private TextView tv_all, tv_top;
	private ImageView ic_arrow;
	private PopupWindow pop;
	/**
	 * Points at the RaiderTopFragment the pager actually shows, so the popup's reload calls reach
	 * the visible instance.
	 */
	private RaiderTopFragment top;
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_raiders_main, null);
		window = View.inflate(getActivity(), R.layout.popubwindow_top, null);
		// The popup is a quarter of the screen width; for example, 1080 px gives 270 px.
		int width = getResources().getDisplayMetrics().widthPixels * 1 / 4;
		pop = new PopupWindow(window, width, ViewGroup.LayoutParams.WRAP_CONTENT, false);
		// With a non-null background, outside-touchable and focusable all set, a touch outside the
		// popup or the back key dismisses it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		findView();
		initView();
		return view;
	}
	private void findView(){
		viewpager = (JazzyViewPager) view.findViewById(R.id.guide_pager);
		tv_all = (TextView) view.findViewById(R.id.tv_all);
		tv_top = (TextView) view.findViewById(R.id.tv_top);
		ic_arrow = (ImageView) view.findViewById(R.id.ic_arrow);
	}
	private void initView(){
		ArrayList<Fragment> list = new ArrayList<>();
		RaiderDataFragment data = new RaiderDataFragment();
		Bundle args = new Bundle();
		args.putInt("typeid", 30156);
		data.setArguments(args);
		top = new RaiderTopFragment();
		Bundle arg = new Bundle();
		arg.putInt("typeid", 30156);
		arg.putString("order", "weight");
		top.setArguments(arg);
		// After the fragment is recreated, the child fragment manager can already hold a restored
		// RaiderTopFragment. Reusing that instance keeps top pointing at the page shown, and the
		// freshly built one and its "weight" arguments are dropped. If several are found, the last
		// one wins.
		if (getChildFragmentManager().getFragments() != null) {
			for (Fragment f : getChildFragmentManager().getFragments()) {
				if (f instanceof RaiderTopFragment) {
					top = (RaiderTopFragment) f;
				}
			}
		}
		list.add(data);
		list.add(top);
		// Pages are added in this order, so index 0 is the data page and index 1 the top page,
		// matching the tab and arrow handling below.
		viewpager.setTransitionEffect(JazzyViewPager.TransitionEffect.ZoomIn);
		viewpager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), list));
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Only positions 0 and 1 exist; the selected tab's label turns 0xFF52902C and the
				// other turns 0xFF313132, and the arrow icon follows the same choice.
				switch (position){
					case 0:
						tv_all.setTextColor(0xFF52902C);
						tv_top.setTextColor(0xFF313132);
						ic_arrow.setImageResource(R.drawable.ic_arrow_nor);
						break;
					case 1:
						tv_all.setTextColor(0xFF313132);
						tv_top.setTextColor(0xFF52902C);
						ic_arrow.setImageResource(R.drawable.ic_arrow_sel);
						break;
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		tv_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				viewpager.setCurrentItem(0);
			}
		});
		tv_top.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				viewpager.setCurrentItem(1);
			}
		});
		ic_arrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The sort popup only applies to the top page, so taps on the arrow are ignored
				// while page 0 is shown.
				if(viewpager.getCurrentItem() == 0){
					return;
				}
				if (pop.isShowing()) {
					pop.dismiss();
				} else {
					// Shifting left by an eighth of the screen, half the popup's width, centres
					// the popup under the arrow's left edge; for 1080 px this is xOff = -135 for a
					// 270 px popup.
					int xOff = -(getResources().getDisplayMetrics().widthPixels * 1 / 8);
					pop.showAsDropDown(v, xOff, 0);
				}
			}
		});
		window.findViewById(R.id.pop_day).setOnClickListener(new View.OnClickListener() {//最新
			@Override
			public void onClick(View v) {
				// Each entry passes its order key to reloadTopData ("new", "hot" or "weight") and
				// then closes the popup.
				top.reloadTopData("new");
				if (pop!=null && pop.isShowing()) {
					pop.dismiss();
				}
			}
		});
		window.findViewById(R.id.pop_week).setOnClickListener(new View.OnClickListener() {//最热
			@Override
			public void onClick(View v) {
				top.reloadTopData("hot");
				if (pop!=null && pop.isShowing()) {
					pop.dismiss();
				}
			}
		});
		window.findViewById(R.id.pop_month).setOnClickListener(new View.OnClickListener() {//热荐
			@Override
			public void onClick(View v) {
				top.reloadTopData("weight");
				if (pop!=null && pop.isShowing()) {
					pop.dismiss();
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes a popup that is still showing so it does not outlive the fragment.
		if(pop != null && pop.isShowing()){
			pop.dismiss();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LiveMainFragment");
		StatService.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("LiveMainFragment");
		StatService.onResume(this);
	}
}

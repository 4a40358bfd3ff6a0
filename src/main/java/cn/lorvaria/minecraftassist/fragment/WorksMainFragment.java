/*
 * Hosts a two-page pager: page 0 is a RaiderDataFragment and page 1 a RaiderTopFragment, both
 * given typeid 30158, with two tab labels and an arrow icon kept in step with the selected page.
 * onCreateView builds a popup of three order choices first, then findView binds the widgets, then
 * initView wires the pager, labels and popup. That order must be kept because initView uses both
 * the popup view and the bound widgets. The arrow opens the popup only on page 1, and each popup
 * choice calls reloadTopData on the fragment held in top.
 */
package cn.lorvaria.minecraftassist.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.lorvaria.minecraftassist.R;
import cn.lorvaria.minecraftassist.adapter.MyFragmentPagerAdapter;
import cn.lorvaria.minecraftassist.view.JazzyViewPager;
import cn.lorvaria.minecraftassist.view.JazzyViewPager.TransitionEffect;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class WorksMainFragment extends Fragment
{
	private View view;
	private TextView tv_all;
	private TextView tv_top;
	private ImageView ic_arrow;
	private JazzyViewPager viewpager;
	/**
	 * Fragment that receives the popup's reload requests; it can differ from the page built in
	 * initView when the child manager already holds one.
	 */
	private RaiderTopFragment top;
	
	/**
	 * Order menu, closed on a choice, on a second arrow tap, on an outside touch or in onDestroy.
	 */
	private PopupWindow pop;
	private View window;
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.fragment_raiders_main, null);
		window = View.inflate(getActivity(), R.layout.popubwindow_top, null);
		// The popup is a quarter of the screen width wide, e.g. 270 px on a 1080 px display; its
		// height wraps the menu.
		pop = new PopupWindow(window, getResources().getDisplayMetrics().widthPixels * 1 / 4, ViewGroup.LayoutParams.WRAP_CONTENT, false);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		// The mode is set on the hosting activity's window, so it applies to the whole activity,
		// not only this fragment.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE	| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		findView();
		initView();
		return view;
	}

	private void findView()
	{
		viewpager = (JazzyViewPager) view.findViewById(R.id.guide_pager);
		tv_all = (TextView) view.findViewById(R.id.tv_all);
		tv_top = (TextView) view.findViewById(R.id.tv_top);
		ic_arrow = (ImageView) view.findViewById(R.id.ic_arrow);
	}

	private void initView()
	{
		List<Fragment> fragments = new ArrayList<Fragment>();
		RaiderDataFragment tongxing = new RaiderDataFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("typeid", 30158);
		tongxing.setArguments(bundle);
		RaiderTopFragment playmothod = new RaiderTopFragment();
		Bundle bundle1 = new Bundle();
		bundle1.putInt("typeid", 30158);
		// The top page starts with order "weight", the same value the pop_month choice sends.
		bundle1.putString("order", "weight");
		playmothod.setArguments(bundle1);
		top = playmothod;
		// If the child manager already holds a RaiderTopFragment, reloads go to that instance
		// instead of the new one; with several, the last in the list wins.
		if(getChildFragmentManager().getFragments() != null)
		{
			for(Fragment f : getChildFragmentManager().getFragments())
			{
				if(f instanceof RaiderTopFragment)
				{
					top = (RaiderTopFragment) f;
				}
			}
		}
		fragments.add(tongxing);
		fragments.add(playmothod);
		// 设置切换动画
		viewpager.setTransitionEffect(TransitionEffect.ZoomIn);
		viewpager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), fragments));

		viewpager.setOnPageChangeListener(new OnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position)
			{
				// Highlights the label of the selected page and swaps the arrow icon; positions
				// other than 0 and 1 change nothing.
				switch (position)
				{
				case 0:
					tv_all.setTextColor(0xff52902c);
					tv_top.setTextColor(0xff313132);
					ic_arrow.setImageResource(R.drawable.ic_arrow_nor);
					break;
					
				case 1:
					tv_all.setTextColor(0xff313132);
					tv_top.setTextColor(0xff52902c);
					ic_arrow.setImageResource(R.drawable.ic_arrow_sel);
					break;
				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{
			}

			@Override
			public void onPageScrollStateChanged(int state)
			{
			}
		});
		tv_all.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				viewpager.setCurrentItem(0);
			}
		});
		tv_top.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				viewpager.setCurrentItem(1);
			}
		});

		ic_arrow.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// On page 0 the arrow does nothing, so the order menu only serves the top list.
				if(viewpager.getCurrentItem() == 0)
				{
					return;
				}
				if(pop.isShowing())
				{
					pop.dismiss();
				}
				else
				{
					// Shifting left by an eighth of the width, half the popup's width, centres the
					// popup on the arrow's left edge: on a 1080 px screen it spans 135 px on each
					// side.
					pop.showAsDropDown(v, -getResources().getDisplayMetrics().widthPixels * 1 / 8, 0);
				}
			}
		});
		// Each choice reloads the top list with its own order key (pop_day "new", pop_week "hot",
		// pop_month "weight") and then closes the menu.
		window.findViewById(R.id.pop_day).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				top.reloadTopData("new");
				if(pop != null && pop.isShowing())
				{
					pop.dismiss();
				}
			}
		});
		window.findViewById(R.id.pop_week).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				top.reloadTopData("hot");
				if(pop != null && pop.isShowing())
				{
					pop.dismiss();
				}
			}
		});
		window.findViewById(R.id.pop_month).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				top.reloadTopData("weight");
				if(pop != null && pop.isShowing())
				{
					pop.dismiss();
				}
			}
		});
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Closing the popup here keeps it from staying on the activity window after the fragment
		// is destroyed.
		if(pop != null && pop.isShowing())
		{
			pop.dismiss();
		}
	}
	@Override
	public void onResume()
	{
		super.onResume();
		// Start and end are reported to both analytics services under the same name so each visit
		// pairs up.
		MobclickAgent.onPageStart("WorksMainFragment");
		StatService.onResume(this);
	}
	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("WorksMainFragment");
		StatService.onPause(this);
	}
}

/*
 * Shows a two-page swipe view of raider lists. Page 0 is a RaiderDataFragment and page 1 is a
 * RaiderTopFragment, both given typeid 30154, and the top page starts with order "weight". Two tab
 * labels switch pages, and the page-change listener recolours them and swaps the arrow icon. On
 * page 1 the arrow toggles a popup whose three options call top.reloadTopData with "new", "hot" or
 * "weight". That is why `top` must be the instance the pager actually shows.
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

public class AnimMainFragment extends Fragment {
    private JazzyViewPager viewpager;
    private View view;
    private TextView tv_all, tv_top;
    private ImageView ic_arrow;
    private RaiderTopFragment top;
    private PopupWindow pop;
    private View window;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null root means the layout's own root layout parameters are ignored.
        view = inflater.inflate(R.layout.fragment_raiders_main, null);
        window = View.inflate(getActivity(), R.layout.popubwindow_top, null);
        // Integer arithmetic gives a popup a quarter of the screen wide, for example 270px on a
        // 1080px screen.
        pop = new PopupWindow(window, getResources().getDisplayMetrics().widthPixels * 1 / 4, WindowManager.LayoutParams.WRAP_CONTENT, false);
        pop.setBackgroundDrawable(new BitmapDrawable());// 需要设置合适的背景，否则响应不了
        pop.setOutsideTouchable(true);

        pop.setFocusable(true); //设置focusable，否则响应不了

        // These flags apply to the whole host activity's window, not just this fragment.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        findView();
        initView();
        return view;
    }

    private void findView() {
        viewpager = (JazzyViewPager) view.findViewById(R.id.guide_pager);
        tv_all = (TextView) view.findViewById(R.id.tv_all);
        tv_top = (TextView) view.findViewById(R.id.tv_top);
        ic_arrow = (ImageView) view.findViewById(R.id.ic_arrow);
    }

    private void initView() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        RaiderDataFragment all = new RaiderDataFragment();
        Bundle bundleAll = new Bundle();
        bundleAll.putInt("typeid", 30154);
        all.setArguments(bundleAll);
        top = new RaiderTopFragment();
        Bundle bundleTop = new Bundle();
        bundleTop.putInt("typeid", 30154);
        bundleTop.putString("order", "weight");
        top.setArguments(bundleTop);
        // After the fragment is recreated, the child manager may already hold a RaiderTopFragment.
        // In that case it replaces the new instance, so popup reloads reach the one that is shown.
        // The "all" page gets no such check.
        if (getChildFragmentManager().getFragments() != null) {
            for (Fragment f : getChildFragmentManager().getFragments()) {
                if (f instanceof RaiderTopFragment) {
                    top = (RaiderTopFragment) f;
                }
            }
        }
        fragments.add(all);
        fragments.add(top);
        viewpager.setTransitionEffect(JazzyViewPager.TransitionEffect.ZoomIn);
        viewpager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), fragments));
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Green (0xff52902c) marks the active tab and dark grey (0xff313132) the inactive
                // one, and the arrow icon follows the same state.
                if (position == 0) {
                    tv_all.setTextColor(0xff52902c);
                    tv_top.setTextColor(0xff313132);
                    ic_arrow.setImageResource(R.drawable.ic_arrow_nor);
                } else if (position == 1) {
                    tv_all.setTextColor(0xff313132);
                    tv_top.setTextColor(0xff52902c);
                    ic_arrow.setImageResource(R.drawable.ic_arrow_sel);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tv_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewpager.setCurrentItem(0);
            }
        });
        tv_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewpager.setCurrentItem(1);
            }
        });
        ic_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On page 0 the arrow does nothing, because the popup only reorders the top list.
                if (viewpager.getCurrentItem() == 0)
                    return;
                if (pop.isShowing()) {
                    pop.dismiss();
                } else
                    pop.showAsDropDown(v, -getResources().getDisplayMetrics().widthPixels * 1 / 8, 0);
            }
        });
        window.findViewById(R.id.pop_day).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "day", "week" and "month" options map to the orders "new", "hot" and
                // "weight", and each closes the popup after reloading.
                top.reloadTopData("new");
                if (pop != null && pop.isShowing()) {
                    pop.dismiss();
                }
            }
        });
        window.findViewById(R.id.pop_week).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                top.reloadTopData("hot");
                if (pop != null && pop.isShowing()) {
                    pop.dismiss();
                }
            }
        });
        window.findViewById(R.id.pop_month).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                top.reloadTopData("weight");
                if (pop != null && pop.isShowing()) {
                    pop.dismiss();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The popup is dismissed here so it is not left showing after the fragment is destroyed.
        if (pop != null && pop.isShowing())
            pop.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("AnimMainFragment");
        // StatService gets the fragment itself, while MobclickAgent tracks it by page name.
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AnimMainFragment");
        StatService.onPause(this);
    }
}

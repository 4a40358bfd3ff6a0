/*
 * Hosts a two-page JazzyViewPager. One page is a full list and the other a ranked list for the
 * same typeid, with two tab labels and an arrow that opens a popup of ranking orders. onCreateView
 * inflates the layout and the popup, then calls findView to bind the views and initView to build
 * the pages and listeners; initView needs the views findView sets. Changing pages recolors the
 * tabs and swaps the arrow icon. Each popup item calls reloadTopData on the ranked page with
 * "new", "hot" or "weight" and then closes the popup.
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

public class ChinaFragment extends Fragment {

    private JazzyViewPager viewpager;
    private View view;
    private PopupWindow pop;
    private View window;
    private TextView tv_all;
    private TextView tv_top;
    private ImageView ic_arrow;
    /**
     * The ranked-list page. initView replaces it with a RaiderTopFragment still held by the child
     * fragment manager, if there is one, so popup choices reach the instance actually on screen.
     */
    private RaiderTopFragment top;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_raiders_main, null);
        window = View.inflate(getActivity(), R.layout.popubwindow_top, null);
        // 实例化popuwindow
        pop = new PopupWindow(window, getResources().getDisplayMetrics().widthPixels * 1 / 4, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // 为popuwindow添加背景图片
        pop.setBackgroundDrawable(new BitmapDrawable());
        // Together with the background drawable set above, outside-touchable and focusable let a
        // tap outside the popup dismiss it. The popup is a quarter of the screen wide, for example
        // 270 px on a 1080 px screen.
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        // Keeps the soft keyboard hidden at first and lets the window resize when the keyboard
        // appears.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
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
        final ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        RaiderDataFragment raiderDataFragment = new RaiderDataFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("typeid", 41479);
        raiderDataFragment.setArguments(bundle);
        top=new RaiderTopFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putInt("typeid", 41479);
        bundle1.putString("order", "weight");
        top.setArguments(bundle1);
        // After re-creation, an existing ranked fragment is reused and the freshly built one, with
        // its arguments, is dropped. Only RaiderTopFragment is looked up this way; the data page
        // is always new.
        if (getChildFragmentManager().getFragments() != null) {
            for (Fragment f : getChildFragmentManager().getFragments()) {
                if (f instanceof RaiderTopFragment) {
                    top = (RaiderTopFragment) f;
                }
            }
        }

        fragments.add(raiderDataFragment);
        fragments.add(top);
        viewpager.setTransitionEffect(JazzyViewPager.TransitionEffect.ZoomIn);
        //为viewpager添加适配器
        viewpager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), fragments));
        //为viewpager添加滑动事件
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 highlights tv_all and shows the normal arrow. Position 1 highlights
                // tv_top and shows the selected arrow.
                switch(position){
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
                // The order popup applies only to the ranked page, so the arrow does nothing on
                // page 0.
                if (viewpager.getCurrentItem() == 0) {
                    return;
                }
                // Toggles the popup. When shown, it is shifted left by an eighth of the screen
                // width, which is half its own width.
                if (pop.isShowing()) {
                    pop.dismiss();
                } else {
                    // 以某个控件为参照进行定位
                    pop.showAsDropDown(v, -getResources().getDisplayMetrics().widthPixels * 1 / 8, 0);
                }
            }
        });
        window.findViewById(R.id.pop_day).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order values passed here are "new", "hot" and "weight". The ranked page starts
                // with "weight" from its arguments.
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
        // Closes the popup if it is still showing when the fragment is destroyed.
        super.onDestroy();
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the page to both analytics services under the name "WorksMainFragment"; onPause
        // ends the same page name.
        MobclickAgent.onPageStart("WorksMainFragment"); //统计页面
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("WorksMainFragment");
        StatService.onPause(this);
    }
}

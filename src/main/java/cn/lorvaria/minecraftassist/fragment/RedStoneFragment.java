/*
 * Shows a two-page pager, a RaiderDataFragment page and a RaiderTopFragment page, with two tab
 * labels and an arrow that follow the selected page. onCreateView builds the popup and its view
 * before findView and initView run, because initView attaches click listeners to views inside that
 * popup. The popup offers three choices. Each one reloads the top page with a different order key
 * and then closes the popup. The arrow opens the popup only while the second page is showing. Page
 * start and end are reported to two analytics SDKs on resume and pause.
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

public class RedStoneFragment extends Fragment {
    private JazzyViewPager viewpager;
    private TextView tv_all, tv_top;
    private ImageView ic_arrow;
    private RaiderTopFragment top;
    private View view, window;
    private PopupWindow pop;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_raiders_main, null);
        window = View.inflate(getActivity(), R.layout.popubwindow_top, null);
        // The popup is a quarter of the screen width; on a 1080-pixel screen that is 1080 * 1 / 4
        // = 270 pixels. Its height wraps its content. The false makes it unfocusable at
        // construction, but setFocusable(true) below overrides that.
        pop = new PopupWindow(window, getResources().getDisplayMetrics().widthPixels * 1 / 4, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // An empty background drawable is set so that, together with the two flags below, a touch
        // outside the popup or the back key can close it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        // This changes the host activity's window, not only this fragment. The soft keyboard
        // starts hidden, and the window resizes when the keyboard appears.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // findView must run first because initView reads every field it assigns.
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

    /**
     * Both pages get typeid 40730 in their arguments, and the top page also gets order "weight".
     * The top instance is kept in a field so the popup items can reload it later.
     */
    private void initView() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        RaiderDataFragment raidersData = new RaiderDataFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("typeid", 40730);
        raidersData.setArguments(bundle);
        top = new RaiderTopFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putInt("typeid", 40730);
        bundle2.putString("order", "weight");
        top.setArguments(bundle2);
        // If the child fragment manager already holds a RaiderTopFragment, for example one
        // restored after recreation, that instance replaces the one built above. If several match,
        // the last one in the list is kept. The null check covers a manager that holds no
        // fragments yet.
        if (getChildFragmentManager().getFragments() != null) {
            for (Fragment f : getChildFragmentManager().getFragments()) {
                if (f instanceof RaiderTopFragment) {
                    top = (RaiderTopFragment) f;
                }
            }
        }
        // The order of adding fixes the page indexes: 0 is the data page and 1 is the top page,
        // matching the switch cases and the two tab clicks below.
        fragments.add(raidersData);
        fragments.add(top);
        viewpager.setTransitionEffect(JazzyViewPager.TransitionEffect.ZoomIn);
        viewpager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), fragments));
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Colors are ARGB ints with full alpha. Position 0 gives tv_all the highlight
                // color 0xff52902c, greys tv_top with 0xff313132 and shows the normal arrow.
                // Position 1 swaps the two colors and shows the selected arrow. Any other position
                // changes nothing.
                switch (position) {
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

            // The interface requires these two scroll callbacks; both are left empty.
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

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
                // On page 0 a tap does nothing, so the ranking popup can only be opened from the
                // top page.
                if (viewpager.getCurrentItem() == 0) return;

                if (pop.isShowing()) {
                    pop.dismiss();
                } else {
                    // The popup is shifted left by an eighth of the screen width, half its own
                    // width. On a 1080-pixel screen that is 135 pixels, which centres the
                    // 270-pixel popup on the arrow's left edge.
                    pop.showAsDropDown(v, -getResources().getDisplayMetrics().widthPixels * 1 / 8, 0);
                }

            }
        });

        // Each of the three items calls reloadTopData with its own key ("new", "hot", "weight")
        // and then closes the popup if it is showing. "weight" is the same order the top page
        // starts with.
        window.findViewById(R.id.pop_day).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        // The popup is closed here so it does not stay on screen after the fragment is gone.
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name given here must match the one ended in onPause so the SDK can pair the two
        // calls.
        MobclickAgent.onPageStart("AnimMainFragment"); //统计页面
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AnimMainFragment");
        StatService.onPause(this);
    }
}

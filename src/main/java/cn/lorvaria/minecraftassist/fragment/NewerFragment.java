/*
 * Hosts a two-page swipeable pager whose first page is a RaiderDataFragment and second a
 * RaiderTopFragment, both given the same typeid argument. Two header labels and an arrow icon
 * follow the selected page, and tapping either label jumps to its page. On the second page the
 * arrow toggles a popup with three entries, and each entry calls reloadTopData on the top fragment
 * with its own order key and then closes the popup. The popup view is inflated in onCreateView
 * before findView and initView run, because initView attaches click listeners to views inside it.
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

public class NewerFragment extends Fragment {
    private JazzyViewPager viewpager;
    private TextView tv_all, tv_top;
    private View window;
    private PopupWindow pop;
    private RaiderTopFragment top;
    private ImageView ic_arrow;
    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_raiders_main, null);
        window = View.inflate(getActivity(), R.layout.popubwindow_top, null);
        // The popup is a quarter of the screen width wide and as tall as its content; on a
        // 1080-pixel-wide screen that is 270 pixels. The final false is the focusable flag, which
        // setFocusable overrides to true below.
        pop = new PopupWindow(window, getResources().getDisplayMetrics().widthPixels * 1 / 4, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // A background drawable is set so that, together with setOutsideTouchable, touches outside
        // the popup can dismiss it on older platform versions.
        pop.setBackgroundDrawable(new BitmapDrawable());
//点击外部消失
        pop.setOutsideTouchable(true);
//设置可以获取焦点
        pop.setFocusable(true);
        // Keeps the soft keyboard hidden when the window gets focus and lets the window resize
        // when the keyboard does appear.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        findView();
        initView();
        return view;
    }

    private void findView() {
        viewpager = view.findViewById(R.id.guide_pager);
        tv_all = view.findViewById(R.id.tv_all);
        tv_top = view.findViewById(R.id.tv_top);
        ic_arrow = view.findViewById(R.id.ic_arrow);
    }

    private void initView() {
        ArrayList<Fragment> list = new ArrayList<>();
        RaiderDataFragment rdf = new RaiderDataFragment();
        Bundle bundle = new Bundle();
        //当前栏目
        bundle.putInt("typeid", 43259);
        rdf.setArguments(bundle);
        top = new RaiderTopFragment();
        Bundle rtf = new Bundle();
        rtf.putInt("typeid", 43259);
        rtf.putString("order", "weight");
        top.setArguments(rtf);
        // If the child fragment manager already holds a RaiderTopFragment, as it can when this
        // fragment is re-created, that instance replaces the new one, so the popup entries reload
        // the instance that is already attached; the null check guards support library versions
        // that return null here.
        if (getChildFragmentManager().getFragments() != null) {
            for (Fragment f : getChildFragmentManager().getFragments()) {
                if (f instanceof RaiderTopFragment) {
                    top = (RaiderTopFragment) f;
                }
            }
        }
        list.add(rdf);
        list.add(top);
        viewpager.setTransitionEffect(JazzyViewPager.TransitionEffect.ZoomIn);
        viewpager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), list));
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) { // 页面滑动

            }

            @Override
            public void onPageSelected(int i) {
                // Position 0 gives the first label the highlight color and shows the normal arrow;
                // position 1 swaps the two colors and shows the selected arrow. Any other position
                // changes nothing, and the adapter holds only two pages.
                switch (i) {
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
            public void onPageScrollStateChanged(int i) { // 页面状态发生了该改变的时候调用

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
                // The ranking popup only applies to the second page, so on the first page the
                // arrow does nothing.
                if (viewpager.getCurrentItem() == 0) {
                    return;
                }
                if (pop.isShowing()) {
                    pop.dismiss();
                } else {
                    // Shifting left by an eighth of the screen width, which is half the popup's
                    // width, centers the popup on the arrow's left edge; for a 1080-pixel screen
                    // the offset is -135 for a 270-pixel popup.
                    pop.showAsDropDown(v, -getResources().getDisplayMetrics().widthPixels * 1 / 8, 0);
                }

            }
        });
        // The three entries differ only in the order key passed to reloadTopData: "new", "hot" and
        // "weight", the last matching the order argument the top fragment starts with.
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
        // Dismissing here keeps an open popup from outliving the fragment.
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page analytics start here under this page name and end in onPause, so each start is
        // paired with an end.
        MobclickAgent.onPageStart("AnimMainFragment"); //页面计数开始
        StatService.onResume(this);  // 百度统计
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AnimMainFragment");   //页面计数结束
        StatService.onPause(this);  // 百度统计
    }
}

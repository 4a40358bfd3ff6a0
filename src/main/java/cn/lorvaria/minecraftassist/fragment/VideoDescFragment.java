/*
 * Hosts a two-page pager: page 0 is a RaiderDataFragment and page 1 a RaiderTopFragment, both
 * given typeid 30152, with the top page ordered by "weight". Two header labels switch pages and
 * are recolored on each page change, together with the arrow icon. On page 1 the arrow opens a
 * popup with three order options, and each option reloads the top fragment with a different order
 * string. onResume and onPause report the page under the name "AnimMainFragment" to both analytics
 * SDKs.
 */
package cn.lorvaria.minecraftassist.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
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

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class VideoDescFragment extends Fragment {
    private View view;
    private JazzyViewPager viewpager;
    private RaiderTopFragment top;
    private TextView tv_all,tv_top;
    private ImageView ic_arrow;
    private View window;
    private PopupWindow pop;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_raiders_main, null);
        window = View.inflate(getActivity(), R.layout.popubwindow_top, null);
        // Popup width is a quarter of the screen in integer pixels, e.g. 1080 * 1 / 4 = 270; it is
        // not focusable at construction and is made focusable just below.
        pop = new PopupWindow(window, getResources().getDisplayMetrics().widthPixels*1/4, ViewGroup.LayoutParams.WRAP_CONTENT,false);
        // A PopupWindow needs a background drawable for outside touches to dismiss it; with
        // setOutsideTouchable(true), tapping elsewhere closes the menu.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        // Sets the soft-input mode on the host activity's window, so it applies to the whole
        // activity, not just this fragment.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        findView();
        initView();
        return view;
    }

    private void findView() {
        viewpager= (JazzyViewPager) view.findViewById(R.id.guide_pager);
        tv_all=(TextView)view.findViewById(R.id.tv_all);
        tv_top=(TextView)view.findViewById(R.id.tv_top);
        ic_arrow=(ImageView)view.findViewById(R.id.ic_arrow);
    }

    private void initView() {
        ArrayList<Fragment> list=new ArrayList<>();
        RaiderDataFragment dataFragment=new RaiderDataFragment();
        Bundle b=new Bundle();
        b.putInt("typeid", 30152);
        dataFragment.setArguments(b);
        top=new RaiderTopFragment();
        Bundle b1=new Bundle();
        b1.putInt("typeid", 30152);
        b1.putString("order","weight");
        top.setArguments(b1);
        // After re-creation the child fragment manager may still hold the earlier
        // RaiderTopFragment. Reusing it means the popup's reloadTopData calls reach the fragment
        // on screen, not a new one that was never attached.
        if (getChildFragmentManager().getFragments() != null) {
            for (Fragment f : getChildFragmentManager().getFragments()) {
                if (f instanceof RaiderTopFragment) {
                    top = (RaiderTopFragment) f;
                }
            }
        }
        list.add(dataFragment);
        list.add(top);
        viewpager.setTransitionEffect(JazzyViewPager.TransitionEffect.ZoomIn);
        MyFragmentPagerAdapter adapter=new MyFragmentPagerAdapter(getChildFragmentManager(),list);
        viewpager.setAdapter(adapter);
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The selected page's label gets the highlight color and the other the plain
                // color; the arrow's selected icon marks page 1.
                switch (position){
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
        tv_all.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                viewpager.setCurrentItem(0);
            }
        });
        tv_top.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                viewpager.setCurrentItem(1);
            }
        });
        // 箭头，在排行页时弹出排序选项
        ic_arrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order menu only applies to the top list, so taps on page 0 do nothing.
                // Tapping again while the menu shows closes it.
                if(viewpager.getCurrentItem() ==0 ) return;
                if(pop.isShowing()){
                    pop.dismiss();
                }else{
                    // The x-offset is minus one eighth of the screen width, half the popup's
                    // width. With a 1080 px screen that is -135, which moves the 270 px popup
                    // left.
                    pop.showAsDropDown(ic_arrow,-getResources().getDisplayMetrics().widthPixels*1/8, 0);
                }
            }
        });
        window.findViewById(R.id.pop_day).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Menu-to-order mapping: pop_day reloads with "new", pop_week with "hot" and
                // pop_month with "weight", the order the top page starts with. Each choice then
                // closes the popup.
                top.reloadTopData("new");
                if(pop!=null && pop.isShowing()){
                    pop.dismiss();
                }
            }
        });
        window.findViewById(R.id.pop_week).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                top.reloadTopData("hot");
                if(pop!=null && pop.isShowing()){
                    pop.dismiss();
                }
            }
        });
        window.findViewById(R.id.pop_month).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                top.reloadTopData("weight");
                if(pop!=null && pop.isShowing()){
                    pop.dismiss();
                }
            }
        });
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a popup still showing so it is not left attached to the window after the fragment
        // is gone.
        if(pop!=null && pop.isShowing()){
            pop.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start here and page end in onPause use the same name, so the analytics SDK can pair
        // them into one visit.
        MobclickAgent.onPageStart("AnimMainFragment");
        StatService.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AnimMainFragment");
        StatService.onPause(this);
    }
}

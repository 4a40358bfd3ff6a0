/*
 * Hosts a tabbed set of practical-data pages. A JazzyViewPager with a tablet-style transition is
 * filled by SlidingTabPracticalDataAdapter and mirrored by a PagerSlidingTabStrip. onCreate
 * creates the adapter first, because initView attaches it to the pager and then binds the tab
 * strip; setTabsValue styles the tabs last, once they exist. The search button opens SearchPage
 * with the number 724 under "typeid" and the string "typeid" under "type", and the lifecycle
 * callbacks report page analytics.
 */
package cn.lorvaria.minecraftassist;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import cn.lorvaria.minecraftassist.adapter.SlidingTabPracticalDataAdapter;
import cn.lorvaria.minecraftassist.view.JazzyViewPager;
import cn.lorvaria.minecraftassist.view.PagerSlidingTabStrip;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

public class PracticalDataPage extends BaseActivity {
    private SlidingTabPracticalDataAdapter adapter;
    private PagerSlidingTabStrip tabs;
    private DisplayMetrics dm;
    private JazzyViewPager viewPaper;
    private ImageView ivBack;
    private ImageView btn_search;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.practicaldata_page);
        // The adapter takes the support fragment manager and must exist before initView sets it on
        // the pager.
        adapter = new SlidingTabPracticalDataAdapter(getSupportFragmentManager());
        initView();
        initClick();
        setTabsValue();
    }

    private void initView() {
        // Display metrics are kept so setTabsValue can convert dp and sp sizes to pixels.
        dm = getResources().getDisplayMetrics();
        viewPaper = (JazzyViewPager) findViewById(R.id.pager);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        ivBack = (ImageView) findViewById(R.id.btn_back);
        btn_search = (ImageView) findViewById(R.id.btn_search);
        viewPaper.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);
        viewPaper.setAdapter(adapter);
        // The strip reads its titles from the pager's adapter, so it is bound only after
        // setAdapter.
        tabs.setViewPager(viewPaper);
        viewPaper.setCurrentItem(0);
        // Keeps up to three pages on each side of the current one alive, so nearby tabs are not
        // rebuilt when switching.
        viewPaper.setOffscreenPageLimit(3);
    }

    private void initClick() {
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PracticalDataPage.this,SearchPage.class);
                intent.putExtra("typeid", 724);
                intent.putExtra("type","typeid");
                startActivity(intent);
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 设置头部属性
     */
    private void setTabsValue() {
        // 设置Tab是自动填充满屏幕的
        tabs.setShouldExpand(true);
        // 设置Tab的分割线是透明的
        tabs.setDividerColor(Color.parseColor("#00000000"));
        // Unselected tab text is opaque black; selected text uses the green set further down. Of
        // the two indicator-height calls, the later value of 5 is the one that remains.
        tabs.setTextColor(0xFF000000);
        // 设置Tab底部线的高度
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, dm));
        // 设置Tab Indicator的高度
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, dm));
        // 设置Tab标题文字的大小
        tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, dm));
        // 设置Tab Indicator的颜色
        tabs.setIndicatorColor(Color.parseColor("#ff56ba22"));
        // 设置选中Tab文字的颜色
        tabs.setSelectedTextColor(Color.parseColor("#ff56ba22"));
        // 设置Tab Indicator的高度
        tabs.setIndicatorHeight(5);
        tabs.setTabBackground(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page end and pause pair with the start and resume calls in onResume under the same page
        // name.
        MobclickAgent.onPageEnd("PracticalDataPage");
        MobclickAgent.onPause(this);
        StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PracticalDataPage");
        MobclickAgent.onResume(this);
        StatService.onResume(this);
    }
}

/*
 * Shows another resource screen of tabbed, swipeable pages, these from a SlidingTabResJSAdapter,
 * reusing the res_map_page layout. onCreate first calls findView, which finds the views, creates
 * the adapter, binds pager and tab strip, selects the starting tab and installs click handlers. It
 * then calls setTabsValue, which styles the strip using the metrics findView saved. The search
 * button and search text lead to SearchResManagerDownList with typeid 30704 and typeKey 4, and
 * onPause and onResume report the screen to Umeng and Baidu as "ResJSPage".
 */
package cn.lorvaria.minecraftassist;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.minecraftassist.adapter.SlidingTabResJSAdapter;
import cn.lorvaria.minecraftassist.view.JazzyViewPager;
import cn.lorvaria.minecraftassist.view.PagerSlidingTabStrip;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

public class ResJSPage extends BaseActivity {
    /**
     * Set in findView; setTabsValue converts sizes with it, which is why it runs after findView.
     */
    private DisplayMetrics dm;

    private SlidingTabResJSAdapter adapter;
    private PagerSlidingTabStrip tabs;
    private JazzyViewPager viewPaper;

    private ImageView iv_back;
    private TextView searched;
    private Button btn_search;

    @Override
    protected void onPause() {
        super.onPause();
        // Uses the same name as onPageStart in onResume so Umeng can pair the two.
        MobclickAgent.onPageEnd("ResJSPage");
        MobclickAgent.onPause(this);
        StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ResJSPage");
        MobclickAgent.onResume(this);
        StatService.onResume(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.res_map_page);
        findView();
        setTabsValue();
    }

    /**
     * findViewById
     */
    private void findView() {

        dm = getResources().getDisplayMetrics();
        viewPaper = (JazzyViewPager) findViewById(R.id.pager);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        iv_back = (ImageView) findViewById(R.id.btn_back);
        searched = (TextView) findViewById(R.id.searched);
        btn_search = (Button) findViewById(R.id.btn_search);
        adapter = new SlidingTabResJSAdapter(getSupportFragmentManager());

        viewPaper.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);
        viewPaper.setAdapter(adapter);
        tabs.setViewPager(viewPaper);
        // A missing extra defaults to 0; only 4 selects a tab other than the first, so 2 or 7 both
        // open tab 0.
        int position = getIntent().getIntExtra("position", 0);
        if (position == 4) {
            viewPaper.setCurrentItem(4);
        } else {
            viewPaper.setCurrentItem(0);
        }
        // Up to three pages either side of the current one are kept alive, so short swipes reuse
        // them.
        viewPaper.setOffscreenPageLimit(3);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 关闭软键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // The keyboard call is skipped when the input method is not active; the screen
                // closes regardless.
                if (imm.isActive()) {
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
                finish();
            }
        });

        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ResJSPage.this, SearchResManagerDownList.class);
                intent.putExtra("typeid", 30704);
                intent.putExtra("typeKey", 4);
                startActivity(intent);
            }
        });
        // Same target and extras as the search button, so tapping the text or the button gives the
        // same results list.
        searched.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ResJSPage.this, SearchResManagerDownList.class);
                intent.putExtra("typeid", 30704);
                intent.putExtra("typeKey", 4);
                startActivity(intent);
            }
        });
    }

    /**
     * 添加tabs属性
     */
    private void setTabsValue() {

        tabs.setShouldExpand(true);
        tabs.setDividerColor(Color.parseColor("#00000000"));
        tabs.setTextColor(Color.BLACK);
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, dm));
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, dm));
        tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, dm));
        tabs.setIndicatorColor(Color.parseColor("#ff56ba22"));
        tabs.setSelectedTextColor(Color.parseColor("#ff56ba22"));
        // Overrides the 0-pixel value set earlier with a raw 5 that is not density-scaled.
        tabs.setIndicatorHeight(5);
        tabs.setTabBackground(0);

    }
}

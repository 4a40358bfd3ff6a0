/*
 * Hosts FrushPersonFragment pages in a JazzyViewPager under a sliding tab strip, with a back
 * button and a search box. Each text change trims and URL-encodes the search text and passes it
 * through setParams only to the fragment at the current pager position, which must be 0 to 3. The
 * other fragments keep whatever parameters they had. initView must run before setTabsValue,
 * because it fills dm and tabs, which the styling reads.
 */
package cn.lorvaria.minecraftassist;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.lorvaria.minecraftassist.adapter.PagerSlidingTabAdvancedAdapter;
import cn.lorvaria.minecraftassist.fragment.FrushPersonFragment;
import cn.lorvaria.minecraftassist.view.JazzyViewPager;
import cn.lorvaria.minecraftassist.view.PagerSlidingTabStrip;

import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ShiYongZlPage extends BaseActivity {

	private JazzyViewPager viewPaper;
	private PagerSlidingTabAdvancedAdapter adapter;
	private PagerSlidingTabStrip tabs;
	private DisplayMetrics dm;
	private ImageView ivBack;
	private EditText et_search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_raiders_list);
		// The adapter is created before initView because initView attaches it to the pager.
		adapter = new PagerSlidingTabAdvancedAdapter(getSupportFragmentManager());
		initView();
		initClick();
		setTabsValue();
	}

	private void initView() {
		dm = getResources().getDisplayMetrics();
		viewPaper = (JazzyViewPager) findViewById(R.id.pager);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		ivBack = (ImageView) findViewById(R.id.btn_back_newsraiders);
		et_search = (EditText) findViewById(R.id.et_search_newsraiders);
		viewPaper.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);
		viewPaper.setAdapter(adapter);
		tabs.setViewPager(viewPaper);
		viewPaper.setCurrentItem(0);
		// Keeps up to four pages on each side of the current one alive instead of rebuilding them
		// on each swipe.
		viewPaper.setOffscreenPageLimit(4);
	}

	private void initClick() {
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs on every keystroke, so each edit sends fresh parameters to the visible tab.
				String str_search = et_search.getText().toString().trim();
				int currentItem = viewPaper.getCurrentItem();
				// Positions above 3 match no case and nothing happens; each case casts the
				// adapter's item at that position to FrushPersonFragment.
				switch (currentItem) {
				case 0:
					FrushPersonFragment person = (FrushPersonFragment) adapter.getItem(0);
					person.setParams(initEncode(str_search));
					break;
				case 1:
					FrushPersonFragment master = (FrushPersonFragment) adapter.getItem(1);
					master.setParams(initEncode(str_search));
					break;
				case 2:
					FrushPersonFragment hecheng = (FrushPersonFragment) adapter.getItem(2);
					hecheng.setParams(initEncode(str_search));
					break;
				case 3:
					FrushPersonFragment zhiling = (FrushPersonFragment) adapter.getItem(3);
					zhiling.setParams(initEncode(str_search));
					break;

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * ViewPaper滚动Tab设置属性值
	 */
	private void setTabsValue() {
		// 设置Tab是自动填充满屏幕的
		tabs.setShouldExpand(true);
		// 设置Tab的分割线颜色
		tabs.setDividerColor(Color.parseColor("#282D30"));
		// Default colour for tab titles; the selected title is recoloured by setSelectedTextColor
		// below.
		tabs.setTextColor(Color.WHITE);
		// 设置Tab底部线的高度
		tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, dm));
		// 设置Tab Indicator的高度
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, dm));
		// 设置Tab标题文字的大小
		tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, dm));
		// 设置Tab Indicator的颜色
		tabs.setIndicatorColor(Color.parseColor("#00000000"));
		// 设置选中Tab文字的颜色
		tabs.setSelectedTextColor(Color.parseColor("#ff3981DD"));
		// 取消点击Tab时的背景色
		tabs.setTabBackground(0);
	}

	/**
	 * Encodes for a query string with UTF-8, so "red stone" becomes "red+stone"; if the charset is
	 * refused, the empty string set above is returned.
	 */
	private String initEncode(String keyword) {
		String keywordEncode = "";
		try {
			keywordEncode = URLEncoder.encode(keyword, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Log.e("", "");
		}
		return keywordEncode;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
    protected void onPause() {
            super.onPause();
            // Umeng page tracking: onPageEnd here pairs with onPageStart in onResume, so time on
            // this screen is counted only while it is in the foreground.
            MobclickAgent.onPageEnd("ShiYongZlPage");
            MobclickAgent.onPause(this);
    }
    @Override
    protected void onResume() {
            super.onResume();
            MobclickAgent.onPageStart("ShiYongZlPage");
            MobclickAgent.onResume(this);
    }
}

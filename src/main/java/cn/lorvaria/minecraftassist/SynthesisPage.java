/*
 * Hosts SynthesisListFragment pages in a JazzyViewPager under a sliding tab strip, with a back
 * button and a search box. intview builds the views and adapter first, so that setTabsValue can
 * read dm and tabs. Each text change trims and URL-encodes the search text and calls getNetData
 * only on the fragment at the current pager position, which must be 0 to 10. The other pages are
 * not reloaded.
 */
package cn.lorvaria.minecraftassist;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import cn.lorvaria.minecraftassist.adapter.PagerSlidingTabSynthesisAdapter;
import cn.lorvaria.minecraftassist.fragment.SynthesisListFragment;
import cn.lorvaria.minecraftassist.view.JazzyViewPager;
import cn.lorvaria.minecraftassist.view.PagerSlidingTabStrip;

import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 合成表
 */
public class SynthesisPage extends BaseActivity {

	private JazzyViewPager viewPaper;
	private DisplayMetrics dm;
	private PagerSlidingTabStrip tabs;
	private PagerSlidingTabSynthesisAdapter adapter;
	private ImageView ivBack;
	private EditText et_search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.synthesis);
		// This order is required: intview sets dm and tabs, which setTabsValue reads, and
		// et_search and ivBack, which initClick uses.
		intview();
		setTabsValue();
		initClick();
	}

	private void intview() {
		dm = getResources().getDisplayMetrics();
		viewPaper = (JazzyViewPager) findViewById(R.id.pager);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		ivBack = (ImageView) findViewById(R.id.btn_back_hero);
		et_search = (EditText) findViewById(R.id.et_search);
		// The adapter is built here, before setAdapter and setViewPager, which both need it.
		adapter = new PagerSlidingTabSynthesisAdapter(getSupportFragmentManager());
		viewPaper.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);
		viewPaper.setAdapter(adapter);
		tabs.setViewPager(viewPaper);
		// A limit of 11 keeps up to eleven pages on each side of the current one alive, so from
		// any position every page from 0 to 10 stays loaded.
		viewPaper.setOffscreenPageLimit(11);
	}

	private void initClick() {
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0); // 强制隐藏键盘
				finish();
			}
		});

		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs on every keystroke, so each edit triggers a new getNetData call on the
				// visible page.
				String str_search = et_search.getText().toString().trim();
				int currentItem = viewPaper.getCurrentItem();
				// Positions outside 0 to 10 match no case and are ignored; each case casts the
				// adapter's item at that position to SynthesisListFragment.
				switch (currentItem) {
				case 0:
					SynthesisListFragment synthesisListFragment0 = (SynthesisListFragment) adapter.getItem(0);
					synthesisListFragment0.getNetData(initEncode(str_search));
					break;
				case 1:
					SynthesisListFragment synthesisListFragment1 = (SynthesisListFragment) adapter.getItem(1);
					synthesisListFragment1.getNetData(initEncode(str_search));
					break;
				case 2:
					SynthesisListFragment synthesisListFragment2 = (SynthesisListFragment) adapter.getItem(2);
					synthesisListFragment2.getNetData(initEncode(str_search));
					break;
				case 3:
					SynthesisListFragment synthesisListFragment3 = (SynthesisListFragment) adapter.getItem(3);
					synthesisListFragment3.getNetData(initEncode(str_search));
					break;
				case 4:
					SynthesisListFragment synthesisListFragment4 = (SynthesisListFragment) adapter.getItem(4);
					synthesisListFragment4.getNetData(initEncode(str_search));
					break;
				case 5:
					SynthesisListFragment synthesisListFragment5 = (SynthesisListFragment) adapter.getItem(5);
					synthesisListFragment5.getNetData(initEncode(str_search));
					break;
				case 6:
					SynthesisListFragment synthesisListFragment6 = (SynthesisListFragment) adapter.getItem(6);
					synthesisListFragment6.getNetData(initEncode(str_search));
					break;
				case 7:
					SynthesisListFragment synthesisListFragment7 = (SynthesisListFragment) adapter.getItem(7);
					synthesisListFragment7.getNetData(initEncode(str_search));
					break;
				case 8:
					SynthesisListFragment synthesisListFragment8 = (SynthesisListFragment) adapter.getItem(8);
					synthesisListFragment8.getNetData(initEncode(str_search));
					break;
				case 9:
					SynthesisListFragment synthesisListFragment9 = (SynthesisListFragment) adapter.getItem(9);
					synthesisListFragment9.getNetData(initEncode(str_search));
					break;
				case 10:
					SynthesisListFragment synthesisListFragment10 = (SynthesisListFragment) adapter.getItem(10);
					synthesisListFragment10.getNetData(initEncode(str_search));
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
	 * Encodes with UTF-8 as for a query string, so "gold block" becomes "gold+block"; if the
	 * charset is refused, the empty string set above is returned.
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
	
	@Override
    protected void onPause() {
            super.onPause();
            // Umeng page tracking: onPageEnd and onPause here pair with onPageStart and onResume
            // in onResume, so time on this screen is counted only while it is in the foreground.
            MobclickAgent.onPageEnd("SynthesisPage");
            MobclickAgent.onPause(this);
    }
    @Override
    protected void onResume() {
            super.onResume();
            MobclickAgent.onPageStart("SynthesisPage");
            MobclickAgent.onResume(this);
    }
}

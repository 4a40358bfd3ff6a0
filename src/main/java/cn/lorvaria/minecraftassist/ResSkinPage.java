/*
 * Hosts a tabbed pager of skin resource pages whose fragments come from SlidingTabResSkinAdapter,
 * reusing the res_map_page layout. onCreate wires the views and adapter in findView before
 * setTabsValue styles the tab strip, which needs the dm field set first. Both the search button
 * and the search text open the search page with typeid 30698 and typeKey 5.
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

import cn.lorvaria.minecraftassist.adapter.SlidingTabResSkinAdapter;
import cn.lorvaria.minecraftassist.view.JazzyViewPager;
import cn.lorvaria.minecraftassist.view.PagerSlidingTabStrip;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

public class ResSkinPage extends BaseActivity{
	private PagerSlidingTabStrip tabs;
	private JazzyViewPager viewPaper;
	private DisplayMetrics dm;
	private SlidingTabResSkinAdapter adapter;
	private ImageView iv_back;
	private TextView searched;
	private Button btn_search;

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ResSkinPage");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ResSkinPage");
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is shared with the map page, so the view ids below must exist in
		// res_map_page.
		setContentView(R.layout.res_map_page);
		findView();
		setTabsValue();
	}

	private void findView(){
		dm=this.getResources().getDisplayMetrics();
		viewPaper=(JazzyViewPager) findViewById(R.id.pager);
		tabs=(PagerSlidingTabStrip) findViewById(R.id.tabs);
		iv_back=(ImageView) findViewById(R.id.btn_back);
		searched=(TextView) findViewById(R.id.searched);
		btn_search = (Button) findViewById(R.id.btn_search);
		adapter=new SlidingTabResSkinAdapter(getSupportFragmentManager());
		viewPaper.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);
		viewPaper.setAdapter(adapter);
		tabs.setViewPager(viewPaper);
		// Opens on tab 4 only when the starting intent carries position 4. Any other or missing
		// value starts at tab 0.
		if (getIntent().getIntExtra("position", 0) == 4) {
			viewPaper.setCurrentItem(4);
		} else {
			viewPaper.setCurrentItem(0);
		}
		// Keeps up to three pages on each side of the current one alive instead of rebuilding them
		// on swipe.
		viewPaper.setOffscreenPageLimit(3);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the soft keyboard when an input method is active, then closes the page.
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);		        
				if (imm.isActive()) {  
				    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
				finish();
			}
		});
		btn_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(ResSkinPage.this,
						SearchResManagerDownList.class);
				intent.putExtra(
						"typeid",
						30698);
				intent.putExtra(
						"typeKey",
						5);
				startActivity(intent);
			}
		});
		searched.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(ResSkinPage.this,
						SearchResManagerDownList.class);
				intent.putExtra(
						"typeid",
						30698);
				intent.putExtra(
						"typeKey",
						5);
				startActivity(intent);
			}
		});
	}

	private void setTabsValue() {
		tabs.setShouldExpand(true);
		tabs.setDividerColor(Color.parseColor("#00000000"));
		tabs.setTextColor(Color.BLACK);
		// Underline and indicator heights are first set to 0 dp.
		tabs.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0f, dm));
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0f, dm));
		// Converts 16 sp to pixels for the current display; for example, it gives 32 px where the
		// scaled density is 2.0.
		tabs.setTextSize((int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_SP, 16, dm));
		tabs.setIndicatorColor(Color.parseColor("#ff56ba22"));
		tabs.setSelectedTextColor(Color.parseColor("#ff56ba22"));
		// Replaces the earlier 0 indicator height with 5 raw pixels, since this value is not
		// converted from dp.
		tabs.setIndicatorHeight(5);
		tabs.setTabBackground(0);
	}

}

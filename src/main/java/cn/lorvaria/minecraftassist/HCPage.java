/*
 * Shows a screen of twelve crafting-category labels plus back and search buttons, all sent to one
 * click handler. Tapping a category first resets every label to white with grey text through
 * setTextStyle, then paints the tapped label green, and then opens HCListPage with that category's
 * numeric id and title. Search opens SearchPage with a fixed type id instead. onResume and onPause
 * report page start and end to the Umeng analytics agent in matching pairs.
 */
package cn.lorvaria.minecraftassist;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

public class HCPage extends BaseActivity implements View.OnClickListener {
	private ImageView iv_back;
	private ImageView iv_search;
	/**
	 * The twelve category labels; each one needs a lookup and listener in initView, a case in
	 * onClick and a reset line in setTextStyle, so adding a category means editing all four
	 * places.
	 */
	private TextView tv_zh, tv_jb, tv_fk, tv_gj, tv_fj, tv_dj, tv_sw, tv_rl,
			tv_wp, tv_lj, tv_hs, tv_qt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hc_page);
		// Must follow setContentView, because findViewById only finds views from the layout once
		// it is set; before that it returns null and setting the listeners would throw.
		initView();
	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_search = (ImageView) findViewById(R.id.btn_search);
		tv_zh = (TextView) findViewById(R.id.tv_zh);
		tv_jb = (TextView) findViewById(R.id.tv_jb);
		tv_fk = (TextView) findViewById(R.id.tv_fk);
		tv_gj = (TextView) findViewById(R.id.tv_gj);
		tv_fj = (TextView) findViewById(R.id.tv_fj);
		tv_dj = (TextView) findViewById(R.id.tv_dj);
		tv_sw = (TextView) findViewById(R.id.tv_sw);
		tv_rl = (TextView) findViewById(R.id.tv_rl);
		tv_wp = (TextView) findViewById(R.id.tv_wp);
		tv_lj = (TextView) findViewById(R.id.tv_lj);
		tv_hs = (TextView) findViewById(R.id.tv_hs);
		tv_qt = (TextView) findViewById(R.id.tv_qt);
		iv_back.setOnClickListener(this);
		iv_search.setOnClickListener(this);
		tv_zh.setOnClickListener(this);
		tv_jb.setOnClickListener(this);
		tv_fk.setOnClickListener(this);
		tv_gj.setOnClickListener(this);
		tv_fj.setOnClickListener(this);
		tv_dj.setOnClickListener(this);
		tv_sw.setOnClickListener(this);
		tv_rl.setOnClickListener(this);
		tv_wp.setOnClickListener(this);
		tv_lj.setOnClickListener(this);
		tv_hs.setOnClickListener(this);
		tv_qt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; an id not listed here does nothing.
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_search:
			// Search uses id 1947, the same value the 综合 label sends as sid, and the "type" extra
			// holds the string "typeid", the key of that other extra.
			Intent intent = new Intent(HCPage.this, SearchPage.class);
			intent.putExtra("typeid", 1947);
			intent.putExtra("type", "typeid");
			startActivity(intent);
			break;
		case R.id.tv_zh:
			// The reset must come before the highlight; in the other order the tapped label would
			// be turned back to white and grey as well.
			setTextStyle();
			tv_zh.setBackgroundColor(Color.parseColor("#ffe9ffdd"));
			tv_zh.setTextColor(Color.parseColor("#ff56ba22"));
			// Tapping tv_zh starts HCListPage with sid 1947 and title 综合; the ids are not in label
			// order, e.g. tv_qt sends 5923 and tv_hs sends 6644.
			intentActivity(1947, "综合");
			break;
		case R.id.tv_jb:
			setTextStyle();
			tv_jb.setBackgroundColor(Color.parseColor("#ffe9ffdd"));
			tv_jb.setTextColor(Color.parseColor("#ff56ba22"));
			intentActivity(5917, "基本合成");
			break;
		case R.id.tv_fk:
			setTextStyle();
			tv_fk.setBackgroundColor(Color.parseColor("#ffe9ffdd"));
			tv_fk.setTextColor(Color.parseColor("#ff56ba22"));
			intentActivity(5918, "方块合成");
			break;
		case R.id.tv_gj:
			setTextStyle();
			tv_gj.setBackgroundColor(Color.parseColor("#ffe9ffdd"));
			tv_gj.setTextColor(Color.parseColor("#ff56ba22"));
			intentActivity(5919, "工具合成");
			break;
		case R.id.tv_fj:
			setTextStyle();
			tv_fj.setBackgroundColor(Color.parseColor("#ffe9ffdd"));
			tv_fj.setTextColor(Color.parseColor("#ff56ba22"));
			intentActivity(5920, "防具合成");
			break;
		case R.id.tv_dj:
			setTextStyle();
			tv_dj.setBackgroundColor(Color.parseColor("#ffe9ffdd"));
			tv_dj.setTextColor(Color.parseColor("#ff56ba22"));
			intentActivity(5921, "道具合成");
			break;
		case R.id.tv_sw:
			setTextStyle();
			tv_sw.setBackgroundColor(Color.parseColor("#ffe9ffdd"));
			tv_sw.setTextColor(Color.parseColor("#ff56ba22"));
			intentActivity(5922, "食物合成");
			break;
		case R.id.tv_rl:
			setTextStyle();
			tv_rl.setBackgroundColor(Color.parseColor("#ffe9ffdd"));
			tv_rl.setTextColor(Color.parseColor("#ff56ba22"));
			intentActivity(5924, "染料合成");
			break;
		case R.id.tv_wp:
			setTextStyle();
			tv_wp.setBackgroundColor(Color.parseColor("#ffe9ffdd"));
			tv_wp.setTextColor(Color.parseColor("#ff56ba22"));
			intentActivity(5925, "物品合成");
			break;
		case R.id.tv_lj:
			setTextStyle();
			tv_lj.setBackgroundColor(Color.parseColor("#ffe9ffdd"));
			tv_lj.setTextColor(Color.parseColor("#ff56ba22"));
			intentActivity(5926, "炼金合成");
			break;
		case R.id.tv_hs:
			setTextStyle();
			tv_hs.setBackgroundColor(Color.parseColor("#ffe9ffdd"));
			tv_hs.setTextColor(Color.parseColor("#ff56ba22"));
			intentActivity(6644, "红石合成");
			break;
		case R.id.tv_qt:
			setTextStyle();
			tv_qt.setBackgroundColor(Color.parseColor("#ffe9ffdd"));
			tv_qt.setTextColor(Color.parseColor("#ff56ba22"));
			intentActivity(5923, "其他合成");
			break;
		}
	}

	/**
	 * activity跳转
	 * 
	 * @param id
	 * @param title
	 */
	private void intentActivity(int id, String title) {
		// sid is stored as an int extra, so the receiving screen must read it as an int, not a
		// string.
		Intent intent = new Intent(HCPage.this, HCListPage.class);
		intent.putExtra("sid", id);
		intent.putExtra("title", title);
		startActivity(intent);
	}

	/**
	 * 设置TextView样式
	 */
	private void setTextStyle() {
		// Resets all twelve labels to the unselected style so that at most one label stays
		// highlighted after a click.
		tv_zh.setBackgroundColor(Color.WHITE);
		tv_jb.setBackgroundColor(Color.WHITE);
		tv_fk.setBackgroundColor(Color.WHITE);
		tv_gj.setBackgroundColor(Color.WHITE);
		tv_fj.setBackgroundColor(Color.WHITE);
		tv_dj.setBackgroundColor(Color.WHITE);
		tv_sw.setBackgroundColor(Color.WHITE);
		tv_rl.setBackgroundColor(Color.WHITE);
		tv_wp.setBackgroundColor(Color.WHITE);
		tv_lj.setBackgroundColor(Color.WHITE);
		tv_hs.setBackgroundColor(Color.WHITE);
		tv_qt.setBackgroundColor(Color.WHITE);
		tv_zh.setTextColor(Color.parseColor("#666666"));
		tv_jb.setTextColor(Color.parseColor("#666666"));
		tv_fk.setTextColor(Color.parseColor("#666666"));
		tv_gj.setTextColor(Color.parseColor("#666666"));
		tv_fj.setTextColor(Color.parseColor("#666666"));
		tv_dj.setTextColor(Color.parseColor("#666666"));
		tv_sw.setTextColor(Color.parseColor("#666666"));
		tv_rl.setTextColor(Color.parseColor("#666666"));
		tv_wp.setTextColor(Color.parseColor("#666666"));
		tv_lj.setTextColor(Color.parseColor("#666666"));
		tv_hs.setTextColor(Color.parseColor("#666666"));
		tv_qt.setTextColor(Color.parseColor("#666666"));
	}

	@Override
	protected void onPause() {
		super.onPause();
			// The page name "HCPage" must match the one passed to onPageStart in onResume, or the
			// analytics start and end events will not pair up.
			MobclickAgent.onPageEnd("HCPage");  
			MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
			MobclickAgent.onPageStart("HCPage"); 
			MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}

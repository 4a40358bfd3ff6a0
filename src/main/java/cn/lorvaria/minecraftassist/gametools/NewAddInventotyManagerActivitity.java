/*
 * Screen for adding items to the player's inventory. It gets the level data, picks one of four tab
 * adapters from the installed game's version name, and shows that adapter in a paged view under a
 * styled tab strip. onLevelDataLoad clears outInventory and copies the player's slots numbered
 * above 8 into the static inventory list. The add button writes outInventory into the player when
 * it holds items, then saves and closes.
 */
package cn.lorvaria.minecraftassist.gametools;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.minecraftassist.R;
import cn.lorvaria.minecraftassist.adapter.NewsAddAdapterForMc10;
import cn.lorvaria.minecraftassist.adapter.NewsAddAdapterForMc11;
import cn.lorvaria.minecraftassist.adapter.NewsAddAdapterForMc12;
import cn.lorvaria.minecraftassist.adapter.NewsAddAdapterForMc13;
import cn.lorvaria.minecraftassist.view.JazzyViewPager;
import cn.lorvaria.minecraftassist.view.PagerSlidingTabStrip;
import cn.trinea.android.common.util.PackageUtils;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.zhuoweizhang.pocketinveditor.InventorySlot;
import net.zhuoweizhang.pocketinveditor.LevelDataLoadListener;

public class NewAddInventotyManagerActivitity extends FragmentActivity implements LevelDataLoadListener {
	private NewsAddAdapterForMc10 adapter;
	private NewsAddAdapterForMc11 adapter11;
	private NewsAddAdapterForMc12 adapter12;
	private NewsAddAdapterForMc13 adapter13;
	private JazzyViewPager viewPaper;
	private PagerSlidingTabStrip tabs;
	private DisplayMetrics dm;
	private ImageView ivBack;
	private TextView tv_title;
	private Button add;
    private List<InventorySlot> addlist;
    /**
     * Static so code outside this activity can fill it. When it is null or empty, the add button
     * saves without replacing the inventory.
     */
    public static List<InventorySlot> outInventory;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addnewfragment);
		// Level loading starts before the adapters exist; when no data is held, onLevelDataLoad
		// arrives later through the listener.
		if(GameToolsMain.level != null){
			onLevelDataLoad();
		}else{
			GameToolsMain.loadLevelData(this, this ,getIntent().getStringExtra("world"));
		}
		// Version names are matched in this order: second dotted part equal to "10", then by substring
		// "11", "12", "9", "13", then the 0.13 adapter as default. The first match wins, so "0.9.5" gets the Mc10 adapter.
		if(isMinorVersion(PackageUtils.getAppVersionCode(this, OptionClass.WorldPackName).versionName.toString(), "10")){
			adapter = new NewsAddAdapterForMc10(getSupportFragmentManager());
		}else if(PackageUtils.getAppVersionCode(this, OptionClass.WorldPackName).versionName.toString().contains("11")){
			adapter11 = new NewsAddAdapterForMc11(getSupportFragmentManager());
		}else if(PackageUtils.getAppVersionCode(this, OptionClass.WorldPackName).versionName.toString().contains("12")){
			adapter12 = new NewsAddAdapterForMc12(getSupportFragmentManager());
		}else if(PackageUtils.getAppVersionCode(this, OptionClass.WorldPackName).versionName.toString().contains("9")){
			adapter = new NewsAddAdapterForMc10(getSupportFragmentManager());
		}else if(PackageUtils.getAppVersionCode(this, OptionClass.WorldPackName).versionName.toString().contains("13")){
			adapter13 = new NewsAddAdapterForMc13(getSupportFragmentManager());
		}else {//最新的默认为0.13
			adapter13 = new NewsAddAdapterForMc13(getSupportFragmentManager());
		}
		// initView must come after the adapter choice, because it attaches whichever field that
		// choice set. setTabsValue needs dm, which initView assigns.
		initView();
		initClick();
		setTabsValue();
	}

	private void initView(){
		dm = getResources().getDisplayMetrics();
		viewPaper = (JazzyViewPager) findViewById(R.id.pager);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		ivBack = (ImageView) findViewById(R.id.btn_back);
		add=(Button) findViewById(R.id.add);
		tv_title=(TextView) findViewById(R.id.tv_title);
		viewPaper.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);
		// Runs the same version tests in the same order as onCreate, so the adapter attached is
		// the one created there.
		if(isMinorVersion(PackageUtils.getAppVersionCode(this, OptionClass.WorldPackName).versionName.toString(), "10")){
			viewPaper.setAdapter(adapter);
		}else if(PackageUtils.getAppVersionCode(this, OptionClass.WorldPackName).versionName.toString().contains("11")){
			viewPaper.setAdapter(adapter11);
		}else if(PackageUtils.getAppVersionCode(this, OptionClass.WorldPackName).versionName.toString().contains("12")){
			viewPaper.setAdapter(adapter12);
		}else if(PackageUtils.getAppVersionCode(this, OptionClass.WorldPackName).versionName.toString().contains("9")){
			viewPaper.setAdapter(adapter);
		}else if(PackageUtils.getAppVersionCode(this, OptionClass.WorldPackName).versionName.toString().contains("13")){
			viewPaper.setAdapter(adapter13);
		}else {//最新的默认为0.13
			viewPaper.setAdapter(adapter13);
		}
		// The strip is bound after the adapter is set so it can read the page titles; up to 3
		// pages on each side of the current one stay loaded.
		tabs.setViewPager(viewPaper);
		viewPaper.setCurrentItem(0);
		viewPaper.setOffscreenPageLimit(3);
	}

	private void initClick(){
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (outInventory != null && outInventory.size() > 0) {
					// Replaces the player's whole inventory list with outInventory before saving.
					GameToolsMain.level.getPlayer().setInventory(outInventory);
				}
				GameToolsMain.save(NewAddInventotyManagerActivitity.this);
				finish();
			}
		});
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void setTabsValue() {
		// 设置Tab是自动填充满屏幕的
		tabs.setShouldExpand(true);
		// 设置Tab的分割线是透明的
		tabs.setDividerColor(Color.parseColor("#00000000"));
		tabs.setTextColor(Color.BLACK);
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
		// Overrides the 0 dp indicator height set above with 5 raw pixels, not dp.
		tabs.setIndicatorHeight(5);
		// 取消点击Tab时的背景色
		tabs.setTabBackground(0);
	}


	/**
	 * Splits on literal dots and compares the second part exactly. "0.10.5" gives "10", so the
	 * test with "10" is true; "0.1" gives "1". A name with no dot gives false.
	 */
	private static boolean isMinorVersion(String versionName, String minor) {
		String[] parts = versionName.split("\\.");
		return parts.length > 1 && parts[1].equals(minor);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PracticalDataPage");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PracticalDataPage");
		MobclickAgent.onResume(this);
	}

	/**
	 * Both lists are set in onLevelDataLoad. tempInventory is the player's own list, and inventory
	 * holds only the slots numbered above 8.
	 */
	public static List<InventorySlot> inventory;
	public static List<InventorySlot> tempInventory;
	@Override
	public void onLevelDataLoad() {
		// Cleared on each load so the add button does not write a list left over from an earlier
		// screen.
		outInventory = null;
		tempInventory = GameToolsMain.level.getPlayer().getInventory();
		// Initial capacity is the size minus 8, with 0 as the floor; 36 slots give 28. This only
		// sizes the list, and the loop decides what goes in.
		int tempSize = tempInventory.size() - 8;
		if (tempSize < 0)
			tempSize = 0;
		inventory = new ArrayList<InventorySlot>(tempSize);
		for(InventorySlot slot: tempInventory){
			// Slot numbers 0 through 8 are skipped; with slots 0 to 35 this keeps the 27 slots
			// from 9 to 35.
			if(slot.getSlot() > 8){
				inventory.add(slot);
			}
		}
	}

}

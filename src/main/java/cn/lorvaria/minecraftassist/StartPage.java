package cn.lorvaria.minecraftassist;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import cn.lorvaria.minecraftassist.adapter.MainPagerAdapter;
import cn.lorvaria.minecraftassist.util.UpdateManager;

import com.baidu.mobstat.StatService;
import com.lhh.apst.library.AdvancedPagerSlidingTabStrip;
import com.umeng.analytics.MobclickAgent;

/**
 * Home screen opened by TransitionActivity: the four MainPagerAdapter tabs (资源, 视频, 资讯, 个人)
 * in a ViewPager under an icon tab strip. Back twice within 2 s exits.
 */
public class StartPage extends BaseActivity {

	private DoubleClickExitHelper mDoubleClickExitHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_page);
		mDoubleClickExitHelper = new DoubleClickExitHelper(this);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		AdvancedPagerSlidingTabStrip tabs = (AdvancedPagerSlidingTabStrip) findViewById(R.id.tabs);
		pager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));
		// All four pages stay alive, so switching tabs does not reload them.
		pager.setOffscreenPageLimit(3);
		tabs.setViewPager(pager);
		// A silent check: only a newer version is announced.
		UpdateManager.getUpdateManager().checkAppUpdate(this, false, getString(R.string.updateurl));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return mDoubleClickExitHelper.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The shared image cache is written out when the home page is destroyed.
		MainApplication.IMAGE_CACHE.saveDataToDb(this, "IMAGE_CACHE");
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("StartPage");
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("StartPage");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}
}

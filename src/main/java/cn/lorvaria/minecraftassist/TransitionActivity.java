/*
 * Shows a splash layout while MainApplication.gApp loads the start-page advertisement, then opens
 * StartPage and finishes itself, whether the load succeeds or fails.
 */
package cn.lorvaria.minecraftassist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.lorvaria.minecraftassist.util.WecInterface;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

public class TransitionActivity extends Activity {
	/**
	 * Lets jump act only once; it is cleared on jumping or on destroy, so a late ad callback does
	 * nothing.
	 */
	private boolean isgoing=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transition);
		getImageAdForNet();
	}
	
	
	private void getImageAdForNet()
	{
		MainApplication.gApp.intadvertisementstartpage(new WecInterface() {
			
			@Override
			public void success()
			{
				jump();
			}

			
			@Override
			public void failed()
			{
				// Failure also moves on, so a missing advertisement never keeps the user on this
				// screen.
				jump();
			}
		});
	}
	
	private void jump()
	{
		if (isgoing) {
			Bundle bundle = getIntent().getExtras();
			Intent intent = new Intent(TransitionActivity.this,StartPage.class);
			// Cleared before startActivity so a second callback cannot launch StartPage again.
			isgoing = false;
			startActivity(intent);
			// 设置一个画面进入动画,以及一个消失化画面
			overridePendingTransition(R.anim.show,R.anim.exit);
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		isgoing = false;
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("TransitionActivity");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("TransitionActivity");
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}
	
}

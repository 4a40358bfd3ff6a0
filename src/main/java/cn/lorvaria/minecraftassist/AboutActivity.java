/*
 * Shows the about page: a back button that finishes the activity and a label with the installed
 * version name. Analytics page start and end are reported in onResume and onPause as a matched
 * pair.
 */
package cn.lorvaria.minecraftassist;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

/**
 * 关于我们: the app's version and a short description.
 */
public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_page);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Stays empty if the package lookup fails, so the label then shows only its prefix.
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.tv_version)).setText("版本：" + version);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The page end is reported before the agents pause, the reverse of the start order in
		// onResume.
		MobclickAgent.onPageEnd("AboutActivity");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AboutActivity");
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}
}

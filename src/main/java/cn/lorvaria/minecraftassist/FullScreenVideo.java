/*
 * Plays the video named by the intent's url extra in a full-screen, title-less window with a
 * MediaController attached, starting playback as soon as the activity is created. Playback pauses
 * whenever the activity leaves the foreground, and analytics page timing runs between onResume and
 * onPause.
 */
package cn.lorvaria.minecraftassist;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.umeng.analytics.MobclickAgent;

/**
 * Plays one video (extra "url") full screen with the system media controls.
 */
public class FullScreenVideo extends Activity {

	private VideoView videoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.fullscreen_video);
		videoView = (VideoView) findViewById(R.id.video_view);
		videoView.setMediaController(new MediaController(this));
		videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
		videoView.requestFocus();
		videoView.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		videoView.pause();
		MobclickAgent.onPageEnd("FullScreenVideo");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FullScreenVideo");
		MobclickAgent.onResume(this);
	}
}

/*
 * Lists the video URLs held in NewsDetailActivity.videoList and opens FullScreenVideo for the one
 * tapped. onCreate sets the layout, then loadview finds the list and back button. loadlisten has
 * to run after loadview because it dereferences both fields; it attaches the adapter and the click
 * handlers.
 */
package cn.lorvaria.minecraftassist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.lorvaria.minecraftassist.adapter.VideoListAdapter;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

public class VidoListActivity extends Activity {
	public VidoListActivity() {
	}

	private ListView ls;
	private ImageView bk;

	// 加载视图
	private void loadview() {
		this.ls = (ListView) this.findViewById(R.id.list);
		this.bk = (ImageView) this.findViewById(R.id.btn_back);
	}

	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("VidoListActivity");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("VidoListActivity");
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}

	// 加载基本事件
	private void loadlisten() {
		this.bk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				VidoListActivity.this.finish();
			}
		});
		// The adapter reads the static list shared with NewsDetailActivity, so this screen shows
		// whatever that field holds when it opens. It is given the application context, not the
		// activity.
		this.ls.setAdapter(new VideoListAdapter(this.getApplicationContext(),
				NewsDetailActivity.videoList));
		this.ls.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The adapter's items must be Strings, or this cast throws ClassCastException; the
				// value is passed on as the video URL.
				String vd = (String) VidoListActivity.this.ls
						.getItemAtPosition(position);
				Intent intent = new Intent(getApplicationContext(),
						FullScreenVideo.class);
				intent.putExtra("url", vd);
				VidoListActivity.this.startActivity(intent);

			}

		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.videolist);
		this.loadview();
		this.loadlisten();
	}

}

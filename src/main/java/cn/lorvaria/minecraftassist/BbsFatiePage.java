/*
 * Posts a new thread to the forum given by the fid extra. The user enters a subject and message
 * and may attach up to nine gallery images, kept as local file paths with thumbnails. send()
 * checks login and input, then either posts at once or first uploads the images on a worker
 * thread. The upload callback hands the result to a main-looper handler, which either reports
 * failure or calls post() with the returned image ids. post() sends a form POST and closes the
 * page on status 1.
 */
package cn.lorvaria.minecraftassist;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cn.lorvaria.minecraftassist.util.MessageHandler;
import cn.lorvaria.minecraftassist.util.NetAddress;
import cn.lorvaria.minecraftassist.util.ToastUtils;
import cn.lorvaria.minecraftassist.webinterface.DataGeterImpl;
import cn.lorvaria.minecraftassist.webinterface.GetDataBackcall;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import com.baidu.mobstat.StatService;
import com.lorvaria.userManager.LoginActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 发帖：标题、内容，可带图片（先上传拿到图片id，再随帖子提交）
 */
public class BbsFatiePage extends BaseActivity {
	/**
	 * Matched in onActivityResult to recognise results from the image picker.
	 */
	private static final int IMAGE_REQUEST_CODE = 1;
	private int fid;
	private SharedPreferences preferences;
	private MessageHandler messageHandler;
	private EditText etSubject;
	private EditText etMessage;
	private Button btnSend;
	private ProgressBar proLoading;
	private LinearLayout layoutImages;
	/**
	 * Local paths of picked images, in pick order. There are at most 9, because the pick button
	 * refuses once 9 are held.
	 */
	private List<String> imagePaths = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bbs_fatie);
		preferences = getSharedPreferences("minecraftassist", Context.MODE_PRIVATE);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		fid = getIntent().getIntExtra("fid", 0);
		etSubject = (EditText) findViewById(R.id.et_fatie_subject);
		etMessage = (EditText) findViewById(R.id.et_fatie_message);
		btnSend = (Button) findViewById(R.id.btn_fatie_send);
		proLoading = (ProgressBar) findViewById(R.id.progress_fatie);
		layoutImages = (LinearLayout) findViewById(R.id.layout_fatie_images);
		((ImageView) findViewById(R.id.btn_back)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_fatie_image).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (imagePaths.size() >= 9) {
					ToastUtils.show(BbsFatiePage.this, "最多添加9张图片");
					return;
				}
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, IMAGE_REQUEST_CODE);
			}
		});
		btnSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				send();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks, other request codes and results without a URI are ignored.
		if (requestCode == IMAGE_REQUEST_CODE && resultCode == RESULT_OK && data != null && data.getData() != null) {
			String path = getImagePath(data.getData());
			// Paths that cannot be resolved, or that point to no existing file, are rejected, so
			// each stored path existed when it was picked.
			if (path == null || !new File(path).exists()) {
				ToastUtils.show(this, "无法读取这张图片");
				return;
			}
			imagePaths.add(path);
			ImageView iv = new ImageView(this);
			// 80 dp in pixels: at density 2.0 the thumbnail is 160 px square with a 16 px right
			// margin.
			int size = (int) (80 * getResources().getDisplayMetrics().density);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.rightMargin = size / 10;
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iv.setImageURI(Uri.fromFile(new File(path)));
			layoutImages.addView(iv, lp);
		}
	}

	/***
	 * 选图返回的 uri 换成文件路径
	 */
	private String getImagePath(Uri uri) {
		// file URIs already carry the path. Other URIs go through a MediaStore query of the DATA
		// column, which gives null if the query fails or returns no rows.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}

	private void send() {
		// 没有登录先去登录
		final int uid = preferences.getInt("uid", -1);
		if (uid == -1) {
			startActivity(new Intent(this, LoginActivity.class));
			return;
		}
		final String subject = etSubject.getText().toString().trim();
		final String message = etMessage.getText().toString().trim();
		if (subject.length() == 0) {
			ToastUtils.show(this, "请输入标题");
			return;
		}
		if (message.length() == 0) {
			ToastUtils.show(this, "请输入内容");
			return;
		}
		// Disabled with the spinner shown until post's callbacks or uploadFailed reset them.
		btnSend.setEnabled(false);
		proLoading.setVisibility(View.VISIBLE);
		if (imagePaths.size() == 0) {
			// Without images the post goes out at once with an empty imageids field.
			post(uid, subject, message, "");
			return;
		}
		// 图片上传在子线程，全部传完才发帖
		new Thread() {
			public void run() {
				// A one-element array lets the anonymous callback set a flag that the main-thread
				// mission reads later.
				final boolean[] failed = {false};
				new DataGeterImpl().getPostImageIds(imagePaths, new GetDataBackcall() {
					@Override
					public void backcall(Object data) {
						// The ids are taken from data.toString(). The follow-up runs through the
						// main-looper handler, so it can touch views.
						final String ids = data.toString();
						Message msg = Message.obtain();
						msg.obj = new MessageHandler.HandlerMission() {
							@Override
							public void exec() {
								// The flag is read when the mission runs, so only an error
								// reported before then turns the result into a failure.
								if (failed[0]) {
									uploadFailed();
								} else {
									post(uid, subject, message, ids);
								}
							}
						};
						messageHandler.sendMessage(msg);
					}

					@Override
					public void errorBackcall(Object data) {
						failed[0] = true;
					}
				}, uid);
			}
		}.start();
	}

	private void uploadFailed() {
		btnSend.setEnabled(true);
		proLoading.setVisibility(View.GONE);
		ToastUtils.show(this, "图片上传失败");
	}

	private void post(int uid, final String subject, final String message, final String imageIds) {
		// fid and uid go into the URL; subject, message and image ids are sent in the POST body.
		String url = NetAddress.getPostsUrl(new String[][]{{"fid", "" + fid}, {"uid", "" + uid}});
		StringRequest request = new StringRequest(1, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Object[] result = NetAddress.getPosts(response);
				int status = (Integer) result[0];
				ToastUtils.show(BbsFatiePage.this, (String) result[1]);
				btnSend.setEnabled(true);
				proLoading.setVisibility(View.GONE);
				// Only status 1 closes the page; otherwise the form stays filled so the user can
				// send again.
				if (status == 1) {
					finish();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				btnSend.setEnabled(true);
				proLoading.setVisibility(View.GONE);
				ToastUtils.show(BbsFatiePage.this, "请检查网络是否连接正常");
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("subject", subject);
				map.put("message", message);
				map.put("imageids", imageIds);
				return map;
			}

			@Override
			public RetryPolicy getRetryPolicy() {
				// No retries, so a timed-out post is not submitted twice.
				return new DefaultRetryPolicy(5000, 0, 1.0f);
			}
		};
		MainApplication.queue.add(request);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("BbsFatiePage");
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("BbsFatiePage");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}
}

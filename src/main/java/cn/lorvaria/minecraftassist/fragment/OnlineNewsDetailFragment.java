/*
 * Shows one article. With an aid, m=Article&a=view is requested, and setView fills the title, the
 * friendly publish time and the video button, then loads the article url into the WebView. When
 * aid is null or "-1", the "url" argument is loaded directly. Failures hide the bar and show a
 * toast through a MessageHandler on the main looper. onDestroyView clears view so a late reply is
 * dropped by setView.
 */
package cn.lorvaria.minecraftassist.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.lorvaria.minecraftassist.FullScreenVideo;
import cn.lorvaria.minecraftassist.MainApplication;
import cn.lorvaria.minecraftassist.NewsDetailActivity;
import cn.lorvaria.minecraftassist.R;
import cn.lorvaria.minecraftassist.VidoListActivity;
import cn.lorvaria.minecraftassist.data.NewsDetailInfo;
import cn.lorvaria.minecraftassist.util.MessageHandler;
import cn.lorvaria.minecraftassist.util.NetAddress;
import cn.lorvaria.minecraftassist.util.StringUtils;
import cn.lorvaria.minecraftassist.util.ToastUtils;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONObject;

/**
 * One article (arguments aid, title, litpic): m=Article&a=view gives its title, date, page url and
 * videos; the page is shown in a WebView and the videos behind a button. Without an aid the
 * "url" argument is shown as is.
 */
public class OnlineNewsDetailFragment extends Fragment {

	private View view;
	private TextView tv_title, tv_time;
	private Button btn_video;
	private WebView webView;
	private ProgressBar bar;
	/**
	 * This is null until setView runs. The video button is visible only when the list is
	 * non-empty.
	 */
	private List<String> videos;
	private Handler messageHandler;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.online_news_detail, container, false);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_time = (TextView) view.findViewById(R.id.tv_time);
		btn_video = (Button) view.findViewById(R.id.btn_video);
		bar = (ProgressBar) view.findViewById(R.id.loading);
		webView = (WebView) view.findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				bar.setVisibility(View.GONE);
			}
		});
		btn_video.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// VidoListActivity reads this article's videos from the shared list.
				NewsDetailActivity.videoList = videos;
				// With more than one video the list screen opens; with exactly one, it plays full
				// screen. The button is shown only for a non-empty list, so get(0) has an element
				// here.
				if (videos.size() > 1) {
					startActivity(new Intent(getActivity(), VidoListActivity.class));
				} else {
					Intent intent = new Intent(getActivity(), FullScreenVideo.class);
					intent.putExtra("url", videos.get(0));
					startActivity(intent);
				}
			}
		});
		String aid = getArguments().getString("aid");
		tv_title.setText(getArguments().getString("title"));
		// A null aid or the value "-1" both mean there is no article record, and the page is
		// loaded from the url argument instead.
		if (aid != null && !aid.equals("-1")) {
			getDetail(aid);
		} else {
			webView.loadUrl(getArguments().getString("url"));
		}
		return view;
	}

	private void getDetail(String aid) {
		String url = "http://api.example/index.php?m=Article&a=view&aid=" + aid;
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// setView is called straight from the listener, while the error path goes
						// through messageHandler.
						setView(NetAddress.getNewsRaidersDetail(response, true));
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Message msg = Message.obtain();
						msg.obj = new MessageHandler.HandlerMission() {
							@Override
							public void exec() {
								// On failure the title from the arguments stays, and the bar is
								// hidden because no page load will finish to hide it.
								bar.setVisibility(View.GONE);
								ToastUtils.show(getActivity(), "加载数据失败");
							}
						};
						messageHandler.sendMessage(msg);
					}
				}) {
			private final RetryPolicy retryPolicy = new DefaultRetryPolicy(5000, 1, 1.0f);

			@Override
			public RetryPolicy getRetryPolicy() {
				return retryPolicy;
			}
		};
		request.setShouldCache(true);
		MainApplication.queue.add(request);
	}

	private void setView(NewsDetailInfo info) {
		// The reply can arrive after onDestroyView set view to null or after the fragment left its
		// activity; it is dropped then.
		if (view == null || getActivity() == null) {
			return;
		}
		tv_title.setText(info.getTitle());
		tv_time.setText(StringUtils.friendly_time2(info.getPubdate()));
		videos = info.getList();
		// A null or empty video list hides the button.
		btn_video.setVisibility(videos != null && videos.size() > 0 ? View.VISIBLE : View.GONE);
		webView.loadUrl(info.getUrl());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("OnlineNewsDetailFragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("OnlineNewsDetailFragment");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		webView.destroy();
		// Clearing view is what the guard in setView checks.
		view = null;
	}
}

/*
 * Lists online entries of one type as a paged, pull-to-refresh list. onCreate reads "type" from
 * the Intent, binds the views and starts getDataTask, which requests the current pageNo with
 * Volley. NetAddress.getOnlineData turns the reply into a more-pages flag and a list. The adapter
 * is created on the first non-empty page, so it stays null until then. UI changes run as
 * HandlerMission objects sent to a main-looper handler, and getDataTask, onRefresh and onLoadMore
 * share pageNo and newsList.
 */
package cn.lorvaria.minecraftassist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.lorvaria.minecraftassist.adapter.OnlineRecAdapter;
import cn.lorvaria.minecraftassist.data.OnlineData;
import cn.lorvaria.minecraftassist.util.AppManager;
import cn.lorvaria.minecraftassist.util.MessageHandler;
import cn.lorvaria.minecraftassist.util.NetAddress;
import cn.lorvaria.minecraftassist.util.ToastUtils;
import cn.lorvaria.minecraftassist.view.XListView;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class OnlineClassListPage extends Activity implements
		XListView.IXListViewListener {

	private XListView listView;
	/**
	 * Stays null until the first non-empty response. Java resolves new OnlineRecAdapter(...) to
	 * the class and OnlineRecAdapter.notifyDataSetChanged() to this field.
	 */
	private OnlineRecAdapter OnlineRecAdapter;
	private TextView tv_noresult;
	private ImageView btn_back;
	private String type;
	private Button btn_search;
	private TextView searched;
	private ProgressBar proLoading;
	private boolean next = false;
	private Handler messageHandler;
	private RequestQueue mQueue;
	/**
	 * Next page number to request. It rises only when a non-empty page arrives.
	 */
	private int pageNo = 1;
	private List<OnlineData> newsList = new ArrayList<OnlineData>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tongyong_list);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		mQueue = MainApplication.queue;
		newsList = new ArrayList<OnlineData>();
		Bundle b = getIntent().getExtras();
		// The extras must include "type"; it goes into the request URL and is passed on to the
		// search screen.
		type = b.getString("type");
		intView();
		getDataTask(true);
		AppManager.getAppManager().addActivity(this);

	}

	private void intView() {
		listView = (XListView) findViewById(R.id.listview);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		proLoading = (ProgressBar) findViewById(R.id.progress_list);
		tv_noresult = (TextView) findViewById(R.id.tv_noresult);
		searched = (TextView) findViewById(R.id.searched);
		btn_search = (Button) findViewById(R.id.btn_search);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				  // Before finishing, toggles the soft keyboard when the input method reports
				  // itself active. HIDE_NOT_ALWAYS limits hiding to a keyboard that was not shown
				  // forcibly.
				  InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                  if (imm.isActive()) {
                      imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                  }
				OnlineClassListPage.this.finish();
			}
		});
		btn_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OnlineClassListPage.this, SearchOnlineClassListPage.class);
				intent.putExtra("type", type);
				startActivity(intent);
			}
		});
		searched.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OnlineClassListPage.this, SearchOnlineClassListPage.class);
				intent.putExtra("type", type);
				startActivity(intent);
			}
		});
	}

	/**
	 * Same shape as the news list request but with a type parameter. For example, type "x" and
	 * pageNo 3 end the URL with &pageSize=20&page=3&type=x.
	 */
	private String getUrl(String type) {
		String url;
		url = "http://assistant-api.example/index.php?m=wodeshijie&a=online&pageSize"
				+ "=" + "20" + "&page=" + pageNo + "&type=" + type;
		return url;
	}

	private void getDataTask(final boolean isDropdown) {
		String url = getUrl(type);
		JsonObjectRequest request = new JsonObjectRequest(0, url,
				null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						final Object[] result = NetAddress.getOnlineData(response);
						next = (Boolean) result[0];
						Message m = Message.obtain();
						m.obj = new MessageHandler.HandlerMission() {

							@Override
							public void exec() {
								// A missing or empty page disables both gestures; pull-up comes
								// back below if next is true.
								if (result[1] == null
										|| ((List<OnlineData>) result[1])
												.size() <= 0) {
									listView.setPullLoadEnable(false);
									listView.setPullRefreshEnable(false);
								} else {
									pageNo++;
									newsList.addAll((List<OnlineData>) result[1]);

									// The first data creates the adapter over newsList and
									// attaches it. Later pages only need a notify, because the
									// adapter holds the same list.
									if (OnlineRecAdapter == null) {
										OnlineRecAdapter = new OnlineRecAdapter(
												OnlineClassListPage.this,
												newsList,
												listView,
												1);
										listView.setAdapter(OnlineRecAdapter);
									} else {
										OnlineRecAdapter.notifyDataSetChanged();
									}
									SimpleDateFormat dateFormat = new SimpleDateFormat(
											"MM-dd HH:mm:ss");
									listView.setRefreshTime("更新于"
											+ dateFormat.format(new Date()));
								}
								if (next) {
									listView.setPullLoadEnable(true);
								} else {
									listView.setPullLoadEnable(false);
								}
								// Only the first load and refreshes scroll back to the top;
								// load-more keeps the position.
								if (isDropdown) {
									listView.smoothScrollToPosition(0);
								}
								proLoading.setVisibility(View.GONE);
								listView.stopRefresh();
								listView.stopLoadMore();
							}
						};
						messageHandler.sendMessage(m);
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Message m = Message.obtain();
						m.obj = new MessageHandler.HandlerMission() {

							@Override
							public void exec() {
								// Unlike the news list, the error path leaves tv_noresult and the
								// list unchanged. It only stops the spinners and shows a toast
								// asking the user to check the network.
								proLoading.setVisibility(View.GONE);
								listView.stopRefresh();
								listView.stopLoadMore();
								ToastUtils.show(OnlineClassListPage.this,
										"请检查网络是否连接正常");
							}
						};
						messageHandler.sendMessage(m);
					}
				}) {
			// Allows 5000 ms per attempt and one retry, which gets the same timeout because of the
			// 1.0 multiplier.
			private final RetryPolicy retryPolicy = new DefaultRetryPolicy(5000, 1, 1.0f);

			@Override
			public RetryPolicy getRetryPolicy() {
				return retryPolicy;
			}
		};
		request.setShouldCache(true);
		mQueue.add(request);
	}

	@Override
	public void onRefresh() {
		pageNo = 1;
		newsList.clear();
		// The adapter is null until the first non-empty page, so a refresh before then only resets
		// pageNo and the list before requesting again.
		if (OnlineRecAdapter != null) {
			OnlineRecAdapter.notifyDataSetChanged();
		}
		getDataTask(true);
	}

	@Override
	public void onLoadMore() {
		// Requests page pageNo, which is the page after the last one received.
		getDataTask(false);
	}

	/**
	 * Returns content percent-encoded as UTF-8, or an empty string if the encoding call throws.
	 */
	private String initEncode(String content) {
		String newString = "";
		try {
			// 编码
			newString = URLEncoder.encode(content, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Log.e("", "");
		}
		return newString;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaves the AppManager list that onCreate added this activity to.
		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports under the name "NewsListPage", paired with the same name in onPause.
		MobclickAgent.onPageStart("NewsListPage");
		MobclickAgent.onResume(this);
		StatService.onResume(this); 
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("NewsListPage");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}

}

/*
 * Shows one category of articles as a paged, pull-to-refresh list. onCreate reads the category
 * from the launching Intent, binds the views and adapter, then calls getDataTask, which builds a
 * URL from the current pageNo and queues a Volley request. NetAddress parses the reply into a
 * "more pages" flag and a page of items. The UI update is wrapped in a HandlerMission and sent to
 * a handler on the main looper. XListView's pull gestures call onRefresh and onLoadMore, which
 * share pageNo and newsList with getDataTask.
 */
package cn.lorvaria.minecraftassist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.lorvaria.minecraftassist.adapter.NewsRaidersAdapter;
import cn.lorvaria.minecraftassist.data.NewsRaiders;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class NewsListPage extends Activity implements XListView.IXListViewListener {

	private XListView listView;
	private NewsRaidersAdapter newsRaidersAdapter;
	private TextView tv_noresult;
	private String title;
	private ImageView btn_back;
	private int typeid;
	private String idtype;
	private Button btn_search;
	private TextView searched;
	private ProgressBar proLoading;
	/**
	 * Copied from result[0] of the last successful response; decides whether pull-up loading is
	 * turned on.
	 */
	private boolean next = false;
	private Handler messageHandler;
	private RequestQueue mQueue;
	/**
	 * Next page to request, starting at 1. It advances only after a non-empty page arrives, so an
	 * error or an empty reply leaves it on the same page for the next attempt.
	 */
	private int pageNo = 1;
	/**
	 * Backing list shared with the adapter. Pages are appended in arrival order and the list is
	 * emptied on refresh.
	 */
	private List<NewsRaiders> newsList = new ArrayList<NewsRaiders>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tongyong_list);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		mQueue = MainApplication.queue;
		newsList = new ArrayList<NewsRaiders>();
		// The extras must carry "typeid", "title" and "idtype". title has to be read before
		// intView, which puts it in the header.
		Bundle b = getIntent().getExtras();
		typeid = b.getInt("typeid");
		title = b.getString("title");
		idtype = b.getString("idtype");
		intView();
		// The adapter wraps newsList itself, so later addAll and clear calls appear after
		// notifyDataSetChanged.
		newsRaidersAdapter = new NewsRaidersAdapter(NewsListPage.this,
				newsList, listView, 1);
		listView.setAdapter(newsRaidersAdapter);
		// true makes the list scroll back to the top when the first page lands.
		getDataTask(true);
		// Registered here and removed again in onDestroy.
		AppManager.getAppManager().addActivity(this);

	}

	private void intView() {
		listView = (XListView) findViewById(R.id.listview);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		proLoading = (ProgressBar) findViewById(R.id.progress_list);
		tv_noresult = (TextView) findViewById(R.id.tv_noresult);
		((TextView) findViewById(R.id.title_name)).setText(title);
		searched = (TextView) findViewById(R.id.searched);
		btn_search = (Button) findViewById(R.id.btn_search);
		// Pull-up loading stays off until a response reports that more pages exist.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NewsListPage.this.finish();
			}
		});
		btn_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NewsListPage.this, SearchPage.class);
				// Both the button and the search text open the same search screen, passing the
				// category id and the name of its URL parameter.
				intent.putExtra("typeid", typeid);
				intent.putExtra("type", idtype);
				startActivity(intent);
			}
		});
		searched.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NewsListPage.this, SearchPage.class);
				intent.putExtra("typeid", typeid);
				intent.putExtra("type", idtype);
				startActivity(intent);
			}
		});
	}

	/**
	 * Builds the list request: 20 items per page, the current pageNo, and a parameter named by
	 * idtype set to typeid. For example, idtype "typeid", typeid 5 and pageNo 2 end the URL with
	 * &pageSize=20&page=2&typeid=5.
	 */
	private String getUrl(int typeid) {
		String url;
		url = "http://assistant-api.example/index.php?m=Article&a=lists&pageSize"
				+ "=" + "20" + "&page=" + pageNo + "&" + idtype + "=" + typeid;
		return url;
	}

	private void getDataTask(final boolean isDropdown) {
		String url = getUrl(typeid);
		JsonObjectRequest request = new JsonObjectRequest(0, url,
				null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						final Object[] result = NetAddress
								.getNewsRaidersData(response);
						// result[0] holds the more-pages flag and result[1] the parsed list.
						next = (Boolean) result[0];
						Message m = Message.obtain();
						m.obj = new MessageHandler.HandlerMission() {

							@Override
							public void exec() {
								// A missing or empty page turns off both pull gestures. Pull-up
								// can be turned back on just below when next is true.
								if (result[1] == null
										|| ((List<NewsRaiders>) result[1])
												.size() <= 0) {
									listView.setPullLoadEnable(false);
									listView.setPullRefreshEnable(false);
								} else {
									tv_noresult.setVisibility(View.GONE);
									// Because the page number advances only here, page 1 becomes 2
									// after the first successful load, and onLoadMore then asks
									// for page 2.
									pageNo++;
									newsList.addAll((List<NewsRaiders>) result[1]);

									if (newsRaidersAdapter != null) {
										newsRaidersAdapter
												.notifyDataSetChanged();
									}
									SimpleDateFormat dateFormat = new SimpleDateFormat(
											"MM-dd HH:mm:ss");
									// The header shows the local time of this update as month-day
									// and hours:minutes:seconds.
									listView.setRefreshTime("更新于"
											+ dateFormat.format(new Date()));
								}
								if (next) {
									listView.setPullLoadEnable(true);
								} else {
									listView.setPullLoadEnable(false);
								}
								// Only the first load and refreshes jump back to the top;
								// load-more keeps the scroll position.
								if (isDropdown) {
									listView.smoothScrollToPosition(0);
								}
								proLoading.setVisibility(View.GONE);
								// Both stop calls run on every outcome, so whichever gesture
								// started the request ends its spinner.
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
								proLoading.setVisibility(View.GONE);
								// On failure the empty-result view is shown with a toast asking
								// the user to check the network. The list contents stay as they
								// were.
								tv_noresult.setVisibility(View.VISIBLE);
								ToastUtils.show(NewsListPage.this, "请检查网络是否连接正常");
								listView.stopRefresh();
								listView.stopLoadMore();
							}
						};
						messageHandler.sendMessage(m);
					}
				}) {
			// Each attempt waits 5000 ms, with one retry. The backoff multiplier of 1.0 gives the
			// retry the same timeout.
			private final RetryPolicy retryPolicy = new DefaultRetryPolicy(5000, 1, 1.0f);

			@Override
			public RetryPolicy getRetryPolicy() {
				return retryPolicy;
			}
		};
		// Lets Volley's cache keep the response for this URL.
		request.setShouldCache(true);
		mQueue.add(request);
	}

	@Override
	public void onRefresh() {
		// Resetting pageNo and clearing the list before the request makes the reply replace the
		// list instead of extending it.
		pageNo = 1;
		newsList.clear();
		newsRaidersAdapter.notifyDataSetChanged();
		getDataTask(true);
	}

	@Override
	public void onLoadMore() {
		// Requests whatever page pageNo points at, which is the one after the last page received.
		getDataTask(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops this activity from the AppManager list it joined in onCreate.
		AppManager.getAppManager().finishActivity(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Analytics page timing under the name "NewsListPage", ended in onPause.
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

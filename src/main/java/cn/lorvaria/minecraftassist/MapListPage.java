/*
 * Shows a paged list of articles for the typeid and title passed in the launching intent, with
 * pull-down refresh and a tap-to-load-more footer. onCreate reads the extras, builds the views,
 * installs the pull-down listener and starts a first refresh; each GetDataTask enqueues a Volley
 * request for the current pageNo and posts its UI work to a main-looper handler. A refresh
 * replaces the list and the adapter, a bottom load appends to the list, and pageNo moves forward
 * after each non-empty page.
 */
package cn.lorvaria.minecraftassist;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.lorvaria.minecraftassist.adapter.MapAdapter;
import cn.lorvaria.minecraftassist.data.NewsRaiders;
import cn.lorvaria.minecraftassist.util.AppManager;
import cn.lorvaria.minecraftassist.util.MessageHandler;
import cn.lorvaria.minecraftassist.util.NetAddress;
import cn.lorvaria.minecraftassist.util.ToastUtils;
import cn.lorvaria.minecraftassist.view.DropDownListView;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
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

public class MapListPage extends Activity {

	/**
	 * listview控件显示图片和文字
	 * 
	 */
	private DropDownListView listView;

	/**
	 * 请求队列
	 * 
	 */
	private RequestQueue mQueue;
	/**
	 * 返回按鈕
	 */
	private ImageView btn_back;
	/**
	 * 顶部标题
	 */
	private TextView tvTitle;
	/**
	 * listview数据适配器
	 */
	private MapAdapter newsRaidersAdapter;
	/**
	 * 异步网络请求返回的数据
	 */
	private List<NewsRaiders> newsList;
	/**
	 * 当前页面页码数
	 */
	private int pageNo = 1;
	/**
	 * 异步通信消息通道
	 */
	private Handler messageHandler;
	/**
	 * 父类传过来的TYPEID值和标题
	 */
	private int typeid;
	private String title;
	/**
	 * Holds the continuation flag from element 0 of the latest parsed response.
	 */
	private boolean next = false;
	/**
	 * 头部加载进度条
	 */
	private ProgressBar proLoading;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maplist_page);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		// 初始化请求队列
		mQueue = MainApplication.queue;
		newsList = new ArrayList<NewsRaiders>();
		// 获得父类传过来的 TYPEID值
		Bundle bundle = getIntent().getExtras();
		// The extras must be read before intView, because intView writes title into the header.
		typeid = bundle.getInt("typeid");
		title = bundle.getString("title");

		intView();
		intData();
		// The first load runs as a refresh, because only the refresh path creates the adapter and
		// the bottom listener that later appends rely on.
		new GetDataTask(true).execute();
		AppManager.getAppManager().addActivity(this);

	}

	/**
	 * 初始化页面组件
	 */
	private void intView() {
		listView = (DropDownListView) findViewById(R.id.listview);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		proLoading = (ProgressBar) findViewById(R.id.progress_list);
		tvTitle.setText(title);

		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 设置下拉刷新监听，刷新时重新请求第一页数据
	 */
	private void intData() {
		listView.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
			@Override
			public void onDropDown() {
				// A pull-down always starts again from page 1; the refresh path then replaces the
				// list rather than appending to it.
				pageNo = 1;
				new GetDataTask(true).execute();
			}
		});
	}

	/**
	 * 构造网络请求中url参数
	 */
	private String getUrl(int typeid) {
		// Reads the pageNo field at call time. For example, pageNo 2 and typeid 5 produce the
		// query values page=2 and typeid=5, with 10 items per page.
		String url = "http://api.example/index.php?m=Article&a=lists&pageSize=10&page=" + pageNo + "&typeid="
				+ typeid;
		return url;
	}

	/**
	 * 页面销毁，移出Activity栈
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this screen through AppManager, which it joined in onCreate.
		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("NewsListPage"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("NewsListPage");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}

	/**
	 * 异步网络请求
	 * 
	 */
	private class GetDataTask extends AsyncTask<Void, Void, List<NewsRaiders>> {
		/**
		 * True for a refresh, which replaces the list; false for a footer tap, which appends to
		 * it.
		 */
		private boolean isDropDown;

		public GetDataTask(boolean isDropDown) {
			this.isDropDown = isDropDown;

		}

		@Override
		protected List<NewsRaiders> doInBackground(Void... params) {

			// The URL is built when the task runs, so it uses whatever pageNo is at that moment.
			String url = getUrl(typeid);

			JsonObjectRequest jr = new JsonObjectRequest(Request.Method.GET,
					url, null,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject data) {
							// Element 0 is cast to the Boolean continuation flag and element 1 to
							// the page's list of rows.
							final Object[] objs = NetAddress
									.getNewsRaidersData(data);
							next = (Boolean) objs[0];

							Message msg = Message.obtain();
							msg.obj = new MessageHandler.HandlerMission() {

								public void exec() {
									// The last page (next false) still has rows to show.
									if (next || ((List<NewsRaiders>) objs[1]).size() > 0) {
										if (objs[1] != null
												&& ((List<NewsRaiders>) objs[1])
														.size() > 0) {
											proLoading.setVisibility(View.GONE);
											// A refresh of page 1 leaves pageNo at 2, so the next
											// footer tap fetches page 2 and then moves it to 3.
											pageNo++;
											if (isDropDown) {
												listView.setDropDownStyle(true);
												listView.setOnBottomStyle(true);
												// Each refresh installs a new footer listener, which
												// starts an appending task.
												listView.setOnBottomListener(new View.OnClickListener() {
													@Override
													public void onClick(
															View v) {
														new GetDataTask(false)
																.execute();
													}

												});
												// newsList now points at the fetched list, so later
												// appends add to the same list the new adapter
												// shows.
												newsList = (List<NewsRaiders>) objs[1];
												newsRaidersAdapter = new MapAdapter(
														MapListPage.this,
														newsList, listView, 0);

												listView.setAdapter(newsRaidersAdapter);
												SimpleDateFormat dateFormat = new SimpleDateFormat(
														"MM-dd HH:mm:ss");
												listView.onDropDownComplete("更新于"
														+ dateFormat
																.format(new Date()));

											} else {
												// Appends the rows to the list the adapter already
												// holds, then tells the adapter to redraw.
												newsList.addAll((List<NewsRaiders>) objs[1]);
												newsRaidersAdapter
														.notifyDataSetChanged();
												listView.onBottomComplete();
											}
										} else {

											// The flag said more pages exist but this page was
											// empty: paging stops and a toast is shown.
											listView.setHasMore(false);
											listView.onBottomComplete();
											ToastUtils.show(MapListPage.this.getApplicationContext(), "没有"+title);
										}
									} else {
										// The flag is false and the page is empty: paging stops silently.
										listView.setHasMore(false);
										listView.onBottomComplete();

									}

								}
							};
							messageHandler.sendMessage(msg);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							Message msg = Message.obtain();
							msg.obj = new MessageHandler.HandlerMission() {
								public void exec() {
									ToastUtils.show(MapListPage.this, "没有" + title);
									proLoading.setVisibility(View.GONE);
									// Completes whichever operation is pending, either the
									// pull-down or the footer load, so its loading state ends.
									if (isDropDown) {
										listView.onDropDownComplete("");
									} else {
										listView.onBottomComplete();
									}
								}
							};
							messageHandler.sendMessage(msg);
						}
					}) {
				// Uses a 5000 ms timeout and one retry, with the timeout growing by the 1.0
				// multiplier for the retry.
				private final RetryPolicy retryPolicy = new DefaultRetryPolicy(5000, 1,
							1.0f);

				@Override
				public RetryPolicy getRetryPolicy() {// 超时时间和重试次数
					
					return retryPolicy;
				}
			};

			jr.setShouldCache(true);
			mQueue.add(jr);

			// The request is only enqueued here, so this returns the current list right away; the
			// new rows arrive later through the callbacks above.
			return newsList;
		}
	}
}

/*
 * Shows a paged list of JS resources for the typeid passed in the fragment arguments, with the
 * same loading flow as ResManageFragment but drawn by ResManageAdatperJS. GetDataTask puts typeid,
 * pageNo and an optional keyword into a Volley GET request. setData unpacks the reply and hands
 * the UI work to a handler on the main looper. Pull-down reloads page 1 and replaces the list, the
 * footer appends following pages, and setParams turns on search mode for later pull-downs too.
 */
package cn.lorvaria.minecraftassist.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import cn.lorvaria.minecraftassist.MainApplication;
import cn.lorvaria.minecraftassist.R;
import cn.lorvaria.minecraftassist.adapter.ResManageAdatperJS;
import cn.lorvaria.minecraftassist.data.NewsRaiders;
import cn.lorvaria.minecraftassist.download.DownloadManager;
import cn.lorvaria.minecraftassist.download.DownloadService;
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
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 用于z_sjs的 资源中心界面
 */
public class ResManageFragmentJs extends Fragment {

	public int pageNo = 1;

	/**
	 * Created on the main looper in onCreateView; reply handling never touches views directly but
	 * sends a mission through this handler.
	 */
	private Handler messageHandler;
	/**
	 * The one list the adapter reads; it is cleared and refilled on drop-down loads and grown on
	 * footer loads.
	 */
	private List<NewsRaiders> newsList;

	private int typeid;

	private DropDownListView listView;
	private ProgressBar pbLoading;

	/**
	 * Null until the first non-empty drop-down load finds the activity attached; the null checks
	 * in onResume and onDestroy rely on this.
	 */
	private ResManageAdatperJS newsRaidersAdapter;

	/**
	 * Has-next flag from results[0] of the newest reply, written before the mission is posted.
	 */
	private boolean next = false;

	private DownloadManager downloadManager;

	/**
	 * 来自搜索的 标志位
	 */
	private boolean isFromSearch = false;

	/**
	 * Kept by setParams so pull-downs after a search send the same keyword again.
	 */
	private String searchKey = "";

	private View raidersView;
	/**
	 * 用于获取数据请求的队列
	 */
	private RequestQueue mQueue;

	public ResManageFragmentJs() {

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ResManageFragment");
		StatService.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ResManageFragment");
		if (newsRaidersAdapter != null) {
			newsRaidersAdapter.notifyDataSetChanged();
		}
		StatService.onResume(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		raidersView = inflater.inflate(R.layout.resmanage_list, container,
				false);
		ViewUtils.inject(getActivity());
		downloadManager = DownloadService.getDownloadManager(getActivity());
		// 初始化用于获取数据请求的队列
		messageHandler = new MessageHandler(Looper.getMainLooper());
		// Uses the queue shared through MainApplication rather than creating one.
		mQueue = MainApplication.queue;
		newsList = new ArrayList<NewsRaiders>();
		// 获取从Activity传来的参数 typeid
		typeid = getArguments().getInt("typeid");
		initView();
		initClick();
		// The initial request is a drop-down load, which is what creates and installs the adapter.
		new GetDataTask(true, false, "").execute();
		return raidersView;
	}

	private void initView() {
		listView = (DropDownListView) raidersView
				.findViewById(R.id.listview_raiders);
		pbLoading = (ProgressBar) raidersView
				.findViewById(R.id.progress_list_raiders);
	}

	private void initClick() {

		listView.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
			@Override
			public void onDropDown() {
				// 下拉的时候当前页面 为 1页
				pageNo = 1;
				// After setParams, pull-downs stay in search mode with the stored key.
				if (isFromSearch) {
					new GetDataTask(true, true, searchKey).execute();
				} else {
					new GetDataTask(true, false, "").execute();
				}
			}
		});

	}

	private void setData(final boolean isDropDown, final boolean isSearch,
			JSONObject data, final String keyWord) {
		// The parser's result is read as a has-next flag at index 0 and an entry list at index 1.
		final Object[] results = NetAddress.getNewsRaidersData(data);
		next = (boolean) results[0];

		// 获取列表页数据
		Message message = Message.obtain();
		message.obj = new MessageHandler.HandlerMission() {

			@Override
			public void exec() {
				// No entries: paging ends and a toast appears; a pull-down also empties the list
				// and stamps the drop-down header with the current time.
				if (results[1] == null || ((List<NewsRaiders>) results[1]).size() <= 0) {
					pbLoading.setVisibility(View.GONE);
					if (isDropDown) {
						newsList.clear();
						if (newsRaidersAdapter != null) {
							newsRaidersAdapter.notifyDataSetChanged();
						}
						SimpleDateFormat format = new SimpleDateFormat(
								"MM-dd HH:mm:ss");
						listView.onDropDownComplete("更新于"
								+ format.format(new Date()));
					}
					listView.setHasMore(false);
					listView.onBottomComplete(); // 加载更多数据完成
					ToastUtils.show(getActivity(), "没有攻略");
				} else {
					pbLoading.setVisibility(View.GONE);
					listView.setOnBottomStyle(true); // 设置底部视图显示点击或自动加载
					// Paging advances only here: a page with entries and next true moves pageNo
					// from, say, 3 to 4, and the footer's next request asks for page=4.
					if (next) {
						pageNo++;
						listView.setHasMore(true);
					} else {
						listView.setHasMore(false);
					}
					if (isDropDown) {
						listView.setDropDownStyle(true);
						newsList.clear();
						newsList.addAll((List<NewsRaiders>) results[1]);
						// Below the page size of 10 with header views present, the pull-down style
						// is disabled for this short result.
						if (((List<NewsRaiders>) results[1]).size() < 10
								&& listView.getHeaderViewsCount() != 0) {
							listView.setDropDownStyle(false);
						}

						// Installed anew on each drop-down load, capturing that load's isSearch
						// and keyWord for footer taps.
						listView.setOnBottomListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (isSearch) {
									new GetDataTask(false, true, keyWord)
											.execute();
								} else {
									new GetDataTask(false, false, "").execute();

								}
							}
						});

						// 下述代码对应它 有可能不会执行，所以 上面的设置监听 必须放在 下述代码 的上面！！
						if (getActivity() == null) {
							return;
						}
						// Each drop-down load wraps the same newsList in a new ResManageAdatperJS.
						newsRaidersAdapter = new ResManageAdatperJS(getActivity(),
								newsList, 4, 0);
						listView.setAdapter(newsRaidersAdapter);
						SimpleDateFormat format = new SimpleDateFormat(
								"MM-dd HH:mm:ss");
						listView.onDropDownComplete("更新于"
								+ format.format(new Date()));
						if (!next) {
							listView.setHasMore(false);
							listView.onBottomComplete();
						}
					} else {
						// Appends a footer page; relies on the adapter created by a previous
						// drop-down load.
						newsList.addAll((List<NewsRaiders>) results[1]);
						newsRaidersAdapter.notifyDataSetChanged();
						listView.onBottomComplete(); // 加载更多数据完成
					}
				}
			}
		};
		messageHandler.sendMessage(message);
	}

	/**
	 * Starts search mode: back to page 1, key stored, and a replacing load sent.
	 */
	public void setParams(String key) {
		pageNo = 1;
		this.searchKey = key;
		isFromSearch = true;
		new GetDataTask(true, true, key).execute();
	}

	/**
	 * Queues a Volley request and returns null; results come back through the listener callbacks,
	 * not onPostExecute.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		private boolean isDropDown;
		private boolean isSearch = false;
		private String keyWord;// 空值代表非搜索

		public GetDataTask(boolean isDropDown, boolean isSearch, String keyWord) {
			this.isDropDown = isDropDown;
			this.isSearch = isSearch;
			this.keyWord = keyWord;
		}

		@Override
		protected String[] doInBackground(Void... params) {
			// 搜索关键字需编码后再拼入地址
			String encodedKey;
			try {
				// A null keyword becomes the text null via String.valueOf; a space is encoded as
				// +, e.g. "x y" becomes x+y.
				encodedKey = URLEncoder.encode(String.valueOf(keyWord), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				// If UTF-8 is unavailable, the keyword is sent unencoded.
				encodedKey = keyWord;
			}
			// Uses pageNo at the moment the task runs.
			String url = "http://api.assistant.example/index.php?m=Wodeshijie&a=lists&typeid="
					+ typeid + "&pageSize=10&page=" + pageNo
					+ "&keyword=" + encodedKey;

			JsonObjectRequest jsonRequest = new JsonObjectRequest(
					Request.Method.GET, url, null,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							setData(isDropDown, isSearch, response, keyWord);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// On failure pageNo and the list stay as they were; a failed drop-down
							// still stamps the header with the current time, a failed footer load
							// just ends loading.
							Message message = Message.obtain();
							message.obj = new MessageHandler.HandlerMission() {

								@Override
								public void exec() {
									pbLoading.setVisibility(View.GONE);
									if (isDropDown) {
										SimpleDateFormat format = new SimpleDateFormat(
												"MM-dd HH:mm:ss");
										listView.onDropDownComplete("更新于"
												+ format.format(new Date()));
									} else {
										listView.onBottomComplete();
									}
									ToastUtils.show(getActivity(), "没有攻略");
								}
							};
							messageHandler.sendMessage(message);
						}
					}) {

				// 5000 ms timeout and one retry; with multiplier 1.0 Volley raises the retry's
				// timeout to 10000 ms.
				private final RetryPolicy retryPolicy = new DefaultRetryPolicy(
							5000,
							1,
							1.0F);

				@Override
				public RetryPolicy getRetryPolicy() {
										return retryPolicy;
				}
			};
			// Lets Volley store replies in its cache and answer from it.
			jsonRequest.setShouldCache(true);
			mQueue.add(jsonRequest);
			return null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// Backup runs only once a drop-down load has made the adapter; a DbException is logged
			// and not rethrown.
			if (newsRaidersAdapter != null && downloadManager != null) {
				downloadManager.backupDownloadInfoList();
			}
		} catch (DbException e) {
			LogUtils.e(e.getMessage(), e);
		}
	}

}

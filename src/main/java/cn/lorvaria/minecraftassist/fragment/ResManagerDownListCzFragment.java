/*
 * Shows a paged list of resource-store entries fetched from a JSON web API and opens a detail page
 * when a row is tapped. onCreateView reads typeid, typekey and pagetype from the arguments and
 * starts a first-page load. GetDataTask builds the URL from those values plus pageNo and a
 * keyword, then puts a Volley request on the shared queue. Each response goes to setData, which
 * posts a HandlerMission to a main-looper handler; that mission either replaces the list on a
 * refresh or appends to it on a load-more, and moves pageNo forward. Pull-to-refresh, setParams
 * for search and the bottom load-more button all reuse GetDataTask with different flags.
 */
package cn.lorvaria.minecraftassist.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import cn.lorvaria.minecraftassist.MainApplication;
import cn.lorvaria.minecraftassist.R;
import cn.lorvaria.minecraftassist.ResManagerDetailCzPage;
import cn.lorvaria.minecraftassist.adapter.ResManageCzAdatper;
import cn.lorvaria.minecraftassist.data.NewsRaiders;
import cn.lorvaria.minecraftassist.download.DownloadManager;
import cn.lorvaria.minecraftassist.download.DownloadService;
import cn.lorvaria.minecraftassist.util.MessageHandler;
import cn.lorvaria.minecraftassist.util.NetAddress;
import cn.lorvaria.minecraftassist.util.ToastUtils;
import cn.lorvaria.minecraftassist.view.DropDownListView;
import com.android.volley.DefaultRetryPolicy;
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
 * 资源商店下载列表
 */
public class ResManagerDownListCzFragment extends Fragment {

	/**
	 * Only used in onDestroy, where the download info list is backed up.
	 */
	private DownloadManager downloadManager;
	/**
	 * Built on the main looper; setData and the error callback send it messages whose obj is a
	 * HandlerMission, so list and view changes are queued onto the UI thread.
	 */
	private Handler messageHandler;
	/**
	 * Application-wide Volley queue, shared with other screens; it is neither created nor stopped
	 * here.
	 */
	private RequestQueue mQueue;
	// 页数
	public int pageNo = 1;
	/**
	 * The adapter is given this same list object, so a refresh clears and refills it and a
	 * load-more appends to it; the reference itself is never swapped.
	 */
	private List<NewsRaiders> newsList;
	private DropDownListView listView;
	private ResManageCzAdatper newsRaidersAdapter;
	// 数据标志
	private boolean next = false;
	// 读取网络的数据圈圈
	private ProgressBar pbLoading;
	private View view;
	// 判断是不是从搜索页面进行的搜索
	private boolean isFromSearch = false;
	// 搜索关键字
	private String searchKey = "";
	// 类型ID
	private int typeid;
	// 资源商店类型
	private int typeKey;
	private String title;
	/**
	 * 0 requests the default order and any other value adds order=click to the URL; the value is
	 * also passed to the adapter.
	 */
	private int pagetype = 0;

	/**
	 * Ends page tracking in two analytics libraries, matching the start calls in onResume.
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ResManagerDownListCzFragment");
		StatService.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ResManagerDownListCzFragment");
		// Rebinds the visible rows to the current data when the page comes back; this is skipped
		// until a first successful refresh has created the adapter.
		if (newsRaidersAdapter != null)
			newsRaidersAdapter.notifyDataSetChanged();
		StatService.onResume(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the container's layout params are not applied to the root
		// view.
		view = inflater.inflate(R.layout.resmanage_down_list, null);

		view.findViewById(R.id.title).setVisibility(View.GONE);

		ViewUtils.inject(getActivity());

		downloadManager = DownloadService.getDownloadManager(getActivity());

		messageHandler = new MessageHandler(Looper.getMainLooper());
		mQueue = MainApplication.queue;
		newsList = new ArrayList<NewsRaiders>();

		// getArguments must be non-null or this throws; missing keys default to typeid 0, typekey
		// 1 and pagetype 0.
		typeid = getArguments().getInt("typeid", 0);
		typeKey = getArguments().getInt("typekey", 1);
		pagetype = getArguments().getInt("pagetype", 0);

		initView();
		initClick();

		// First load runs in refresh mode, with no search, an empty keyword and pageNo still 1.
		new GetDataTask(true, false, "").execute();

		return view;
	}

	/** 初始化UI */
	private void initView() {
		listView = (DropDownListView) view.findViewById(R.id.listview_raiders);
		// 读取网络的数据圈圈
		pbLoading = (ProgressBar) view.findViewById(R.id.progress_list_raiders);
	}

	private void initClick() {

		listView.setOnDropDownListener(new DropDownListView.OnDropDownListener() {

			@Override
			public void onDropDown() {
				// Reset before the task runs because doInBackground reads pageNo when it builds
				// the URL; once setParams has run, a refresh repeats the stored search keyword.
				pageNo = 1;
				if (isFromSearch) {
					new GetDataTask(true, true, searchKey).execute();
				} else {
					new GetDataTask(true, false, "").execute();
				}
			}
		});

		/** 点击条目打开详情页 */
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				NewsRaiders model =new NewsRaiders();
				if (listView.getHeaderViewsCount() == 0) { // 无刷新
					model = (NewsRaiders) listView.getItemAtPosition(position);

				} else { // 有刷新
					model = (NewsRaiders) listView.getItemAtPosition(position);
				}
				
				// Passes the row's fields to the detail page: "vision" carries the version text,
				// "restype" the store type from the arguments and "clickCount" the click count.
				Intent intent = new Intent(getActivity(),
						ResManagerDetailCzPage.class);
				Bundle b = new Bundle();
				b.putString("aid", model.getAid());
				b.putString("title", model.getTitle());
				b.putString("litpic", model.getLitpic());
				b.putString("writer", model.getWriter());
				b.putString("type", model.getTypename());
				b.putString("shorttitle", model.getShortTitle());
				b.putString("url", model.getUrl());
				b.putString("des", model.getDesc());
				b.putString("downios", model.getDownios());
				b.putString("vision", model.getVersion());

				b.putInt("restype", typeKey);

				b.putInt("clickCount", model.getClick());
				intent.putExtras(b);
				startActivity(intent);
			}
		});

	}

	/**
	 * 解析从网络获取到的数据，并更新列表展示
	 */
	private void setData(final boolean isDropDown, final boolean isSearch,
			JSONObject data, final String keyWord) {

		// object[0] must be a Boolean more-pages flag, or the cast below throws; object[1] is the
		// parsed list, which may be null or empty.
		final Object[] object = NetAddress.getNewsRaidersData(data);

		// Written here before the message is sent; exec reads it later on the main thread.
		next = (Boolean) object[0];

		Message msg = Message.obtain();
		msg.obj = new MessageHandler.HandlerMission() {

			@SuppressWarnings("unchecked")
			@Override
			public void exec() {
				if (((List<NewsRaiders>) object[1]) != null
						&& ((List<NewsRaiders>) object[1]).size() > 0) {
					pbLoading.setVisibility(View.GONE);
					listView.setOnBottomStyle(true);

					// pageNo advances only when the server reports another page, so it holds the
					// next page to fetch. For example, the first load asks for page 1, next is
					// true, pageNo becomes 2, and the bottom button then requests page 2.
					if (next) { // 如果有更多数据
						pageNo++;
						listView.setHasMore(true);

					} else {
						listView.setHasMore(false);
					}

					if (isDropDown) {
						// 初始化列表
						listView.setDropDownStyle(true);
						newsList.clear();
						newsList.addAll(((List<NewsRaiders>) object[1]));
						// 10 matches pageSize in the URL, so a short first page with a header view
						// present turns the pull-down style off.
						if (((List<NewsRaiders>) object[1]).size() < 10
								&& listView.getHeaderViewsCount() != 0) {
							listView.setDropDownStyle(false);
						}
						// The load-more request keeps the search flag and keyword of the refresh
						// that installed this listener, and relies on pageNo having already been
						// advanced.
						listView.setOnBottomListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								new GetDataTask(false, isSearch, keyWord)
										.execute();
							}
						});
						// A new adapter is built on every refresh, but only while the fragment is
						// attached; when detached, the list is filled and no adapter is set.
						if (getActivity() != null) {

							newsRaidersAdapter = new ResManageCzAdatper(getActivity(),
									newsList, typeKey, pagetype);

							listView.setAdapter(newsRaidersAdapter);
						}
						SimpleDateFormat df = new SimpleDateFormat(
								"MM-dd HH:mm:ss");
						listView.onDropDownComplete("更新于" + df.format(new Date()));
						if (!next) {
							listView.setHasMore(false);
							listView.onBottomComplete();
						}
					} else {
						// 更新列表
						newsList.addAll((List<NewsRaiders>) object[1]);
						newsRaidersAdapter.notifyDataSetChanged();
						listView.onBottomComplete();
					}
				} else {
					// Null or empty page: a refresh clears the old rows, and in both modes the
					// bottom loader is stopped and a toast is shown.
					pbLoading.setVisibility(View.GONE);
					if (isDropDown) {
						newsList.clear();
						if (newsRaidersAdapter != null) {
							newsRaidersAdapter.notifyDataSetChanged();
						}
						SimpleDateFormat df = new SimpleDateFormat(
								"MM-dd HH:mm:ss");
						listView.onDropDownComplete("更新于" + df.format(new Date()));
					}
					listView.setHasMore(false);
					listView.onBottomComplete();
					ToastUtils.show(getActivity(), "没有攻略");
				}
			}
		};

		messageHandler.sendMessage(msg);

	}

	/** 对关键字做URL编码，避免特殊字符破坏查询参数 */
	private static String encodeKeyword(String keyWord) {
		// String.valueOf turns a null keyword into the text null; for example "a b&c" is encoded
		// as "a+b%26c".
		try {
			return URLEncoder.encode(String.valueOf(keyWord), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(keyWord);
		}
	}

	// ===========================================================
	// Inner Class
	// ===========================================================

	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		private boolean isSearch = false;

		private boolean isDropDown = true;

		private String keyWord = "";

		/**
		 * isDropDown chooses between replacing and appending in setData; isSearch and keyWord are
		 * carried into the load-more listener.
		 */
		public GetDataTask(boolean isDropDown, boolean isSearch, String keyWord) {

			this.isDropDown = isDropDown;
			this.isSearch = isSearch;
			this.keyWord = keyWord;
		}

		@Override
		protected String[] doInBackground(Void... params) {

			String url = "";
			// pageNo is read when the task runs, not when it is created. For example, pagetype 0,
			// typeid 5, pageNo 2 and an empty keyword give
			// ...a=cundang&typeid=5&pageSize=10&page=2&keyword=
			if(pagetype==0){
				
				url += "http://api.assistant.example/index.php?m=Wodeshijie&" + "a=cundang&typeid="
					+ typeid + "&pageSize=10&page="+ pageNo + "&keyword=" + encodeKeyword(keyWord);
			}else{
				
				url += "http://api.assistant.example/index.php?m=Wodeshijie&" + "a=cundang&order=click&typeid="
					+ typeid + "&pageSize=10&page="+ pageNo + "&keyword=" + encodeKeyword(keyWord);
			}

			// 0 为 GET 请求
			JsonObjectRequest request = new JsonObjectRequest(
					0, url, null,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							// Hands the response to setData together with the flags this task
							// captured.
							setData(isDropDown, isSearch, response, keyWord);

						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							// On failure the list keeps its current rows; only the refresh or
							// bottom loader is finished, and a toast is shown.
							Message message = Message.obtain();

							// 消息的执行实例
							message.obj = new MessageHandler.HandlerMission() {
								@Override
								public void exec() {
									pbLoading.setVisibility(View.GONE);
									if (isDropDown) {
										SimpleDateFormat df = new SimpleDateFormat(
												"MM-dd HH:mm:ss");
										listView.onDropDownComplete("更新于" + df.format(new Date()));
									} else {
										listView.onBottomComplete();
									}
									ToastUtils.show(getActivity(), "没有攻略");
								}
							};

							messageHandler.sendMessage(message);
						}

					}) {

				// Timeout of 5000 ms, one retry and a backoff multiplier of 1.0, so the retry also
				// waits 5000 ms and a failure is reported after about 10 seconds.
				private final RetryPolicy retryPolicy = new DefaultRetryPolicy(5000,
							1, 1.0f);

				@Override
				public RetryPolicy getRetryPolicy() {
					return retryPolicy;
				}
			};

			// Lets Volley cache the response for this URL.
			request.setShouldCache(true);

			// Network work runs on Volley's own threads; doInBackground returns null as soon as
			// the request is queued, and no onPostExecute is defined.
			mQueue.add(request);

			return null;
		}
	}

	/** 设置搜索关键字并从第一页开始查询 */
	public void setParams(String params) {
		// Search entry point: pageNo returns to 1 and the keyword is stored, so a later
		// pull-to-refresh repeats the same search.
		pageNo = 1;
		searchKey = params;
		isFromSearch = true;
		new GetDataTask(true, true, params).execute();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// The backup runs only after a refresh has created the adapter; a DbException is
			// logged, not rethrown.
			if (newsRaidersAdapter != null && downloadManager != null) {
				downloadManager.backupDownloadInfoList();
			}
		} catch (DbException e) {
			LogUtils.e(e.getMessage(), e);
		}
	}
}

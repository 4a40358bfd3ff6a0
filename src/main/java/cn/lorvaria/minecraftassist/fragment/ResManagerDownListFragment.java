/*
 * Loads a paged list of resource-store entries from a JSON web API into a pull-to-refresh list,
 * and opens a detail page when a row is tapped. The arguments supply the type id, the store type
 * and a page type that picks the sort order. GetDataTask queues a Volley request built from those
 * values, pageNo and an optional keyword. setData parses the reply and posts a HandlerMission to a
 * main-looper handler, which replaces or extends the shared row list and advances pageNo. Refresh,
 * search through setParams and the bottom load-more button differ only in the flags passed to
 * GetDataTask.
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
import cn.lorvaria.minecraftassist.ResManagerDetailPage;
import cn.lorvaria.minecraftassist.adapter.ResManageAdatper;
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
public class ResManagerDownListFragment extends Fragment {

	/**
	 * Read only in onDestroy, to back up the download info list.
	 */
	private DownloadManager downloadManager;
	/**
	 * Main-looper handler; UI updates from network callbacks are sent to it as HandlerMission
	 * messages rather than run directly.
	 */
	private Handler messageHandler;
	/**
	 * Volley queue owned by the application and shared across screens.
	 */
	private RequestQueue mQueue;
	// 页数
	public int pageNo = 1;
	/**
	 * Shared with the adapter by reference: refreshes clear and refill it, load-mores append to
	 * it.
	 */
	private List<NewsRaiders> newsList;
	private DropDownListView listView;
	private ResManageAdatper newsRaidersAdapter;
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
	 * 0 keeps the server's default order and any other value adds order=click; the adapter also
	 * receives it.
	 */
	private int pagetype = 0;

	/**
	 * Pairs with onResume to end page tracking in the two analytics libraries.
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ResManagerDownListFragment");
		StatService.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ResManagerDownListFragment");
		// Redraws rows with current data on return; the null check covers the time before the
		// first refresh builds the adapter.
		if(newsRaidersAdapter != null)
		newsRaidersAdapter.notifyDataSetChanged();
		StatService.onResume(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so layout params from the container are ignored.
		view = inflater.inflate(R.layout.resmanage_down_list, null);

		view.findViewById(R.id.title).setVisibility(View.GONE);
		
		ViewUtils.inject(getActivity());

		downloadManager = DownloadService.getDownloadManager(getActivity());

		// Tied to the main looper so missions sent from response callbacks touch views on the UI
		// thread.
		messageHandler = new MessageHandler(Looper.getMainLooper());
		mQueue = MainApplication.queue;
		newsList = new ArrayList<NewsRaiders>();

		// Throws if the fragment was created without arguments; the defaults are typeid 0, typekey
		// 1 and pagetype 0.
		typeid = getArguments().getInt("typeid", 0);
		typeKey = getArguments().getInt("typekey", 1);
		pagetype = getArguments().getInt("pagetype", 0);
		initView();
		initClick();

		// Initial load: refresh mode, not a search, empty keyword, page 1.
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
				// doInBackground builds the URL from pageNo, so it must be reset before the task
				// starts; searchKey is reused if setParams has run.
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
				if(listView.getHeaderViewsCount() == 0){ // 无刷新
						model = (NewsRaiders) listView.getItemAtPosition(position);

				}else { // 有刷新
						model = (NewsRaiders) listView.getItemAtPosition(position);
				}
				// Copies the tapped row into the extras read by the detail page; "restype" is the
				// store type and "vision" holds the version.
				Intent intent = new Intent(getActivity(), ResManagerDetailPage.class);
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

							// Returns a pair: index 0 is a Boolean telling whether more pages
							// exist, and index 1 is the row list, possibly null or empty.
							final Object[] object = NetAddress
									.getNewsRaidersData(data);

							// Stored before posting; exec reads this field later on the main
							// thread.
							next = (Boolean) object[0];

							Message msg = Message.obtain();
							msg.obj = new MessageHandler.HandlerMission() {

								@SuppressWarnings("unchecked")
								@Override
								public void exec() {
									if (((List<NewsRaiders>) object[1]) != null
											&& ((List<NewsRaiders>) object[1])
													.size() > 0) {
										pbLoading.setVisibility(View.GONE);
										listView.setOnBottomStyle(true);

										// Only a reported next page moves pageNo. For example,
										// after page 1 returns with next true, pageNo is 2, and
										// the bottom button asks for page 2.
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
											// A first page shorter than the pageSize of 10, with a
											// header view present, disables the pull-down style.
											if(((List<NewsRaiders>) object[1]).size() < 10 && listView.getHeaderViewsCount() != 0){
												listView.setDropDownStyle(false);
											}
											// Installed on each refresh; load-more requests reuse
											// that refresh's search flag and keyword, with pageNo
											// already moved forward.
											listView
													.setOnBottomListener(new View.OnClickListener() {

														@Override
														public void onClick(
																View v) {
															new GetDataTask(
																	false,
																	isSearch,
																	keyWord)
																	.execute();
														}
													});
											// A fresh adapter is created on every refresh, only
											// while an activity is attached; otherwise the list is
											// filled without an adapter being set.
											if(getActivity()!=null){
											
												newsRaidersAdapter = new ResManageAdatper(
														getActivity(), newsList,
														typeKey,pagetype);
											
												listView.setAdapter(newsRaidersAdapter);
											}
											SimpleDateFormat df = new SimpleDateFormat(
													"MM-dd HH:mm:ss");
											listView.onDropDownComplete("更新于"
													+ df.format(new Date()));
											if (!next) {
												listView.setHasMore(false);
												listView.onBottomComplete();
											}
										} else {
											// 更新列表
											newsList.addAll((List<NewsRaiders>) object[1]);
											newsRaidersAdapter
													.notifyDataSetChanged();
											listView.onBottomComplete();
										}
									}else{
										// Nothing returned: a refresh empties the list; either way
										// the bottom loader stops with no more pages.
										pbLoading.setVisibility(View.GONE);
										if (isDropDown) {
											newsList.clear();
											if (newsRaidersAdapter != null)
												newsRaidersAdapter.notifyDataSetChanged();
											listView.onDropDownComplete("更新于"
													+ new SimpleDateFormat("MM-dd HH:mm:ss").format(new Date()));
										}
										listView.setHasMore(false);
										listView.onBottomComplete();
										// The toast is skipped once the fragment is detached.
										if(getActivity()!=null)
											ToastUtils.show(getActivity(), "没有攻略");
									}
								}
							};

							messageHandler.sendMessage(msg);
	}

	/** 对关键字做URL编码，避免特殊字符破坏查询参数 */
	private static String encodeKeyword(String keyWord) {
		try {
			// A null keyword is sent as the text null; for example "x y" becomes "x+y".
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
		 * Flags fixed for the life of the task: isDropDown picks replace or append in setData, and
		 * isSearch and keyWord are passed on to the load-more listener.
		 */
		public GetDataTask(boolean isDropDown, boolean isSearch, String keyWord) {

			this.isDropDown = isDropDown;
			this.isSearch = isSearch;
			this.keyWord = keyWord;
		}

		@Override
		protected String[] doInBackground(Void... params) {

			String url = "";
			
			// pageNo is read at execution time. For example, pagetype 1, typeid 3, pageNo 1 and an
			// empty keyword give ...a=cundang&order=click&typeid=3&pageSize=10&page=1&keyword=
			if(pagetype==0){
				url += "http://api.assistant.example/index.php?m=Wodeshijie&"
						+ "a=cundang&typeid="
						+ typeid
						+ "&pageSize=10&page="
						+ pageNo
						+ "&keyword=" + encodeKeyword(keyWord);
			}else{
				url += "http://api.assistant.example/index.php?m=Wodeshijie&"
						+ "a=cundang&order=click&typeid="
						+ typeid
						+ "&pageSize=10&page="
						+ pageNo
						+ "&keyword=" + encodeKeyword(keyWord);
			}
			
			// 0 为 GET 请求
			JsonObjectRequest request = new JsonObjectRequest(0,
					url, null, new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							// Forwards the reply with the flags captured by this task.
							setData(isDropDown, isSearch, response, keyWord);

						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							// On failure the existing rows stay; the progress spinner hides, and
							// only a refresh is marked complete with a timestamp.
							Message message = Message.obtain();

							// 消息的执行实例
							message.obj = new MessageHandler.HandlerMission() {
								@Override
								public void exec() {
									pbLoading.setVisibility(View.GONE);
									if (isDropDown)
										listView.onDropDownComplete("更新于"
												+ new SimpleDateFormat("MM-dd HH:mm:ss").format(new Date()));
									// Shows the failure toast only while an activity is attached.
									if(getActivity()!=null)
										ToastUtils.show(getActivity(), "没有攻略");
								}
							};

							messageHandler.sendMessage(message);
						}

					}) {

				// 5000 ms timeout with one retry and a backoff multiplier of 1.0, giving two
				// attempts of up to 5000 ms each.
				private final RetryPolicy retryPolicy = new DefaultRetryPolicy(5000,
							1, 1.0f);

				@Override
				public RetryPolicy getRetryPolicy() {
					return retryPolicy;
				}
			};

			// Allows Volley to cache the response.
			request.setShouldCache(true);

			// The request runs on Volley's threads; this task finishes right away with null, and
			// no onPostExecute is defined.
			mQueue.add(request);

			return null;
		}
	}

	/** 设置搜索关键字并从第一页开始查询 */
	public void setParams(String params) {
		// Starts a search from page 1 and records the keyword so a later pull-to-refresh repeats
		// it.
		pageNo = 1;
		searchKey = params;
		isFromSearch = true;
		new GetDataTask(true, true, params).execute();
	}

	@Override
    public void onDestroy() {
        super.onDestroy();
        try {
           // The backup happens only if a refresh has built the adapter; a DbException is logged
           // and not rethrown.
           if(newsRaidersAdapter != null && downloadManager!=null){
               downloadManager.backupDownloadInfoList();
            }
        } catch (DbException e) {
            LogUtils.e(e.getMessage(), e);
        }
    }
}

/*
 * Shows a paged, pull-to-refresh list of entries for the fixed type id 31572, and opens a detail
 * page or a search page from it. Each load runs a GetDataTask, which only builds the request URL
 * from typeid, pageNo and the keyword, then hands a GET request to the shared Volley queue. The
 * reply goes to setData, which parses it and posts the list changes to the main-looper handler.
 * pageNo, next, newsList and the adapter are shared between loads. A drop-down load resets to page
 * 1 and replaces the list, while a bottom load appends the next page.
 */
package cn.lorvaria.minecraftassist;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.lorvaria.minecraftassist.adapter.ResManageZzAdatper;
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

public class ResManagerDownListZz extends Activity{
	private DropDownListView listView;
	private ImageView btnback;
	private ProgressBar pbLoading;
	private Handler messageHandler;
	private ResManageZzAdatper newsRaidersAdapter;
	private List<NewsRaiders> newsList;

	/**
	 * Next page to request. It is reset to 1 before each refresh and advanced only when a reply
	 * returns items and reports more pages, so a failed or empty load requests the same page
	 * again.
	 */
	public int pageNo = 1;
	/**
	 * More-pages flag from the latest parsed reply, taken from element 0 of the parse result.
	 */
	private boolean next = false;
	private RequestQueue mQueue;
	private Button btn_search;
	private EditText searched;
	private TextView title1;


	private String title;
	/**
	 * Set by setParams. Once true, pull-to-refresh repeats the search for searchKey instead of
	 * loading the plain list.
	 */
	private boolean isFromSearch = false;
	private String searchKey = "";

	private int typeid;
	private DownloadManager downloadManager;
	private ImageView cancle;

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ResManagerDownListZz");
		StatService.onPause(this);
	}

	@Override
	public void onResume(){
		super.onResume();
		MobclickAgent.onPageStart("ResManagerDownListZz");
		// The adapter exists only after the first non-empty refresh, so this check avoids
		// redrawing before any data has arrived.
		if (newsRaidersAdapter!=null) {
			newsRaidersAdapter.notifyDataSetChanged();
		}
		StatService.onResume(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resmanage_down_list);
		ViewUtils.inject(this);

		downloadManager = DownloadService.getDownloadManager(this);

		// Handler on the main looper. setData and the error path send it HandlerMission objects,
		// so view changes run on the UI thread.
		messageHandler = new MessageHandler(Looper.getMainLooper());
		mQueue = MainApplication.queue;

		newsList = new ArrayList<NewsRaiders>();

		// Fixed category sent as typeid in every list request and passed on to the search page.
		typeid = 31572;
		initView();
		initClick();

		// The first load counts as a drop-down refresh without a keyword, so it creates the
		// adapter if data arrives.
		new GetDataTask(true, false, "").execute();

	}

	private void initView() {
		listView = (DropDownListView) findViewById(R.id.listview_raiders);
		pbLoading = (ProgressBar) findViewById(R.id.progress_list_raiders);
		btnback = (ImageView) findViewById(R.id.btn_back);
		searched = (EditText) findViewById(R.id.searched);
		btn_search = (Button) findViewById(R.id.btn_search);
		cancle = (ImageView) findViewById(R.id.cancle);
		title1=(TextView) findViewById(R.id.title_name);
		title1.setText("种子");
	}

	private void initClick() {

		btnback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the search page with the trimmed text, this page's typeid and typeKey 6.
				String result = searched.getText().toString().trim();
				Intent intent=new Intent(ResManagerDownListZz.this,
						SearchResManagerDownList.class);
				intent.putExtra(
						"typeid",
						typeid);
				intent.putExtra(
						"typeKey",
						6);
				intent.putExtra("result",result);
				startActivity(intent);
			}
		});
		listView.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
			@Override
			public void onDropDown() {
				// 更新listview的头部
				pageNo = 1;
				// Page 1 is requested again; a key stored by setParams is reused so a search stays
				// a search.
				if (isFromSearch) {
					new GetDataTask(true, true, searchKey).execute();
				} else {
					new GetDataTask(true, false, "").execute();
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				NewsRaiders nr = new NewsRaiders();
				if (listView.getHeaderViewsCount() == 0) {
					nr = (NewsRaiders) listView.getItemAtPosition(position);
				} else {
					nr = (NewsRaiders) listView.getItemAtPosition(position);
				}
				Intent intent = new Intent(ResManagerDownListZz.this,
						ResManagerDetailZzPage.class);
				// Copies the tapped item's fields into the extras for the detail page. Both title
				// and shorttitle carry the short title, and restype 6 is the same value sent as
				// typeKey to the search page.
				Bundle bundle = new Bundle();
				bundle.putString("aid", nr.getAid());
				bundle.putString("title", nr.getShortTitle());
				bundle.putString("litpic", nr.getLitpic());
				bundle.putString("writer", nr.getWriter());
				bundle.putString("type", nr.getTypename());
				bundle.putString("shorttitle", nr.getShortTitle());
				bundle.putString("url", nr.getUrl());
				bundle.putString("des", nr.getDesc());
				bundle.putString("downios", nr.getDownios());
				bundle.putString("vision", nr.getVersion());
				bundle.putInt("restype", 6);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

	}

	/**
	 * Carries how a load was started (drop-down or bottom, plain or search) through the request
	 * callbacks, which pass these flags back to setData.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		private boolean isDropDown;
		private boolean isSearch = false;
		private String keyWord;

		public GetDataTask(boolean isDropDown, boolean isSearch, String keyWord) {
			this.isDropDown = isDropDown;
			this.isSearch = isSearch;
			this.keyWord = keyWord;
		}

		@Override
		protected String[] doInBackground(Void... params) {
			// The URL combines typeid, a page size of 10 and the current pageNo. An empty keyword
			// encodes to an empty parameter, so page 2 with no search ends in page=2&keyword=.
			String url = "http://api.assistant.example/index.php?m=Wodeshijie&a=cundang&typeid="
					+typeid+"&pageSize=10&page="+pageNo+"&keyword="+initEncode(String.valueOf(keyWord));
			// Method 0 is a GET in Volley. The request runs on the queue, not in this background
			// thread.
			JsonObjectRequest request = new JsonObjectRequest(0, url,
					null, new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							setData(isDropDown, isSearch, response, keyWord);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// On a network or parse error the spinner is hidden, the pending
							// drop-down or bottom indicator is closed and a toast is shown. pageNo
							// is left unchanged.
							Message messages = Message.obtain();
							messages.obj = new MessageHandler.HandlerMission() {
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
									ToastUtils.show(ResManagerDownListZz.this,
											"没有攻略");
								}
							};
							messageHandler.sendMessage(messages);
						}
					}) {
				// 5000 ms timeout with one retry. After a failure Volley adds the timeout times
				// the 1.0 multiplier, so the retry waits 10000 ms.
				private final RetryPolicy retryPolicy = new DefaultRetryPolicy(5000, 1, 1.0F);

				@Override
				public RetryPolicy getRetryPolicy() {
					// 设置超时时间为5秒
					return retryPolicy;
				}
			};
			// Lets Volley answer from its cache while the cached entry is still valid.
			request.setShouldCache(true);
			mQueue.add(request);
			// The result arrives later through the listeners, so nothing is returned here.
			return null;
		}
	}

	/**
	 * Parses the reply into element 0, a Boolean more-pages flag, and element 1, the item list,
	 * then posts the UI update to the main-looper handler.
	 */
	private void setData(final boolean isDropDown, final boolean isSearch, JSONObject response, final String keyWord) {
		final Object[] result = NetAddress.getNewsRaidersData(response);
		next = (Boolean) result[0];
		Message messages = Message.obtain();
		messages.obj = new MessageHandler.HandlerMission() {
			@Override
			public void exec() {

				// For a non-empty page, pageNo moves on only when more pages exist, so the next
				// bottom load fetches the following page.
				if (result[1] != null && ((List<NewsRaiders>) result[1]).size() > 0) {
					pbLoading.setVisibility(View.GONE);
					listView.setOnBottomStyle(true);
					if (next) {
						pageNo++;
						listView.setHasMore(true);
					} else {
						listView.setHasMore(false);
					}
					// On a drop-down load the list is replaced and a bottom-load listener is set
					// that repeats the same plain or search mode. A new adapter is then attached
					// to the list.
					if (isDropDown) {
						listView.setDropDownStyle(true);
						newsList.clear();
						newsList.addAll((List<NewsRaiders>) result[1]);

						// Fewer rows than the page size of 10 (for example 7), with a header
						// present, turn the drop-down style off.
						if (((List<NewsRaiders>) result[1]).size() < 10&&listView.getHeaderViewsCount()!=0) {
							listView.setDropDownStyle(false);
						}
						listView.setOnBottomListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (isSearch) {
									new GetDataTask(false, true, keyWord)
											.execute();
								} else {
									new GetDataTask(false, false, "")
											.execute();
								}
							}
						});
						newsRaidersAdapter = new ResManageZzAdatper(ResManagerDownListZz.this,
								newsList,1);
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
						// A bottom load appends the new page to the existing list and redraws
						// through the adapter created by an earlier drop-down load.
						newsList.addAll((List<NewsRaiders>) result[1]);
						newsRaidersAdapter.notifyDataSetChanged();
						listView.onBottomComplete();
					}
				} else {
					// For an empty or missing list, a drop-down load clears what was shown. In
					// either case bottom loading is turned off and a toast is shown.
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
					listView.onBottomComplete();
					ToastUtils.show(ResManagerDownListZz.this, "没有攻略");
				}
			}
		};
		messageHandler.sendMessage(messages);
	}


	/**
	 * Starts a search refresh from page 1 and records the key, so a later pull-to-refresh repeats
	 * the search.
	 */
	public void setParams(String key) {
		pageNo = 1;
		searchKey = key;
		isFromSearch = true;
		new GetDataTask(true, true, key).execute();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// Download records are backed up only if a list adapter was created. A DbException is
			// logged, not thrown.
			if (newsRaidersAdapter != null && downloadManager != null) {
				downloadManager.backupDownloadInfoList();
			}
		} catch (DbException ex) {
			LogUtils.e(ex.getMessage(), ex);
		}

	}

	/**
	 * URL-encodes a value as UTF-8; for example "a b" becomes "a+b". On an encoding error it
	 * returns an empty string.
	 */
	private String initEncode(String data) {
		String encodeServer = "";
		try {
			encodeServer = URLEncoder.encode(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Log.e("", "");
		}
		return encodeServer;
	}


}

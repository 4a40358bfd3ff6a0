/*
 * Loads a paged list of downloadable items from a JSON API with Volley and shows it in a
 * DropDownListView, where pulling down reloads page 1 and the footer appends the next page.
 * GetDataTask only builds and enqueues the request. setData parses the response and posts a
 * HandlerMission to the main-looper handler, which either replaces newsList and creates a fresh
 * adapter (reload) or appends to it (next page). pageNo, next and newsList are shared across these
 * steps, and pageNo advances only after a page arrives that reports more pages. Subclasses plug in
 * through defaultTypeKey, newAdapter and detailPage.
 */
package cn.lorvaria.minecraftassist;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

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
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 材质包下载列表, like ResManagerDownList: 10 items a page, pull down to reload, the footer loads
 * the next page. Extras: typeid, title, the type key as "typeKey" or "typekey", intenttype (0 = a
 * category list, otherwise typeid is a subject's aid). ResManagerDownListJs and
 * ResManagerDownListPNG change only the adapter, the detail page and the default type key.
 */
public class ResManagerDownListCz extends Activity {
	private ImageView btnback, cancle;
	private DownloadManager downloadManager;
	private ProgressBar pbLoading;
	private BaseAdapter newsRaidersAdapter;
	private DropDownListView listView;
	private EditText searched;
	/**
	 * The page the next request asks for. It is reset to 1 before a reload and incremented in
	 * setData only when the server says more pages follow, so after loading pages 1 and 2 of three
	 * it holds 3.
	 */
	public int pageNo = 1;
	private Button btn_search;
	/**
	 * typeKey is passed to the adapter and forwarded to the search and detail pages. intenttype
	 * chooses which endpoint GetDataTask calls.
	 */
	protected int typeid, typeKey, intenttype;
	private Handler messageHandler;
	private RequestQueue mQueue;
	protected List<NewsRaiders> newsList;
	private String title;
	/**
	 * Whether the last response reported more pages; setData sets it before posting the mission.
	 */
	private boolean next = false;

	/** Type key used when the caller sends none. */
	protected int defaultTypeKey() {
		return 3;
	}

	/**
	 * Called on every reload after newsList has been refilled. Next-page loads only append to
	 * newsList and notify the adapter, so the adapter must read newsList itself for appended rows
	 * to appear.
	 */
	protected BaseAdapter newAdapter() {
		return new ResManageCzAdatper(this, newsList, typeKey, 0);
	}

	protected Class<?> detailPage() {
		return ResManagerDetailCzPage.class;
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		StatService.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getSimpleName());
		// Redraws the existing rows on return from another screen without refetching.
		if (newsRaidersAdapter != null) {
			newsRaidersAdapter.notifyDataSetChanged();
		}
		StatService.onResume(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resmanage_down_list);
		downloadManager = DownloadService.getDownloadManager(this);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		mQueue = MainApplication.queue;
		newsList = new ArrayList<NewsRaiders>();
		Intent intent = getIntent();
		typeid = intent.getIntExtra("typeid", 0);
		title = intent.getStringExtra("title");
		// Callers send the key under either spelling.
		typeKey = intent.getIntExtra("typeKey", intent.getIntExtra("typekey", defaultTypeKey()));
		intenttype = intent.getIntExtra("intenttype", 0);
		initView();
		initClick();
		// The first load goes through the reload path so that the adapter and the footer listener
		// get created.
		new GetDataTask(true).execute();
	}

	private void initView() {
		listView = (DropDownListView) findViewById(R.id.listview_raiders);
		pbLoading = (ProgressBar) findViewById(R.id.progress_list_raiders);
		btnback = (ImageView) findViewById(R.id.btn_back);
		((TextView) findViewById(R.id.title_name)).setText(title);
		searched = (EditText) findViewById(R.id.searched);
		btn_search = (Button) findViewById(R.id.btn_search);
		cancle = (ImageView) findViewById(R.id.cancle);
	}

	private void initClick() {
		btnback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searched.setText("");
				searched.setHint("请输入搜索关键字");
			}
		});
		searched.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				cancle.setVisibility(s.toString().equals("") ? View.GONE : View.VISIBLE);
			}
		});
		btn_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ResManagerDownListCz.this, SearchResManagerDownList.class);
				intent.putExtra("typeid", typeid);
				intent.putExtra("typeKey", typeKey);
				intent.putExtra("result", searched.getText().toString().trim());
				startActivity(intent);
			}
		});
		listView.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
			@Override
			public void onDropDown() {
				// Reset before the task so the reload requests page 1; doInBackground builds the
				// URL from the current pageNo.
				pageNo = 1;
				new GetDataTask(true).execute();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItemAtPosition accounts for the list's header views, so the position maps to
				// the right NewsRaiders.
				NewsRaiders set = (NewsRaiders) listView.getItemAtPosition(position);
				Intent intent = new Intent(ResManagerDownListCz.this, detailPage());
				Bundle bundle = new Bundle();
				bundle.putString("aid", set.getAid());
				bundle.putString("title", set.getTitle());
				bundle.putString("shorttitle", set.getShortTitle());
				bundle.putString("litpic", set.getLitpic());
				bundle.putString("writer", set.getWriter());
				bundle.putString("type", set.getTypename());
				bundle.putString("vision", set.getVersion());
				bundle.putString("url", set.getUrl());
				bundle.putString("des", set.getDesc());
				bundle.putString("downios", set.getDownios());
				bundle.putInt("restype", typeKey);
				bundle.putInt("clickCount", set.getClick());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	/**
	 * Only enqueues the Volley request; the response arrives in setData.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		private boolean isDropDown;

		public GetDataTask(boolean isDropDown) {
			this.isDropDown = isDropDown;
		}

		@Override
		protected String[] doInBackground(Void... params) {
			// Both endpoints ask for 10 items of page pageNo. pageNo is read here, so a change
			// made after this point affects only the next request.
			String url = intenttype == 0 ?
					"http://api.example/index.php?m=Wodeshijie&a=cundang&typeid=" + typeid + "&pageSize=10&page=" + pageNo + "&keyword=" :
					"http://api.example/index.php?m=Heji&a=wodePeView&aid=" + typeid + "&pageSize=10&page=" + pageNo;
			// Method 0 is Volley's GET. With a null body, the response is parsed as JSON and
			// delivered to the listener.
			JsonObjectRequest jsonRequest = new JsonObjectRequest(0, url, null, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					setData(isDropDown, response);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// A failed request ends whichever spinner is running, the pull-down header on
					// a reload or the footer otherwise, so the list can be pulled or tapped again.
					Message msg = Message.obtain();
					msg.obj = new MessageHandler.HandlerMission() {
						@Override
						public void exec() {
							ToastUtils.show(ResManagerDownListCz.this, "没有攻略");
							pbLoading.setVisibility(View.GONE);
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
				// The first attempt waits up to 5000 ms and is retried once. The retry's timeout
				// grows by 5000 × 1.0, to 10000 ms, before the error listener fires.
				private final RetryPolicy retryPolicy = new DefaultRetryPolicy(5000, 1, 1.0f);

				@Override
				public RetryPolicy getRetryPolicy() {
					return retryPolicy;
				}
			};
			jsonRequest.setShouldCache(true);
			mQueue.add(jsonRequest);
			// The result is unused; the work finishes in the Volley callbacks.
			return null;
		}
	}

	private void setData(final boolean isDropDown, JSONObject response) {
		// data[0] is the "has more pages" flag and data[1] is the page's item list.
		final Object[] data = NetAddress.getNewsRaidersData(response);
		next = (Boolean) data[0];
		Message msg = Message.obtain();
		msg.obj = new MessageHandler.HandlerMission() {
			@SuppressWarnings("unchecked")
			@Override
			public void exec() {
				List<NewsRaiders> page = (List<NewsRaiders>) data[1];
				if (page != null && page.size() > 0) {
					pbLoading.setVisibility(View.GONE);
					listView.setOnBottomStyle(true);
					// pageNo moves on only when more pages exist, so the footer's next request
					// asks for the following page. For example, after page 1 with more to come,
					// pageNo becomes 2.
					if (next) {
						pageNo++;
						listView.setHasMore(true);
					} else
						listView.setHasMore(false);
					if (isDropDown) {
						listView.setDropDownStyle(true);
						newsList.clear();
						newsList.addAll(page);
						// When the first page holds fewer than 10 items and the list has a header,
						// pull-down styling is turned off again.
						if (page.size() < 10 && listView.getHeaderViewsCount() != 0) {
							listView.setDropDownStyle(false);
						}
						// The footer listener is installed on each reload and loads a page using
						// pageNo as it stands at tap time.
						listView.setOnBottomListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								new GetDataTask(false).execute();
							}
						});
						// A new adapter is built and set on each reload, so newAdapter sees the
						// current typeKey and the refilled list.
						newsRaidersAdapter = newAdapter();
						listView.setAdapter(newsRaidersAdapter);
						SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss");
						listView.onDropDownComplete("更新于" + format.format(new Date()));
						if (!next) {
							listView.setHasMore(false);
							listView.onBottomComplete();
						}
					} else {
						// Next-page results are appended to the same list, and the existing
						// adapter is told to redraw.
						newsList.addAll(page);
						newsRaidersAdapter.notifyDataSetChanged();
						listView.onBottomComplete();
					}
				} else {
					pbLoading.setVisibility(View.GONE);
					// An empty reload clears the earlier rows. The adapter may still be null if no
					// page has ever loaded.
					if (isDropDown) {
						newsList.clear();
						if (newsRaidersAdapter != null)
							newsRaidersAdapter.notifyDataSetChanged();
						SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss");
						listView.onDropDownComplete("更新于" + format.format(new Date()));
					}
					// Any empty page stops further footer loads.
					listView.setHasMore(false);
					listView.onBottomComplete();
					ToastUtils.show(ResManagerDownListCz.this, "没有攻略");
				}
			}
		};
		messageHandler.sendMessage(msg);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// Saves the download manager's task list only if a list was shown. A DbException is
			// logged, not rethrown, so destruction continues.
			if (newsRaidersAdapter != null && downloadManager != null) {
				downloadManager.backupDownloadInfoList();
			}
		} catch (DbException e) {
			LogUtils.e(e.getMessage(), e);
		}
	}
}

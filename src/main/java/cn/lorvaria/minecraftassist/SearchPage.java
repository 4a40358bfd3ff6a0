/*
 * Runs paged keyword searches against the article list endpoint and shows the results in a
 * pull-to-refresh list. The search button encodes the keyword and calls onRefresh, which resets
 * the page counter, bumps requestGen and clears the list before getData sends a Volley request for
 * page pageNo with 20 rows. Each response is parsed by NetAddress.getNewsRaidersSearchData, and
 * the list update is posted as a HandlerMission to a main-looper handler, which discards answers
 * whose generation or keyword no longer match. onLoadMore calls getData again with the current
 * pageNo, which advances only after a non-empty page arrives.
 */
package cn.lorvaria.minecraftassist;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.lorvaria.minecraftassist.adapter.NewsRaiderAdapterSearch;
import cn.lorvaria.minecraftassist.data.NewsRaiders;
import cn.lorvaria.minecraftassist.util.AppManager;
import cn.lorvaria.minecraftassist.util.MessageHandler;
import cn.lorvaria.minecraftassist.util.NetAddress;
import cn.lorvaria.minecraftassist.util.ToastUtils;
import cn.lorvaria.minecraftassist.view.XListView;
import cn.lorvaria.minecraftassist.webinterface.GetDataBackcall;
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

/**
 * Keyword search of articles within one id. Extras: int typeid; "type" names the query key the id
 * is sent under (typeid when absent); optional int intenttype, handed to the adapter (1 shows
 * full titles, otherwise short titles). Rows open NewsDetailActivity.
 */
public class SearchPage extends Activity implements XListView.IXListViewListener {

	private XListView listView;
	private NewsRaiderAdapterSearch adapter;
	/**
	 * The list the adapter was built over; it is only cleared and appended in place, never
	 * replaced, so notifyDataSetChanged keeps reaching the same object.
	 */
	private List<NewsRaiders> newsList = new ArrayList<NewsRaiders>();
	private EditText searched;
	private ImageView btn_back, cancle;
	private Button btn_search;
	private ProgressBar proLoading;
	private TextView tv_noresult;
	/**
	 * Both come from the intent extras and default to 0 when absent.
	 */
	private int typeid, intenttype;
	/**
	 * The query parameter name under which typeid is sent, such as "typeid" or "arcenumid".
	 */
	private String type;
	/** URL-encoded keyword of the current search. */
	private String keyWord = "";
	/**
	 * Next page to request, starting at 1: after a refresh and two non-empty pages it is 3.
	 */
	private int pageNo = 1;
	/** Bumped on every refresh; answers to older requests are dropped. */
	private int requestGen = 0;
	private RequestQueue mQueue;
	/**
	 * Created on the main looper, so the missions posted from the network callbacks touch the
	 * views on the main thread.
	 */
	private Handler messageHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_page);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		mQueue = MainApplication.queue;
		typeid = getIntent().getIntExtra("typeid", 0);
		type = getIntent().getStringExtra("type");
		// A missing "type" extra falls back to the plain typeid parameter.
		if (type == null) {
			type = "typeid";
		}
		intenttype = getIntent().getIntExtra("intenttype", 0);
		initView();
		AppManager.getAppManager().addActivity(this);
	}

	private void initView() {
		listView = (XListView) findViewById(R.id.listview);
		searched = (EditText) findViewById(R.id.searched);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		cancle = (ImageView) findViewById(R.id.cancle);
		btn_search = (Button) findViewById(R.id.btn_search);
		proLoading = (ProgressBar) findViewById(R.id.progress_list);
		tv_noresult = (TextView) findViewById(R.id.tv_noresult);
		// Load-more stays off until a response's second result reports another page.
		listView.setPullLoadEnable(false);
		// Nothing to refresh until a search has run.
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(this);
		adapter = new NewsRaiderAdapterSearch(this, newsList, listView, intenttype);
		listView.setAdapter(adapter);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searched.setText("");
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
				// The clear icon is shown only while the field holds text.
				cancle.setVisibility(s.toString().equals("") ? View.GONE : View.VISIBLE);
			}
		});
		btn_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is trimmed, so input of spaces alone counts as empty and gets the
				// prompt instead of a request.
				String key = searched.getText().toString().trim();
				if (key.equals("")) {
					ToastUtils.show(SearchPage.this, "请输入搜索关键词");
					return;
				}
				try {
					// The keyword is stored already URL-encoded so getData can put it straight
					// into the query; for example "a b" becomes "a+b". If UTF-8 were unsupported,
					// the raw text is used.
					keyWord = URLEncoder.encode(key, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					keyWord = key;
				}
				tv_noresult.setVisibility(View.GONE);
				proLoading.setVisibility(View.VISIBLE);
				// Pull-to-refresh is enabled only once there is a keyword to repeat.
				listView.setPullRefreshEnable(true);
				onRefresh();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searched.getWindowToken(), 0);
			}
		});
	}

	private void getData() {
		// The keyword and generation are captured when the request is sent, so the mission can
		// compare them with the fields when its answer comes back.
		final String key = keyWord;
		final int gen = requestGen;
		// The id goes under the parameter named by type, and each page holds at most 20 rows.
		String url = NetAddress.getSearchFullUrl("m=Article&a=lists", new String[][] {
				{ type, typeid + "" },
				{ "keyword", key },
				{ "page", pageNo + "" },
				{ "pageSize", "20" } });
		// Method 0 is Volley's GET, sent with no request body.
		JsonObjectRequest request = new JsonObjectRequest(0, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						NetAddress.getNewsRaidersSearchData(new GetDataBackcall() {
							@Override
							public void backcall(Object option) {
								// [0] is this page's list, [1] whether another page exists.
								final Object[] result = (Object[]) option;
								// Message.obtain takes a message from the shared pool rather than
								// allocating a new one.
								Message msg = Message.obtain();
								msg.obj = new MessageHandler.HandlerMission() {
									@SuppressWarnings("unchecked")
									@Override
									public void exec() {
										// An answer for an earlier keyword or refresh is dropped.
										if (gen != requestGen || !key.equals(keyWord)) {
											return;
										}
										List<NewsRaiders> page = (List<NewsRaiders>) result[0];
										// An empty page leaves pageNo and the list unchanged, but
										// the steps below still update the no-result label and
										// load-more flag and stop the indicators.
										if (page.size() > 0) {
											pageNo++;
											newsList.addAll(page);
											adapter.notifyDataSetChanged();
											listView.setRefreshTime("更新于"
													+ new SimpleDateFormat("MM-dd HH:mm:ss").format(new Date()));
										}
										// The label depends on the whole list, so an empty later
										// page does not show it while earlier rows remain.
										tv_noresult.setVisibility(newsList.isEmpty() ? View.VISIBLE : View.GONE);
										// result[1] is a Boolean; false disables pull-up loading
										// until the next response turns it back on.
										listView.setPullLoadEnable((Boolean) result[1]);
										proLoading.setVisibility(View.GONE);
										// Both are stopped because the same getData serves refresh
										// and load-more.
										listView.stopRefresh();
										listView.stopLoadMore();
									}
								};
								messageHandler.sendMessage(msg);
							}

							@Override
							public void errorBackcall(Object option) {
							}
						}, response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network error only the indicators are reset and a toast is shown;
						// pageNo and the list stay as they were, so the next load-more asks for
						// the same page again.
						Message msg = Message.obtain();
						msg.obj = new MessageHandler.HandlerMission() {
							@Override
							public void exec() {
								proLoading.setVisibility(View.GONE);
								listView.stopRefresh();
								listView.stopLoadMore();
								ToastUtils.show(SearchPage.this, "请检查网络是否连接正常");
							}
						};
						messageHandler.sendMessage(msg);
					}
				}) {
			// 5000 ms initial timeout, one retry and a backoff multiplier of 1.0, built once per
			// request.
			private final RetryPolicy retryPolicy = new DefaultRetryPolicy(5000, 1, 1.0f);

			@Override
			public RetryPolicy getRetryPolicy() {
				return retryPolicy;
			}
		};
		mQueue.add(request);
	}

	@Override
	public void onRefresh() {
		// Refresh always restarts from page 1.
		pageNo = 1;
		// Bumped before getData so any answer still in flight for the old list fails the
		// generation check.
		requestGen++;
		newsList.clear();
		// The cleared list is shown at once, before the new page arrives.
		adapter.notifyDataSetChanged();
		getData();
	}

	@Override
	public void onLoadMore() {
		// No generation bump here, so a load-more answer is accepted unless a refresh or a new
		// keyword happened since.
		getData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with addActivity in onCreate.
		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page start and end are reported in pairs from onResume and onPause.
		MobclickAgent.onPageStart("SearchPage");
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SearchPage");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}
}

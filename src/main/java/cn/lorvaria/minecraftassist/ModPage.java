/*
 * Shows a grid of articles for one category, fetched from a JSON list endpoint with Volley, one
 * page at a time. onCreate reads the category id and title from the launching intent, builds the
 * views and requests the first page through initData. Scrolling to the bottom fetches the
 * following pages, and each change in the search box clears the list and starts again at page one.
 * Network callbacks never touch views directly: they wrap the UI update in a HandlerMission and
 * send it to a handler on the main looper. The fields isStatus, next, pageNo, keyword and loadSeq
 * are shared by these paths and decide which requests go out and which responses are applied.
 */
package cn.lorvaria.minecraftassist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorvaria.minecraftassist.adapter.TongYongListAdapter;
import cn.lorvaria.minecraftassist.data.NewsRaiders;
import cn.lorvaria.minecraftassist.util.AppManager;
import cn.lorvaria.minecraftassist.util.MessageHandler;
import cn.lorvaria.minecraftassist.util.NetAddress;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ModPage extends Activity {

	private GridView gridView;
	private ImageView ivBack;
	private RelativeLayout loadMoreView,noResult;
	private View loadingTishi;
	/**
	 * isStatus is false while a page-load request is pending, so another bottom-of-list scroll
	 * does not queue a duplicate; next holds the server's "next" flag, and paging stops once it is
	 * false.
	 */
	private boolean isStatus=true,next = true;
	private RequestQueue mQueue;
	private EditText et_search;
	/**
	 * Holds the URL-encoded search text written by the search box; scroll loads append it to their
	 * query string.
	 */
	private String keyword = "";
	private int sid;
	/**
	 * Last page number requested; initData always asks for page 1, so the first scroll load after
	 * a fresh search asks for page 2.
	 */
	private int pageNo = 1;
	/**
	 * Raised by every initData call; a first-page response whose captured number no longer matches
	 * it is dropped.
	 */
	private int loadSeq;
	private Handler messageHandler;
	private String title;
	private List<NewsRaiders> tongyongList;
	private TongYongListAdapter tongyongAdapter;
	private TextView tvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mod_list);

		messageHandler = new MessageHandler(Looper.getMainLooper());// 初始化消息机制

		mQueue = MainApplication.queue;
		tongyongList = new ArrayList<NewsRaiders>();
		Bundle bundle = getIntent().getExtras();
		// Without extras, sid stays 0 and title stays null, and both still go into the URL and the
		// header text.
		if (bundle != null) {
			sid = bundle.getInt("sid");
			title = bundle.getString("title");
		}
		initView();
		initData("");
		initClick();
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 滚动到底部时加载下一页
				if (view.getLastVisiblePosition() == view.getCount() - 1 && isStatus && next) {
					isStatus = false;
					pageNo++;
					String url = "http://api.example/index.php?m=Article&a=lists&pageSize=20&typeid="+sid+"&page="+pageNo+"&keyword="+keyword;
					JsonObjectRequest jor = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(final JSONObject response) {
							try {
								// If the field is missing, the exception is printed and next keeps
								// its previous value.
								next = response.getBoolean("next");
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
							Message message = Message.obtain();
							message.obj = new MessageHandler.HandlerMission() {
								public void exec() {
									// Appends to the list rather than replacing it, and relies on
									// tongyongAdapter having been built by an earlier initData
									// response.
									tongyongList.addAll(NetAddress.getTujianData(response));
									isStatus = true;
									if (!next) {
										loadMoreView.setVisibility(View.GONE);
									}
									tongyongAdapter.notifyDataSetChanged();
								}
							};
							messageHandler.sendMessage(message);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							// Clears the in-flight flag so that a later scroll can try again.
							isStatus = true;
							errorLogView();
						}
					}) {
						// Volley DefaultRetryPolicy with a 2000 ms first timeout, up to 10 retries
						// and backoff multiplier 1, so each retry doubles the timeout: 2000, 4000,
						// 8000 ms and so on.
						private final RetryPolicy retryPolicy = new DefaultRetryPolicy(2000, 10, 1.f);

						@Override
						public RetryPolicy getRetryPolicy() {
														return retryPolicy;
						}
					};
					jor.setShouldCache(true);
					mQueue.add(jor);
				}
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		// Registers this screen with AppManager; onDestroy makes the matching finishActivity call.
		AppManager.getAppManager().addActivity(this);
		
	}

	private void initView() {
		loadMoreView = (RelativeLayout) findViewById(R.id.layout_loading);
		gridView = (GridView) findViewById(R.id.grid_tongyong);
		noResult = (RelativeLayout) findViewById(R.id.tongyong_none_result_layout);
		loadingTishi = findViewById(R.id.loading_tishi);
		ivBack = (ImageView) findViewById(R.id.btn_back_tongyong);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		et_search = (EditText) findViewById(R.id.et_search);
		tvTitle.setText(title);
		et_search.setHint("请输入"+title+"关键字");
	}
	
	/**
	 * Failure path shared by the first page and later pages: on the main thread it hides the
	 * loading hint and shows the no-result layout.
	 */
	public void errorLogView() {
		Message message = Message.obtain();
		message.obj = new MessageHandler.HandlerMission() {
			@Override
			public void exec() {
				loadingTishi.setVisibility(View.GONE);
				noResult.setVisibility(View.VISIBLE);
			}
		};
		messageHandler.sendMessage(message);
	}

	private void initClick() {
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0); // 强制隐藏键盘
				finish();
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The grid's items are NewsRaiders; their aid and title are passed to the detail
				// screen.
				NewsRaiders data = (NewsRaiders) gridView.getItemAtPosition(position);
				Intent intent = new Intent(ModPage.this, NewsDetailActivity.class);
				intent.putExtra("aid", data.getAid());
				intent.putExtra("title", data.getTitle());
				startActivity(intent);
			}
		});
		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs on every keystroke, so each edit starts a new first-page request; the
				// loadSeq check in initData lets only the latest one fill the list.
				String str_search = et_search.getText().toString().trim();
				keyword = str_search;
				try {
					keyword = URLEncoder.encode(keyword, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					Log.e("", "");
				}
				pageNo = 1;
				if (str_search.equals("")) {
					// Cleared before reloading, because the first-page response appends to this
					// list.
					tongyongList.clear();
					initData("");
				} else {
					tongyongList.clear();
					initData(keyword);
				}
				
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	
	/**
	 * Requests page 1 of category sid with an already-encoded keyword; the parameter hides the
	 * keyword field of the same name.
	 */
	public void initData(String keyword){
		String url = "http://api.example/index.php?m=Article&a=lists&pageSize=20&page=1&typeid="+sid+"&keyword="+keyword;
		// Example: onCreate gives seq 1, typing "a" gives 2 and "ab" gives 3; if the reply for 2
		// arrives after 3 was issued, seq != loadSeq and that reply is ignored.
		final int seq = ++loadSeq;
		JsonObjectRequest jor = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(final JSONObject response) {
				if (seq != loadSeq) {
					return;
				}
				try {
					next = response.getBoolean("next");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				Message message = Message.obtain();
				message.obj = new MessageHandler.HandlerMission() {
					public void exec() {
						tongyongList.addAll(NetAddress.getTujianData(response));
						// Each first-page response builds a new adapter, which is attached only
						// when it has items; an empty result shows the no-result layout instead.
						tongyongAdapter = new TongYongListAdapter(ModPage.this,tongyongList);
						if (next) {
							// The load-more footer is shown only when the server reports further
							// pages.
							loadMoreView.setVisibility(View.VISIBLE);
						}
						if (!tongyongAdapter.isEmpty()) {
							gridView.setAdapter(tongyongAdapter);
							gridView.setVisibility(View.VISIBLE);
							loadingTishi.setVisibility(View.GONE);
							noResult.setVisibility(View.GONE);
						}else {
							noResult.setVisibility(View.VISIBLE);
							loadingTishi.setVisibility(View.GONE);
						}
					}
				};
				messageHandler.sendMessage(message);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				errorLogView();
			}
		}) {
			private final RetryPolicy retryPolicy = new DefaultRetryPolicy(2000, 10, 1.f);

			@Override
			public RetryPolicy getRetryPolicy() {
								return retryPolicy;
			}
		};
		jor.setShouldCache(true);
		mQueue.add(jor);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
	@Override
    protected void onPause() {
            super.onPause();
            // The Umeng page end and pause calls here pair with the start and resume calls in
            // onResume.
            MobclickAgent.onPageEnd("ModPage");
            MobclickAgent.onPause(this);
    }
    @Override
    protected void onResume() {
            super.onResume();
            MobclickAgent.onPageStart("ModPage");
            MobclickAgent.onResume(this);
    }

}

/*
 * Searches a paged resource list by keyword and shows the hits, with a grid of suggested keywords
 * shown before any search. The search button, a tapped keyword, pull-down refresh and the bottom
 * "load more" control each start a GetDataTask. That task queues a Volley request built from
 * typeid, pageNo and the encoded keyword. setData parses the reply and sends the list changes as a
 * HandlerMission to messageHandler. pageNo, searchKey, isFromSearch, next and newsList are shared
 * across these paths. Tapping a row opens ResManagerDetailPage with that item's fields.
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
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.lorvaria.minecraftassist.adapter.KeywordAdapter;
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchResManagerDownList extends Activity{
	private DropDownListView listView;
	private Button btn_search;
	private ResManageAdatper newsRaidersAdapter;
	private List<NewsRaiders> newsList;
	private Handler messageHandler;
	private ProgressBar pbLoading;
	private ImageView btnback,cancle;
	private int typeid,typeKey;
	private EditText searched;
	/**
	 * Page number sent in the next request. It is reset to 1 for every new search or refresh and
	 * advanced in setData only when the reply says more pages exist.
	 */
	public int pageNo = 1; // ListView刷新处理用的当前页数标记
	private RequestQueue mQueue;
	/**
	 * Set from element 0 of each parsed reply; true means the server has a further page.
	 */
	private boolean next = false;
	/**
	 * Set once a search has run, so a pull-down repeats that search with searchKey instead of an
	 * empty keyword. searchKey is stored already URL-encoded.
	 */
	private boolean isFromSearch = false;
	private String searchKey = "";
	private RelativeLayout rl_content;
	private LinearLayout rl_key;
	private GridView gd_key;
	private DownloadManager downloadManager;
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SearchResManagerDownList");
		StatService.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SearchResManagerDownList");
		if (null != newsRaidersAdapter) {
			newsRaidersAdapter.notifyDataSetChanged();
		}
		StatService.onResume(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_resmanage_down_list);
		ViewUtils.inject(this);

		// Used only in onDestroy, to back up download info.
		downloadManager = DownloadService.getDownloadManager(this);
		// Built on the main looper; every UI change made from request callbacks is sent through it
		// as a HandlerMission.
		messageHandler = new MessageHandler(Looper.getMainLooper()); 
		mQueue = MainApplication.queue;
		newsList = new ArrayList<NewsRaiders>();
		// typeid defaults to 0 and goes into the list URL. typeKey defaults to 1 and is passed to
		// the detail page as "restype".
		typeid = getIntent().getIntExtra("typeid",0);
		typeKey = getIntent().getIntExtra("typeKey",1);
		initView();
		initClick();
		getKeywords();
		// A word typed on the list page is searched at once, as the search button would.
		String result = getIntent().getStringExtra("result");
		if (result != null && !result.equals("")) {
			searched.setText(result);
			btn_search.performClick();
		}
	}

	private void initView(){
		
		rl_key = (LinearLayout) findViewById(R.id.rl_key);
		rl_content = (RelativeLayout) findViewById(R.id.rl_content);
		gd_key = (GridView) findViewById(R.id.gd_key);
		listView = (DropDownListView) findViewById(R.id.listview_raiders);
		pbLoading = (ProgressBar) findViewById(R.id.progress_list_raiders);
		btnback = (ImageView) findViewById(R.id.btn_back);
		searched = (EditText)findViewById(R.id.searched);
		btn_search = (Button)findViewById(R.id.btn_search);
		cancle = (ImageView)findViewById(R.id.cancle);
		searched.setFocusable(true);
		searched.setFocusableInTouchMode(true);
		searched.requestFocus();//先获取焦点
		
		// Shows the soft keyboard about one second after layout. The task runs on the Timer's own
		// thread and cancels the timer after its single run.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) searched.getContext().getSystemService(INPUT_METHOD_SERVICE); 
				imm.showSoftInput(searched, 0);
				timer.cancel();
			}
		}, 998);
		
		
	}
	
	private void initClick(){
		btnback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Emptying the text fires afterTextChanged, which hides the cancel icon again.
				searched.setText("");
				searched.setHint("");
				final Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					
					@Override
					public void run() {
						InputMethodManager imm = (InputMethodManager) searched.getContext().getSystemService(INPUT_METHOD_SERVICE); 
						imm.showSoftInput(searched, 0);
						timer.cancel();
					}
				}, 998);
			}
		});
		
		searched.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The cancel icon is visible only while the field holds text.
				if (!s.toString().equals("")) {
					cancle.setVisibility(View.VISIBLE);
				}else {
					cancle.setVisibility(View.GONE);
				}
			}
		});
		
		
		listView.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
			@Override
			public void onDropDown() {
				// A refresh always restarts at page 1 and replaces the list in setData.
				pageNo = 1;
				if (isFromSearch) {
					String keyword = searchKey;
					new GetDataTask(true, true, keyword).execute();
				}else {
					new GetDataTask(true, false, "").execute();;
				}
			}
		});
		
		// 给ListView设置子项点击响应接口
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				NewsRaiders raiders = new NewsRaiders();
				if (listView.getHeaderViewsCount() == 0) {
					raiders = (NewsRaiders) listView.getItemAtPosition(position);
				}else {
					raiders = (NewsRaiders) listView.getItemAtPosition(position);
				}
				Intent intent = new Intent(SearchResManagerDownList.this,
						ResManagerDetailPage.class);
				// All of the item's fields go to the detail page as extras; restype comes from the
				// launching intent rather than from the item.
				Bundle bundle = new Bundle();
				bundle.putString("aid", raiders.getAid());
				bundle.putString("title", raiders.getTitle());
				bundle.putString("shorttitle", raiders.getShortTitle());
				bundle.putString("litpic", raiders.getLitpic());
				bundle.putString("writer", raiders.getWriter());
				bundle.putString("type", raiders.getTypename());
				bundle.putString("vision", raiders.getVersion());
				bundle.putString("url", raiders.getUrl());
				bundle.putString("des", raiders.getDesc());
				bundle.putString("downios", raiders.getDownios());
				bundle.putInt("restype", typeKey);
				bundle.putInt("clickCount", raiders.getClick());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		btn_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The text is trimmed, so a keyword of only spaces counts as empty and only shows
				// a toast.
				String keyword =searched.getText().toString().trim();
				if(keyword.equals("")){
					ToastUtils.show(SearchResManagerDownList.this, "请输入搜索关键词");
				}else{
					rl_key.setVisibility(View.GONE);
					rl_content.setVisibility(View.VISIBLE);
					pbLoading.setVisibility(View.VISIBLE);
					// Old results are cleared and the adapter is notified before the request, so
					// stale rows are not shown while loading.
					newsList.clear();
					if (null != newsRaidersAdapter) {
						newsRaidersAdapter.notifyDataSetChanged();
					}
					pageNo = 1;
					// 记住关键词，下拉刷新和加载更多时沿用
					searchKey = initEncode(""+keyword.toString());
					isFromSearch = true;
					// The task uses the encoded key: for example "big tree" becomes "big+tree" and
					// goes straight into the query string.
					new GetDataTask(true, true, searchKey).execute();
				//关闭软键盘
				InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				// The keyboard is toggled hidden only if an input method is active.
				if(manager.isActive()){     
					manager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS); 
				}
					
				}
			}
		});
		
	}
	
	// 根据数据重新对listview进行设置：更新以及加载
		private void setData(final boolean isDropDown,final boolean isSearch, JSONObject response,final String keyWord) {
			// Called for each successful list reply. Element 0 of the returned array is the
			// Boolean more-pages flag and element 1 is the List<NewsRaiders>. next is assigned
			// here, before the UI work is queued.
			final Object[] object = NetAddress.getNewsRaidersData(response);
			next = (Boolean) object[0];
			Message message = Message.obtain();
			message.obj = new MessageHandler.HandlerMission() {
				@Override
				public void exec() {
					pbLoading.setVisibility(View.GONE);
					if ((List<NewsRaiders>) object[1] != null && ((List<NewsRaiders>) object[1]).size() > 0) {
						listView.setOnBottomStyle(true);
						// pageNo advances only on a non-empty reply with more pages. For example,
						// after page 1 returns 10 items with next true, pageNo becomes 2 and the
						// following load-more asks for page 2.
						if (next) {
							pageNo++;
							listView.setHasMore(true);
						} else {
							listView.setHasMore(false);
						}
						// The refresh branch replaces the list contents, builds a fresh adapter
						// and installs the bottom listener that captures this search's isSearch
						// and keyWord.
						if (isDropDown == true) { // 下拉刷新的回调
							listView.setDropDownStyle(true);
							newsList.clear();
							newsList.addAll((List<NewsRaiders>) object[1]);
							// 如果栏目下的信息过少，则可能只能达到进行下拉刷新，而不能进行加载更多
							if (((List<NewsRaiders>) object[1]).size() < 10) {
								// 10 matches pageSize=10 in the request URL. The drop-down style
								// is turned off only when the list has header views.
								if (listView.getHeaderViewsCount() != 0) {
									listView.setDropDownStyle(false);
								}
							}
							listView.setOnBottomListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									if (isSearch) {
										// A load-more passes isDropDown false, so its results are
										// appended, and it requests whatever pageNo setData last
										// left.
										new GetDataTask(false, true,keyWord).execute();
									}else {
										new GetDataTask(false, false,"").execute();;
									}
								}
							});
							newsRaidersAdapter = new ResManageAdatper(SearchResManagerDownList.this,
									newsList, 1,0);
							listView.setAdapter(newsRaidersAdapter);
							SimpleDateFormat format = new SimpleDateFormat(
									"MM-dd HH:mm:ss");
							String date = format.format(new Date());
							// The label shows the time of this refresh in month-day
							// hour:minute:second form.
							listView.onDropDownComplete("更新于" + date);
							if (!next) {
								listView.setHasMore(false);
								listView.onBottomComplete();
							}
							
						} else { // 加载更多的回调
							// The bottom listener is installed only in the refresh branch, so an
							// adapter already exists when a load-more reply arrives here.
							newsList.addAll((List<NewsRaiders>) object[1]);
							newsRaidersAdapter.notifyDataSetChanged();
							listView.onBottomComplete();
						}
					} else {
						// A null or empty list ends whichever gesture is active, disables
						// load-more, leaves pageNo as it was and reports no results.
						if (isDropDown) {
							listView.onDropDownComplete("");
						}
						listView.setHasMore(false);
		
						listView.onBottomComplete();
						ToastUtils.show(SearchResManagerDownList.this, "无搜索结果");
					}
				}
			};
			messageHandler.sendMessage(message);
		}
		
		
		
		/**
		 * Fetches the suggested-keyword list. On success the grid is filled; on failure the
		 * keyword panel is hidden and the result area shown.
		 */
		private void getKeywords() {
	        String requestAddress = getKeyUrl();
	        JsonObjectRequest jsonObjReq = new JsonObjectRequest(
	                requestAddress,
	                null,
	                new Response.Listener<JSONObject>() {
	                    @Override
	                    public void onResponse(JSONObject response) {
	                        setKeywordsView(response);
	                    }
	                },
	                new Response.ErrorListener() {
	                    @Override
	                    public void onErrorResponse(VolleyError error) {
	                    	rl_key.setVisibility(View.GONE);
							rl_content.setVisibility(View.VISIBLE);
	                    }
	                }
	        ){
	            // Volley's DefaultRetryPolicy with a 5000 ms timeout, one retry and backoff 1.0.
	            // The retry's timeout grows by timeout × 1.0, so the first attempt waits 5 s and
	            // the retry 10 s.
	            private final RetryPolicy retryPolicy = new DefaultRetryPolicy(
	                        5*1000,
	                        1,
	                        1.0f
	                );

	            @Override
	            public RetryPolicy getRetryPolicy() {
	                return retryPolicy;
	            }
	        };
	        mQueue.add(jsonObjReq);
	    }
		
		
	    private void setKeywordsView(final JSONObject response){
	    	// The reply's "data" string is read as a JSON array of strings with Gson. A
	    	// JSONException is only printed, leaving the grid empty.
	    	Message message = Message.obtain();
			message.obj = new MessageHandler.HandlerMission() {
				@Override
				public void exec() {
					try {
						String  str  = response.getString("data");
						final List<String> keyList = new Gson().fromJson(str, new TypeToken<List<String>>() {}.getType());
						KeywordAdapter adapter = new KeywordAdapter(SearchResManagerDownList.this,keyList);
						gd_key.setAdapter(adapter);
						gd_key.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
								// Tapping a keyword runs the same steps as the search button: fill
								// the field, reset to page 1, store the encoded key, refresh, and
								// hide the keyboard.
								searched.setText(keyList.get(position));
								// Puts the cursor after the inserted keyword.
								searched.setSelection(searched.getText().length());
								pbLoading.setVisibility(View.VISIBLE);
								newsList.clear();
								pageNo = 1;
								searchKey = initEncode(""+keyList.get(position).toString());
								isFromSearch = true;
								new GetDataTask(true, true, searchKey).execute();
								rl_key.setVisibility(View.GONE);
								rl_content.setVisibility(View.VISIBLE);
								//关闭软键盘
								((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
								.hideSoftInputFromWindow(searched.getWindowToken(), 0);
							}
						});
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
			};
			messageHandler.sendMessage(message);
	    }
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
        try {
            // Download info is backed up only if a refresh has built the list adapter and a
            // manager was obtained; a DbException is logged, not rethrown.
            if (null != newsRaidersAdapter && null != downloadManager) {
                downloadManager.backupDownloadInfoList();
            }
        } catch (DbException e) {
            LogUtils.e(e.getMessage(), e);
        }
	}

	//地址编码  防止出现中文以及特殊符号
	private String initEncode(String s){
		// Returns an empty string if the encoding throws.
		String url = "";
		try {
			url = URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Log.e("", "");
		}
		return url;
	}
	
	private String getKeyUrl(){
		String url = "http://api.appvendor.example/index.php?m=zhuanqu&a=getZqKeyword&did=10413";
		return url;
	}
	
	/**
	 * doInBackground only builds and queues a Volley request and returns null; the reply arrives
	 * later through the request's listeners. pageNo and typeid are read when the request is built.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		private boolean isDropDown;
		private boolean isSearch = false;
		private String keyWord;
		
		public GetDataTask(boolean isDropDown, boolean isSearch,String keyWord) {
			this.isDropDown = isDropDown;
			this.isSearch = isSearch;
			this.keyWord = keyWord;
		}

		@Override
		protected String[] doInBackground(Void... params) {
			
			// keyWord is appended as given, so callers pass the already-encoded key or "".
			// Example: typeid 5, pageNo 2, keyword "a+b" gives
			// ...typeid=5&pageSize=10&page=2&keyword=a+b.
			String requestAddresss = "http://api.appvendor.example/index.php?m=Wodeshijie&a=cundang&typeid="+typeid+"&pageSize=10&page="+pageNo+"&keyword="+keyWord;
			JsonObjectRequest stringRequest = new JsonObjectRequest(0, requestAddresss, null,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							setData(isDropDown,isSearch,response,keyWord);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// On failure the spinner is hidden, the active gesture (refresh or
							// load-more) is ended, and the same no-results toast is shown.
							Message message = Message.obtain();
							message.obj = new MessageHandler.HandlerMission() {
								@Override
								public void exec() {
									pbLoading.setVisibility(View.GONE);
									if (isDropDown) {
										listView.onDropDownComplete("");
									} else {
										listView.onBottomComplete();
									}
									ToastUtils.show(SearchResManagerDownList.this, "无搜索结果");
								}
							};
							messageHandler.sendMessage(message);
						}
					}){
								private final RetryPolicy retryPolicy = new DefaultRetryPolicy(
											5 * 1000, 1, 1.0f
									);

								@Override
								public RetryPolicy getRetryPolicy() {
									return retryPolicy;
								}
							};
							// Allows Volley to cache the reply for this exact URL.
							stringRequest.setShouldCache(true);
							mQueue.add(stringRequest);
			return null;
		}
	}
	
}

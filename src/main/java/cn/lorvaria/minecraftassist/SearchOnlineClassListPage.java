/*
 * Searches online entries of one type, taken from the launching intent's "type" extra, by a
 * keyword the user types or picks from a server-supplied keyword grid. onCreate wires the views,
 * registers the pull-down refresh and requests the keyword list. A search, or a failed keyword
 * request, hides the keyword panel rl_key and shows the result panel rl_content. Each search runs
 * through GetDataTask, which queues a Volley request built from type, keyWord and pageNo, and each
 * response's view work is wrapped in a HandlerMission sent through messageHandler. The fields
 * pageNo, next, newsList and adapter are shared by these callbacks and carry the paging state from
 * one request to the next.
 */
package cn.lorvaria.minecraftassist;

import android.app.Activity;
import android.content.Context;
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
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorvaria.minecraftassist.adapter.KeywordAdapter;
import cn.lorvaria.minecraftassist.adapter.SearchOnlineAdapter;
import cn.lorvaria.minecraftassist.data.OnlineData;
import cn.lorvaria.minecraftassist.util.AppManager;
import cn.lorvaria.minecraftassist.util.MessageHandler;
import cn.lorvaria.minecraftassist.util.MessageHandler.HandlerMission;
import cn.lorvaria.minecraftassist.util.NetAddress;
import cn.lorvaria.minecraftassist.util.ToastUtils;
import cn.lorvaria.minecraftassist.view.DropDownListView;
import cn.lorvaria.minecraftassist.view.DropDownListView.OnDropDownListener;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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

public class SearchOnlineClassListPage extends Activity
{
	private DropDownListView listView;
	private SearchOnlineAdapter adapter;
	/**
	 * Backing list of the result adapter; a pull-down response replaces it with the response's own
	 * list, while later pages are appended to it.
	 */
	private List<OnlineData> newsList;
	private Handler messageHandler;
	private ImageView btn_back;
	private RequestQueue mQueue;
	/**
	 * Page fetched by the next GetDataTask; reset to 1 for every new search or pull-down and
	 * advanced only when a response reports more pages.
	 */
	private int pageNo=1;
	private ProgressBar proLoading;
	private String type;
	private TextView tv_noresult;
	private EditText searched;
	private Button btn_search;
	/**
	 * Stored already URL-encoded by initEncode, so getUrl appends it unchanged.
	 */
	private String keyWord;
	private ImageView cancle;
	private LinearLayout rl_key;
	private RelativeLayout rl_content;
	private GridView gd_key;
	/**
	 * More-pages flag from the latest response, read from element 0 of NetAddress.getOnlineData's
	 * result.
	 */
	private boolean next=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_online_list);
		// Bound to the main looper, so messages sent to it are handled on the UI thread, where the
		// HandlerMission work touches views.
		messageHandler = new MessageHandler(Looper.getMainLooper());
		mQueue=MainApplication.queue;
		newsList=new ArrayList<OnlineData>();
		Intent intent=getIntent();
		// The launching intent must carry extras holding the "type" string that getUrl sends with
		// every request.
		type=intent.getExtras().getString("type");
		intView();
		intData();
		getKeywords();
		AppManager.getAppManager().addActivity(this);
	}
	
	private void intView(){
		listView = (DropDownListView) findViewById(R.id.listview);
		btn_back=(ImageView) findViewById(R.id.btn_back);
		proLoading=(ProgressBar) findViewById(R.id.progress_list);
		tv_noresult=(TextView) findViewById(R.id.tv_noresult);
		searched=(EditText) findViewById(R.id.searched);
		btn_search=(Button) findViewById(R.id.btn_search);
		cancle=(ImageView) findViewById(R.id.cancle);
		rl_key=(LinearLayout) findViewById(R.id.rl_key);
		rl_content=(RelativeLayout) findViewById(R.id.rl_content);
		gd_key=(GridView) findViewById(R.id.gd_key);
		searched.setFocusable(true);
		searched.setFocusableInTouchMode(true);
		searched.requestFocus();
		// 延时弹出软键盘
		final Timer timer_keyBroad=new Timer( );
		 TimerTask task = new TimerTask(){
			 public void run(){
			        timer_keyBroad.cancel();
			        InputMethodManager inputManager = (InputMethodManager) searched.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);   
			        inputManager.showSoftInput(searched, 0);
			        }
			    };
			    timer_keyBroad.schedule(task, 998);
		btn_back.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				SearchOnlineClassListPage.this.finish();
			}});
		cancle.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Clearing also empties the hint, and the same one-shot delayed timer reopens the
				// keyboard.
				searched.setText("");
				searched.setHint("");
				final Timer timer_keyBroad=new Timer( );
				 TimerTask task = new TimerTask(){
					 public void run(){
					        timer_keyBroad.cancel();
					        InputMethodManager inputManager = (InputMethodManager) searched.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);   
					        inputManager.showSoftInput(searched, 0);
					        }
					    };
					    timer_keyBroad.schedule(task, 998);
			}});
		searched.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// The clear icon is shown only while the box holds text.
				if(!s.toString().equals("")){
					cancle.setVisibility(View.VISIBLE);
				}else{
					cancle.setVisibility(View.GONE);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

		});
		btn_search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String key=searched.getText().toString().trim();
				// After trim, a whitespace-only entry counts as empty and only shows the toast.
				if(key.equals("")){
					ToastUtils.show(SearchOnlineClassListPage.this, "请输入搜索关键词");
				}else{
					rl_key.setVisibility(View.GONE);
					rl_content.setVisibility(View.VISIBLE);
					keyWord=initEncode(key);
					proLoading.setVisibility(View.VISIBLE);
					// Clearing the shared list and notifying the existing adapter empties the
					// shown results before the request; adapter stays null until a pull-down
					// response with items creates it.
					newsList.clear();
					if(adapter!=null){
						adapter.notifyDataSetChanged();
					}
					// A new search restarts at page 1 and runs as a pull-down, so its response
					// replaces the adapter instead of appending.
					pageNo=1;
					new GetDataTask(true).execute();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);   
	                if (imm.isActive()) {  
	                    imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS); //强制隐藏键盘  
	                }
				}
			}
		});
	}
	
	private void intData(){
		listView.setOnDropDownListener(new OnDropDownListener() {
			@Override
			public void onDropDown() {
				// A pull-down reruns the current keyword from page 1.
				pageNo = 1;
				new GetDataTask(true).execute();
			}
		});
	}
	
	private String getUrl(String type){
	    // pageSize is fixed at 10. Example: pageNo 2, type t and keyword 你好 give
	    // page=2&type=t&keyword=%E4%BD%A0%E5%A5%BD.
	    String url = "http://api.assistant.example/index.php?m=wodeshijie&a=online&pageSize=10&page="+pageNo+"&type="+type+"&keyword="+keyWord;
		return url;
	}
	private String initEncode(String in){
		String out="";
		try {
			out=URLEncoder.encode(in, "UTF-8");
		} catch (UnsupportedEncodingException e)
		{
			// If encoding fails, the empty string is returned and the search sends an empty
			// keyword.
			Log.e("", "");
		}
		return out;
	}
	
	private void getKeywords(){		
		String url=getKeyUrl();
		// A null request body makes this a GET request; a successful reply goes to
		// setKeywordsView.
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null, new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				setKeywordsView(response);
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Without keywords the result panel is shown, the same state a search produces.
				rl_key.setVisibility(View.GONE);
				rl_content.setVisibility(View.VISIBLE);
			}
		}){
			// 5000 ms timeout, one retry, and a backoff multiplier of 1, so the retry also waits
			// 5000 ms.
			private final RetryPolicy retryPolicy = new DefaultRetryPolicy(5000,1,1);

			@Override
			public RetryPolicy getRetryPolicy()
			{
								return retryPolicy;
			}
		};
		mQueue.add(jsonObjectRequest);
	}
	private void setKeywordsView(final JSONObject response){
		Message msg = Message.obtain();
		msg.obj = new HandlerMission()
		{
			@Override
			public void exec()
			{
				try {
					// The "data" field holds keyword strings as a JSON array in text form; a
					// missing field throws JSONException, which is only printed, and the grid
					// stays empty.
					String data=response.getString("data");
					Gson gson = new Gson();
					//调用gson对象的fromJson方法实现反序列化
					final List<String> keyList = gson.fromJson(data, new TypeToken<List<String>>() {
					}.getType());
					// This local adapter feeds the grid only and leaves the result adapter field
					// untouched.
					KeywordAdapter adapter=new KeywordAdapter(SearchOnlineClassListPage.this, keyList);
					gd_key.setAdapter(adapter);
					gd_key.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
							searched.setText(keyList.get(position));
							// Puts the cursor after the picked keyword.
							searched.setSelection(searched.getText().length());
							proLoading.setVisibility(View.VISIBLE);
							// Paging and keyWord are set before the task is queued because getUrl
							// reads both fields when the task runs.
							newsList.clear();
							pageNo=1;
							keyWord=initEncode(keyList.get(position));
							new GetDataTask(true).execute();
							rl_key.setVisibility(View.GONE);
							rl_content.setVisibility(View.VISIBLE);
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
							imm.hideSoftInputFromWindow(searched.getWindowToken(), 0); // 强制隐藏键盘
						}
					});
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		};
		messageHandler.sendMessage(msg);
	}
	/**
	 * doInBackground only builds and queues the Volley request and returns newsList at once; the
	 * results arrive later in the listeners. isDropDown true replaces the list and adapter, false
	 * appends a further page.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, List<OnlineData>>
	{
		private boolean isDropDown;

		public GetDataTask(boolean isDropDown)
		{
			this.isDropDown = isDropDown;
		}

		@Override
		protected List<OnlineData> doInBackground(Void... params) {
			String url = getUrl(type);
			JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					final Object[] onlineData=NetAddress.getOnlineData(response);
					// Element 1 is the item list and may be null.
					next=(Boolean) onlineData[0];
					Message msg = Message.obtain();
					msg.obj = new HandlerMission()
					{
						@Override
						public void exec()
						{
							proLoading.setVisibility(View.GONE);
							// pageNo only moves past 1 after a page that had more, so this is a
							// later page with nothing further and its items are appended.
							if(!next&&pageNo!=1){
								if(((List<OnlineData>)onlineData[1])!=null)
								{
									newsList.addAll((List<OnlineData>)onlineData[1]);
									adapter.notifyDataSetChanged();
								}
								listView.setHasMore(false);
								listView.onBottomComplete();
							}else{
								// Reached for page 1 or while more pages remain. Example: a
								// pull-down gets page 1 with 10 items and next true, so pageNo
								// becomes 2 and a new adapter is set; a bottom tap then fetches
								// page 2, and if that reply has next false the branch above
								// appends it and ends paging.
								if(((List<OnlineData>)onlineData[1])!=null&&((List<OnlineData>)onlineData[1]).size()>0)
								{
									tv_noresult.setVisibility(View.GONE);
									if(next){
										// pageNo now names the page that the bottom listener
										// fetches next.
										pageNo++;
										listView.setHasMore(true);
									}else{
										listView.setHasMore(false);
									}
									if (isDropDown)
									{
										// Installed on each pull-down result with items; every
										// bottom tap loads pageNo as an appending request.
										listView.setOnBottomListener(new OnClickListener()
										{
											@Override
											public void onClick(View v)
											{
												new GetDataTask(false).execute();
											}
										});
										// The reference is replaced, not copied, so later clears
										// and appends act on the list the new adapter holds.
										newsList=(List<OnlineData>)onlineData[1];
										adapter = new SearchOnlineAdapter(SearchOnlineClassListPage.this, newsList, listView,1);
										listView.setAdapter(adapter);
										// Drop-down style is switched off when a final result has
										// fewer than 6 items and the list has a header view.
										if (newsList.size() < 6&&!next&&listView.getHeaderViewsCount()!=0)
										{
											listView.setDropDownStyle(false);
										}
										// The completion label shows the refresh time as month-day
										// hour:minute:second.
										SimpleDateFormat sdfTime = new SimpleDateFormat("MM-dd HH:mm:ss");
										listView.onDropDownComplete("更新于" + sdfTime.format(new Date()));
									}
									else
									{
										newsList.addAll( ((List<OnlineData>)onlineData[1]));
										adapter.notifyDataSetChanged();
										listView.onBottomComplete();
									}
								}
								else
								{
									// A null or empty page ends paging and shows the no-result
									// text; a pull-down also gets its completion label.
									if (isDropDown)
									{
										SimpleDateFormat sdfTime = new SimpleDateFormat("MM-dd HH:mm:ss");
										listView.onDropDownComplete("更新于" + sdfTime.format(new Date()));
									}
									listView.setHasMore(false);
									listView.onBottomComplete();
									tv_noresult.setVisibility(View.VISIBLE);
								}
							}
						}
					};
					messageHandler.sendMessage(msg);
				}
			}, new ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Message msg = Message.obtain();
					msg.obj = new HandlerMission()
					{
						@Override
						public void exec()
						{
							ToastUtils.show(SearchOnlineClassListPage.this, "没有数据");
							proLoading.setVisibility(View.GONE);
							// Only the pending state of the failed request kind is closed: the
							// pull-down header or the bottom loader.
							if (isDropDown)
							{
								SimpleDateFormat sdfTime = new SimpleDateFormat("MM-dd HH:mm:ss");
								listView.onDropDownComplete("更新于" + sdfTime.format(new Date()));
							}
							else
							{
								listView.onBottomComplete();
							}
						}
					};
					messageHandler.sendMessage(msg);
				}
			}){
				private final RetryPolicy retryPolicy = new DefaultRetryPolicy(5000,1,1);

				@Override
				public RetryPolicy getRetryPolicy()
				{
										return retryPolicy;
				}
			};
			// With caching on, a repeated URL may be answered from Volley's cache.
			jsonObjectRequest.setShouldCache(true);
			mQueue.add(jsonObjectRequest);
			// Returned before the request completes.
			return newsList;
		}
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Paired with the addActivity call in onCreate.
		AppManager.getAppManager().finishActivity(this);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// The same page name is ended in onPause, keeping the analytics start and end calls
		// paired.
		MobclickAgent.onPageStart("NewsListPage");
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}
	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("NewsListPage");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}
	private String getKeyUrl(){
		String url="http://api.assistant.example/index.php?m=zhuanqu&a=getZqKeyword&did=10413";
		return url;
	}
}

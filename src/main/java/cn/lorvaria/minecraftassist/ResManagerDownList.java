/*
 * Shows a paged list of downloadable resources fetched as JSON through Volley, with pull-down
 * refresh and tap-to-load-more. GetDataTask builds the request URL from typeid, pageNo and an
 * optional keyword and adds it to the shared queue. The response goes to setData, which parses it
 * with NetAddress.getNewsRaidersData and posts the list update to messageHandler. pageNo and next
 * are the paging state shared by these steps. Tapping a row opens ResManagerDetailPage with the
 * row's fields. The search button opens SearchResManagerDownList, while setParams reloads this
 * list with a keyword.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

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

public class ResManagerDownList extends Activity {
	private ImageView btnback,cancle;
	private DownloadManager downloadManager;
	private ProgressBar pbLoading;
	private ResManageAdatper newsRaidersAdapter;
	private DropDownListView listView;
	private EditText searched;
	/**
	 * Next page to request. It is reset to 1 before every refresh and advanced in setData only
	 * after a non-empty page when the server reports more.
	 */
	public int pageNo = 1;
	private Button btn_search;
	/**
	 * Read from the launching intent with defaults 0, 1 and 0; intenttype chooses which endpoint
	 * GetDataTask calls.
	 */
	private int typeid,typeKey,intenttype;
	private Handler messageHandler;
	private RequestQueue mQueue;
	private List<NewsRaiders> newsList;
	private String title;
	/**
	 * The last more-pages flag from the server, written in setData before the UI update is posted.
	 */
	private boolean next = false;
	/**
	 * Set only by setParams, so that a pull-down refresh repeats the search with searchKey instead
	 * of reloading the plain list.
	 */
	private boolean isFromSearch = false;
	private String searchKey = "";
	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPageEnd("ResManageFragment");
		StatService.onPause(this);
	}
	@Override
	public void onResume(){
		super.onResume();
		MobclickAgent.onPageStart("ResManageFragment"); // 统计页面
		// Redraws the rows when the activity comes back, for example after leaving the detail
		// page.
		if(newsRaidersAdapter!=null){
			newsRaidersAdapter.notifyDataSetChanged();
		}
		StatService.onResume(this);
	}
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resmanage_down_list);
		ViewUtils.inject(this);
		downloadManager=DownloadService.getDownloadManager(this);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		mQueue = MainApplication.queue;
		newsList = new ArrayList<NewsRaiders>();
		typeid=getIntent().getIntExtra("typeid", 0);
		title=getIntent().getStringExtra("title");
		typeKey=getIntent().getIntExtra("typeKey", 1);
		intenttype=getIntent().getIntExtra("intenttype", 0);
		initView();
		initClick();
		// The first load is a drop-down load, so it creates the adapter and installs the load-more
		// listener.
		new GetDataTask(true, false, "").execute();
		
	}
	private void initView() {
		listView = (DropDownListView) findViewById(R.id.listview_raiders);
		pbLoading = (ProgressBar) findViewById(R.id.progress_list_raiders);
		btnback = (ImageView) findViewById(R.id.btn_back);
		TextView tv = (TextView)findViewById(R.id.title_name);
		tv.setText(title);
		searched = (EditText) findViewById(R.id.searched);
		btn_search = (Button) findViewById(R.id.btn_search);
		cancle = (ImageView)findViewById(R.id.cancle);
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
		searched.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				// When the field gains focus, its hint is kept in the view's tag and cleared; when
				// focus is lost, the hint is restored from that tag.
				if (!arg1) {
					searched.setHint(searched.getTag().toString());
				}  else {
	//				 保存hint内容
					String hintText = searched.getHint().toString();
	//				 把保存好的hint内容放进多功能EditText控件里面
					searched.setTag(hintText);
	//				 清空hint
					searched.setHint("");
				}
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
				// The clear button is shown only while the field has text.
				if(!s.toString().equals(""))
					cancle.setVisibility(View.VISIBLE);
				else
					cancle.setVisibility(View.GONE);
			}
		});
		btn_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Search results open in SearchResManagerDownList instead of reloading this list;
				// the trimmed text is passed as "result".
				String result = searched.getText().toString().trim();
				Intent intent=new Intent(ResManagerDownList.this, SearchResManagerDownList.class);
				intent.putExtra("typeid", typeid);
				intent.putExtra("typeKey", typeKey);
				intent.putExtra("result", result);
				startActivity(intent);
			}
		});
		listView.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
			
			@Override
			public void onDropDown() {
				// A refresh always restarts from the first page, repeating the search when one is
				// active.
				pageNo = 1;
				if(isFromSearch) {
					final String key = searchKey;
					new GetDataTask(true, true, key).execute();
				}
				else
					new GetDataTask(true, false, "").execute();
			}
		});
		// 点击条目
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row object is taken by position, and its fields are copied into extras for
				// ResManagerDetailPage; restype carries this list's typeKey.
				NewsRaiders set = new NewsRaiders();
				set =listView.getHeaderViewsCount()==0?(NewsRaiders) (listView.getItemAtPosition(position)): (NewsRaiders) (listView.getItemAtPosition(position));
				Intent intent = new Intent(ResManagerDownList.this, ResManagerDetailPage.class);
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
	 * doInBackground only builds and enqueues a Volley request, then returns null. The response
	 * arrives later through the listeners, so the end of the AsyncTask says nothing about whether
	 * the load is done.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		private boolean isDropDown, isSearch = false;
		private String keyWord;
		public GetDataTask(boolean isDropDown, boolean isSearch, String keyWord) {
			this.isDropDown = isDropDown;
			this.isSearch = isSearch;
			this.keyWord = keyWord;
		}
		@Override
		protected String[] doInBackground(Void... params) {
			// 搜索关键字需编码后再拼入URL
			String encodedKey = keyWord;
			// For example, a keyword of "red stone" becomes "red+stone", and the empty keyword of
			// a plain load stays empty.
			try {
				if (keyWord != null)
					encodedKey = URLEncoder.encode(keyWord, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				LogUtils.e(e.getMessage(), e);
			}
			// With intenttype 0, typeid is sent as the category together with the page and
			// keyword. Any other value sends typeid as aid and drops the keyword. Both ask for 10
			// rows per page, which the size check in setData compares against.
			String url = intenttype==0?
					"http://api.example/index.php?m=Wodeshijie&a=cundang&typeid="+typeid+"&pageSize=10&page="+pageNo+"&keyword="+encodedKey:
					"http://api.example/index.php?m=Heji&a=wodePeView&aid="+typeid+"&pageSize=10&page="+pageNo;
			JsonObjectRequest jsonRequest = new JsonObjectRequest(0, url, null, new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					setData(isDropDown, isSearch, response, keyWord);
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					// A failure closes whichever indicator is active, the drop-down header or the
					// bottom loader, and leaves newsList unchanged.
					Message msg = Message.obtain();
					msg.obj = new MessageHandler.HandlerMission() {
						
						@Override
						public void exec() {
							pbLoading.setVisibility(View.GONE);
							if (isDropDown)
								listView.onDropDownComplete("");
							else
								listView.onBottomComplete();
							ToastUtils.show(ResManagerDownList.this, "没有攻略");
						}
					};
					messageHandler.sendMessage(msg);
				}
			}) {
				// A 5000 ms timeout with one retry and a backoff multiplier of 1.0, so the retry
				// also waits 5000 ms.
				private final RetryPolicy retryPolicy = new DefaultRetryPolicy(5000,1,1.0f);

				@Override
				public RetryPolicy getRetryPolicy(){
					return retryPolicy;
				}
			};
			jsonRequest.setShouldCache(true);
			mQueue.add(jsonRequest);
			return null;
		}
	}
	/**
	 * data[0] is read as the Boolean more-pages flag and data[1] as the row list. The UI changes
	 * are wrapped in a HandlerMission and posted to messageHandler.
	 */
	private  void setData(final boolean isDropDown, final boolean isSearch, JSONObject response, final String keyWord) {
		final Object[] data = NetAddress.getNewsRaidersData(response);
		next = (Boolean)data[0];
		Message msg = Message.obtain();
		msg.obj = new MessageHandler.HandlerMission() {
			
			@Override
			public void exec() {
				// On a null or empty list, load-more is switched off and a toast is shown.
				// pbLoading is hidden, and a drop-down load clears the old rows.
				if ( (List<NewsRaiders>) data[1] != null && ((List<NewsRaiders>) data[1]).size() > 0){
					pbLoading.setVisibility(View.GONE);
					listView.setOnBottomStyle(true);
					// Example: a first load returns 10 rows with next true, so pageNo goes from 1
					// to 2 and a bottom tap then requests page=2.
					if (next){
						pageNo ++;
						listView.setHasMore(true);
					}else
						listView.setHasMore(false);
					// A drop-down load replaces the rows and builds a new adapter over newsList,
					// instead of appending.
					if (isDropDown){
						listView.setDropDownStyle(true);
						newsList.clear();
						newsList.addAll((List<NewsRaiders>) data[1]);
						// A short page, under 10 rows, turns the drop-down style off when the list
						// has header views.
						if (((List<NewsRaiders>) data[1]).size() < 10 && listView.getHeaderViewsCount() != 0){
							listView.setDropDownStyle(false);
						}
						// The load-more listener is installed only here. An append load can
						// therefore only follow a successful drop-down load, which also ensures
						// newsRaidersAdapter exists for the else branch.
						listView.setOnBottomListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								if (isSearch)
									new GetDataTask(false, true, keyWord).execute();
								else
									new GetDataTask(false, false, "").execute();
								
							}
						});
						newsRaidersAdapter = new ResManageAdatper(ResManagerDownList.this, newsList, 1,0);
						listView.setAdapter(newsRaidersAdapter);
						// 获取刷新时间
						SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss");
						listView.onDropDownComplete("更新于" + format.format(new Date()));
						if (! next){
							listView.setHasMore(false);
							listView.onBottomComplete();
						}
					}else{
						// A load-more result is appended to the rows already shown, and the
						// existing adapter is refreshed.
						newsList.addAll((List<NewsRaiders>) data[1]);
						newsRaidersAdapter.notifyDataSetChanged();
						listView.onBottomComplete();
					}
				}else{
					pbLoading.setVisibility(View.GONE);
					if (isDropDown){
						newsList.clear();
						// The adapter is still null if no load has ever returned rows.
						if (newsRaidersAdapter != null)
							newsRaidersAdapter.notifyDataSetChanged();
						SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss");
						listView.onDropDownComplete("更新于" + format.format(new Date()));
					}
					// On an empty or missing page, load-more is switched off whichever kind of
					// load it was.
					listView.setHasMore(false);
					listView.onBottomComplete();
					ToastUtils.show(ResManagerDownList.this, "没有攻略");
				}
				
			}
		};
		messageHandler.sendMessage(msg);

		}
	
	/**
	 * Starts a fresh keyword load from page 1 and records the key so that later pull-down
	 * refreshes repeat it.
	 */
	public void setParams(String searchKey){
		pageNo = 1;
		this.searchKey = searchKey;
		isFromSearch = true;
		new GetDataTask(true, true, searchKey).execute();
	}
	public void onDestroy() {
		super.onDestroy();
		try {
			// Download info is saved only when a list was loaded at least once (the adapter
			// exists) and a manager is present; a DbException is logged, not rethrown.
			if (newsRaidersAdapter != null && downloadManager!=null) {
					downloadManager.backupDownloadInfoList();
			}
		} catch (DbException e) {
			LogUtils.e(e.getMessage(), e);
		}
	}
}

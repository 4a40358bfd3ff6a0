/*
 * Shows a grid of skin entries for one typeid, optionally filtered by a search keyword, and loads
 * more pages as the user scrolls to the end. onCreateView reads typeid and binds the views.
 * initData then checks connectivity on a worker thread and either calls getNetData for the current
 * page or shows the no-result layout. getNetData builds a new SkinAdapter over skinList, and the
 * scroll listener appends later pages to that same list. The listener uses isStatus to allow one
 * load at a time and next to stop once the server reports no more pages. View updates are posted
 * as HandlerMission messages to a main-looper handler, setParams restarts from page 1 with a new
 * keyword, and tapping an item opens NewsDetailActivity.
 */
package cn.lorvaria.minecraftassist.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import cn.lorvaria.minecraftassist.MainApplication;
import cn.lorvaria.minecraftassist.NewsDetailActivity;
import cn.lorvaria.minecraftassist.R;
import cn.lorvaria.minecraftassist.adapter.SkinAdapter;
import cn.lorvaria.minecraftassist.data.NewsRaiders;
import cn.lorvaria.minecraftassist.util.MessageHandler;
import cn.lorvaria.minecraftassist.util.NetAddress;
import cn.lorvaria.minecraftassist.util.NetTool;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 皮肤列表界面
 */
public class SkinFragment extends Fragment{
	private View skinView;
	private GridView gridView;
	private int typeid;
	private RequestQueue mQueue;
	private List<NewsRaiders> skinList;
	private RelativeLayout loadMoreView;
	private View loadingTishi;
	/**
	 * Guards the scroll-triggered load so a second trigger does not start while one is in flight.
	 */
	private boolean isStatus = true;
	private RelativeLayout noResult;
	/**
	 * More-pages flag from the latest response. It starts true, so scrolling after the first page
	 * can trigger a load. A response without a readable next key leaves it unchanged.
	 */
	private boolean next = true;
	private SkinAdapter skinAdapter;
	private Handler messageHandler;
	/**
	 * Appended to every request URL as the keyword parameter exactly as given; only setParams
	 * changes it.
	 */
	private String searchKey = "";
	/**
	 * The page last requested. The scroll path increments it before its request and takes it back
	 * on error.
	 */
	private int pageNo = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		skinView = inflater.inflate(R.layout.skin_list, container, false);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		mQueue = MainApplication.queue;
		skinList = new ArrayList<NewsRaiders>();
		// getArguments must be non-null here.
		typeid = getArguments().getInt("typeid");
		initView();
		initData();
		initClick();
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			/**
			 * 滚动状态改变时调用
			 */
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads only when the last item is visible, no load is in flight, and the
				// server reported more pages. This runs on every scroll-state change, including
				// the change to idle.
				if(view.getLastVisiblePosition() == view.getCount() - 1 && isStatus && next){
					// isStatus is cleared before the request, so later scroll events skip until
					// the response or error handler sets it back.
					isStatus = false;
					// Example: with page 1 shown, pageNo becomes 2 and the URL asks for page=2. If
					// that fails, the error listener returns it to 1, so the next scroll asks for
					// page 2 again.
					pageNo += 1;
					// 页大小须与首次加载一致，否则翻页时会重复加载已有数据
					String url = "http://api.example/index.php?m=Article&a=lists&typeid="+typeid+"&pageSize=20&page="+pageNo+"&keyword="+searchKey;
					JsonObjectRequest request = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							try {
								// Read in the callback before the UI mission is queued, so exec
								// sees the updated value.
								next = response.getBoolean("next");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							Message message = Message.obtain();
							message.obj = new MessageHandler.HandlerMission() {
								@Override
								public void exec() {
									//刷新界面
									skinList.addAll(NetAddress.getTujianData(response));
									// When no more pages exist the footer hides, and the scroll
									// condition stops firing because next is false.
									if(!next){
										loadMoreView.setVisibility(View.GONE);
									}
									// Appending to skinList and notifying is enough, because
									// skinAdapter was built by getNetData over this same list.
									skinAdapter.notifyDataSetChanged();
									isStatus = true;
								}
							};
							messageHandler.sendMessage(message);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// Only the counters are restored here and no view changes, so another
							// scroll to the end can retry.
							pageNo -= 1;
							isStatus = true;
						}
					}){
						// One retry, a 5000 ms timeout for each attempt, and a backoff multiplier
						// of 1.0.
						private final RetryPolicy retryPolicy = new DefaultRetryPolicy(5*1000, 1, 1.0F);

						@Override
						public RetryPolicy getRetryPolicy() {
														return retryPolicy;
						}
					};
					request.setShouldCache(true);
					mQueue.add(request);
				}
			}
			/**
			 * 滚动时调用
			 */
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
		});
		return skinView;
	}

	/**
	 * 初始化控件
	 */
	private void initView(){
		loadMoreView = (RelativeLayout) skinView.findViewById(R.id.layout_loading);
		gridView = (GridView) skinView.findViewById(R.id.grid_gametujian);
		noResult = (RelativeLayout) skinView.findViewById(R.id.gametujian_none_result_layout);
		loadingTishi = skinView.findViewById(R.id.loading_tishi);
	}
	
	/**
	 * 初始化数据
	 */
	private void initData(){
		// The connectivity check runs off the main thread. getNetData is then called from this
		// worker thread, while view changes still go through messageHandler.
		new Thread(){
			@Override
			public void run() {
				if(NetTool.isConnecting(getActivity())){
					getNetData(searchKey);
				}else{
					Message message = Message.obtain();
					message.obj = new MessageHandler.HandlerMission() {
						@Override
						public void exec() {
							gridView.setVisibility(View.GONE);
							loadingTishi.setVisibility(View.GONE);
							noResult.setVisibility(View.VISIBLE);
						}
					};
					messageHandler.sendMessage(message);
				}
			}
		}.start();
	}
	
	/**
	 * 从网络获取数据
	 */
	public void getNetData(String searchKey){
		// Uses the current pageNo, which is 1 on the first load and again after setParams resets
		// it.
		String url = "http://api.example/index.php?m=Article&a=lists&typeid="+typeid+"&pageSize=20&page="+pageNo+"&keyword="+searchKey;
		JsonObjectRequest request = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					next = response.getBoolean("next");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Message message = Message.obtain();
				message.obj = new MessageHandler.HandlerMission() {
					@Override
					public void exec() {
						skinList.addAll(NetAddress.getTujianData(response));
						// The skinAdapter field is replaced on every call, but it is attached to
						// the grid only when it is not empty.
						skinAdapter = new SkinAdapter(getActivity(), skinList);
						// This branch only shows the footer; hiding it is left to the scroll path.
						if(next){
							loadMoreView.setVisibility(View.VISIBLE);
						}
						// An empty page shows the no-result layout instead, and gridView's own
						// visibility is not touched here.
						if(!skinAdapter.isEmpty()){
							gridView.setAdapter(skinAdapter);
							gridView.setVisibility(View.VISIBLE);
							loadingTishi.setVisibility(View.GONE);
						}else{
							noResult.setVisibility(View.VISIBLE);
							loadingTishi.setVisibility(View.GONE);
						}
					}
				};
				messageHandler.sendMessage(message);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Any request failure, including a timeout after the one retry, ends in the
				// no-result view.
				errorLogView();
			}
		}){
			private final RetryPolicy retryPolicy = new DefaultRetryPolicy(5*1000, 1, 1.0F);

			@Override
			public RetryPolicy getRetryPolicy() {
								return retryPolicy;
			}
		};
		request.setShouldCache(true);
		mQueue.add(request);
	}
	
	/**
	 * 请求出错时显示没有结果的界面
	 */
	public void errorLogView(){
		// The view change goes through messageHandler like the other paths, so it behaves the same
		// whichever thread calls it.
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

	/**
	 * 初始化点击
	 */
	private void initClick(){
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// The cast relies on the adapter's items being NewsRaiders. aid, title and litpic
				// are passed as extras to the detail screen.
				NewsRaiders newsRaiders = (NewsRaiders) gridView.getItemAtPosition(position);
				Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
				intent.putExtra("aid", newsRaiders.getAid());
				intent.putExtra("title", newsRaiders.getTitle());
				intent.putExtra("litpic", newsRaiders.getLitpic());
				startActivity(intent);
			}
		});
	}
	/**
	 * 提供给activity设置参数，从第一页重新加载
	 * @param searchKey
	 */
	public void setParams(String searchKey){
		// pageNo is reset and skinList is cleared, so page 1 replaces the items already held.
		pageNo = 1;
		skinList.clear();
		// skinAdapter is null until getNetData's first response. Notifying it empties the visible
		// grid before the new page arrives.
		if(skinAdapter != null){
			skinAdapter.notifyDataSetChanged();
		}
		this.searchKey = searchKey;
		// Unlike initData, this does no connectivity check; a failed request ends in errorLogView.
		getNetData(searchKey);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// The page name here must match the one in onResume so that start and end pair up.
		MobclickAgent.onPageEnd("HCQueryFragment"); //统计页面
		MobclickAgent.onPause(getActivity());
		StatService.onPause(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("HCQueryFragment"); //统计页面
		MobclickAgent.onResume(getActivity());
		StatService.onResume(this);
	}
}

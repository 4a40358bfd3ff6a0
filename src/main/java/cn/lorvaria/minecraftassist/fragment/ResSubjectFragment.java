/*
 * Shows a paged list of topic entries for one typeid, with pull-to-refresh and load-more on an
 * XListView. onCreateView reads typeid and restype from the arguments, binds the list and starts
 * the first load. getDataTask builds the URL from the shared pageNo, sends a GET through the
 * application's Volley queue, and hands the parsed page to a main-looper handler that updates the
 * list. newsList is the one backing list given to the adapter: onRefresh clears it and resets
 * pageNo to 1, while onLoadMore only fetches the following page. The more-pages flag in each
 * response decides whether load-more stays enabled.
 */
package cn.lorvaria.minecraftassist.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import cn.lorvaria.minecraftassist.MainApplication;
import cn.lorvaria.minecraftassist.R;
import cn.lorvaria.minecraftassist.adapter.ResSubjectAdapter;
import cn.lorvaria.minecraftassist.data.NewsRaiders;
import cn.lorvaria.minecraftassist.util.MessageHandler;
import cn.lorvaria.minecraftassist.util.NetAddress;
import cn.lorvaria.minecraftassist.util.ToastUtils;
import cn.lorvaria.minecraftassist.view.XListView;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.baidu.mobstat.StatService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 专题fragment
 */
@SuppressLint("ValidFragment")
public class ResSubjectFragment extends Fragment implements XListView.IXListViewListener{

	private View view;
	private XListView listView;
	private ProgressBar proLoading;
	private List<NewsRaiders> newsList;
	private ResSubjectAdapter newsRaidersAdapter;
	private RequestQueue mQueue;
	private Handler messageHandler;
	private int typeid;
	/**
	 * Page to request next. It advances only after a non-empty page arrives, so requests go page
	 * 1, then 2, and so on.
	 */
	private int pageNo = 1;
	private int restype;
	/**
	 * Server's more-pages flag from the latest response. It starts false, so load-more stays off
	 * until a response says otherwise.
	 */
	private boolean next = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = View.inflate(getActivity(),R.layout.practicaldata_list, null);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		mQueue = MainApplication.queue;
		newsList = new ArrayList<NewsRaiders>();
		// getArguments must be non-null and hold typeid; restype falls back to 0 when it is
		// absent.
		typeid = getArguments().getInt("typeid"); //获取传入的参数
		restype = getArguments().getInt("restype", 0);
		intView(); //初始化界面
		getDataTask(true);
		return view;
	}
	
	private void intView(){
		listView = (XListView) view.findViewById(R.id.listview);
		proLoading = (ProgressBar) view.findViewById(R.id.progress_list);
		// Load-more starts disabled and is switched on only once a response reports more pages.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
	}
	
	/**
	 * 拼接专题列表的请求链接
	 */
	private String getUrl(int typeId){
		// Example: pageNo 3 and typeId 12 end the query with page=3&typeid=12, and the page size
		// is always 20.
		return "http://api.example/index.php?m=Heji&a=lists&pageSize=20&page="+pageNo+"&typeid="+typeId;
	}
	
	/**
	 * 根据链接从网络加载当前页的数据
	 * @param isDropDown 为true时加载完成后滚动到列表顶部
	 */
	private void getDataTask(final boolean isDropDown){
		String url = getUrl(typeid);
		// Method 0 is Volley's GET, and the null argument means no request body.
		JsonObjectRequest request = new JsonObjectRequest(0, url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// data[0] holds the more-pages Boolean and data[1] the list for this page.
				final Object[] data = NetAddress.getNewsRaidersData(response);
				next = (Boolean) data[0];
				Message message = Message.obtain();
				message.obj = new MessageHandler.HandlerMission() {
					
					@Override
					public void exec() {
						// On a null or empty page, pageNo is not advanced and load-more is switched
						// off while refresh stays on. The next check below can turn load-more back on.
						if(data[1]!= null && ((List<NewsRaiders>)data[1]).size()>0){
							pageNo++;
							newsList.addAll((List<NewsRaiders>)data[1]);
							// The adapter is created on the first non-empty page and kept
							// afterwards. Later pages add to newsList and only call
							// notifyDataSetChanged.
							if(newsRaidersAdapter == null){
								newsRaidersAdapter = new ResSubjectAdapter(getActivity(), newsList, listView, 1, restype);
								listView.setAdapter(newsRaidersAdapter);
							}else{
								newsRaidersAdapter.notifyDataSetChanged();
							}
							//获取时间
							SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss");
							listView.setRefreshTime("更新于"+format.format(new Date()));
						}else{
							listView.setPullLoadEnable(false);
							listView.setPullRefreshEnable(true);
						}
						//设置是否可以无限加载
						if(next){
							listView.setPullLoadEnable(true);
						}else{
							listView.setPullLoadEnable(false);
						}
						// Only the first load and refresh pass true, so load-more keeps the user's
						// scroll position.
						if(isDropDown){
							listView.smoothScrollToPosition(0);
						}
						proLoading.setVisibility(View.GONE); //去掉那个原型进度条
						// Both stop calls run on every response, so whichever gesture started the
						// load has its indicator ended.
						listView.stopRefresh();
						listView.stopLoadMore();
					}
				};
				messageHandler.sendMessage(message);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Message message = Message.obtain();
				message.obj = new MessageHandler.HandlerMission() {
					@Override
					public void exec() {
						proLoading.setVisibility(View.GONE); //去掉那个原型进度条
						// On failure, pageNo, newsList and next are left unchanged, so a later
						// refresh or load-more asks for the same page again.
						ToastUtils.show(getActivity(), "请检查网络是否连接正常");
						listView.stopRefresh();
						listView.stopLoadMore();
					}
				};
				messageHandler.sendMessage(message);
			}
		}){
			// One retry with a 5000 ms timeout and a backoff multiplier of 1.0, so the retry also
			// waits 5000 ms.
			private final RetryPolicy retryPolicy = new DefaultRetryPolicy(5*1000, 1, 1.0F);

			@Override
			public RetryPolicy getRetryPolicy() {
								return retryPolicy;
			}
		};
		request.setShouldCache(true);
		mQueue.add(request);
	}

	@Override
	public void onRefresh() {
		pageNo = 1;
		// Cleared before the request so the fresh page 1 is not appended after old items. The
		// adapter is notified at once, so the list empties straight away.
		newsList.clear(); //刷新的时候清空数据
		if(newsRaidersAdapter != null){
			newsRaidersAdapter.notifyDataSetChanged();
		}
		getDataTask(true);
	}

	@Override
	public void onLoadMore() {
		// Uses the current pageNo, which the last non-empty load already advanced.
		getDataTask(false);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}

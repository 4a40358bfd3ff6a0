/*
 * Shows a paged, pull-to-refresh list of articles for the typeid passed in the arguments, using
 * TopRaidersAdapter. onCreateView sets up the list, attaches an adapter over newsList at once and
 * asks for page 1. getDataTask sends a GET for the current pageNo, and its callbacks send their UI
 * work as a HandlerMission to a main-looper handler. Non-empty pages are appended and move pageNo
 * on, so onLoadMore fetches the following page and onRefresh starts over from page 1. An empty
 * page turns off both pull gestures, unless the response's more-pages flag turns load-more back
 * on.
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
import cn.lorvaria.minecraftassist.adapter.TopRaidersAdapter;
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
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class RaiderDataFragment extends Fragment implements XListView.IXListViewListener {
	private View view;
	private XListView listView;
	private ProgressBar proLoading;
	private TopRaidersAdapter newsRaidersAdapter;
	/**
	 * Next page to request; it goes up by one per non-empty page and is set back to 1 by
	 * onRefresh.
	 */
	private int pageNo = 1;
	private int typeid;
	private List<NewsRaiders> newsList = new ArrayList<NewsRaiders>();
	private RequestQueue mQueue;
	private Handler messageHandler;
	/**
	 * Copied from slot 0 of each response and used to switch load-more on or off.
	 */
	private boolean next = false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = View.inflate(getActivity(), R.layout.raiderdata_list, null);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		mQueue = MainApplication.queue;

		// A rebuilt view gets a fresh list, and the adapter created below wraps this instance, so
		// later appends show through it.
		newsList = new ArrayList<NewsRaiders>();
		typeid = getArguments().getInt("typeid");
		intView();
		// Created before any data arrives, so onRefresh can notify it without a null check.
		newsRaidersAdapter = new TopRaidersAdapter(getActivity(), newsList,
				listView, 1);
		listView.setAdapter(newsRaidersAdapter);
		getDataTask(true);
		return view;
	}

	
	
		private void intView() {
			listView = (XListView) view.findViewById(R.id.listview);
			proLoading = (ProgressBar) view.findViewById(R.id.progress_list);
			listView.setPullLoadEnable(false);
			listView.setPullRefreshEnable(true);
			listView.setXListViewListener(this);
		}

		/**
		 * Fixed page size of 20, with typeid always under its own name and a bare gr flag at the
		 * end. For typeid 3 on page 1, the query ends in page=1&typeid=3&gr.
		 */
		private String getUrl(int typeid){
		return "http://api.helper.example/index.php?m=Article&a=lists&pageSize=20&page="
				+ pageNo + "&typeid=" +typeid+ "&gr";
		}
		
		/**
		 * isDropDown is true for the first load and refreshes and scrolls back to the top
		 * afterwards; load-more passes false.
		 */
		private void getDataTask(final boolean isDropDown) {
			String urlData = getUrl(typeid);
			// method 0 is GET
			JsonObjectRequest mJsonObjectRequest = new JsonObjectRequest(
					0, urlData, null, new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(final JSONObject response) {
							// Slot 0 is read as the Boolean more-pages flag and slot 1 as the
							// page's items.
							final Object[] newsData = NetAddress
									.getNewsRaidersData(response);
							next = (Boolean) newsData[0];
							Message message = Message.obtain();
							MessageHandler.HandlerMission mission = new MessageHandler.HandlerMission() {

								@Override
								public void exec() {
									// Only a page with items advances pageNo, so after an empty
									// reply the same page number is requested again.
									if (newsData[1] != null
											&& ((List<NewsRaiders>) newsData[1])
													.size() > 0) {
										pageNo++;
										newsList.addAll((List<NewsRaiders>) newsData[1]);
										if (newsRaidersAdapter != null) {
											newsRaidersAdapter.notifyDataSetChanged();
										}
										SimpleDateFormat format = new SimpleDateFormat(
												"MM-dd HH:mm:ss");
										listView.setRefreshTime("更新于"
												+ format.format(new Date()));
									} else {
										// An empty or missing page disables both gestures. The
										// check below can turn load-more back on, but
										// pull-to-refresh stays off, because only intView enables
										// it.
										listView.setPullLoadEnable(false);
										listView.setPullRefreshEnable(false);
									}
									if (next) {
										listView.setPullLoadEnable(true);
									} else {
										listView.setPullLoadEnable(false);
									}
									if (isDropDown)
										listView.smoothScrollToPosition(0);
									// Both list states are stopped whichever gesture started the
									// request.
									proLoading.setVisibility(View.GONE);
									listView.stopRefresh();
									listView.stopLoadMore();
								}
							};
							message.obj = mission;
							messageHandler.sendMessage(message);
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							// A failure leaves pageNo and newsList unchanged, ending the loading
							// state and showing a toast.
							Message message = Message.obtain();
							MessageHandler.HandlerMission mission = new MessageHandler.HandlerMission() {

								@Override
								public void exec() {
									proLoading.setVisibility(View.GONE);
									listView.stopRefresh();
									listView.stopLoadMore();
									ToastUtils.show(getActivity(), "请检查网络是否连接正常");
								}
							};
							message.obj = mission;
							messageHandler.sendMessage(message);

						}
					}) {
				// 5000 ms per attempt with one retry; the 1.0 multiplier makes the retry's timeout
				// 10000 ms.
				private final RetryPolicy retryPolicy = new DefaultRetryPolicy(5000, 1, 1.0f);

				public RetryPolicy getRetryPolicy() {
										return retryPolicy;
				};
			};
			// Volley may serve this URL from its cache.
			mJsonObjectRequest.setShouldCache(true);
			mQueue.add(mJsonObjectRequest);

		}

		@Override
		public void onRefresh() {
			// Clearing and notifying before the request empties the visible list, and getUrl then
			// builds page=1.
			pageNo = 1;
			newsList.clear();
			newsRaidersAdapter.notifyDataSetChanged();
			getDataTask(true);
		}

		@Override
		public void onLoadMore() {
			// Continues from the pageNo left by the last non-empty page.
			getDataTask(false);
		}


		@Override
		public void onResume() {
			super.onResume();
			// The same page name must be passed to onPageEnd in onPause so the analytics calls
			// pair up.
			MobclickAgent.onPageStart("RaiderDataFragment");
			StatService.onResume(this);
		}
		
		@Override
		public void onPause() {
			super.onPause();
			MobclickAgent.onPageEnd("RaiderDataFragment");
			StatService.onPause(this);
		}

}

/*
 * Shows one category of articles as a paged, pull-to-refresh list. onCreateView reads the
 * arguments, wires the XListView and requests page 1. getDataTask sends a GET for the current
 * pageNo, and its Volley callbacks send their UI work as a HandlerMission to a main-looper
 * handler. A non-empty page is appended to newsList and advances pageNo, so onLoadMore asks for
 * the next page, while onRefresh resets to page 1 first. The adapter is created only when the
 * first items arrive, so code that touches it must allow null.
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
import cn.lorvaria.minecraftassist.adapter.NewsRaidersAdapter;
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

@SuppressLint("ValidFragment")
public class PracticalDataFragment extends Fragment implements
		XListView.IXListViewListener {
	private View view;
	private XListView listView;
	private ProgressBar proLoading;
	private NewsRaidersAdapter newsRaidersAdapter;
	/**
	 * Next page to request. It starts at 1, rises by one for each non-empty page and is reset by
	 * onRefresh; after the first page arrives it is 2, so load-more asks for page=2.
	 */
	private int pageNo = 1;
	private int typeid;
	private List<NewsRaiders> newsList;
	private RequestQueue mQueue;
	private Handler messageHandler;
	/**
	 * Set from slot 0 of each parsed response, and it decides whether load-more is enabled once
	 * the page is applied.
	 */
	private boolean next = false;
	/**
	 * Query parameter name that typeid is sent under, read from the arguments.
	 */
	private String type;
	private String className;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = View.inflate(getActivity(), R.layout.practicaldata_list, null);
		// Response callbacks do not touch views themselves; they send their work as a
		// HandlerMission to this main-looper handler.
		messageHandler = new MessageHandler(Looper.getMainLooper());
		mQueue = MainApplication.queue;
		newsList = new ArrayList<NewsRaiders>();
		// A rebuilt view starts again from page 1 with its own adapter for the new list.
		pageNo = 1;
		newsRaidersAdapter = null;
		// getArguments must be non-null here; a fragment created without a Bundle fails at this
		// line.
		typeid = getArguments().getInt("typeid");
		type = getArguments().getString("type");
		className = getArguments().getString("className");
		intView();
		getDataTask(true);
		return view;
	}

	private void intView() {
		listView = (XListView) view.findViewById(R.id.listview);
		proLoading = (ProgressBar) view.findViewById(R.id.progress_list);
		// Load-more starts off and is switched on only when a response reports more pages.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
	}

	/**
	 * Builds the query from the current pageNo with a fixed page size of 20, sending typeid under
	 * the name held in type. For example, type "typeid", typeid 5 and pageNo 2 give a query ending
	 * in page=2&typeid=5.
	 */
	private String getUrl(int typeid) {
		return "http://api.helper.example/index.php?m=Article&a=lists&pageSize=20&page="
				+ pageNo + "&" + type + "=" + typeid;
	}

	/**
	 * isDropDown is true for the first load and for refreshes, and scrolls the list back to the
	 * top once the page is applied; load-more passes false so the reader keeps their place.
	 */
	private void getDataTask(final boolean isDropDown) {
		String urlData = getUrl(typeid);
		// method 0 is GET
		JsonObjectRequest mJsonObjectRequest = new JsonObjectRequest(
				0, urlData, null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(final JSONObject response) {
						// The code reads slot 0 as the Boolean more-pages flag and slot 1 as this
						// page's list of items.
						final Object[] newsData = NetAddress
								.getNewsRaidersData(response);
						next = (Boolean) newsData[0];
						Message message = Message.obtain();
						MessageHandler.HandlerMission mission = new MessageHandler.HandlerMission() {

							@Override
							public void exec() {
								// Only a non-empty page advances pageNo; a null or empty page
								// leaves it unchanged, so the next request asks for the same page
								// number again.
								if (newsData[1] != null
										&& ((List<NewsRaiders>) newsData[1])
												.size() > 0) {
									pageNo++;
									newsList.addAll((List<NewsRaiders>) newsData[1]);
									// The adapter is built on the first non-empty page and reused
									// after that, because it wraps the same newsList instance that
									// later pages are added to.
									if (newsRaidersAdapter == null) {
										newsRaidersAdapter = new NewsRaidersAdapter(
												getActivity(), newsList,
												listView, 1);
										listView.setAdapter(newsRaidersAdapter);
									} else {
										newsRaidersAdapter.notifyDataSetChanged();
									}
									// The label records the local time of the last page that
									// brought items.
									SimpleDateFormat format = new SimpleDateFormat(
											"MM-dd HH:mm:ss");
									listView.setRefreshTime("更新于"
											+ format.format(new Date()));
								} else {
									listView.setPullLoadEnable(false);
									listView.setPullRefreshEnable(true);
								}
								// This runs after the empty-page branch, so the response flag
								// decides load-more either way. Pull-to-refresh stays on after an
								// empty page.
								if (next) {
									listView.setPullLoadEnable(true);
								} else {
									listView.setPullLoadEnable(false);
								}
								if (isDropDown)
									listView.smoothScrollToPosition(0);
								// The progress bar and both list states are cleared on every
								// response, whichever gesture started the request.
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
						// A failure only ends the loading state and shows a toast; pageNo and
						// newsList are left as they were, so a retry asks for the same page.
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
			// Each attempt waits 5000 ms and is retried once; with a multiplier of 1.0, the
			// retry's timeout grows to 10000 ms.
			private final RetryPolicy retryPolicy = new DefaultRetryPolicy(5000, 1, 1.0f);

			public RetryPolicy getRetryPolicy() {
								return retryPolicy;
			};
		};
		// Volley may answer from its cache, so a repeated URL can return stored data.
		mJsonObjectRequest.setShouldCache(true);
		mQueue.add(mJsonObjectRequest);

	}

	@Override
	public void onRefresh() {
		// Resetting before the request makes getUrl build page=1, and notifying the adapter
		// empties the visible list while the reload is in flight.
		pageNo = 1;
		newsList.clear();
		if (newsRaidersAdapter != null) {
			newsRaidersAdapter.notifyDataSetChanged();
		}
		getDataTask(true);
	}

	@Override
	public void onLoadMore() {
		// Requests whatever pageNo the last non-empty page left, without clearing the list.
		getDataTask(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics timing for this page is paired with the onPause call below.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

}

/*
 * Shows a paged list of articles for a typeid, sorted by an order value that can change while the
 * fragment is on screen. getDataTask builds each request from the current pageNo, typeid and
 * order. Responses append to newsList through an adapter attached in onCreateView, and their UI
 * work is sent as a HandlerMission to a main-looper handler. reloadTopData replaces the order,
 * bumps orderGeneration and starts again from page 1. Each request remembers the generation it was
 * sent under, and callbacks from an older generation are dropped, while onRefresh and onLoadMore
 * keep the current order and generation.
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
public class RaiderTopFragment extends Fragment implements XListView.IXListViewListener {
	private View view;
	private XListView listView;
	private ProgressBar proLoading;
	private TopRaidersAdapter newsRaidersAdapter;
	private int pageNo = 1;
	private int typeid;
	/**
	 * Sort value sent in the query, taken from the arguments and replaced by reloadTopData.
	 */
	private String order;
	private List<NewsRaiders> newsList = new ArrayList<NewsRaiders>();
	private RequestQueue mQueue;
	private Handler messageHandler;
	private boolean next = false;
	/**
	 * Counts order changes; a callback is applied only while this still equals the value captured
	 * when its request was sent.
	 */
	private int orderGeneration = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = View.inflate(getActivity(), R.layout.raiderdata_list, null);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		mQueue = MainApplication.queue;
		// Fresh list per view; the adapter built below wraps this same instance.
		newsList = new ArrayList<NewsRaiders>();
		typeid = getArguments().getInt("typeid");
		order = getArguments().getString("order");
		intView();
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
	 * Fixed page size of 20 plus typeid, order and a bare fd flag. With typeid 3, order x and
	 * pageNo 2, the query ends in page=2&typeid=3&order=x&fd.
	 */
	private String getUrl(int typeid) {
		return "http://api.helper.example/index.php?m=Article&a=lists&pageSize=20&page="
				+ pageNo + "&typeid=" + typeid + "&order=" + order + "&fd";
	}

	private void getDataTask(final boolean isDropDown) {
		String urlData = getUrl(typeid);
		// Captured per request. A request sent at generation 0 that answers after reloadTopData
		// has raised the count to 1 is ignored, so items in the old order are not added to the
		// cleared list and pageNo does not advance.
		final int generation = orderGeneration;
		// method 0 is GET
		JsonObjectRequest mJsonObjectRequest = new JsonObjectRequest(
				0, urlData, null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(final JSONObject response) {
						// Checked before parsing so that a stale response cannot overwrite next.
						if (generation != orderGeneration)
							return;
						final Object[] newsData = NetAddress
								.getNewsRaidersData(response);
						next = (Boolean) newsData[0];
						Message message = Message.obtain();
						MessageHandler.HandlerMission mission = new MessageHandler.HandlerMission() {

							@Override
							public void exec() {
								// Checked again when the mission runs, because reloadTopData can
								// run between sending the message and running it.
								if (generation != orderGeneration)
									return;
								// Only a non-empty page advances pageNo and adds items.
								if (newsData[1] != null
										&& ((List<NewsRaiders>) newsData[1])
												.size() > 0) {
									pageNo++;
									newsList.addAll((List<NewsRaiders>) newsData[1]);
									if (newsRaidersAdapter != null) {
										newsRaidersAdapter
												.notifyDataSetChanged();
									}
									SimpleDateFormat format = new SimpleDateFormat(
											"MM-dd HH:mm:ss");
									listView.setRefreshTime("更新于"
											+ format.format(new Date()));
								} else {
									listView.setPullLoadEnable(false);
									// An empty page disables both gestures; load-more can come
									// back through the flag check below, but pull-to-refresh is
									// re-enabled only by intView.
									listView.setPullRefreshEnable(false);
								}
								if (next) {
									listView.setPullLoadEnable(true);
								} else {
									listView.setPullLoadEnable(false);
								}
								if (isDropDown)
									listView.smoothScrollToPosition(0);
								proLoading.setVisibility(View.GONE);
								// This undoes the INVISIBLE set by reloadTopData; the error path
								// restores the list as well.
								listView.setVisibility(View.VISIBLE);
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
						Message message = Message.obtain();
						MessageHandler.HandlerMission mission = new MessageHandler.HandlerMission() {

							@Override
							public void exec() {
								// The generation is checked only inside the mission, so a stale
								// failure is dropped whole and cannot hide the progress bar or
								// show a toast while the new request is pending.
								if (generation != orderGeneration)
									return;
								proLoading.setVisibility(View.GONE);
								listView.setVisibility(View.VISIBLE);
								listView.stopRefresh();
								listView.stopLoadMore();
								ToastUtils.show(getActivity(), "请检查网络是否连接正常");
							}
						};
						message.obj = mission;
						messageHandler.sendMessage(message);

					}
				}) {
			// 5000 ms per attempt with one retry, whose timeout grows to 10000 ms under the 1.0
			// multiplier.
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
		// Keeps the current order and generation, so a refresh still in flight when reloadTopData
		// runs is dropped like any older request.
		pageNo = 1;
		newsList.clear();
		newsRaidersAdapter.notifyDataSetChanged();
		getDataTask(true);
	}

	@Override
	public void onLoadMore() {
		// Uses the current order and the pageNo left by the last non-empty page.
		getDataTask(false);
	}

	/**
	 * Call this only after onCreateView has run, since it touches proLoading and listView. The
	 * list stays hidden until a response shows it again.
	 */
	public void reloadTopData(String order) {
		this.order = order;
		// Raised before the new request is built, so getDataTask captures the new value and every
		// earlier request becomes stale.
		orderGeneration++;
		pageNo = 1;
		newsList.clear();
		newsRaidersAdapter.notifyDataSetChanged();
		// The progress bar is shown again because the earlier response hid it.
		proLoading.setVisibility(View.VISIBLE);
		listView.setVisibility(View.INVISIBLE);
		getDataTask(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page name must match the one passed to onPageEnd in onPause.
		MobclickAgent.onPageStart("RaiderTopFragment");
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("RaiderTopFragment");
		StatService.onPause(this);
	}

}

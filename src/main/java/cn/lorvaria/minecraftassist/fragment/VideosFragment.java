/*
 * Shows a paged grid of articles for the typeid passed in its arguments. onCreateView sets up
 * state, and initData checks connectivity on a background thread, then either calls getNetData for
 * page 1 or shows the empty layout. Volley callbacks wrap their view and list updates in
 * MessageHandler.HandlerMission objects and send them to a main-looper Handler. A scroll listener
 * requests the following pages while isStatus is true (no request in flight) and next is true (the
 * server reported more pages). Tapping an item opens NewsDetailActivity for that article.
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
import cn.lorvaria.minecraftassist.adapter.VideoAdapter;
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

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VideosFragment extends Fragment {
	private View paotaiView;
	private RequestQueue mQueue;
	private GridView gridView;
	private int typeid;
	private Handler messageHandler;
	/**
	 * Backing list for videoAdapter; both the first-page and later-page callbacks append to it.
	 */
	private List<NewsRaiders> youxiList;
	private VideoAdapter videoAdapter;
	private RelativeLayout noResult;
	/**
	 * Set to false while a later-page request is in flight, so further scroll events cannot start
	 * a second one.
	 */
	private boolean isStatus = true;
	private RelativeLayout loadMoreView;
	/**
	 * Holds the "next" flag from the latest response; false stops paging.
	 */
	private boolean next = true;
	/**
	 * The last page requested; it is raised before a request and lowered again if that request
	 * fails.
	 */
	private int pageNo = 1;
	private View loadingTishi;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		paotaiView = inflater.inflate(R.layout.video_list, container, false);
		// The handler is bound to the main looper, so messages sent from the initData thread or
		// from Volley callbacks are handled on the UI thread.
		messageHandler = new MessageHandler(Looper.getMainLooper());
		mQueue = MainApplication.queue;
		youxiList = new ArrayList<NewsRaiders>();
		// The fragment instance is kept by the pager adapter while its view can be rebuilt, so
		// paging restarts at 1 with an empty list here.
		pageNo = 1;
		typeid = getArguments().getInt("typeid");
		initView();
		initData();
		initClick();
		// Load the next page once the last item becomes visible
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// True when the last item is on screen: with 20 items loaded, the last visible
				// position 19 equals 20 - 1.
				if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
					if (isStatus && next) {
						isStatus = false;
						// Every page, the first from getNetData included, uses pageSize=20.
						pageNo++;
						String url = "http://zhushouapi.lorvaria.cn/index.php?m=Article&a=lists&typeid="
								+ typeid + "&pageSize=20&page=" + pageNo;
						JsonObjectRequest jor = new JsonObjectRequest(url,
								null, new Response.Listener<JSONObject>() {
									@Override
									public void onResponse(
											final JSONObject response) {
										try {
											// If "next" is missing, the exception is printed and
											// next keeps its previous value.
											next = response.getBoolean("next");
										} catch (JSONException e) {
											e.printStackTrace();
										}
										Message message = Message.obtain();
										message.obj = new MessageHandler.HandlerMission() {

											@Override
											public void exec() {
												List<NewsRaiders> list = null;
												list = NetAddress
														.getTujianData(response);
												youxiList.addAll(list);
												// The load-more footer is hidden once the server
												// reports that no pages remain.
												if (!next){
													loadMoreView.setVisibility(View.GONE);
												}
												videoAdapter
														.notifyDataSetChanged();
												// isStatus is cleared only after the new items are
												// in the list, so the next page cannot start before
												// this one is shown.
												isStatus = true;
											}
										};
										messageHandler.sendMessage(message);
									}
								}, new Response.ErrorListener() {
									@Override
									public void onErrorResponse(VolleyError error) {
										// Rolling back pageNo makes the next scroll retry the same
										// page.
										pageNo--;
										isStatus = true;
										errorLogView();
									}
								}) {
							// 1000 ms initial timeout, 2 retries, and a backoff multiplier of 1.0,
							// so every attempt waits the same 1000 ms.
							private final RetryPolicy retryPolicy = new DefaultRetryPolicy(1000, 2, 1.0f);

							@Override
							public RetryPolicy getRetryPolicy() {
																return retryPolicy;
							}
						};
						// Lets Volley answer the request from its cache when a cached response is
						// available.
						jor.setShouldCache(true);
						mQueue.add(jor);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		return paotaiView;
	}

	private void initView() {
		loadMoreView = (RelativeLayout) paotaiView.findViewById(R.id.layout_loading);
		gridView = (GridView) paotaiView.findViewById(R.id.grid_gametujian);
		noResult = (RelativeLayout) paotaiView.findViewById(R.id.gametujian_none_result_layout);
		loadingTishi = paotaiView.findViewById(R.id.loading_tishi);
	}

	private void initData() {
		new Thread() {
			public void run() {
				// The connectivity check runs on this worker thread, and its view changes are
				// posted through the handler.
				if (NetTool.isConnecting(getActivity())) {
					getNetData();
				} else {
					Message msg = Message.obtain();
					msg.obj = new MessageHandler.HandlerMission() {
						@Override
						public void exec() {
							gridView.setVisibility(View.GONE);
							loadingTishi.setVisibility(View.GONE);
							noResult.setVisibility(View.VISIBLE);
						}
					};
					messageHandler.sendMessage(msg);
				}
			};
		}.start();
	}

	public void getNetData() {
		String url = "http://zhushouapi.lorvaria.cn/index.php?m=Article&a=lists"
				+ "&typeid=" + typeid + "&pageSize=20&page=" + pageNo;
		JsonObjectRequest jor = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(final JSONObject response) {
						try {
							next = response.getBoolean("next");
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						Message message = Message.obtain();
						message.obj = new MessageHandler.HandlerMission() {
							List<NewsRaiders> list = null;
							@Override
							public void exec() {
								list = NetAddress.getTujianData(response);
								youxiList.addAll(list);
								// The adapter is created only when the first page arrives; later
								// pages reuse it through notifyDataSetChanged.
								videoAdapter = new VideoAdapter(getActivity(),
										youxiList, 0);
								if(next){
									loadMoreView.setVisibility(View.VISIBLE);
								}
								// An empty first page shows the no-result layout instead of the
								// grid.
								if (!videoAdapter.isEmpty()) {
									gridView.setAdapter(videoAdapter);
									gridView.setVisibility(View.VISIBLE);
									loadingTishi.setVisibility(View.GONE);
								} else {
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
						errorLogView();
					}
				}) {
			private final RetryPolicy retryPolicy = new DefaultRetryPolicy(1000, 2, 1.0f);

			@Override
			public RetryPolicy getRetryPolicy() {
								return retryPolicy;
			}
		};
		jor.setShouldCache(true);
		mQueue.add(jor);
	}
	/** 出现异常界面显示 */
	public void errorLogView() {
		Message message = Message.obtain();
		message.obj = new MessageHandler.HandlerMission() {

			@Override
			public void exec() {
				// Called from the Volley error listeners, off the UI path, so the view changes go
				// through the handler.
				loadingTishi.setVisibility(View.GONE);
				noResult.setVisibility(View.VISIBLE);
			}
		};
		messageHandler.sendMessage(message);
	}

	private void initClick() {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The item comes from the grid's adapter, that is, an entry of youxiList.
				NewsRaiders data = (NewsRaiders) gridView
						.getItemAtPosition(position);
				Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
				intent.putExtra("aid", data.getAid());
				intent.putExtra("litpic", data.getLitpic());
				intent.putExtra("title", data.getTitle());
				startActivity(intent);
			}
		});
	}
	@Override
	public void onPause() {
		super.onPause();
		// Reported under "VideosFragment", separately from the hosting activity's "VideoPage".
		MobclickAgent.onPageEnd("VideosFragment");
		MobclickAgent.onPause(getActivity());
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("VideosFragment");
		MobclickAgent.onResume(getActivity());
	}
}

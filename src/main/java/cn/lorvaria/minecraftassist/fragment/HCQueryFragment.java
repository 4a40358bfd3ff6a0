/*
 * Shows a grid of articles for one category (the int "typeid" argument), filtered by a search
 * keyword and fetched page by page from a JSON list endpoint through the shared Volley queue.
 * onCreateView wires the views, starts the first load on a background thread, and attaches a
 * scroll listener that requests the next page when the grid reaches its last item. Network
 * callbacks never touch views directly. Each one wraps its UI work in a
 * MessageHandler.HandlerMission and sends it to a handler built on the main looper. The fields
 * youxiList, pageNo, next, isStatus and searchKey are shared by the first load, the paging
 * listener and setParams.
 */
package cn.lorvaria.minecraftassist.fragment;

import android.content.Intent;
import android.net.Uri;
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
import cn.lorvaria.minecraftassist.adapter.HCQueryAdapter;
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

public class HCQueryFragment extends Fragment {
	private View paotaiView;
	private GridView gridView;
	/**
	 * Cleared when a next-page request is sent and set again only in that request's success
	 * mission or error callback, so at most one paging request is in flight.
	 */
	private boolean isStatus = true; // 保证只发送一次请求的状态
	private HCQueryAdapter hcqueryAdapter;
	private RequestQueue mQueue;
	private List<NewsRaiders> youxiList;
	private int typeid;
	/**
	 * Copied from the response's "next" flag; while it is false, scrolling to the end sends no
	 * further request.
	 */
	private boolean next = true;// 加载更多控件的控制变量
	private RelativeLayout loadMoreView;
	private String searchKey = "";
	private RelativeLayout noResult; // 没有搜索到结果的布局
	private View loadingTishi;
	private Handler messageHandler;
	/**
	 * Page number the next request asks for; it starts at 1 and setParams puts it back to 1.
	 */
	private int pageNo = 1;

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		paotaiView = inflater.inflate(R.layout.hcquey_list, container, false);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		mQueue = MainApplication.queue;
		youxiList = new ArrayList<NewsRaiders>();
		// getArguments() must hold an int "typeid"; the category in every request URL comes from
		// it.
		typeid = getArguments().getInt("typeid");

		initView();
		initData();
		initClick();
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires on any scroll-state change while the final item shows, e.g. with 20 loaded
				// items the last visible position 19 equals count 20 minus 1.
				if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
					if (isStatus) {
						if (next) {
							isStatus = false;
							// Incremented before the request so the URL asks for the following
							// page; the error callback undoes it, so a later scroll asks for the
							// same page again.
							pageNo++;
							String url = "http://assist-api.example/index.php?m=Article&a=lists&typeid="
									+ typeid
									+ "&pageSize="
									+ 20
									+ "&page="
									+ pageNo
									+ "&keyword=" + Uri.encode(searchKey);
							JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
									url, null,
									new Response.Listener<JSONObject>() {
										@Override
										public void onResponse(
												final JSONObject response) {
											try {
												// If "next" is missing or not a boolean, the
												// exception is logged and next keeps its previous
												// value.
												next = response
														.getBoolean("next");
											} catch (JSONException e) {
												e.printStackTrace();
											}
											Message message = Message.obtain();
											message.obj = new MessageHandler.HandlerMission() {
												@Override
												public void exec() {
													youxiList
															.addAll(NetAddress
																	.getTujianData(response));
													if (next == false) {
														loadMoreView
																.setVisibility(View.GONE);
													}
													hcqueryAdapter
															.notifyDataSetChanged();
													// Re-armed only after the new items are in the
													// adapter, so a later scroll cannot request the same
													// page twice.
													isStatus = true;
												}
											};
											messageHandler
													.sendMessage(message);
										}
									}, new Response.ErrorListener() {
										@Override
										public void onErrorResponse(
												VolleyError error) {
											pageNo--;
											isStatus = true;
											errorLogView();
										}
									}) {
								// 5000 ms timeout with one retry.
								private final RetryPolicy retryPolicy = new DefaultRetryPolicy(
											5000, 1, 1.0f);

								@Override
								public RetryPolicy getRetryPolicy() {
																		return retryPolicy;
								}
							};
							jsonObjectRequest.setShouldCache(true);
							mQueue.add(jsonObjectRequest);
						}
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
		loadMoreView = (RelativeLayout) paotaiView
				.findViewById(R.id.layout_loading);
		gridView = (GridView) paotaiView.findViewById(R.id.grid_gametujian);
		noResult = (RelativeLayout) paotaiView
				.findViewById(R.id.gametujian_none_result_layout);
		loadingTishi = paotaiView.findViewById(R.id.loading_tishi);
	}

	private void initData() {
		// The connectivity check runs off the main thread; when offline, the grid and loading hint
		// are hidden and the no-result layout is shown through the handler.
		new Thread() {
			@Override
			public void run() {
				if (NetTool.isConnecting(getActivity())) {
					getNetData(searchKey);
				} else {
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
	 * Loads page pageNo for keyword from scratch by clearing youxiList. On success it builds a new
	 * HCQueryAdapter over the list and sets it on the grid only when it is not empty; otherwise it
	 * shows the no-result layout.
	 */
	public void getNetData(final String keyword) {
		youxiList.clear();
		String url = "http://assist-api.example/index.php?m=Article&a=lists&typeid="
				+ typeid
				+ "&pageSize="
				+ 20
				+ "&page="
				+ pageNo
				+ "&keyword="
				+ Uri.encode(keyword);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(final JSONObject response) {
						try {
							next = response.getBoolean("next");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Message message = Message.obtain();
						message.obj = new MessageHandler.HandlerMission() {
							@Override
							public void exec() {
								youxiList.addAll(NetAddress
										.getTujianData(response));
								// A fresh adapter is made on each load; the paging listener later
								// calls notifyDataSetChanged on whichever adapter this line
								// created last.
								hcqueryAdapter = new HCQueryAdapter(
										getActivity(), youxiList);
								if (next == true) {
									loadMoreView.setVisibility(View.VISIBLE);
								}
								if (!hcqueryAdapter.isEmpty()) {
									gridView.setAdapter(hcqueryAdapter);
									gridView.setVisibility(View.VISIBLE);
									noResult.setVisibility(View.GONE);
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
			private final RetryPolicy retryPolicy = new DefaultRetryPolicy(5000, 1, 1.0f);

			@Override
			public RetryPolicy getRetryPolicy() {
								return retryPolicy;
			}
		};
		jsonObjectRequest.setShouldCache(true);
		mQueue.add(jsonObjectRequest);
	}

	/**
	 * Hides the loading hint and shows the no-result layout on the main looper; the grid's own
	 * visibility is left as it is.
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
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// Reads the NewsRaiders at the tapped position and passes its aid, title and
				// litpic to NewsDetailActivity.
				NewsRaiders nr = (NewsRaiders) gridView
						.getItemAtPosition(position);
				Intent intent = new Intent(getActivity(),
						NewsDetailActivity.class);
				intent.putExtra("aid", nr.getAid());
				intent.putExtra("title", nr.getTitle());
				intent.putExtra("litpic", nr.getLitpic());
				startActivity(intent);
			}
		});
	}

	/**
	 * Starts a new search at page 1 and stores the key, so later paging requests send the same
	 * keyword.
	 */
	public void setParams(String searchKey) {
		pageNo = 1;
		this.searchKey = searchKey;
		getNetData(searchKey);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the "HCQueryFragment" page span in both analytics services; onResume opens it
		// again.
		MobclickAgent.onPageEnd("HCQueryFragment");
		MobclickAgent.onPause(getActivity());
		StatService.onPause(this);
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("HCQueryFragment");
		MobclickAgent.onResume(getActivity());
		StatService.onResume(this);
	}
}

/*
 * Shows a paged list of news items for one category, loaded with Volley into a pull-to-refresh
 * DropDownListView. Each GetDataTask enqueues one request for the page in pageNo. The listeners
 * hand their UI work to messageHandler, built on the main looper. There, a pull-down load replaces
 * the list and adapter, and a bottom-click load appends to them. pageNo, next and newsList are
 * shared by these tasks and callbacks.
 */
package cn.lorvaria.minecraftassist.fragment;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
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
import cn.lorvaria.minecraftassist.adapter.NewsRaidersNoPicAdapter;
import cn.lorvaria.minecraftassist.data.NewsRaiders;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class NewsNoPicFragment extends Fragment {
	private View view;
	private DropDownListView listView;
	/**
	 * Next page to request, starting at 1; reset to 1 on pull-down and advanced only after a page
	 * with items arrives.
	 */
	private int pageNo = 1;
	private int typeid;
	private Handler messageHandler;
	private RequestQueue mQueue;
	private NewsRaidersNoPicAdapter newsRaidersAdapter;
	private List<NewsRaiders> newsList;
	/**
	 * Set from index 0 of each parsed response; false while pageNo is above 1 means no further
	 * pages.
	 */
	private boolean next = false;
	private ProgressBar proLoading;
	private String type;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = View.inflate(getActivity(), R.layout.newsnopic_list, null);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		mQueue = MainApplication.queue;
		newsList = new ArrayList<NewsRaiders>();
		// Read from the arguments Bundle, so the fragment must be created with arguments holding
		// "typeid" and "type".
		typeid = getArguments().getInt("typeid");
		type = getArguments().getString("type");
		intView();
		intData();
		new GetDataTask(true).execute();
		return view;
	}

	private void intView() {
		listView = (DropDownListView) view.findViewById(R.id.listview);
		proLoading = (ProgressBar) view.findViewById(R.id.progress_list);

	}

	private void intData() {
		listView.setOnDropDownListener(new DropDownListView.OnDropDownListener() {

			@Override
			public void onDropDown() {
				// Restarting at page 1 makes the response replace the list instead of appending to
				// it.
				pageNo = 1;
				new GetDataTask(true).execute();
			}
		});

	}

	private class GetDataTask extends AsyncTask<Void, Void, List<NewsRaiders>> {
		private boolean isDropDown;

		public GetDataTask(boolean dropDown) {
			isDropDown = dropDown;
		}

		@Override
		protected List<NewsRaiders> doInBackground(Void... params) {

			// The URL takes pageNo as it stands now, i.e. where the last non-empty page left it.
			String urlStr = getUrl(typeid);
			// method 0 is GET
			JsonObjectRequest jsObjRequest = new JsonObjectRequest(
					0,
					urlStr,
					null,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(final JSONObject response) {
							final Object[] result = NetAddress
									.getNewsRaidersData(response);
							next = (Boolean) result[0];
							Message msg = Message.obtain();
							msg.obj = new MessageHandler.HandlerMission() {

								@Override
								public void exec() {
									// Past page 1 with no next-page flag, the footer is marked
									// exhausted and nothing is added; on page 1 the flag is
									// ignored so a first load still shows.
									if (!next && pageNo != 1) {
										listView.setHasMore(false);
										listView.onBottomComplete();
									} else {
										if (((List<NewsRaiders>) result[1]) != null
												&& ((List<NewsRaiders>) result[1])
														.size() > 0) {
											proLoading.setVisibility(View.GONE);
											// Incremented only after a non-empty page: once page 1
											// loads, pageNo becomes 2 and the next bottom click
											// requests page 2.
											pageNo++;
											if (isDropDown) {
												// The bottom listener is installed only on a
												// pull-down load, so paging becomes available after
												// the first successful page.
												listView.setDropDownStyle(true);
												listView.setOnBottomStyle(true);
												listView
														.setOnBottomListener(new View.OnClickListener() {
															@Override
															public void onClick(
																	View v) {
																new GetDataTask(
																		false)
																		.execute();
															}
														});
												// A refresh swaps in the new list and a new adapter;
												// the append branch below relies on
												// newsRaidersAdapter having been created here.
												newsList = ((List<NewsRaiders>) result[1]);
												newsRaidersAdapter = new NewsRaidersNoPicAdapter(
														getActivity(),
														newsList, listView, 1);
												listView.setAdapter(newsRaidersAdapter);
												SimpleDateFormat format = new SimpleDateFormat(
														"MM-dd HH:mm:ss");
												listView.onDropDownComplete("更新于"
														+ format.format(new Date()));
											} else {
												newsList
														.addAll(((List<NewsRaiders>) result[1]));
												newsRaidersAdapter
														.notifyDataSetChanged();
												listView.onBottomComplete();
											}
										} else {
											// A null or empty page ends paging and, for a refresh,
											// also closes the pull-down header with the time
											// stamp.
											listView.setHasMore(false);
											listView.onBottomComplete();
											if (isDropDown) {
												listView.onDropDownComplete("更新于"
														+ new SimpleDateFormat("MM-dd HH:mm:ss")
																.format(new Date()));
											}
											ToastUtils.show(getActivity(),
													"没有数据");
										}
									}
								}
							};
							messageHandler.sendMessage(msg);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Message msg = Message.obtain();
							msg.obj = new MessageHandler.HandlerMission() {

								@Override
								public void exec() {
									// On a Volley error the spinner is hidden and the gesture that
									// started the task is completed, so the list does not stay in
									// a loading state.
									proLoading.setVisibility(View.GONE);
									if (isDropDown) {
										listView.onDropDownComplete("更新于"
												+ new SimpleDateFormat("MM-dd HH:mm:ss")
														.format(new Date()));
									} else {
										listView.onBottomComplete();
									}
									ToastUtils.show(getActivity(), "没有数据");
								}
							};
							messageHandler.sendMessage(msg);
						}
					}) {
				// Each attempt times out after 5000 ms with one retry; with multiplier 1.0 the
				// retry's timeout becomes 10000 ms.
				private final RetryPolicy retryPolicy = new DefaultRetryPolicy(5000, 1, 1.0f);

				@Override
				public RetryPolicy getRetryPolicy() {
					return retryPolicy;
				}
			};
			jsObjRequest.setShouldCache(true);
			mQueue.add(jsObjRequest);
			return newsList;
		}

	}

	/**
	 * Ten items per page; e.g. pageNo 2, type "cid" and id 7 end the URL with "&page=2&cid=7".
	 */
	private String getUrl(int id) {
		return "http://api.example/index.php?m=Article&a=lists&pageSize=10"
				+ "&page=" + pageNo + "&" + type + "=" + id;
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

/*
 * Lists one category of articles from the server in a pull-to-refresh XListView, 20 items per
 * page. Each call to getDataTask sends one Volley request for the current pageNo. The reply is
 * parsed in the listener, and the list update is handed to a MessageHandler built on the main
 * looper. The keyword and refreshCount are captured when the request is sent. When the reply
 * arrives, they are compared with the current fields, so a refresh or a new keyword makes replies
 * still in flight harmless. onRefresh resets the page and clears the list. onLoadMore repeats the
 * request for the already advanced pageNo.
 */
package cn.lorvaria.minecraftassist.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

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

import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * One ShiYongZlPage tab: the articles of one id (arguments typeid, and type = the query key),
 * 20 a page, optionally filtered by the keyword given through setParams.
 */
public class FrushPersonFragment extends Fragment implements XListView.IXListViewListener {
	private View view;
	private XListView listView;
	private ProgressBar proLoading;
	private TextView tv_noresult;
	private NewsRaidersAdapter newsRaidersAdapter;
	/**
	 * This is the next page to request. It starts at 1, onRefresh resets it, and it grows only
	 * when a reply brings a non-empty page.
	 */
	private int pageNo = 1;
	/**
	 * This is a generation counter. Each onRefresh increments it, and each request keeps the value
	 * it was sent with, so a reply from an earlier generation is ignored.
	 */
	private int refreshCount;
	private int typeid;
	private String type;
	/** Already URL-encoded; "" lists without a filter. */
	private String keyword = "";
	private List<NewsRaiders> newsList = new ArrayList<NewsRaiders>();
	private RequestQueue mQueue;
	private Handler messageHandler;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.frush_person_list, container, false);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		mQueue = MainApplication.queue;
		typeid = getArguments().getInt("typeid");
		type = getArguments().getString("type");
		listView = (XListView) view.findViewById(R.id.listview);
		proLoading = (ProgressBar) view.findViewById(R.id.progress_list);
		tv_noresult = (TextView) view.findViewById(R.id.tv_noresult);
		// Load-more starts off; each successful reply turns it on or off from the more-pages flag
		// in result[0].
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		newsRaidersAdapter = new NewsRaidersAdapter(getActivity(), newsList, listView, 1);
		listView.setAdapter(newsRaidersAdapter);
		getDataTask();
		return view;
	}

	/**
	 * Restarts the list from page 1 with this keyword, which must already be URL-encoded. Before
	 * the view exists the keyword is only kept for the first load.
	 */
	public void setParams(String keyword) {
		this.keyword = keyword;
		if (newsRaidersAdapter != null)
			onRefresh();
	}

	private void getDataTask() {
		// These snapshots are what exec later compares with the live fields to decide whether this
		// reply still matches the list on screen.
		final String key = keyword;
		final int count = refreshCount;
		// Worked example: pageNo 2, type "tid" and typeid 7 give ...&page=2&tid=7&keyword= plus
		// the keyword. The keyword is appended as is, which is why setParams wants it already
		// encoded.
		String url = "http://api.example/index.php?m=Article&a=lists&pageSize=20&page=" + pageNo
				+ "&" + type + "=" + typeid + "&keyword=" + key;
		JsonObjectRequest request = new JsonObjectRequest(0, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// Parsing happens here in the listener; only the view and list changes go
						// through the handler.
						final Object[] result = NetAddress.getNewsRaidersData(response);
						Message m = Message.obtain();
						m.obj = new MessageHandler.HandlerMission() {
							@SuppressWarnings("unchecked")
							@Override
							public void exec() {
								// An answer for a keyword typed over since, or from before a refresh, is dropped.
								if (!key.equals(keyword) || count != refreshCount) {
									return;
								}
								List<NewsRaiders> page = (List<NewsRaiders>) result[1];
								if (page != null && page.size() > 0) {
									// pageNo advances only on a non-empty page, so an empty reply
									// leaves the next load-more asking for the same page again.
									pageNo++;
									newsList.addAll(page);
									listView.setRefreshTime("更新于"
											+ new SimpleDateFormat("MM-dd HH:mm:ss").format(new Date()));
								}
								newsRaidersAdapter.notifyDataSetChanged();
								// The no-result text reflects the whole list after this reply, not
								// just this page.
								tv_noresult.setVisibility(newsList.isEmpty() ? View.VISIBLE : View.GONE);
								listView.setPullLoadEnable((Boolean) result[0]);
								proLoading.setVisibility(View.GONE);
								// Both stops are called because the same request serves
								// pull-to-refresh and load-more, and the reply does not know which
								// one started it.
								listView.stopRefresh();
								listView.stopLoadMore();
							}
						};
						messageHandler.sendMessage(m);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// The error path does not check key or count. It leaves newsList and
						// pageNo untouched, so a retry asks for the same page.
						Message m = Message.obtain();
						m.obj = new MessageHandler.HandlerMission() {
							@Override
							public void exec() {
								proLoading.setVisibility(View.GONE);
								listView.stopRefresh();
								listView.stopLoadMore();
								ToastUtils.show(getActivity(), "请检查网络是否连接正常");
							}
						};
						messageHandler.sendMessage(m);
					}
				}) {
			// Each attempt times out after 5000 ms, and one retry is allowed with a backoff
			// multiplier of 1.0, so the retry also waits 5000 ms.
			private final RetryPolicy retryPolicy = new DefaultRetryPolicy(5000, 1, 1.0f);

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
		// The counter is bumped and the list cleared before the new request goes out. Any reply
		// already in flight then fails the count check instead of appending to the fresh list.
		pageNo = 1;
		refreshCount++;
		newsList.clear();
		newsRaidersAdapter.notifyDataSetChanged();
		getDataTask();
	}

	@Override
	public void onLoadMore() {
		// No reset here: pageNo was already advanced by the last non-empty reply, so this fetches
		// the following page.
		getDataTask();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FrushPersonFragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FrushPersonFragment");
	}
}

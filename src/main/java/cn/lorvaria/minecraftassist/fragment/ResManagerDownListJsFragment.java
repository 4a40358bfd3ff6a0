/*
 * Pages through one category of resources (typeid) from the Wodeshijie cundang API, 10 items per
 * page. Results go into a DropDownListView with pull-down reload and a bottom "more" button.
 * GetDataTask only builds and queues a Volley request. Its reply goes to setData, which posts the
 * list update to a MessageHandler on the main looper. A drop-down load replaces the list and
 * installs a fresh adapter from newAdapter; a bottom load appends. A tap opens detailPage with the
 * item's fields. Subclasses change only the adapter and the detail screen.
 */
package cn.lorvaria.minecraftassist.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;

import cn.lorvaria.minecraftassist.MainApplication;
import cn.lorvaria.minecraftassist.R;
import cn.lorvaria.minecraftassist.ResManagerDetailJsPage;
import cn.lorvaria.minecraftassist.adapter.ResManageAdatperJS;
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
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * JS资源下载列表, like ResManagerDownListCzFragment. Arguments: typeid, typekey, pagetype (0 =
 * newest, otherwise ordered by clicks). ResManagerDownListPngFragment changes only the adapter
 * and the detail page.
 */
public class ResManagerDownListJsFragment extends Fragment {

	private DownloadManager downloadManager;
	private Handler messageHandler;
	private RequestQueue mQueue;
	/**
	 * This is the next page to request. Drop-down resets it to 1, and it increases only when a
	 * reply reports more pages.
	 */
	public int pageNo = 1;
	protected List<NewsRaiders> newsList;
	private DropDownListView listView;
	private BaseAdapter newsRaidersAdapter;
	/**
	 * This is the more-pages flag of the latest reply; exec reads it to advance pageNo and set the
	 * bottom state.
	 */
	private boolean next = false;
	private ProgressBar pbLoading;
	private View view;
	private int typeid;
	/**
	 * typeKey and pagetype are protected and read by newAdapter, so subclass adapters get the same
	 * values; typeKey is also sent as "restype" to the detail page.
	 */
	protected int typeKey;
	protected int pagetype = 0;

	/**
	 * This is called on each successful drop-down load, so every reload gets a new adapter over
	 * the same newsList.
	 */
	protected BaseAdapter newAdapter() {
		return new ResManageAdatperJS(getActivity(), newsList, typeKey, pagetype);
	}

	protected Class<?> detailPage() {
		return ResManagerDetailJsPage.class;
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		StatService.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getSimpleName());
		// The adapter is null until the first non-empty drop-down load; otherwise existing rows
		// are redrawn when the page returns.
		if (newsRaidersAdapter != null)
			newsRaidersAdapter.notifyDataSetChanged();
		StatService.onResume(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.resmanage_down_list, null);
		// The layout's own title bar is hidden.
		view.findViewById(R.id.title).setVisibility(View.GONE);
		downloadManager = DownloadService.getDownloadManager(getActivity());
		messageHandler = new MessageHandler(Looper.getMainLooper());
		mQueue = MainApplication.queue;
		newsList = new ArrayList<NewsRaiders>();
		typeid = getArguments().getInt("typeid", 0);
		typeKey = getArguments().getInt("typekey", 1);
		pagetype = getArguments().getInt("pagetype", 0);
		listView = (DropDownListView) view.findViewById(R.id.listview_raiders);
		pbLoading = (ProgressBar) view.findViewById(R.id.progress_list_raiders);
		initClick();
		// The first load counts as a drop-down, so it fills the list and creates the adapter.
		new GetDataTask(true).execute();
		return view;
	}

	private void initClick() {
		listView.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
			@Override
			public void onDropDown() {
				// pageNo is reset before the task runs, because the request URL reads it then.
				pageNo = 1;
				new GetDataTask(true).execute();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItemAtPosition goes through the list's own adapter, so a position that counts
				// header views still maps to the right item.
				NewsRaiders model = (NewsRaiders) listView.getItemAtPosition(position);
				Intent intent = new Intent(getActivity(), detailPage());
				Bundle b = new Bundle();
				b.putString("aid", model.getAid());
				b.putString("title", model.getTitle());
				b.putString("litpic", model.getLitpic());
				b.putString("writer", model.getWriter());
				b.putString("type", model.getTypename());
				b.putString("shorttitle", model.getShortTitle());
				b.putString("url", model.getUrl());
				b.putString("des", model.getDesc());
				b.putString("downios", model.getDownios());
				b.putString("vision", model.getVersion());
				// The resource type comes from this list's typekey argument, not from the item.
				b.putInt("restype", typeKey);
				b.putInt("clickCount", model.getClick());
				intent.putExtras(b);
				startActivity(intent);
			}
		});
	}

	private void setData(final boolean isDropDown, JSONObject data) {
		// Element 0 is the more-pages flag and element 1 is this page's item list.
		final Object[] object = NetAddress.getNewsRaidersData(data);
		// Worked example: page 1 returns 10 items with the flag true, so pageNo becomes 2 and the
		// bottom shows more; a false flag keeps pageNo and marks no more.
		next = (Boolean) object[0];
		Message msg = Message.obtain();
		msg.obj = new MessageHandler.HandlerMission() {
			@SuppressWarnings("unchecked")
			@Override
			public void exec() {
				List<NewsRaiders> page = (List<NewsRaiders>) object[1];
				if (page != null && page.size() > 0) {
					pbLoading.setVisibility(View.GONE);
					listView.setOnBottomStyle(true);
					if (next) {
						pageNo++;
						listView.setHasMore(true);
					} else {
						listView.setHasMore(false);
					}
					if (isDropDown) {
						listView.setDropDownStyle(true);
						newsList.clear();
						newsList.addAll(page);
						// A first page shorter than the page size of 10 turns the drop-down style
						// off again when the list has header views.
						if (page.size() < 10 && listView.getHeaderViewsCount() != 0) {
							listView.setDropDownStyle(false);
						}
						// The bottom listener is set again on each drop-down load; it always
						// appends the page pageNo now points to.
						listView.setOnBottomListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								new GetDataTask(false).execute();
							}
						});
						// When the fragment is no longer attached, the adapter is not replaced.
						if (getActivity() != null) {
							newsRaidersAdapter = newAdapter();
							listView.setAdapter(newsRaidersAdapter);
						}
						SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm:ss");
						listView.onDropDownComplete("更新于" + df.format(new Date()));
						if (!next) {
							listView.setHasMore(false);
							listView.onBottomComplete();
						}
					} else {
						newsList.addAll(page);
						newsRaidersAdapter.notifyDataSetChanged();
						listView.onBottomComplete();
					}
				} else {
					// An empty or missing page ends paging either way. A drop-down also clears the
					// old items, and the toast is shown in both cases.
					pbLoading.setVisibility(View.GONE);
					if (isDropDown) {
						newsList.clear();
						if (newsRaidersAdapter != null)
							newsRaidersAdapter.notifyDataSetChanged();
						SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm:ss");
						listView.onDropDownComplete("更新于" + df.format(new Date()));
					}
					listView.setHasMore(false);
					listView.onBottomComplete();
					ToastUtils.show(getActivity(), "没有攻略");
				}
			}
		};
		messageHandler.sendMessage(msg);
	}

	/**
	 * Each instance runs once. doInBackground only builds and queues the request and returns null;
	 * the result arrives through the Volley listeners, not through onPostExecute.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		private boolean isDropDown = true;

		public GetDataTask(boolean isDropDown) {
			this.isDropDown = isDropDown;
		}

		@Override
		protected String[] doInBackground(Void... params) {
			// pagetype 0 keeps the server's default order. Any other value adds order=click.
			String url = "http://api.assistant.example/index.php?m=Wodeshijie&a=cundang"
					+ (pagetype == 0 ? "" : "&order=click") + "&typeid=" + typeid
					+ "&pageSize=10&page=" + pageNo + "&keyword=";
			// Worked example: pagetype 1, typeid 3, pageNo 2 give
			// ...&order=click&typeid=3&pageSize=10&page=2&keyword= with an empty keyword.
			JsonObjectRequest request = new JsonObjectRequest(0, url, null,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							setData(isDropDown, response);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Message message = Message.obtain();
							message.obj = new MessageHandler.HandlerMission() {
								@Override
								public void exec() {
									pbLoading.setVisibility(View.GONE);
									// A failed drop-down ends with an empty time text, and a
									// failed bottom load just ends the bottom state; neither
									// changes pageNo or the list.
									if (isDropDown) {
										listView.onDropDownComplete("");
									} else {
										listView.onBottomComplete();
									}
									ToastUtils.show(getActivity(), "没有攻略");
								}
							};
							messageHandler.sendMessage(message);
						}
					}) {
				// Each attempt times out after 5000 ms, and one retry is allowed with a backoff
				// multiplier of 1.0.
				private final RetryPolicy retryPolicy = new DefaultRetryPolicy(5000, 1, 1.0f);

				@Override
				public RetryPolicy getRetryPolicy() {
					return retryPolicy;
				}
			};
			request.setShouldCache(true);
			mQueue.add(request);
			return null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// Download info is backed up only when a list adapter was created and a manager was
			// obtained; a DbException is logged, not thrown.
			if (newsRaidersAdapter != null && downloadManager != null) {
				downloadManager.backupDownloadInfoList();
			}
		} catch (DbException e) {
			LogUtils.e(e.getMessage(), e);
		}
	}
}

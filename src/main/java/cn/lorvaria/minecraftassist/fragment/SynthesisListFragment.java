/*
 * Shows a grid of entries for one category id (sid), fetched as JSON pages through Volley and
 * added to one list that backs the adapter. onCreateView reads sid from the arguments and binds
 * the views. initData then checks connectivity on a background thread and calls getNetData for
 * page 1. Scrolling to the last cell asks for the next page while isStatus and next both allow it.
 * Each network callback wraps its view work in a MessageHandler.HandlerMission posted to a
 * main-looper handler, and the load-more path reuses the adapter that the first-page response
 * creates.
 */
package cn.lorvaria.minecraftassist.fragment;

import android.annotation.SuppressLint;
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
import cn.lorvaria.minecraftassist.adapter.SynthesisAdapter;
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

/**
 * Pages are made with a sid, which is also kept in the arguments, so that the framework can
 * rebuild a page through the no-argument constructor when it restores the activity.
 */
@SuppressLint("ValidFragment")
public class SynthesisListFragment extends Fragment {

	/**
	 * Root view inflated in onCreateView; every lookup in initView goes through it.
	 */
	private View systhesisView;
	/**
	 * The adapter holds this same list: getNetData clears it and the first page fills it,
	 * load-more appends to it, and notifyDataSetChanged or a new adapter shows the change.
	 */
	private List<NewsRaiders> systhesisList;

	/**
	 * Built again by each first-page response; the load-more path only calls notifyDataSetChanged
	 * on it.
	 */
	private SynthesisAdapter systhesisAdapter;

	private GridView gridView;
	/**
	 * Load-more footer: made visible when the first page reports more, hidden once a later page
	 * reports next as false.
	 */
	private RelativeLayout loadMoreView;

	/**
	 * Guard flag for the load-more request. It is cleared just before a request is built and set
	 * again when its response or error arrives.
	 */
	private boolean isStatus = true;
	/**
	 * Copy of the "next" flag from the latest response; while it is false the scroll listener
	 * sends no request.
	 */
	private boolean next = true;
	/**
	 * Chooses the typeid value that both URL switches put into the request.
	 */
	private int sid;

	/**
	 * Last page asked for; getNetData sets it back to 1.
	 */
	private int pageNo = 1;

	private RelativeLayout noResult;// 无搜索结果
	private View loadingTishi;// 加载等待的页面

	private RequestQueue mQueue;

    /**
     * Every message sent here carries its view work as a HandlerMission in obj.
     */
    private Handler messageHandler;

	/**
	 * Keyword added to every request; getNetData replaces it and load-more pages reuse it.
	 */
	private String keywprd = "";

	/**
	 * Used when the framework re-creates the fragment; sid then comes only from the arguments.
	 */
	public SynthesisListFragment() {
	}

	public SynthesisListFragment(int sid) {
		this.sid = sid;
		Bundle args = new Bundle();
		args.putInt("sid", sid);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reading sid from the arguments rather than the field gives a restored page its id back.
		sid = getArguments().getInt("sid");
		systhesisView = inflater.inflate(R.layout.synthesis_list, container,
				false);

        // Created before initData, whose background thread posts through it.
        messageHandler = new MessageHandler(Looper.getMainLooper());

		mQueue = MainApplication.queue;

		systhesisList = new ArrayList<NewsRaiders>();

		// initView must run first, because initData and initClick use the views it looks up.
		initView();
		initData();
		initClick();

		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 最后一项可见时加载下一页
				if (view.getLastVisiblePosition() == view.getCount() - 1
						&& isStatus && next) {
					// Cleared at once, so further scroll-state changes during the request do not
					// start a second one.
					isStatus = false;
					// The page number advances before the request is sent. A failed request rolls
					// it back, so the next scroll asks for the same page again.
					pageNo++;

					String url = "";

					// Only typeid differs between the cases; page takes the incremented counter,
					// so the first scroll asks for page 2 and the second for page 3.
					switch (sid) {
					case 5917:
						url = "http://zhushouapi.lorvaria.cn/index.php?m=Article&a=lists&pageSize=20&typeid=5917&page="
								+ pageNo;
						break;
					case 5918:
						url = "http://zhushouapi.lorvaria.cn/index.php?m=Article&a=lists&pageSize=20&typeid=5918&page="
								+ pageNo;
						break;
					case 5919:
						url = "http://zhushouapi.lorvaria.cn/index.php?m=Article&a=lists&pageSize=20&typeid=5919&page="
								+ pageNo;
						break;
					case 5920:
						url = "http://zhushouapi.lorvaria.cn/index.php?m=Article&a=lists&pageSize=20&typeid=5920&page="
								+ pageNo;
						break;
					case 5921:
						url = "http://zhushouapi.lorvaria.cn/index.php?m=Article&a=lists&pageSize=20&typeid=5921&page="
								+ pageNo;
						break;
					case 5922:
						url = "http://zhushouapi.lorvaria.cn/index.php?m=Article&a=lists&pageSize=20&typeid=5922&page="
								+ pageNo;
						break;
					case 5923:
						url = "http://zhushouapi.lorvaria.cn/index.php?m=Article&a=lists&pageSize=20&typeid=5923&page="
								+ pageNo;
						break;
					case 5924:
						url = "http://zhushouapi.lorvaria.cn/index.php?m=Article&a=lists&pageSize=20&typeid=5924&page="
								+ pageNo;
						break;
					case 5925:
						url = "http://zhushouapi.lorvaria.cn/index.php?m=Article&a=lists&pageSize=20&typeid=5925&page="
								+ pageNo;
						break;
					case 5926:
						url = "http://zhushouapi.lorvaria.cn/index.php?m=Article&a=lists&pageSize=20&typeid=5926&page="
								+ pageNo;
						break;
					case 6644:
						url = "http://zhushouapi.lorvaria.cn/index.php?m=Article&a=lists&pageSize=20&typeid=6644&page="
								+ pageNo;
						break;
					default:
						break;
					}
					// Later pages keep the keyword of the first page.
					url += "&keyword=" + keywprd;

					// A null body makes this a GET; Volley calls one of the two listeners once all
					// retries are done.
					JsonObjectRequest jor = new JsonObjectRequest(url,
							null, new Response.Listener<JSONObject>() {
								@Override
								public void onResponse(
										final JSONObject response) {
                                    try {
                                        // If the field is missing, the exception is printed and
                                        // next keeps its earlier value.
                                        next = response.getBoolean("next");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    Message message = Message.obtain();
                                    message.obj = new MessageHandler.HandlerMission() {
                                        @Override
                                        public void exec() {
                                            // Appending to the list the adapter already holds,
                                            // then notifying, keeps the earlier pages in place.
                                            systhesisList.addAll(NetAddress.getTujianData(response));
                                            if (!next) {
                                                loadMoreView.setVisibility(View.GONE);
                                            }
                                            systhesisAdapter.notifyDataSetChanged();
                                            // Set again only after the page is appended, so the
                                            // next page cannot start before this one appears.
                                            isStatus = true;
                                        }
                                    };
                                    messageHandler.sendMessage(message);

								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(
										VolleyError error) {
									// Undoes the pre-increment; for example, a failed page 3
									// leaves pageNo at 2 and the next scroll asks for 3 again.
									pageNo--;
									isStatus = true;
									errorLogView();
								}
							}) {

						// Volley's default policy adds timeout times multiplier on each retry, so
						// with 1.0 the 2000 ms timeout doubles to 4000, 8000 and on, for up to 10
						// retries after the first try.
						private final RetryPolicy retryPolicy = new DefaultRetryPolicy(
									2 * 1000, 10,
									1.0f);

						@Override
						public RetryPolicy getRetryPolicy() {
														return retryPolicy;

						}

					};

					jor.setShouldCache(true);
					mQueue.add(jor);

				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		return systhesisView;
	}

	private void initView() {
		// layout_loading is the load-more footer; the other lookups are the grid, the no-result
		// panel and the waiting view.
		loadMoreView = (RelativeLayout) systhesisView
				.findViewById(R.id.layout_loading);
		gridView = (GridView) systhesisView.findViewById(R.id.grid_synthesis);
		noResult = (RelativeLayout) systhesisView
				.findViewById(R.id.synthesis_none_result_layout);
		loadingTishi = systhesisView.findViewById(R.id.loading_tishi);
	}

	private void initData() {
		// The connectivity check runs off the main thread, and getNetData is called from this
		// thread, so its clear and page reset happen here too.
		new Thread() {
			public void run() {
				if (NetTool.isConnecting(getActivity())) {
					getNetData(keywprd);
				} else {
					// Offline: the grid and the waiting view are hidden and the no-result panel is
					// shown.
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

	/**
	 * Starts the listing again from page 1 and stores the keyword for later pages. The parameter
	 * hides the field, so inside exec keywprd is the keyword of this call and
	 * SynthesisListFragment.this.keywprd is the latest one: search "a" then "ab", and the answer
	 * for "a" meets "ab" and is dropped.
	 */
	public void getNetData(String keywprd) {
		systhesisList.clear();
		pageNo = 1;
		this.keywprd = keywprd;
		String url = "";

		switch (sid) {
		case 5917:
			url = "http://zhushouapi.lorvaria.cn/index.php?m=Article&a=lists&pageSize=20&page=1&typeid=5917&keyword="
					+ keywprd;
			break;
		case 5918:
			url = "http://zhushouapi.lorvaria.cn/index.php?m=Article&a=lists&pageSize=20&page=1&typeid=5918&keyword="
					+ keywprd;
			break;
		case 5919:
			url = "http://zhushouapi.lorvaria.cn/index.php?m=Article&a=lists&pageSize=20&page=1&typeid=5919&keyword="
					+ keywprd;
			break;
		case 5920:
			url = "http://zhushouapi.lorvaria.cn/index.php?m=Article&a=lists&pageSize=20&page=1&typeid=5920&keyword="
					+ keywprd;
			break;
		case 5921:
			url = "http://zhushouapi.lorvaria.cn/index.php?m=Article&a=lists&pageSize=20&page=1&typeid=5921&keyword="
					+ keywprd;
			break;
		case 5922:
			url = "http://zhushouapi.lorvaria.cn/index.php?m=Article&a=lists&pageSize=20&page=1&typeid=5922&keyword="
					+ keywprd;
			break;
		case 5923:
			url = "http://zhushouapi.lorvaria.cn/index.php?m=Article&a=lists&pageSize=20&page=1&typeid=5923&keyword="
					+ keywprd;
			break;
		case 5924:
			url = "http://zhushouapi.lorvaria.cn/index.php?m=Article&a=lists&pageSize=20&page=1&typeid=5924&keyword="
					+ keywprd;
			break;
		case 5925:
			url = "http://zhushouapi.lorvaria.cn/index.php?m=Article&a=lists&pageSize=20&page=1&typeid=5925&keyword="
					+ keywprd;
			break;
		case 5926:
			url = "http://zhushouapi.lorvaria.cn/index.php?m=Article&a=lists&pageSize=20&page=1&typeid=5926&keyword="
					+ keywprd;
			break;
		case 6644:
			url = "http://zhushouapi.lorvaria.cn/index.php?m=Article&a=lists&pageSize=20&page=1&typeid=6644&keyword="
					+ keywprd;
			break;
		default:
			break;
		}

		JsonObjectRequest jor = new JsonObjectRequest(url, null,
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
                                // An answer for a keyword typed over since is dropped.
                                if (!keywprd.equals(SynthesisListFragment.this.keywprd)) {
                                    return;
                                }
                                systhesisList.addAll(NetAddress.getTujianData(response));

                                // Each first-page load wraps the same list in a new adapter.
                                systhesisAdapter = new SynthesisAdapter(
                                        getActivity(), systhesisList);

                                // The footer is only turned on here; if the first page already has
                                // next false, it keeps its layout visibility.
                                if (next) {
                                    loadMoreView.setVisibility(View.VISIBLE);
                                }

                                // An empty first page shows the no-result panel instead of the
                                // grid.
                                if (!systhesisAdapter.isEmpty()) {
                                    gridView.setAdapter(systhesisAdapter);
                                    gridView.setVisibility(View.VISIBLE);
                                    loadingTishi.setVisibility(View.GONE);
                                    noResult.setVisibility(View.GONE);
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
						// A failed first page is not retried here; only the no-result panel is
						// shown.
						errorLogView();

					}
				}) {

			// Same timeout and retry rules as the load-more request.
			private final RetryPolicy retryPolicy = new DefaultRetryPolicy(2 * 1000, 10,
						1.0f);

			@Override
			public RetryPolicy getRetryPolicy() {
								return retryPolicy;

			}

		};

		jor.setShouldCache(true);
		mQueue.add(jor);

	}

	/**
	 * Both error listeners can call this, since the view changes go through the main-looper
	 * handler.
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

	/**
	 * A tap opens the detail activity for the tapped entry, passing its aid and title as extras.
	 */
	private void initClick() {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// getItemAtPosition reads from the adapter, so the item comes from systhesisList.
				NewsRaiders data = (NewsRaiders) gridView
						.getItemAtPosition(position);

				Intent intent = new Intent(getActivity(),
						NewsDetailActivity.class);
				intent.putExtra("aid", data.getAid());
				intent.putExtra("title", data.getTitle());

				startActivity(intent);
			}
		});

	}

	@Override
	public void onPause() {
		super.onPause();
		// Page end and page start use the same name string in onPause and onResume, so the
		// analytics calls stay paired.
		MobclickAgent.onPageEnd("SynthesisListFragment");
		MobclickAgent.onPause(getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SynthesisListFragment");
		MobclickAgent.onResume(getActivity());
	}

}

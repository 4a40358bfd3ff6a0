/*
 * Builds a home tab whose list header holds an auto-scrolling image banner with a five-button
 * radio indicator and eight category buttons, each opening NewsListPage for a fixed type id. Below
 * the header, the list shows two article sections fetched one after the other. onCreateView
 * inflates the views and starts the banner request, then attaches the header and starts the first
 * section request. That request's success handler fills the shared listdata and only then starts
 * the second, which appends to listdata and sets the list adapter. Banner results are applied
 * through messageHandler; the section results update views directly from their Volley callbacks.
 */
package cn.lorvaria.minecraftassist.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;

import cn.lorvaria.minecraftassist.MainApplication;
import cn.lorvaria.minecraftassist.NewsListPage;
import cn.lorvaria.minecraftassist.R;
import cn.lorvaria.minecraftassist.adapter.ImagePagerAdapter;
import cn.lorvaria.minecraftassist.adapter.NewsRaidersAdapterWithFlag;
import cn.lorvaria.minecraftassist.adapter.TopRaidersAdapter;
import cn.lorvaria.minecraftassist.data.BannerData;
import cn.lorvaria.minecraftassist.data.NewsRaiders;
import cn.lorvaria.minecraftassist.util.MessageHandler;
import cn.lorvaria.minecraftassist.util.NetAddress;
import cn.lorvaria.minecraftassist.util.ToastUtils;
import cn.lorvaria.minecraftassist.view.AutoScrollViewPager;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import cn.trinea.android.common.util.ListUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeZxFragment extends Fragment {

	/**
	 * Root layout; initview looks up the result list in it.
	 */
	private View view;
	/**
	 * List header with the banner pager, radio indicator and category buttons; it is inflated once
	 * and added to the list.
	 */
	private View headview;
	/**
	 * Replaced by the banner response, then cut to at most five items before it backs the pager.
	 */
	private List<BannerData> bannerList = new ArrayList<BannerData>();
	private AutoScrollViewPager pager;
	private View loadMoreView;
	private RadioGroup mGroup;
	private Handler messageHandler;
	private RequestQueue queue;
	private int pageNumber = 1;// 页数
	private boolean isHaveNext;
	private Gson gson;
	/**
	 * Rows for both sections: a locally built heading row followed by up to three articles, for
	 * each section.
	 */
	private List<NewsRaiders> listdata = new ArrayList<NewsRaiders>();
	private TopRaidersAdapter appNewsListAdapter;
	private ListView lvSearchResult;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		gson = new Gson();
		view = inflater.inflate(R.layout.fragment_home_zx, container, false);
		// Inflated with no parent because the ListView becomes its parent through addHeaderView.
		headview = inflater.inflate(R.layout.fragment_home_zx_head, null);
		loadMoreView = inflater.inflate(R.layout.load_more, null);
		// The banner callbacks send messages to this handler with a HandlerMission in msg.obj.
		messageHandler = new MessageHandler(Looper.getMainLooper());
		// Shared Volley queue owned by the application object, so requests outlive this fragment's
		// views.
		queue = MainApplication.queue;
		initBanner();
		initview();
		return view;
	}

	/**
	 * Extras: typeid selects the category, title names the screen, and idtype is the constant
	 * string "typeid".
	 */
	private void jumptoNews(int typeid, String title) {

		Intent intent = new Intent(getActivity(), NewsListPage.class);
		Bundle b = new Bundle();
		b.putInt("typeid", typeid);
		b.putString("title", title);
		b.putString("idtype", "typeid");
		intent.putExtras(b);
		startActivity(intent);
	}

	private void initBanner() {
		pager = (AutoScrollViewPager)headview.findViewById(R.id.tuijian_pager);
		mGroup = (RadioGroup)headview.findViewById(R.id.radioGroup1);
		headview.findViewById(R.id.sc).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				jumptoNews(31714, "生存");
			}
		});
		headview.findViewById(R.id.zl).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				jumptoNews(31716, "指令");
			}
		});
		headview.findViewById(R.id.hs).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				jumptoNews(31718, "红石");
			}
		});
		headview.findViewById(R.id.jz).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				jumptoNews(31720, "建筑");

			}
		});
		headview.findViewById(R.id.xs).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				jumptoNews(33344, "新手");
			}
		});
		headview.findViewById(R.id.rm).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				jumptoNews(33988, "热门");
			}
		});
		headview.findViewById(R.id.sy).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				jumptoNews(33990, "实用");

			}
		});
		headview.findViewById(R.id.tj).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				jumptoNews(33992, "特荐");

			}
		});
		initAllItems();
	}

	private void initview() {
		lvSearchResult = (ListView)view.findViewById(R.id.search_result_strategy_list);
		// Added before initzonghe calls setAdapter, because older ListView versions reject headers
		// added after an adapter is set.
		lvSearchResult.addHeaderView(headview);
		initsudi();
	}

	private void initAllItems() {
		// Method 0 is Volley's GET.
		JsonObjectRequest jsonRequest = new JsonObjectRequest(0,
				"http://api.example/index.php?m=Article&a=lists&page=1&typeid=727&flag=f,p&pageSize=15",
				null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {

						bannerList = NetAddress.getBannerData(response);
						Message msg = Message.obtain();
						msg.obj = new MessageHandler.HandlerMission() {
							@Override
							public void exec() {
								// With 11 or fewer items, initData never runs and the pager keeps
								// no adapter. For example, 12 items are cut to indices 10 and 11,
								// which gives two banners.
								if (bannerList != null && bannerList.size() > 10) {
									// Keeps indices 10 to 14 (those present), at most five banners,
									// one per radio button radio0 to radio4; the request asks for
									// pageSize=15 so that index 14 is the last item.
									bannerList = bannerList.subList(10, Math.min(15, bannerList.size()));
									initData();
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

								ToastUtils.show(getActivity(), "网络连接失败，请检查网络是否正常");
							}
						};
						messageHandler.sendMessage(msg);
					}
				}) {
			// 设置连接超时重试
			private final RetryPolicy retryPolicy = new DefaultRetryPolicy(5000, 1, 1.0f);

			@Override
			public RetryPolicy getRetryPolicy() {
								return retryPolicy;
			}
		};
		jsonRequest.setShouldCache(true);
		queue.add(jsonRequest);
	}

	private void initData() {
		// Infinite looping lets the position grow past the list size, so onPageSelected reduces it
		// with a modulo.
		pager.setAdapter(new ImagePagerAdapter(getActivity(), bannerList).setInfiniteLoop(true));
		pager.setStopScrollWhenTouch(true);
		pager.startAutoScroll();
		pager.setInterval(5000);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				int count = ListUtils.getSize(bannerList);
				// count is at least 1 because initData runs only after a non-empty subList, so the
				// modulo cannot divide by zero. For example, with 5 banners, position 7 gives 7 %
				// 5 + 1 = 3, which checks radio2.
				switch (position % count + 1) {
				case 1:
					mGroup.check(R.id.radio0);
					break;
				case 2:
					mGroup.check(R.id.radio1);
					break;
				case 3:
					mGroup.check(R.id.radio2);
					break;
				case 4:
					mGroup.check(R.id.radio3);
					break;
				case 5:
					mGroup.check(R.id.radio4);
					break;
				default:
					break;
				}
			}
		});
	}

	private void initsudi() {
		// With a null request body, this Volley constructor sends a GET.
		JsonObjectRequest jsonRequest = new JsonObjectRequest(
				"http://api.example/index.php?m=Article&a=lists&pageSize=20&page=1&typeid=725&pageSize=3",
				null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							// If "data" is missing, the JSONException is caught below, nothing is
							// added and initzonghe never runs.
							String jsonString = response.getJSONArray("data").toString();
							List<NewsRaiders> li = gson.fromJson(jsonString, new TypeToken<List<NewsRaiders>>() {
							}.getType());
							// The heading row is built locally, not taken from the response, and
							// flag and typeflag are set to 1 along with a color resource id.
							NewsRaiders ne = new NewsRaiders();
							ne.setTitle("新闻速报");
							ne.setFlag(1);
							ne.setTypeflag(1);
							ne.setColor(R.color.red);
							// This section starts the list, so clearing keeps a repeated response
							// from stacking duplicate rows.
							listdata.clear();
							listdata.add(ne);
							// Keeps the first three articles even if the server returns more.
							if (li.size() > 3) {
								li = li.subList(0, 3);
							}
							listdata.addAll(li);
							// The second request starts only after this section is in listdata, so
							// the sections always appear in this order.
							initzonghe();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On failure the second request is never sent and the list shows only its
						// header.
						ToastUtils.show(getActivity(), "失败");
					}
				}) {
		};
		jsonRequest.setShouldCache(true);
		queue.add(jsonRequest);
	}

	private void initzonghe() {
		JsonObjectRequest jsonRequest = new JsonObjectRequest(
				"http://api.example/index.php?m=Article&a=lists&pageSize=20&page=1&typeid=726&pageSize=3",
				null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							String jsonString = response.getJSONArray("data").toString();
							List<NewsRaiders> li = gson.fromJson(jsonString, new TypeToken<List<NewsRaiders>>() {
							}.getType());

							NewsRaiders ne = new NewsRaiders();
							ne.setTitle("综合攻略");
							ne.setFlag(1);
							ne.setTypeflag(1);
							ne.setColor(R.color.palevioletred);
							// Appended without clearing, after initsudi's rows. The full list is
							// at most 8 rows: 2 headings plus 3 articles each.
							listdata.add(ne);
							if (li.size() > 3) {
								li = li.subList(0, 3);
							}
							listdata.addAll(li);
							// This local variable is the only adapter given to the list; it is set
							// once both sections are in listdata.
							NewsRaidersAdapterWithFlag appNewsListAdapter = new NewsRaidersAdapterWithFlag(
									getActivity(), listdata,lvSearchResult,1);
							lvSearchResult.setAdapter(appNewsListAdapter);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtils.show(getActivity(), "失败");
					}
				}) {
		};
		jsonRequest.setShouldCache(true);
		queue.add(jsonRequest);
	}
}

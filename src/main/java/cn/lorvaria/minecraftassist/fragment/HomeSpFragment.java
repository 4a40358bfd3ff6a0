/*
 * Builds the home video screen: a ListView whose header holds an auto-scrolling banner pager,
 * radio dots and eight category buttons, and whose rows form two short article sections.
 * onCreateView inflates the header and calls initBanner, which wires the buttons and sends the
 * banner request. It then calls initview, which attaches the header and starts the first section
 * request, and finally sets a TopRaidersAdapter over appNewsList. The sections load in a chain.
 * initsudi fills listdata with a "最新视频" heading and up to three items, then calls initzonghe.
 * initzonghe appends a "新手生存" heading and up to three items, then replaces the list's adapter with
 * a NewsRaidersAdapterWithFlag over listdata. The banner request posts its UI work to a handler on
 * the main looper.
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

import cn.lorvaria.minecraftassist.HomeSpFragmentActivity;
import cn.lorvaria.minecraftassist.MainApplication;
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

public class HomeSpFragment extends Fragment {

	private View view;
	/**
	 * Replaced by the parsed banner response, then cut to at most five entries before the pager
	 * uses it.
	 */
	private List<BannerData> bannerList = new ArrayList<BannerData>();
	private ListView lvSearchResult;
	private TopRaidersAdapter appNewsListAdapter;
	private int pageNumber = 1;
	/**
	 * Backs the first adapter set in onCreateView, which initzonghe later replaces with one over
	 * listdata.
	 */
	private List<NewsRaiders> appNewsList = new ArrayList<NewsRaiders>();
	private View loadMoreView;
	private AutoScrollViewPager pager;
	private boolean isHaveNext;
	private RadioGroup mGroup;
	private View headview;
	private Handler messageHandler;
	private RequestQueue queue;
	private Gson gson;
	/**
	 * Rows for both sections with their headings included: at most 2 headings plus 3 + 3 items, so
	 * up to eight rows.
	 */
	private List<NewsRaiders> listdata=new ArrayList<NewsRaiders>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		gson=new Gson();
		view = inflater.inflate(R.layout.fragment_home_sp, container, false);
		// Inflated with a null parent because initview adds it as a list header, not into the
		// fragment layout.
		headview = inflater.inflate(R.layout.fragment_home_sp_head, null);
		loadMoreView = inflater.inflate(R.layout.load_more, null);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		queue = MainApplication.queue;
		initBanner();
		initview();
		appNewsListAdapter = new TopRaidersAdapter(getActivity(), appNewsList,
				lvSearchResult, 0);
		lvSearchResult.setAdapter(appNewsListAdapter);
		return view;
	}
	
	private void initsudi(){
		// Fetches articles of type 727 for the "最新视频" section.
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest("http://assist-api.example/index.php?m=Article&a=lists&pageSize=20&page=1&typeid=727&pageSize=3", null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							String newsString = response.getJSONArray("data")
									.toString();
							List<NewsRaiders> newsList = gson
									.fromJson(
											newsString,
											new TypeToken<List<NewsRaiders>>() {
											}.getType());
							// Built locally rather than parsed, as the section's heading row, with
							// flag 1, typeflag 1 and a red color.
							NewsRaiders news=new NewsRaiders();
							news.setTitle("最新视频");
							news.setFlag(1);
							news.setTypeflag(1);
							news.setColor(R.color.red);
							// Cleared only here, so the two sections are rebuilt from the start
							// each time this chain runs.
							listdata.clear();
							listdata.add(news);
							
							// Keeps the first three, e.g. a 20-item page becomes items 0 to 2.
							if(newsList.size()>3){
								newsList=newsList.subList(0, 3);
							}
							listdata.addAll(newsList);
							// Chained so that the second section is appended only after the first,
							// which keeps the row order. If this request fails, initzonghe is
							// never called and the list keeps its first adapter.
							initzonghe();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Shows the toast straight from the Volley callback, unlike the banner
						// request, which goes through the handler.
						ToastUtils.show(getActivity(), "失败");
					}
				}) {
		};
		jsonObjectRequest.setShouldCache(true);
		queue.add(jsonObjectRequest);
	}
	
	private void initzonghe(){
		// Second section, type 33346, with the same parsing and three-item cut as initsudi but no
		// clear, so it appends after the first section.
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest("http://assist-api.example/index.php?m=Article&a=lists&pageSize=20&page=1&typeid=33346&pageSize=3", null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							String newsString = response.getJSONArray("data")
									.toString();
							List<NewsRaiders> newsList = gson
									.fromJson(
											newsString,
											new TypeToken<List<NewsRaiders>>() {
											}.getType());
							NewsRaiders news=new NewsRaiders();
							news.setTitle("新手生存");
							news.setFlag(1);
							news.setTypeflag(1);
							news.setColor(R.color.palevioletred);
							listdata.add(news);
							
							if(newsList.size()>3){
								newsList=newsList.subList(0, 3);
							}
							listdata.addAll(newsList);
					        // Swaps in an adapter over the finished listdata; the header added in
					        // initview stays on the list across the swap.
					        NewsRaidersAdapterWithFlag np=new NewsRaidersAdapterWithFlag(getActivity(),listdata,lvSearchResult,1);
					        lvSearchResult.setAdapter(np);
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
		jsonObjectRequest.setShouldCache(true);
		queue.add(jsonObjectRequest);
	}

	/**
	 * Finds the pager and radio group in the header and gives each category button a click that
	 * opens HomeSpFragmentActivity with a numeric "type" and a display "title". It then starts the
	 * banner request.
	 */
	private void initBanner() {
		pager = (AutoScrollViewPager) headview.findViewById(R.id.tuijian_pager);
		mGroup = (RadioGroup) headview.findViewById(R.id.radioGroup1);
		headview.findViewById(R.id.zgbb).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								HomeSpFragmentActivity.class);
						intent.putExtra("type", 41479);
						intent.putExtra("title", "中国版");
						startActivity(intent);
					}
				});
		headview.findViewById(R.id.drsk).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								HomeSpFragmentActivity.class);
						intent.putExtra("type", 30156);
						intent.putExtra("title", "多人实况");
						startActivity(intent);
					}
				});
		headview.findViewById(R.id.dhzt).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								HomeSpFragmentActivity.class);
						intent.putExtra("type", 30154);
						intent.putExtra("title", "动画专题");
						startActivity(intent);
					}
				});
		headview.findViewById(R.id.zbjs).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								HomeSpFragmentActivity.class);
						intent.putExtra("type", 727);
						intent.putExtra("title", "主播解说");
						startActivity(intent);
					}
				});
		headview.findViewById(R.id.spjs).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								HomeSpFragmentActivity.class);
						intent.putExtra("type", 30152);
						intent.putExtra("title", "视频解说");
						startActivity(intent);
					}
				});
		headview.findViewById(R.id.hszt).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								HomeSpFragmentActivity.class);
						intent.putExtra("type", 40730);
						intent.putExtra("title", "红石专题");
						startActivity(intent);
					}
				});
		headview.findViewById(R.id.xssc).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								HomeSpFragmentActivity.class);
						intent.putExtra("type", 43259);
						intent.putExtra("title", "海洋版");
						startActivity(intent);
					}
				});
		headview.findViewById(R.id.zpzs).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								HomeSpFragmentActivity.class);
						intent.putExtra("type", 30158);
						intent.putExtra("title", "作品展示");
						startActivity(intent);
					}
				});
		initAllItems(); 
	}

	private void initAllItems() {
		// Method 0 is Volley's GET; the query asks for type 727 with flag "f,p", ten items per
		// page.
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				0,"http://assist-api.example/index.php?m=Article&a=lists&page=1&typeid=727&flag=f,p&pageSize=10", null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject result) {
						// Parsed in the Volley response callback; only the trimming and pager
						// setup go through the handler.
						bannerList = NetAddress.getBannerData(result);
						Message message = Message.obtain();
						message.obj = new MessageHandler.HandlerMission() {
							@Override
							public void exec() {
								// A null or empty list leaves the pager without an adapter.
								if (bannerList != null && bannerList.size() > 0) {
									// Keeps positions 5 to 9 of the 10 requested, giving five
									// banners for the five radio buttons radio0 to radio4.
									// A shorter list keeps at most its last five.
									int end = Math.min(bannerList.size(), 10);
									bannerList=bannerList.subList(Math.max(0, end - 5), end);
									initData();
									 }
								}
						};
						messageHandler.sendMessage(message);
						}
					}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// The failure toast is posted through the main-looper handler, like the
						// success path.
						Message message = Message.obtain();
						message.obj = new MessageHandler.HandlerMission() {
							@Override
							public void exec() {
								ToastUtils.show(getActivity(), "网络连接失败，请检查网络是否正常");
							}
						};
						messageHandler.sendMessage(message);
					}
					}) {
					// 5000 ms timeout with one retry.
					private final RetryPolicy retryPolicy = new DefaultRetryPolicy(5000,
								1, 1.0f);

					@Override
					public RetryPolicy getRetryPolicy() {
												return retryPolicy;
					}
				};
		jsonObjectRequest.setShouldCache(true);
			queue.add(jsonObjectRequest);
	}

	private void initview() {
		lvSearchResult = (ListView) view.findViewById(R.id.search_result_strategy_list);
		lvSearchResult.addHeaderView(headview);
		initsudi();
	}

	/**
	 * Builds the list URL for type 727 at the current pageNumber with twenty items per page,
	 * passing key/value pairs to NetAddress.getSearchFullUrl.
	 */
	private String getUrl() {
		return NetAddress
				.getSearchFullUrl(
						"m=Article&a=lists",
						new String[][] { { "typeid", "727" },
								{ "page", pageNumber + "" },
								{ "pageSize", "20" } });
	}

	private void initData() {
		// With the infinite-loop adapter, pager positions run past the list size, so
		// onPageSelected folds them back with a modulo.
		pager.setAdapter(new ImagePagerAdapter(getActivity(), bannerList)
				.setInfiniteLoop(true));
		// Auto-scroll pauses while the pager is touched; pages advance every 5000 ms.
		pager.setStopScrollWhenTouch(true);
		pager.startAutoScroll();
		pager.setInterval(5000);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// bannerList is non-empty whenever initData runs, so the modulo never divides by
				// zero; e.g. five banners and position 7 give 2, which checks radio2.
				position = position
						% ListUtils.getSize(bannerList);
				// The five cases match the at most five banners kept by initAllItems.
				switch (position + 1) {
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
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}
}

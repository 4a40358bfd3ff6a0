/*
 * Shows a plugin listing screen: a header with category shortcuts and an auto-scrolling banner,
 * above one list fed by two server feeds. onCreate inflates the views and initView wires the
 * listeners, then starts loadditu. Its response appends a title row and up to three latest items
 * to listdata, then calls initData1 for page pageNo of the click-ordered feed. That callback
 * appends a second title row and the items, then builds the adapter. Scrolling to the bottom
 * fetches later pages into the same listdata, guarded by isHaveNext and isLoadingMore. Network
 * results are applied through HandlerMission messages posted to messageHandler, which is built on
 * the main looper.
 */
package cn.lorvaria.minecraftassist;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorvaria.minecraftassist.adapter.ImagePagerAdapterForZt;
import cn.lorvaria.minecraftassist.adapter.ResManageAdatperJSwithFlag;
import cn.lorvaria.minecraftassist.data.NewsRaiders;
import cn.lorvaria.minecraftassist.download.DownloadManager;
import cn.lorvaria.minecraftassist.download.DownloadService;
import cn.lorvaria.minecraftassist.util.MessageHandler;
import cn.lorvaria.minecraftassist.util.NetAddress;
import cn.lorvaria.minecraftassist.util.ToastUtils;
import cn.lorvaria.minecraftassist.view.AutoScrollViewPager;
import cn.lorvaria.minecraftassist.webinterface.GetDataBackcall;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import cn.trinea.android.common.util.ListUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeCjActivity extends AppCompatActivity {
	private Gson gson;
	private Handler messageHandler;
	private DownloadManager downloadManager;
	private RequestQueue queue;
	private View loadMoreView;
	private View headview;
	private ImageView back_btn;
	private Button btn_jc;
    private ImageView search_btn;
	private ListView listview;

	private AutoScrollViewPager pager;
	private RadioGroup mGroup;
	/**
	 * Replaced wholesale by the banner response in initAllItems. The banner adapter and the
	 * page-index arithmetic in initData both read it.
	 */
	private List<NewsRaiders> bannerList = new ArrayList<NewsRaiders>();

	/**
	 * Shared by all three feeds and the list adapter, in this order: the latest title row, up to
	 * three latest items, the hot title row, then each hot page as it arrives. Rows with flag 1
	 * are section titles.
	 */
	private List<NewsRaiders> listdata = new ArrayList<NewsRaiders>();
	private ResManageAdatperJSwithFlag newsRaidersAdapter;
	/**
	 * 是否有下一页
	 */
	private boolean isHaveNext;
	/**
	 * 是否正在加载下一页
	 */
	private boolean isLoadingMore;
	/**
	 * Page of the hot feed to request. It starts at 1 for initData1, is raised before each
	 * scroll-triggered request and is lowered again if that request fails.
	 */
	public int pageNo = 1;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// The download list is backed up only once the adapter exists, that is after a hot
			// page or a hot-feed error has built it. A DbException is logged, not rethrown.
			if (newsRaidersAdapter != null && downloadManager != null) {
				downloadManager.backupDownloadInfoList();
			}
		} catch (DbException e) {
			LogUtils.e(e.getMessage(), e);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.gson = new Gson();
		// Network callbacks below post HandlerMission objects to this handler, so the list and
		// pager are changed on the main looper.
		this.messageHandler = new MessageHandler(getMainLooper());
		this.downloadManager = DownloadService.getDownloadManager(this);
		this.queue = MainApplication.queue;
		// Both views are inflated before initView runs, because it attaches them to the list and
		// looks up the header's children.
		loadMoreView = View.inflate(this, R.layout.load_more, null);
		headview = View.inflate(this, R.layout.fragment_home_chajian_head,null);
		setContentView(R.layout.activity_home_map);
		initView();
	}

	private void initView() {
		initheadview();
		this.back_btn = (ImageView) findViewById(R.id.back_btn);
		this.btn_jc = (Button) findViewById(R.id.btn_jc);
        this.search_btn=(ImageView) findViewById(R.id.btn_search);
		((TextView) findViewById(R.id.title)).setText("插件");
		this.listview = (ListView) findViewById(R.id.search_result_strategy_list);
		// The header takes list position 0, so item positions are offset by one; getItemAtPosition
		// resolves positions through the list's own adapter, which accounts for this.
		listview.addHeaderView(headview);
		listview.setOnScrollListener(scrollListener);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				NewsRaiders newsRaiders = new NewsRaiders();
				if (listview.getHeaderViewsCount() == 0) {
					newsRaiders= (NewsRaiders) listview.getItemAtPosition(position);
				}else{
					newsRaiders= (NewsRaiders) listview.getItemAtPosition(position);
				}
				// header and footer rows carry no item
				if (newsRaiders != null && newsRaiders.getFlag()==0){
					Intent intent = new Intent(HomeCjActivity.this,
							ResManagerDetailJsPage.class);
					Bundle b = new Bundle();
					b.putString("aid", newsRaiders.getAid());
					b.putString("title", newsRaiders.getTitle());
					b.putString("shorttitle", newsRaiders.getShorttitle());
					b.putString("litpic", newsRaiders.getLitpic());
					b.putString("writer", newsRaiders.getWriter());
					b.putString("type", newsRaiders.getTypename());
					b.putString("vision", newsRaiders.getVersion());
					b.putString("url", newsRaiders.getUrl());
					b.putString("des", newsRaiders.getDescription());
					b.putString("downios", newsRaiders.getDownios());
					// Passes the same value 4 that the search and category screens receive as
					// their type key.
					b.putInt("restype", 4);
					b.putInt("clickCount", newsRaiders.getClick());
					intent.putExtras(b);
					startActivity(intent);

				}
			}
		});
		loadditu();
		back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_jc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeCjActivity.this, NewsDetailActivity.class);
				Bundle b = new Bundle();
				// The tutorial button always opens this one fixed article.
				b.putString("aid", "1322837");
				b.putString("title", "我的世界手机版JS安装教程讲解");
				b.putString("litpic", "http://img1.assist-site.example/2015/08/27/91-150RG510260.jpg");
				intent.putExtras(b);
				startActivity(intent);

			}
		});
		search_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(HomeCjActivity.this,
						SearchResManagerDownList.class);
				// Uses the same type id 30704 as the latest and hot feeds.
				intent.putExtra("typeid", 30704);
				intent.putExtra("typeKey", 4);
				startActivity(intent);
			}
		});

	}
	/**
	 * 最新插件
	 */
	private void loadditu() {
		String requestUrl;
		// The server is asked for three items, and the response handler still trims to three.
		requestUrl = "http://api.assist-site.example/index.php?m=Wodeshijie&a=cundang&typeid=30704&pageSize=3";
		JsonObjectRequest request = new JsonObjectRequest(
				requestUrl, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject result) {
						try {
							String listData = result.getJSONArray("data").toString();
							List<NewsRaiders> newsRaiders = gson.fromJson(listData, new TypeToken<List<NewsRaiders>>() {
							}.getType());
							// Synthetic title row. Flag 1 keeps clicks from opening it, and
							// setColor receives the colour resource id, not a resolved colour.
							NewsRaiders newsRaiders1=new NewsRaiders();
							newsRaiders1.setTitle("最新插件");
							newsRaiders1.setFlag(1);
							newsRaiders1.setTypeflag(1);
							newsRaiders1.setColor(R.color.red);
							listdata.add(newsRaiders1);
							List<NewsRaiders> newsRaidersList;
							// If the server returns five items, subList(0, 3) keeps the first
							// three; addAll then copies them into listdata.
							if (newsRaiders.size() > 3) {
								newsRaidersList = newsRaiders.subList(0, 3);
							}else{
								newsRaidersList=newsRaiders;
							}
							listdata.addAll(newsRaidersList);
							// The hot list is requested after the latest section has been
							// appended, or alone when the latest response cannot be read. This
							// chaining keeps the latest title and its items above the hot title
							// in listdata.
							initData1();
						} catch (JSONException e) {
							// Reached when "data" is missing or is not an array; the latest
							// section then holds only its title row.
							e.printStackTrace();
							initData1();
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// On a network error only a toast is shown. initData1 is not called, so no hot
				// list is requested and no adapter is set.
				ToastUtils.show(HomeCjActivity.this, "失败");
			}
		}) {
		};
		request.setShouldCache(true);
		queue.add(request);
	}
	private GetDataBackcall getDataBackCall = new GetDataBackcall() {
		@Override
		public void backcall(Object data1) {
			// The hot title row is appended before the mission runs, so listdata gains it even
			// when the returned list is empty.
			NewsRaiders newsRaiders1=new NewsRaiders();
			newsRaiders1.setTitle("热门插件");
			newsRaiders1.setFlag(1);
			newsRaiders1.setColor(R.color.palevioletred);
			listdata.add(newsRaiders1);
			// Element 0 holds the item list and element 1 holds whether another page exists, as
			// the casts here read them.
			Object[] obj = (Object[]) data1;
			isHaveNext = (Boolean) obj[1];
			final List<NewsRaiders> newsList = (List<NewsRaiders>) obj[0];
			Message message = Message.obtain();
			message.obj = new MessageHandler.HandlerMission() {
				@Override
				public void exec() {
					try {
						if (newsList.size() == 0 || newsList == null) {
							listview.setVisibility(View.GONE);
						} else {
							listdata.addAll(newsList);
							// The adapter is created here or in the hot-feed error handler. Later
							// pages only call notifyDataSetChanged on it.
							newsRaidersAdapter = new ResManageAdatperJSwithFlag(
									HomeCjActivity.this, listdata,4,0);

							// The footer is added at most once, and only when more pages exist.
							// Checking the footer count stops a second copy.
							if (isHaveNext&&listview.getFooterViewsCount()==0){
								if (loadMoreView!=null){
									listview.addFooterView(loadMoreView);
								}
							}
							listview.setAdapter(newsRaidersAdapter);
							listview.setVisibility(View.VISIBLE);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			};
			messageHandler.sendMessage(message);

		}

		@Override
		public void errorBackcall(Object data) {
			Message message =Message.obtain();
			message.obj=new MessageHandler.HandlerMission() {
				@Override
				public void exec() {

				}
			};
			messageHandler.sendMessage(message);

		}
	};

	private void initData1()
	{
		String requestUrl;

			// On the first call pageNo is 1, so this fetches the first hot page; later pages come
			// from scrollListener.
			requestUrl = "http://api.assist-site.example/index.php?m=Wodeshijie&a=cundang&order=click&typeid=30704&pageSize=10&page=" + pageNo;
		final String finalRequestUrl = requestUrl;

		JsonObjectRequest request = new JsonObjectRequest(
				finalRequestUrl, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject result) {
						NetAddress.getNewsList(getDataBackCall, result); // 获得咨询列表
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// On failure the list still gets an adapter, showing only the latest section
				// already in listdata.
				newsRaidersAdapter = new ResManageAdatperJSwithFlag(
						HomeCjActivity.this, listdata,4,0);
				listview.setAdapter(newsRaidersAdapter);
				ToastUtils.show(HomeCjActivity.this, "数据访问有异常, 请稍后再试");
			}
		}) {
			// Volley's DefaultRetryPolicy: a 5000 ms timeout, one retry and a backoff multiplier
			// of 1, so the retry also waits 5000 ms.
			private final RetryPolicy retryPolicy = new DefaultRetryPolicy(5000, 1,
						1.0F);

			@Override
			public RetryPolicy getRetryPolicy() {
								return retryPolicy;
			}
		};
		queue.add(request);
		request.setShouldCache(true);
	}


	/**
	 * Opens the plugin list for one category. Each header button passes its own type id and title;
	 * typekey and intenttype are always 4 and 0.
	 */
	private void startIntent(int id, String title) {
		Intent intent = new Intent(HomeCjActivity.this,
				ResManagerDownListJs.class);
		intent.putExtra("typeid", id);
		intent.putExtra("typekey", 4);
		intent.putExtra("title", title);
		intent.putExtra("intenttype", 0);
		startActivity(intent);
	}

	//头部文件布局
	private void initheadview(){
		// Each shortcut maps to a fixed category id. The collection button reuses id 36554, the
		// same type id the banner request asks for.
		headview.findViewById(R.id.sc).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startIntent(30726,"常用功能");
			}
		});
		headview.findViewById(R.id.zl).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startIntent(30728,"一键生成");
			}
		});
		headview.findViewById(R.id.hs).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startIntent(30730,"趣味体验");
			}
		});
		headview.findViewById(R.id.jz).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startIntent(30732,"终极武器");
			}
		});
		headview.findViewById(R.id.xs).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startIntent(30736,"玩家恶搞");
			}
		});
		headview.findViewById(R.id.dthj).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent =new Intent(HomeCjActivity.this,HomeHejiActivity.class);
				intent.putExtra("title","插件合集");
				intent.putExtra("id",36554);
				startActivity(intent);
			}
		});
		pager = (AutoScrollViewPager) headview.findViewById(R.id.tuijian_pager);
		mGroup = (RadioGroup) headview.findViewById(R.id.radioGroup1);
		initAllItems();
	}
	private void initAllItems() {
		// method 0: GET
		JsonObjectRequest request = new JsonObjectRequest(0,
				"http://api.assist-site.example/index.php?m=Heji&a=lists&pageSize=5&typeid=36554",
				null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject obj) {
				// 获取服务器数据成功后调用本方法
				Object[] bannerlist = NetAddress.getNewsRaidersData(obj);
				bannerList = (List<NewsRaiders>) bannerlist[1];
				Message message = Message.obtain();
				message.obj = new MessageHandler.HandlerMission() {
					@Override
					public void exec() {
						// The pager gets an adapter only when at least one banner arrived, so an
						// empty or missing list leaves the banner blank.
						if (bannerList != null && bannerList.size() > 0) {
							initData();
						}
					}
				};
				messageHandler.sendMessage(message);

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// 请求失败时提示网络异常
				Message message = Message.obtain();
				message.obj = new MessageHandler.HandlerMission() {
					@Override
					public void exec() {
						ToastUtils.show(HomeCjActivity.this, "网络连接失败，请检查网络是否正常");
					}
				};
				messageHandler.sendMessage(message);
			}
		}) {
			private final RetryPolicy retryPolicy = new DefaultRetryPolicy(5000, 1,
						1.0F);

			@Override
			public RetryPolicy getRetryPolicy() {
								return retryPolicy;
			}
		};
		request.setShouldCache(true);
		queue.add(request);
	}
	private void initData() {
		// Infinite looping makes page positions grow past the banner count, which is why
		// onPageSelected reduces them with a modulo.
		pager.setAdapter(new ImagePagerAdapterForZt(this, bannerList, 2).setInfiniteLoop(true));
		pager.setStopScrollWhenTouch(true);
		pager.startAutoScroll();
		// Pages advance every 2000 ms, and touching the pager stops the scrolling because of
		// setStopScrollWhenTouch.
		pager.setInterval(2000l);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
									   int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(final int position) {

				// Example: with 5 banners, position 7 gives 7 % 5 + 1 = 3 and checks radio2. With
				// more than five banners, indexes above 5 match no case and the radio group keeps
				// its previous selection.
				int temp = position % ListUtils.getSize(bannerList)+1;
				switch (temp) {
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
		});
	}

	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView listView, int scrollState) {

			// Fires on a scroll state change while the last row, the footer when present, is
			// visible, another page exists and no page is being loaded.
			if (listView.getLastVisiblePosition() == listView.getCount() - 1
					&& isHaveNext && !isLoadingMore) {
				// Set before the request so further scroll-state changes cannot start a second
				// load while this one is pending.
				isLoadingMore = true;
				// The page number is raised before the URL is built, so the request asks for the
				// next page.
				pageNo += 1;
				String requestUrl = "";
			 requestUrl = "http://api.assist-site.example/index.php?m=Wodeshijie&a=cundang&order=click&typeid=30704&pageSize=10&page="
						+ pageNo;

				JsonObjectRequest request = new JsonObjectRequest(
						requestUrl, null,
						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject result) {
								NetAddress.getNewsList(
										scrollToGetDataCallBack, result);
							}
						}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Rolling back means the next bottom scroll asks for the same page again.
						pageNo -= 1;
						isLoadingMore = false;
						Toast.makeText(HomeCjActivity.this,
								"数据访问有异常, 请稍后再试", Toast.LENGTH_LONG).show();

					}
				}) {
					private final RetryPolicy retryPolicy = new DefaultRetryPolicy(5000,
								1, 1.0F);

					@Override
					public RetryPolicy getRetryPolicy() {
												return retryPolicy;
					}
				};
				queue.add(request);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
							 int visibleItemCount, int totalItemCount) {

		}
	};
	private GetDataBackcall scrollToGetDataCallBack = new GetDataBackcall() {

		@Override
		public void backcall(Object dataOption) {
			Object[] objArray = (Object[]) dataOption;
			// isHaveNext is updated when the result is delivered, before the mission runs. A later
			// scroll check therefore already sees the new value.
			isHaveNext = (Boolean) objArray[1];
			 Message message=Message.obtain();
			message.obj=new MessageHandler.HandlerMission() {
				@Override
				public void exec() {
					List<NewsRaiders> newsList = (List<NewsRaiders>) ((Object[]) dataOption)[0];
					listdata.addAll(newsList);
					// Once the last page is reached the footer is removed, and isHaveNext keeps
					// the scroll trigger from firing again.
					if (!isHaveNext&&listview.getFooterViewsCount()>0){
						listview.removeFooterView(loadMoreView);
					}
					// Refreshes the existing adapter, which already wraps listdata, so no new
					// adapter is built for later pages.
					newsRaidersAdapter.notifyDataSetChanged();
					// Cleared only after the page is appended, so the next bottom scroll can load
					// the following page.
					isLoadingMore = false;
				}
			};
			messageHandler.sendMessage(message);

		}

		@Override
		public void errorBackcall(Object data) {
			Message message =Message.obtain();
			message.obj=new MessageHandler.HandlerMission() {
				@Override
				public void exec() {
					// Only the loading flag is cleared here. pageNo stays raised, so the next
					// bottom scroll requests the page after this one.
					isLoadingMore = false;
				}
			};
			messageHandler.sendMessage(message);
		}
	};



}

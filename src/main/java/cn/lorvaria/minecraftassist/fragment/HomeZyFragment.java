/*
 * Builds a home screen of shortcut tiles and an auto-scrolling banner. onCreateView inflates the
 * layout, starts the banner request, binds the tiles, then starts a second request that decides
 * whether the mini-game tile appears; both requests go to the shared MainApplication.queue. The
 * banner response is stored in bannerList and passed through messageHandler before initData
 * attaches the pager adapter and keeps the radio indicator in step with the page. The
 * UMENG_CHANNEL value from StringUtils.getMetaValue changes tile labels, visibility and click
 * targets. The url and data fields are written by the mini-game response and read by that tile's
 * click handler.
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
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorvaria.minecraftassist.BbsPage;
import cn.lorvaria.minecraftassist.BiologyPage;
import cn.lorvaria.minecraftassist.HCBPage;
import cn.lorvaria.minecraftassist.HomeCjActivity;
import cn.lorvaria.minecraftassist.HomeCzActivity;
import cn.lorvaria.minecraftassist.HomeMapActivity;
import cn.lorvaria.minecraftassist.HomeSkinActivity;
import cn.lorvaria.minecraftassist.MCVersionActivity;
import cn.lorvaria.minecraftassist.MainApplication;
import cn.lorvaria.minecraftassist.NewsDetailActivity;
import cn.lorvaria.minecraftassist.OnlineActivity;
import cn.lorvaria.minecraftassist.R;
import cn.lorvaria.minecraftassist.ResManagerDownListZz;
import cn.lorvaria.minecraftassist.adapter.ImagePagerAdapter;
import cn.lorvaria.minecraftassist.data.BannerData;
import cn.lorvaria.minecraftassist.gametools.GameToolsMain;
import cn.lorvaria.minecraftassist.online.MainActivityContact;
import cn.lorvaria.minecraftassist.util.MessageHandler;
import cn.lorvaria.minecraftassist.util.NetAddress;
import cn.lorvaria.minecraftassist.util.StringUtils;
import cn.lorvaria.minecraftassist.util.ToastUtils;
import cn.lorvaria.minecraftassist.view.AutoScrollViewPager;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import cn.trinea.android.common.util.ListUtils;

import com.lorvaria.cordova.CordovaActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeZyFragment extends Fragment {
	private View view;
	private RadioGroup mGroup;
	/**
	 * Starts empty and is replaced as a whole by the parsed banner response, not appended to.
	 */
	private List<BannerData> bannerList = new ArrayList<BannerData>();
	private AutoScrollViewPager pager;
	private Handler messageHandler;
	private RequestQueue mQueue;
	/**
	 * Tile containers bound in initview; xyx is the mini-game tile, which setXYX makes visible
	 * only when the server returns a non-empty "data" value.
	 */
	private RelativeLayout bdzy,ljdt,ljgj,bbqh,hcb,swtj,wjtg,xyx;
	/**
	 * Both are written by the setXYX response: data holds the raw "data" string and gates the xyx
	 * click, url is the page that click opens.
	 */
	private String url,data;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = View.inflate(getActivity(), R.layout.fragment_home_zy,
				null);
		// Bound to the main looper so missions sent from the request callbacks are handled on the
		// UI thread, where the views may be touched.
		messageHandler = new MessageHandler(Looper.getMainLooper());
		mQueue = MainApplication.queue;
		initBanner();
		initview();
		// Called after initview because its response callback sets visibility on xyx, which
		// initview looks up.
		setXYX();
		return view;
	}
	private void setXYX() {
		// The channel value is appended to the query; if getMetaValue returns null, Java string
		// concatenation appends the text "null".
		String url="http://api.example/index.php?m=h5&a=view&id=21&umengchannel="+ StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL");
		JsonObjectRequest request=new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {

				try {
					// getString throws JSONException when the "data" key is absent, which is
					// caught below and leaves the tile hidden.
					data = response.getString("data");
					// A non-empty "data" is read as an object holding "url":
					// {"data":{"url":"..."}} shows the tile and stores the url, while {"data":""}
					// leaves the tile as it was.
					if (!data.equals("")) {
						xyx.setVisibility(View.VISIBLE);
						JSONObject json=response.getJSONObject("data");
						HomeZyFragment.this.url=json.getString("url");
						}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {

			// Failures are ignored, so the tile's visibility stays as it was before the request.
			@Override
			public void onErrorResponse(VolleyError error) {
				
			}
		});
		mQueue.add(request);
	}
	private void initview() {
		bdzy=(RelativeLayout)view.findViewById(R.id.bdzy);
		// For the "qq" channel the first tile is relabelled, and its click handler in initclick
		// opens the forum instead of the game tools.
		if (StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL") !=null && StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL").equals("qq")) {
			TextView label=(TextView)view.findViewById(R.id.bdzy_txt);
			label.setText("游戏论坛");
		}
		ljdt=(RelativeLayout)view.findViewById(R.id.ljdt);
		ljgj=(RelativeLayout)view.findViewById(R.id.ljgj);
		bbqh=(RelativeLayout)view.findViewById(R.id.bbqh);
		hcb=(RelativeLayout)view.findViewById(R.id.hcb);
		swtj=(RelativeLayout)view.findViewById(R.id.swtj);
		wjtg=(RelativeLayout)view.findViewById(R.id.wjtg);
		xyx=(RelativeLayout)view.findViewById(R.id.xyx);
		view.findViewById(R.id.dt).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(),HomeMapActivity.class);
				startActivity(intent);
			}
		});
		view.findViewById(R.id.pf).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(),HomeSkinActivity.class);
				startActivity(intent);
			}
		});
		view.findViewById(R.id.cj).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(),HomeCjActivity.class);
				startActivity(intent);
			}
		});
		view.findViewById(R.id.cz).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(),HomeCzActivity.class);
				startActivity(intent);
			}
		});
		view.findViewById(R.id.zz).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						ResManagerDownListZz.class);
				startActivity(intent);
			}
		});
		// For the qq, anzhi, xiaomi and huawei channels three tiles (bdzy, ljgj, bbqh) and three
		// separator lines are hidden.
		if (StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL") !=null && (StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL").equals("qq") ||StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL").equals("anzhi")
				|| StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL").equals("xiaomi") || StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL").equals("huawei"))) {
			bdzy.setVisibility(View.GONE);
			ljgj.setVisibility(View.GONE);
			bbqh.setVisibility(View.GONE);
			view.findViewById(R.id.bdzy_line).setVisibility(View.GONE);
			view.findViewById(R.id.ljdt_line).setVisibility(View.GONE);
			view.findViewById(R.id.bbqh_line).setVisibility(View.GONE);
		}
		// Must run after every tile field above is assigned, since initclick calls
		// setOnClickListener on each of them.
		initclick();
	}

	private void initclick() {
		bdzy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same channel check as the label change: "qq" opens BbsPage for forum id 300, any
				// other channel (or none) opens GameToolsMain.
				if (StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL") !=null && StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL").equals("qq")) {
					Intent intent=new Intent(getActivity(),BbsPage.class);
					intent.putExtra("fid", 300);
					startActivity(intent);
				}else {
				startActivity(new Intent(getActivity(), GameToolsMain.class));
				}
			}
		});
		ljdt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Logs the Umeng event before opening the screen; most tiles below follow this
				// pattern with their own event id.
				MobclickAgent.onEvent(getActivity(),"menu_v4");
				startActivity(new Intent(getActivity(), OnlineActivity.class));
			}
		});
		ljgj.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getActivity(),"pre_v3");
				startActivity(new Intent(getActivity(), MainActivityContact.class));
			}
		});
		bbqh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getActivity(),"menu_v6");
				startActivity(new Intent(getActivity(), MCVersionActivity.class));
			}
		});
		hcb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getActivity(),"pre_v4");
				startActivity(new Intent(getActivity(), HCBPage.class));
			}
		});
		swtj.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),BiologyPage.class));
			}
		});
		wjtg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The event is logged against the application object, and a fixed article id,
				// picture and title are passed using the same aid, litpic and title keys that the
				// article list uses for NewsDetailActivity.
				MobclickAgent.onEvent(MainApplication.gApp,"pre_v13");
				Intent intent=new Intent(getActivity(), NewsDetailActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("aid",  "1274607");
				bundle.putString("litpic",  "http://img.example/2015/06/27/91-15062G215000.jpg");
				bundle.putString("title",  "玩家投稿");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		xyx.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the web page only after the mini-game response stored a non-empty data
				// value; url is passed as the weburl extra.
				if (!data.equals("")) {
					Intent intent = new Intent(getActivity(), CordovaActivity.class);
					intent.putExtra("webtitle", "小游戏");
					intent.putExtra("weburl", url);
					startActivity(intent);
				}
			}
		});
	}
	/**
	 * Looks up the pager and indicator before the request is sent so initData finds them when the
	 * response arrives.
	 */
	private void initBanner() {
		pager = (AutoScrollViewPager) view.findViewById(R.id.tuijian_pager);
		mGroup = (RadioGroup) view.findViewById(R.id.radioGroup1);
		initAllItems();
	}
	private void initAllItems() {
		// Requests five banner items, matching the five indicator buttons radio0 to radio4 handled
		// in onPageSelected.
		String url = "http://api.example/index.php?m=Article&a=lists&page=1&typeid=724&flag=f,p,l&pageSize=5";
		JsonObjectRequest request = new JsonObjectRequest(
				Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						// NetAddress.getBannerData replaces the list; null or empty results are
						// filtered in exec below.
						bannerList = NetAddress.getBannerData(response);
						Message msg = Message.obtain();
						msg.obj = new MessageHandler.HandlerMission() {
							
							@Override
							public void exec() {
								// With no banner items, the pager gets no adapter and does not
								// scroll.
								if(bannerList != null && bannerList.size() > 0){
									initData();
								}
								
							}
						};
						messageHandler.sendMessage(msg);
						
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// The failure toast is also routed through messageHandler so it is shown
						// from the main looper.
						Message msg = Message.obtain();
						msg.obj = new MessageHandler.HandlerMission() {
							
							@Override
							public void exec() {
								ToastUtils.show(getActivity(), "网络连接失败，请检查网络是否正常");
							}
						};
						
						messageHandler.sendMessage(msg);
						
					}
				}){
			
			/**
			 * 超时为5秒
			 */
			private final RetryPolicy retryPolicy = new DefaultRetryPolicy(
						5000, 1, 1.0f);

			// Each attempt times out after 5000 ms, with one retry; a backoff multiplier of 1.0
			// keeps the retry at 5000 ms too.
			@Override
			public RetryPolicy getRetryPolicy() {
				return retryPolicy;
			}
		};

		// Lets Volley store the response in its cache, subject to the server's cache headers.
		request.setShouldCache(true);
		mQueue.add(request);
	}
	private void initData() {
		// With infinite looping the pager position no longer equals the list index, which is why
		// onPageSelected reduces it modulo the list size.
		pager.setAdapter(new ImagePagerAdapter(getActivity(), bannerList)
				.setInfiniteLoop(true));
		pager.setStopScrollWhenTouch(true);
		pager.startAutoScroll();
		pager.setInterval(5000);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The position is reduced to a 1-based slot: with 5 items, position 7 gives 7 % 5
				// + 1 = 3 and checks radio2; slots above 5, possible with more than five items,
				// match no case and leave the indicator unchanged.
				switch (position % ListUtils.getSize(bannerList) + 1) {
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
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
}

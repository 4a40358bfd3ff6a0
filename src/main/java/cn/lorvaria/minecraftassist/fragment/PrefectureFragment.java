/*
 * Builds a hub screen made of an auto-scrolling banner and a grid of tiles that each log an
 * analytics event and open another page. onCreateView inflates the layout and sets up the
 * main-thread handler and the shared Volley queue. It then wires the views and fires the banner
 * request. The response replaces bannerList and posts a mission through messageHandler, which
 * builds the pager adapter and the dot indicator. bannerList is shared by the network callback,
 * the missions and the page listener, and onPause and onResume rely on pager having been found in
 * onCreateView.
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
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import cn.lorvaria.minecraftassist.BiologyMapPage;
import cn.lorvaria.minecraftassist.HCPage;
import cn.lorvaria.minecraftassist.MainApplication;
import cn.lorvaria.minecraftassist.MainPage_New;
import cn.lorvaria.minecraftassist.NewsDetailActivity;
import cn.lorvaria.minecraftassist.NewsListPage;
import cn.lorvaria.minecraftassist.PracticalDataPage;
import cn.lorvaria.minecraftassist.R;
import cn.lorvaria.minecraftassist.RaidersPage;
import cn.lorvaria.minecraftassist.VideoPage;
import cn.lorvaria.minecraftassist.adapter.ImagePagerAdapter;
import cn.lorvaria.minecraftassist.data.BannerData;
import cn.lorvaria.minecraftassist.util.ButtonClickAnimationUtil;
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

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PrefectureFragment extends Fragment implements View.OnClickListener {

	/**
	 * Nine tiles that share this fragment's onClick, which routes them by reference comparison.
	 */
	private RelativeLayout rl_jiaocheng, rl_shiyong, rl_banben, rl_zhoubian, rl_gaoshou, rl_xionghaizi, rl_manhua, rl_wupin, rl_tougao;
	/**
	 * Four entries that open their pages directly from their own listeners, with no click
	 * animation.
	 */
	private LinearLayout lin_shipin, lin_gonglue, lin_tujian, lin_hc;

	private View contentView;

	private RequestQueue mQueue;

	/**
	 * Built on the main looper, so messages sent to it are handled on the main thread, where views
	 * may be touched.
	 */
	private Handler messageHandler;

	private AutoScrollViewPager pager;

	private RadioGroup mGroup;

	/**
	 * Starts empty and is replaced whole by the parsed response, which may leave it null; readers
	 * check before use.
	 */
	private List<BannerData> bannerList = new ArrayList<BannerData>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.fragment_prefecture, container, false);

		// Both the handler and the queue must be set before initAllItems, because the request and
		// its callbacks use them.
		messageHandler = new MessageHandler(Looper.getMainLooper());
		mQueue = MainApplication.queue;

		findView();
		initAllItems();

		return contentView;
	}

	/**
	 * 初始化控件，注册点击事件
	 */
	private void findView() {
		pager = (AutoScrollViewPager) contentView.findViewById(R.id.tuijian_pager);
		// MainPage_New.mainpage may not exist yet. When it does, the banner is added as an ignored
		// view so horizontal swipes on it are not taken by the side menu.
		if(MainPage_New.mainpage != null){
			MainPage_New.mainpage.resideMenu.addIgnoredView(pager);
		}

		mGroup = (RadioGroup) contentView.findViewById(R.id.radioGroup1);

		lin_shipin = (LinearLayout) contentView.findViewById(R.id.lin_shipin);
		lin_gonglue = (LinearLayout) contentView
				.findViewById(R.id.lin_gonglue);
		lin_tujian = (LinearLayout) contentView.findViewById(R.id.lin_tujian);
		lin_hc = (LinearLayout) contentView.findViewById(R.id.lin_hc);

		rl_jiaocheng = (RelativeLayout) contentView
				.findViewById(R.id.rl_jiaocheng);
		rl_shiyong = (RelativeLayout) contentView.findViewById(R.id.rl_shiyong);
		rl_banben = (RelativeLayout) contentView.findViewById(R.id.rl_banben);
		rl_zhoubian = (RelativeLayout) contentView
				.findViewById(R.id.rl_zhoubian);
		rl_gaoshou = (RelativeLayout) contentView.findViewById(R.id.rl_gaoshou);
		rl_xionghaizi = (RelativeLayout) contentView
				.findViewById(R.id.rl_xionghaizi);
		rl_manhua = (RelativeLayout) contentView.findViewById(R.id.rl_manhua);
		rl_wupin = (RelativeLayout) contentView.findViewById(R.id.rl_wupin);
		rl_tougao = (RelativeLayout) contentView.findViewById(R.id.rl_tougao);

		rl_jiaocheng.setOnClickListener(this);
		rl_shiyong.setOnClickListener(this);
		rl_banben.setOnClickListener(this);
		rl_zhoubian.setOnClickListener(this);
		rl_gaoshou.setOnClickListener(this);
		rl_xionghaizi.setOnClickListener(this);
		rl_manhua.setOnClickListener(this);
		rl_wupin.setOnClickListener(this);
		rl_tougao.setOnClickListener(this);

		// Each entry logs its event before starting the activity, so the event is recorded even if
		// the launch fails.
		lin_shipin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MobclickAgent.onEvent(MainApplication.gApp, "pre_v1");
				startActivity(new Intent(getActivity(), VideoPage.class));
			}
		});

		lin_gonglue.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MobclickAgent.onEvent(MainApplication.gApp, "pre_v2");
				startActivity(new Intent(getActivity(), RaidersPage.class));
			}
		});

		lin_tujian.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MobclickAgent.onEvent(MainApplication.gApp, "pre_v3");
				startActivity(new Intent(getActivity(), BiologyMapPage.class));
			}
		});

		lin_hc.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MobclickAgent.onEvent(MainApplication.gApp, "pre_v4");
				startActivity(new Intent(getActivity(), HCPage.class));
			}
		});

	}

	/**
	 * 推荐轮播图Json请求与数据初始化
	 */
	private void initAllItems() {
		// pageSize=3 asks for at most three banners, matching the three radio buttons that
		// onPageSelected can check.
		String bannerUrl = "http://api.assist.example/index.php?m=Article&a=lists&page=1&typeid=724&flag=f,p,l&pageSize=3";

		// Method 0 is a GET in Volley's Request.Method, and the null argument means no request
		// body is sent.
		JsonObjectRequest jrequest = new JsonObjectRequest(0, bannerUrl, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// The field is swapped here, but the size check and the view setup are
						// deferred into a mission posted to the handler.
						bannerList = NetAddress.getBannerData(response);
						Message message = Message.obtain();
						message.obj = new MessageHandler.HandlerMission() {

							@Override
							public void exec() {
								// An empty or null result skips setup entirely, leaving the pager
								// with no adapter and the radio group unchanged.
								if(bannerList != null && bannerList.size() > 0){
									initData();
								}
							}
						};
						messageHandler.sendMessage(message);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Failures also go through the handler, so the toast is shown on the main
						// thread.
						Message message = Message.obtain();
						message.obj = new MessageHandler.HandlerMission() {

							@Override
							public void exec() {
								ToastUtils.show(getActivity(), "网络连接失败，请检查网络是否正常");
							}
						};
						messageHandler.sendMessage(message);
					}
				}){  
			    // One final instance is returned on every call, so the retry count carries across
			    // attempts. With a 1000 ms start, 2 retries and multiplier 1.0, the timeout
			    // doubles each time: 1000, 2000 and then 4000 ms, for three attempts in all.
			    private final RetryPolicy retryPolicy = new DefaultRetryPolicy(1000, 2, 1.0f);

			    @Override  
			    public RetryPolicy getRetryPolicy() {  
			        return retryPolicy;  
			      }  
		    };
		    // Lets Volley answer from its cache when it holds this URL.
		    jrequest.setShouldCache(true);
		    mQueue.add(jrequest);

	}

	/**
	 * 推荐轮播图数据初始化，开启自动轮播
	 */
	private void initData() {
		// Pages advance every 5000 ms. Touching the pager halts scrolling, and onPause and
		// onResume stop and restart it.
		pager.startAutoScroll();
		// The infinite-loop adapter makes page positions run past the list size, which is why
		// onPageSelected reduces them with a modulo.
		pager.setAdapter(new ImagePagerAdapter(getActivity(), bannerList).setInfiniteLoop(true));
		pager.setInterval(5000);
		pager.setStopScrollWhenTouch(true);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Maps a looping position back to a banner slot from 1 to 3: with three banners,
				// position 7 gives 7 % 3 + 1 = 2 and checks radio1. The size is never zero here
				// because initData only runs on a non-empty list. With more than three banners,
				// slots above 3 match no case and leave the check unchanged.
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
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Routing happens in the callback given to ButtonClickAnimationUtil, which compares the
		// view it receives against the tile fields by reference.
		ButtonClickAnimationUtil.animateClickView(v, new ButtonClickAnimationUtil.ClickAnimation() {
			
			@Override
			public void onClick(View v) {
				// List tiles differ only in event name, numeric id, title and idtype, which is
				// either arcenumid or typeid. All of these are passed to NewsListPage through the
				// bundle.
				if (v == rl_jiaocheng) {
					MobclickAgent.onEvent(MainApplication.gApp, "pre_v5");
					Intent intent = new Intent(getActivity(), NewsListPage.class);
					Bundle bundle = new Bundle();
					bundle.putInt("typeid", 3821);
					bundle.putString("title", "常用教程");
					bundle.putString("idtype", "arcenumid");
					intent.putExtras(bundle);
					startActivity(intent);
				} else if (v == rl_shiyong) {
					MobclickAgent.onEvent(MainApplication.gApp, "pre_v6");
					// Unlike the list tiles, this one opens its own page with no extras.
					startActivity(new Intent(getActivity(), PracticalDataPage.class));
				} else if (v == rl_banben) {
					MobclickAgent.onEvent(MainApplication.gApp, "pre_v7");
					Intent intent = new Intent(getActivity(), NewsListPage.class);
					Bundle bundle = new Bundle();
					bundle.putInt("typeid", 31742);
					bundle.putString("title", "版本资讯");
					bundle.putString("idtype", "typeid");
					intent.putExtras(bundle);
					startActivity(intent);
				} else if (v == rl_zhoubian) {
					MobclickAgent.onEvent(MainApplication.gApp, "pre_v8");
					Intent intent = new Intent(getActivity(), NewsListPage.class);
					Bundle bundle = new Bundle();
					bundle.putInt("typeid", 725);
					bundle.putString("title", "周边新闻");
					bundle.putString("idtype", "typeid");
					intent.putExtras(bundle);
					startActivity(intent);
				} else if (v == rl_gaoshou) {
					MobclickAgent.onEvent(MainApplication.gApp, "pre_v9");
					Intent intent = new Intent(getActivity(), NewsListPage.class);
					Bundle bundle = new Bundle();
					bundle.putInt("typeid", 3827);
					bundle.putString("title", "高手进阶");
					bundle.putString("idtype", "arcenumid");
					intent.putExtras(bundle);
					startActivity(intent);
				} else if (v == rl_xionghaizi) {
					MobclickAgent.onEvent(MainApplication.gApp, "pre_v10");
					Intent intent = new Intent(getActivity(), NewsListPage.class);
					Bundle bundle = new Bundle();
					bundle.putInt("typeid", 31722);
					bundle.putString("title", "熊孩子必备");
					bundle.putString("idtype", "typeid");
					intent.putExtras(bundle);
					startActivity(intent);
				} else if (v == rl_manhua) {
					MobclickAgent.onEvent(MainApplication.gApp, "pre_v11");
					Intent intent = new Intent(getActivity(), NewsListPage.class);
					Bundle bundle = new Bundle();
					bundle.putInt("typeid", 31724);
					bundle.putString("title", "玩家漫画");
					bundle.putString("idtype", "typeid");
					intent.putExtras(bundle);
					startActivity(intent);
				} else if (v == rl_wupin) {
					MobclickAgent.onEvent(MainApplication.gApp, "pre_v12");
					Intent intent = new Intent(getActivity(), NewsListPage.class);
					Bundle bundle = new Bundle();
					bundle.putInt("typeid", 31726);
					bundle.putString("title", "物品速刷");
					bundle.putString("idtype", "typeid");
					intent.putExtras(bundle);
					startActivity(intent);
				} else if (v == rl_tougao) {
					MobclickAgent.onEvent(MainApplication.gApp, "pre_v13");
					// This tile opens one fixed article in the detail page, passing its aid,
					// picture URL and title, rather than a list.
					Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("aid", "1274607");
					bundle.putString("litpic", "http://img1.assist.example/2015/06/27/91-15062G215000.jpg");
					bundle.putString("title", "玩家投稿");
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
	}
	
	/**
	 * Stopping here keeps the banner from advancing while the fragment is not visible.
	 */
	@Override
	public void onPause() {
		super.onPause();
		pager.stopAutoScroll();
	}
	
	/**
	 * Restarts scrolling after a pause. It also runs on the first show, before any adapter has
	 * been set.
	 */
	@Override
	public void onResume() {
		super.onResume();
		pager.startAutoScroll();
	}

}

/*
 * Runs the app's main screen: a side menu, a banner carousel filled from a network request, a
 * two-page guide pager, two search entry points and a share board. onCreate wires these in a fixed
 * order: it registers the local login receiver, then initView finds the views and sizes the
 * banner, setUpmenu attaches the menu, initListener binds the buttons, initAllItems enqueues the
 * banner request and intGuide builds the guide pages. The Volley callbacks pass their work to
 * messageHandler, which is bound to the main looper, and there initData attaches the banner
 * adapter once data has arrived. Static fields expose the live instance until it is destroyed.
 */
package cn.lorvaria.minecraftassist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorvaria.minecraftassist.adapter.ImagePagerAdapter;
import cn.lorvaria.minecraftassist.adapter.MyFragmentPagerAdapter;
import cn.lorvaria.minecraftassist.data.BannerData;
import cn.lorvaria.minecraftassist.fragment.GudegFragmentone;
import cn.lorvaria.minecraftassist.fragment.GudgeFragmentwo;
import cn.lorvaria.minecraftassist.util.MessageHandler;
import cn.lorvaria.minecraftassist.util.NetAddress;
import cn.lorvaria.minecraftassist.util.ToastUtils;
import cn.lorvaria.minecraftassist.util.UpdateManager;
import cn.lorvaria.minecraftassist.view.AutoScrollViewPager;
import cn.lorvaria.minecraftassist.view.BadgeView;
import cn.lorvaria.minecraftassist.view.JazzyViewPager;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import cn.trinea.android.common.util.ListUtils;

import com.baidu.mobstat.StatService;
import com.special.ResideMenu.ResideMenu;
import com.special.ResideMenu.ResideMenuItem;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MainPage_New extends BaseActivity implements View.OnClickListener {
	/**
	 * Both static references are set to the new instance in onCreate, and onDestroy clears each
	 * one only if it still points at that instance.
	 */
	public static MainPage_New gamemainpage, mainpage;
	/**
	 * 顶部轮播图
	 */
	private AutoScrollViewPager pager;
	private JazzyViewPager guidepager;
	/**
	 * 设置按钮
	 */
	private ImageView btnMode;
	/**
	 * 轮播图的小圆点
	 */
	private RadioGroup mGroup;
	private ImageView imgone, imgtwo;
	/**
	 * 网络请求对象
	 */
	private RequestQueue mQueue;

	private LocalBroadcastManager localBroadcastManager;
	/**
	 * The receiver is created and registered in onCreate and is unregistered and nulled in
	 * onDestroy.
	 */
	public static resultLoginReceive mLoginreceive;
	/**
	 * 接收登录按钮广播
	 */
	private String loginAction = "cn.lorvaria.LOGIN";
	ViewGroup bannerContainer;
	private Handler messageHandler;
	/**
	 * 异步网络请求返回的数据
	 */
	private List<BannerData> bannerList = new ArrayList<BannerData>();
	/**
	 * 主页界面双击退出监听
	 */
	private DoubleClickExitHelper mDoubleClickExitHelper;
	public ResideMenu resideMenu;
	/**
	 * 侧滑栏主页菜单项
	 */
	private ResideMenuItem itemHome;

	/**
	 * 进入搜索页面
	 */
	private TextView searched;
	private Button btn_search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_new);
		PushAgent.getInstance(this).onAppStart();
		mainpage=this;
		gamemainpage=this;
		
		// Bound to the main looper, so messages sent from the network callbacks are handled on the
		// main thread.
		messageHandler = new MessageHandler(Looper.getMainLooper());
		mDoubleClickExitHelper = new DoubleClickExitHelper(this);
		// Uses the application-wide request queue instead of creating one for this screen.
		mQueue = MainApplication.queue;
		localBroadcastManager = LocalBroadcastManager.getInstance(this);
		mLoginreceive = new resultLoginReceive();
		IntentFilter filter = new IntentFilter();
		filter.addAction(loginAction);
		localBroadcastManager.registerReceiver(mLoginreceive, filter);
		UpdateManager.getUpdateManager().checkAppUpdate(this, false,getString(R.string.updateurl));
		// initView must run before setUpmenu, because setUpmenu passes pager and guidepager to
		// addIgnoredView, and they would still be null otherwise.
		initView();
		setUpmenu();
		initListener();
		initAllItems();
		intGuide();
	}

	/**
	 * 登录广播接收 执行关闭侧滑栏操作
	 *
	 */
	class resultLoginReceive extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only broadcasts that carry the "istool" extra close the menu; other login broadcasts
			// are ignored.
			if (intent.hasExtra("istool")) {
				resideMenu.closeMenu();
			}
		}
	}

	private void setUpmenu() {
		// attach to current activity;
		resideMenu = new ResideMenu(this);
		resideMenu.setBackgroundColor(0xFF56BA22);
		resideMenu.attachToActivity(this);
		resideMenu.setMenuListener(menuListener);
		// Right swipes are disabled and the only item is added on the left, so the menu opens from
		// the left only.
		resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_RIGHT);
		// valid scale factor is between 0.0f and 1.0f.
		resideMenu.setScaleValue(0.6f);

		// Touches inside both pagers are excluded from menu swiping, so horizontal drags page the
		// carousels instead of pulling the menu open.
		resideMenu.addIgnoredView(pager);
		resideMenu.addIgnoredView(guidepager);

		itemHome = new ResideMenuItem(this, R.drawable.icon_home, "主页");
		itemHome.setOnClickListener(this);
		resideMenu.addMenuItem(itemHome, ResideMenu.DIRECTION_LEFT);
	}

	// What good method is to access resideMenu？
	public ResideMenu getResideMenu() {
		return resideMenu;
	}

	// init side menu
	private ResideMenu.OnMenuListener menuListener = new ResideMenu.OnMenuListener() {
		@Override
		public void openMenu() {

			// badge stays null until setBade is called; opening the menu hides whichever badge was
			// shown last.
			if (badge != null && badge.isShown()) {
				badge.hide();
			}
		}

		@Override
		public void closeMenu() {
		}
	};
	private BadgeView badge;

	/**
	 * Each call builds a new BadgeView on btnMode, and the field keeps only the newest one, so
	 * openMenu can hide only that one.
	 */
	public void setBade(int number) {
		badge = new BadgeView(MainPage_New.this, btnMode);
		badge.setText(number + "");
		badge.setBadgePosition(1);
		badge.setBadgeBackgroundColor(Color.RED);
		badge.show();

	}

	private void initView() {
		btnMode = (ImageView) findViewById(R.id.btn_mode);

		pager = (AutoScrollViewPager) findViewById(R.id.tuijian_pager);
		guidepager = (JazzyViewPager) findViewById(R.id.guide_pager);
		mGroup = (RadioGroup) findViewById(R.id.radioGroup1);
		imgone = (ImageView) findViewById(R.id.img_one);
		imgtwo = (ImageView) findViewById(R.id.img_two);

		searched = (TextView) findViewById(R.id.searched);
		btn_search = (Button) findViewById(R.id.btn_search);
		/**
		 * 获取屏幕分辨率 设定轮播图宽高比例
		 */
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		DecimalFormat decimalFormat = new DecimalFormat("0");
		// With the "0" pattern and the default half-even rounding, a 1080 px wide screen gives
		// "540", and 1081 px gives 540.5, which also rounds to "540". The banner is therefore
		// about half as tall as it is wide.
		String p = decimalFormat.format(width * 0.5);
		int height = Integer.parseInt(p);
		pager.getLayoutParams().height = height;
	}

	private void initListener() {

		btnMode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
			}
		});

		// The search button and the search text both open SearchPage with the same extras: typeid
		// 724 and type "typeid".
		btn_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent searchpage = new Intent(MainPage_New.this,
						SearchPage.class);
				searchpage.putExtra("typeid", 724);
				searchpage.putExtra("type", "typeid");
				startActivity(searchpage);
			}
		});

		searched.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent searchpage = new Intent(MainPage_New.this,
						SearchPage.class);
				searchpage.putExtra("typeid", 724);
				searchpage.putExtra("type", "typeid");
				startActivity(searchpage);
			}
		});

	}

	/**
	 * 网络请求 请求轮播图数据
	 */
	private void initAllItems() {
		// Asks for page 1 of typeid 724 with a page size of 5. That count matches the five radio
		// dots that initData can check.
		JsonObjectRequest jr = new JsonObjectRequest(
				Request.Method.GET,
				"http://api.example/index.php?m=Article&a=lists&page=1&typeid=724&flag=f,p,l&pageSize=5",
				null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject data) {
						// The parsed list replaces bannerList and may be null or empty, which is
						// why the posted mission checks both before calling initData.
						bannerList = NetAddress.getBannerData(data);

						Message msg = Message.obtain();
						msg.obj = new MessageHandler.HandlerMission() {
							public void exec() {
								if (bannerList != null && bannerList.size() > 0) {
									initData();
								}
							}
						};
						messageHandler.sendMessage(msg);

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// Failures only show a toast, posted through the handler. The banner then
						// keeps no adapter.
						Message msg = Message.obtain();
						msg.obj = new MessageHandler.HandlerMission() {
							public void exec() {
								ToastUtils.show(MainPage_New.this, "网络连接失败，请检查网络是否正常");
							}
						};
						messageHandler.sendMessage(msg);
					}
				}) {
			// Uses a 5000 ms timeout and one retry. With a multiplier of 1.0, Volley grows the
			// timeout to 5000 + 5000 × 1.0 = 10000 ms for that retry.
			private final RetryPolicy retryPolicy = new DefaultRetryPolicy(5000, 1, 1.0f);

			@Override
			public RetryPolicy getRetryPolicy() {// 超时时间和重试次数
								return retryPolicy;
			}
		};

		// Lets Volley serve the banner response from its cache.
		jr.setShouldCache(true);
		mQueue.add(jr);
	}

	private void intGuide() {

		ArrayList<Fragment> frags = new ArrayList<Fragment>();
		frags.add(new GudegFragmentone());
		frags.add(new GudgeFragmentwo());
		guidepager.setTransitionEffect(JazzyViewPager.TransitionEffect.ZoomIn);
		// A limit of 2 keeps both guide fragments alive while the user swipes between them.
		guidepager.setOffscreenPageLimit(2);
		MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(
				getSupportFragmentManager(), frags);
		guidepager.setAdapter(adapter);
		guidepager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageSelected(int pos) {
				// Page 0 marks the second indicator as focused and page 1 marks the first one, so
				// the two images swap on every page change.
				if (pos == 0) {
					imgone.setImageResource(R.drawable.page_indicator_unfocused);
					imgtwo.setImageResource(R.drawable.page_indicator_focused);
				} else {
					imgone.setImageResource(R.drawable.page_indicator_focused);
					imgtwo.setImageResource(R.drawable.page_indicator_unfocused);
				}

			}
		});
	}

	/**
	 * 异步网络请求添加轮播图适配器
	 */

	private void initData() {

		// The adapter loops without end, so page positions can run far past the list size;
		// onPageSelected therefore reduces them with a modulo.
		pager.setAdapter(new ImagePagerAdapter(MainPage_New.this, bannerList)
				.setInfiniteLoop(true));
		pager.setStopScrollWhenTouch(true);
		pager.startAutoScroll();
		pager.setInterval(5000);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {

				// For a 5-item list, position 7 gives 7 % 5 + 1 = 3, which checks radio2. Results
				// above 5 match no case, and no dot changes.
				int rId = arg0 % ListUtils.getSize(bannerList) + 1;
				switch (rId) {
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

	/**
	 * 事件处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key is handed entirely to the exit helper, and its return value decides
			// whether the event is consumed. Other keys get the default handling.
			return mDoubleClickExitHelper.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 界面销毁对象
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Saves the shared image cache under the "IMAGE_CACHE" key before the screen goes away.
		MainApplication.IMAGE_CACHE.saveDataToDb(this, "IMAGE_CACHE");

		// Any exception from unregistering is swallowed, so the static cleanup below still runs.
		try {
			localBroadcastManager.unregisterReceiver(mLoginreceive);
			mLoginreceive = null;

		} catch (Exception e) {

		}
		// The identity check stops a destroyed instance from clearing a reference that a newer
		// instance has already taken over.
		if (mainpage == this) {
			mainpage = null;
		}
		if (gamemainpage == this) {
			gamemainpage = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page name here matches the one ended in onPause, so the two calls pair up for page
		// statistics.
		MobclickAgent.onPageStart("MainPage_New"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
      StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainPage_New");
		MobclickAgent.onPause(this);
        StatService.onPause(this);

	}

	@Override
	public void onClick(View v) {
		// This activity is the click listener of itemHome, so tapping the home item just closes
		// the menu.
		resideMenu.closeMenu();
	}

	/**
	 * Opens a share board with four platforms. When the user picks one, a web-link share with a
	 * title, thumbnail and description goes to that platform, and umShareListener reports the
	 * outcome.
	 */
	public void showShare(){
		ShareAction shareAction =new ShareAction(this).setDisplayList( SHARE_MEDIA.QQ,
				SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE)
				.setShareboardclickCallback(new ShareBoardlistener() {
					@Override
					public void onclick(final SnsPlatform snsPlatform, final SHARE_MEDIA share_media) {


						UMWeb web =new UMWeb("http://www.example/zhushou/");
						web.setTitle("我的世界助手");
						web.setThumb(new UMImage( MainPage_New.this,R.drawable.icon));
						web.setDescription("我在示例网站（www.example）发现了我的世界助手，觉得很好，推荐一下！");
						// A separate ShareAction is built for the chosen platform; the board's own
						// action only shows the choices.
						new ShareAction(MainPage_New.this).setCallback(umShareListener).setPlatform(share_media)
								.withMedia(web).share();
					}
				});
		shareAction.open();
	}
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onStart( SHARE_MEDIA platform) {

			//分享开始的回调
		}
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Log.d("plat","platform"+platform);
			// A favourite saved to WEIXIN_FAVORITE gets a "saved" toast; every other successful
			// platform gets the "shared" toast.
			if (platform.name().equals("WEIXIN_FAVORITE")) {
				Toast.makeText(MainPage_New.this," 收藏成功啦", Toast.LENGTH_SHORT).show();
			}else {
				Toast.makeText(MainPage_New.this," 分享成功啦", Toast.LENGTH_SHORT).show();
			}
		}
		@Override
		public void onError( SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(MainPage_New.this," 分享失败啦", Toast.LENGTH_SHORT).show();
			if(t!=null){
				Log.d("throw","throw:"+t.getMessage());
			}
		}
		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(MainPage_New.this," 分享取消了", Toast.LENGTH_SHORT).show();
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards results to the share API so that platform callbacks, including umShareListener,
		// can finish after the user returns from another app.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}
}

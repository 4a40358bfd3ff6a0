/*
 * Shows the detail screen for one resource, identified by the "aid" extra, with tabbed pages, a
 * collect toggle, a share board, up/down vote badges and a comment box. onCreate copies the intent
 * extras into fields and into a NewsRaiders record, then builds the views, wires the click
 * handlers and styles the tabs. It then starts two asynchronous loads: the vote counts over Volley
 * and the comment topic id from the comment SDK. Network callbacks hand UI work to a main-looper
 * handler as HandlerMission objects, and dingCount and caiCount are shared between the first load
 * and later vote clicks. A comment can only be sent once this page's topic id has arrived.
 */
package cn.lorvaria.minecraftassist;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorvaria.minecraftassist.adapter.PagerSlidingTabResDetailAdapter;
import cn.lorvaria.minecraftassist.dao.ResCollectDao;
import cn.lorvaria.minecraftassist.data.NewsRaiders;
import cn.lorvaria.minecraftassist.fragment.ResCommentFragment;
import cn.lorvaria.minecraftassist.gametools.GameToolsMain;
import cn.lorvaria.minecraftassist.util.ButtonClickAnimationUtil;
import cn.lorvaria.minecraftassist.util.MessageHandler;
import cn.lorvaria.minecraftassist.util.NetAddress;
import cn.lorvaria.minecraftassist.util.NetTool;
import cn.lorvaria.minecraftassist.util.PackInfoUtil;
import cn.lorvaria.minecraftassist.util.StringUtils;
import cn.lorvaria.minecraftassist.util.ToastUtils;
import cn.lorvaria.minecraftassist.view.BadgeView;
import cn.lorvaria.minecraftassist.view.JazzyViewPager;
import cn.lorvaria.minecraftassist.view.PagerSlidingTabStrip;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.baidu.mobstat.StatService;
import com.lorvaria.userManager.LoginActivity;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.utils.ShareBoardlistener;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class ResManagerDetailZzPage extends FragmentActivity {
	private PagerSlidingTabStrip tabs;
	private DisplayMetrics dm;
	private PagerSlidingTabResDetailAdapter adapter;
	private JazzyViewPager viewPaper;
	private ImageView back, collect, share;
	private Button downbtn;
	private ProgressBar progressBar;
	private ResCollectDao resCollectDao;
	/**
	 * Copied from the intent extras in onCreate; "vision" and "writer" may hold the literal text
	 * "null", which loadview treats the same as a missing value.
	 */
	private String aid, title, litpic, writer, type, shorttitle, url, des,
			downios,vision;
	private int restype;
	private RelativeLayout rl_bottom_download, rl_bottom_comment;
	private EditText edtCommentContent;
	private Button btnCommit;
	private CyanSdk sdk;
	private ProgressDialog mProDialog;
	// 顶和踩
	private ImageView btn_ding, btn_cai;
	private BadgeView badge_ding, badge_cai;
	private RequestQueue mQueue;
	private TextView tv_click,tv_vision;
	/**
	 * Filled from the extras in onCreate and stored by the collect button; its pubdate is set only
	 * at the moment of saving.
	 */
	private NewsRaiders newRaiders = new NewsRaiders();
	/**
	 * Vote totals, set from the server in setDingData and raised by one on each accepted vote, so
	 * they stay zero until the count request answers.
	 */
	int dingCount = 0, caiCount = 0;
	/**
	 * Shared by every instance of this page: loadTopicId writes it and onResume restores this
	 * instance's value, so it holds the id of the page most recently loaded or brought to the
	 * front.
	 */
	public static long topicId;
	// This page's own topic id, set only by this instance's loadTopicId.
	private long pageTopicId;
	/**
	 * Built on the main looper so that work prepared in network callbacks can be handed back
	 * through it.
	 */
	private Handler messageHandler;

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ResManagerDetailZzPage");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ResManagerDetailZzPage"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
		StatService.onResume(this);
		// Zero means no id has arrived yet, so the value left by another page is kept rather than
		// cleared.
		if (pageTopicId != 0) {
			topicId = pageTopicId;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resmanagerdetail);
		// 获得畅言sdk实例
		sdk = CyanSdk.getInstance(this);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		mQueue = MainApplication.queue;
		resCollectDao = ResCollectDao.getInstance(this);
		// getExtras must not be null, and aid must be numeric text, because loadview and the
		// collect button parse it with Integer.valueOf.
		Bundle bundle = this.getIntent().getExtras();
		aid = bundle.getString("aid");
		title = bundle.getString("title");
		litpic = bundle.getString("litpic");
		writer = bundle.getString("writer");
		type = bundle.getString("type");
		shorttitle = bundle.getString("shorttitle");
		url = bundle.getString("url");
		des = bundle.getString("des");
		downios = bundle.getString("downios");
		restype = bundle.getInt("restype");
		vision=bundle.getString("vision");

		newRaiders.setAid(aid);
		newRaiders.setTitle(title);
		newRaiders.setLitpic(litpic);
		newRaiders.setWriter(writer);
		newRaiders.setTypename(type);
		newRaiders.setUrl(url);
		newRaiders.setDesc(des);
		newRaiders.setDownios(downios);
		newRaiders.setRestype(restype);
		newRaiders.setVersion(vision);


		// loadview must run first: loadlisten attaches to the views it looks up, and setTabsValue
		// needs both the tabs and the display metrics it sets.
		loadview();

		loadlisten();

		setTabsValue();
		
		// Both requests are asynchronous; the badges and the topic id are filled in later by their
		// callbacks, and until then pageTopicId stays 0.
		getDingData();
		
		/**
		 * 请求评论id
		 */
		loadTopicId();

	}

	private void loadview() {
		rl_bottom_download = (RelativeLayout) findViewById(R.id.rl_bottom_download);
		rl_bottom_comment = (RelativeLayout) findViewById(R.id.rl_bottom_comment);
		edtCommentContent = (EditText) findViewById(R.id.et_comment_content);
		tv_vision = (TextView) findViewById(R.id.tv_vision);
		tv_click = (TextView) findViewById(R.id.tv_click);
		btnCommit = (Button) findViewById(R.id.btn_send);
		// 标签
		((TextView) findViewById(R.id.type)).setText("类型：" + type);
		tv_click.setVisibility(View.GONE);
		// 顶和踩
		btn_ding = (ImageView) findViewById(R.id.ding);
		btn_cai = (ImageView) findViewById(R.id.cai);
		// 设置角标
		badge_ding = new BadgeView(this, btn_ding);
		badge_ding.setBadgePosition(2);
		badge_ding.setBadgeBackgroundColor(0xFFFF8400);
		badge_cai = new BadgeView(this, btn_cai);
		badge_cai.setBadgePosition(2);
		badge_cai.setBadgeBackgroundColor(0xFFFF8400);
		// 设置字体大小
		badge_ding.setTextSize(12f);
		badge_cai.setTextSize(12f);
		back = (ImageView) findViewById(R.id.strategy_detail_back_img);
		collect = (ImageView) findViewById(R.id.strategy_detail_collect_img);
		share = (ImageView) findViewById(R.id.strategy_detail_share_img);
		downbtn = (Button) findViewById(R.id.downbtn);
		progressBar = (ProgressBar) findViewById(R.id.downbtnprogress);
		downbtn.setText("生成");

		// A non-empty query result means the resource is already collected, so the icon starts in
		// the collected state; the collect button toggles on the same test.
		if (resCollectDao.queryCollectData(Integer.valueOf(aid)).size() != 0) {
			collect.setBackgroundResource(R.drawable.widget_bar_collected);
		} else {
			collect.setBackgroundResource(R.drawable.widget_bar_collect);
		}

		ImageView ico = (ImageView) findViewById(R.id.app_list_item_ico_img);
		TextView name = (TextView) findViewById(R.id.app_list_item_name_text1);
		// Falls back to the generic label when the version is missing, including when it holds the
		// literal text "null".
		if(vision!=null&&!vision.equals("null")){
		tv_vision.setText(vision);
		}else{
			tv_vision.setText("通用");
		}
		name.setText(shorttitle);
		TextView writerview = (TextView) findViewById(R.id.writer);
		if (writer != null && !writer.equals("null")) {
			writerview.setText("作者：" + writer);
		} else {
			writerview.setText("作者：佚名");
		}
		// Without a picture URL, the icon view keeps its layout default.
		if (litpic != null) {
			MainApplication.IMAGE_CACHE.get(litpic, ico);
		}
		dm = getResources().getDisplayMetrics();
		viewPaper = (JazzyViewPager) findViewById(R.id.pager);
		adapter = new PagerSlidingTabResDetailAdapter(
				getSupportFragmentManager(), aid, 6);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		viewPaper.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);
		viewPaper.setAdapter(adapter);
		tabs.setViewPager(viewPaper);
		viewPaper.setCurrentItem(0);
		// Keeps up to nine pages on either side alive, so tab fragments are not torn down when the
		// user swipes away from them.
		viewPaper.setOffscreenPageLimit(9);
		tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// Page 0 shows the download bar, and pages 1 and 2 show the comment bar; any other
				// position leaves both bars unchanged. For example, swiping from 0 to 1 hides the
				// download bar and shows the comment input.
				if (arg0 == 0) {
					rl_bottom_download.setVisibility(View.VISIBLE);
					rl_bottom_comment.setVisibility(View.GONE);
				} else if (arg0 == 1) {
					rl_bottom_download.setVisibility(View.GONE);
					rl_bottom_comment.setVisibility(View.VISIBLE);
				} else if (arg0 == 2) {
					rl_bottom_download.setVisibility(View.GONE);
					rl_bottom_comment.setVisibility(View.VISIBLE);
				}

			}
		});
	}

	private void setTabsValue() {
		// 设置Tab是自动填充满屏幕的
		tabs.setShouldExpand(true);
		// 设置Tab的分割线是透明的
		tabs.setDividerColor(Color.parseColor("#00000000"));
		tabs.setTextColor(Color.BLACK);
		// 设置Tab底部线的高度
		tabs.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0, dm));
		// 设置Tab Indicator的高度
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0, dm));
		// 设置Tab标题文字的大小
		tabs.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 16, dm));
		// 设置Tab Indicator的颜色
		tabs.setIndicatorColor(Color.parseColor("#ff56ba22"));
		// 设置选中Tab文字的颜色
		tabs.setSelectedTextColor(Color.parseColor("#ff56ba22"));
		// This later call is the one that takes effect: the indicator ends up 5 raw pixels high,
		// not scaled for density.
		tabs.setIndicatorHeight(5);
		// 取消点击Tab时的背景色
		tabs.setTabBackground(0);
	}

	private void loadlisten() {
		downbtn.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				
				// The content ClipboardManager exists from API 11; older systems only have the
				// text variant. Both branches copy the same downios string.
				if (Build.VERSION.SDK_INT >= 11) { 
					ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData mClipData = ClipData.newPlainText("mapNo", downios);
		            cm.setPrimaryClip(mClipData);
		        }else{  
		            android.text.ClipboardManager cm = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		            cm.setText(downios); 
		        }  
		        ToastUtils.show(ResManagerDetailZzPage.this, "已复制到剪贴板");
		      
				// When the target game package is installed, its background processes are killed
				// first and it is then started from its launch intent; otherwise the in-app
				// GameToolsMain screen opens.
				if (PackInfoUtil.isAvilible(ResManagerDetailZzPage.this, "com.mojang.minecraftpe")) {
					ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);  
					am.killBackgroundProcesses( "com.mojang.minecraftpe");
				    Intent intent = getPackageManager().getLaunchIntentForPackage("com.mojang.minecraftpe");
				    // getLaunchIntentForPackage returns null when the package has no launcher
				    // activity, and in that case nothing is started.
				    if (intent != null)
				        startActivity(intent);
				}else{
					Intent intent = new Intent(ResManagerDetailZzPage.this,
							GameToolsMain.class);
					startActivity(intent);
				}
			}
		});

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		collect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the same query as loadview. An existing record is deleted by aid; otherwise
				// the record is stamped with the current date and saved. In both cases the icon
				// switches to match the new state.
				if (resCollectDao.queryCollectData(Integer.valueOf(aid)).size() != 0) {
					resCollectDao.delete(Integer.valueOf(aid));
					Toast.makeText(getApplicationContext(), "取消收藏",
							Toast.LENGTH_SHORT).show();

					collect.setBackgroundResource(R.drawable.widget_bar_collect);
				} else {
					newRaiders.setPubdate(StringUtils.getStringDate());
					resCollectDao.saveCollectData(newRaiders);
					Toast.makeText(getApplicationContext(), "收藏成功",
							Toast.LENGTH_SHORT).show();
					collect.setBackgroundResource(R.drawable.widget_bar_collected);
				}
			}
		});
		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The board offers four platforms. Whichever is picked, a second ShareAction sends
				// a fixed web link with the app's title, icon and description, not this resource,
				// and reports back through umShareListener.
				new ShareAction(ResManagerDetailZzPage.this)
						.setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,
								SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
						.setShareboardclickCallback(new ShareBoardlistener() {
							@Override
							public void onclick(SnsPlatform snsPlatform,
									SHARE_MEDIA share_media) {
								UMWeb web = new UMWeb(
										"http://www.appsite.example/assistant/");
								web.setTitle("我的世界助手");
								web.setThumb(new UMImage(
										ResManagerDetailZzPage.this,
										R.drawable.icon));
								web.setDescription("我在应用站（appsite.example）发现了我的世界助手，觉得很好，推荐一下！");
								new ShareAction(ResManagerDetailZzPage.this)
										.setCallback(umShareListener)
										.setPlatform(share_media).withMedia(web)
										.share();
							}
						}).open();
			}

		});

		btnCommit.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// length() counts UTF-16 chars, including spaces, so 4 characters are rejected and
				// 5 are accepted.
				if (edtCommentContent.getText().toString().length() < 5) {
					Toast.makeText(ResManagerDetailZzPage.this, "评论最少5个字哦",
							Toast.LENGTH_SHORT).show();
				} else {
					CommitCommentSdk();
				}
			}
		});
		// 顶的事件
		btn_ding.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The vote request runs from the callback passed to the animation helper, not
				// directly in the click handler.
				ButtonClickAnimationUtil.animateClickView(v,
						new ButtonClickAnimationUtil.ClickAnimation() {
							@Override
							public void onClick(View v) {
								postDingData();
							}
						});
			}
		});
		// 踩的事件
		btn_cai.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ButtonClickAnimationUtil.animateClickView(v,
						new ButtonClickAnimationUtil.ClickAnimation() {
							@Override
							public void onClick(View v) {
								postCaiData();
							}
						});
			}
		});

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Forwards results from the platform screens to the share API, so that umShareListener
		// receives its callbacks.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 友盟分享监听器
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Log.d("plat", "platform" + platform);

			// Compares by enum name: WEIXIN_FAVORITE reports a saved item, and every other
			// platform reports a completed share.
			if (platform.name().equals("WEIXIN_FAVORITE")) {
				Toast.makeText(ResManagerDetailZzPage.this, " 收藏成功啦",
						Toast.LENGTH_SHORT).show();

			} else {
				Toast.makeText(ResManagerDetailZzPage.this, " 分享成功啦",
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(ResManagerDetailZzPage.this, " 分享失败啦",
					Toast.LENGTH_SHORT).show();
			if (t != null) {
				Log.d("throw", "throw:" + t.getMessage());
			}
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(ResManagerDetailZzPage.this, " 分享取消了",
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onStart(SHARE_MEDIA platform) {
		}
	};

	/**
	 * 通过畅言sdk评论
	 */
	private void CommitCommentSdk() {
		// Shown before any check and dismissed on every path below: not logged in, no network, no
		// topic id, SDK failure, success, or a thrown CyanException.
		mProDialog = ProgressDialog.show(ResManagerDetailZzPage.this, null,
				"正在发送,请稍等...", true, true);
		mProDialog.setCancelable(true);
		mProDialog.setCanceledOnTouchOutside(true);
		// 隐藏键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edtCommentContent.getWindowToken(), 0);
		// A uid of -1, the default when the key is absent, means not logged in: the dialog closes
		// and the login screen opens, and the typed comment stays in the box.
		if (getSharedPreferences("minecraftassist", 0).getInt("uid", -1) != -1) {
			try {
				if (NetTool.isConnecting(getApplicationContext())) {
					// pageTopicId comes from loadTopicId's asynchronous result. Until that result
					// arrives, the value is 0 and the topic is requested again instead.
					if (pageTopicId == 0) {
						mProDialog.dismiss();
						Toast.makeText(getApplicationContext(), "评论失败",
								Toast.LENGTH_SHORT).show();
						loadTopicId();
						return;
					}
					// Sends the text against this instance's own topic id rather than the static
					// one, so another open page's id cannot redirect the comment.
					sdk.submitComment(pageTopicId, edtCommentContent.getText()
							.toString(), 0L, "", 42, 5f, "metadata",
							new CyanRequestListener<SubmitResp>() {
								@Override
								public void onRequestFailed(
										CyanException sdkException) {
									mProDialog.dismiss();
									Toast.makeText(getApplicationContext(),
											"评论失败", Toast.LENGTH_SHORT).show();
								}

								@Override
								public void onRequestSucceeded(SubmitResp resp) {
									mProDialog.dismiss();
									Toast.makeText(ResManagerDetailZzPage.this,
											"评论成功", Toast.LENGTH_SHORT).show();
									((ResCommentFragment) adapter
											.getItem(1)).loadSDk();
									edtCommentContent.setText("");
								}
							});
				} else {
					mProDialog.dismiss();
					Toast.makeText(getApplicationContext(), "网络断开啦",
							Toast.LENGTH_SHORT).show();
				}
			} catch (CyanException e) {
				mProDialog.dismiss();
				Toast.makeText(ResManagerDetailZzPage.this,
						"请检查手机时间和时区是否正确", Toast.LENGTH_SHORT).show();

			}
		} else {
			// 用户未登录，跳转到登陆界面
			mProDialog.dismiss();
			startActivity(new Intent(getApplicationContext(),
					LoginActivity.class));
		}

	}

	/**
	 * 请求评论id
	 */
	private void loadTopicId() {
		if (NetTool.isConnecting(ResManagerDetailZzPage.this)) {
			// The topic is keyed by aid, with a comment address built from aid by NetAddress, and
			// uses the page title.
			sdk.loadTopic(aid, NetAddress.getComment(new String[][] { { "aid",
					aid } }), title, null, 50, 1, null, "", 1, 5,
					new CyanRequestListener<TopicLoadResp>() {
						@Override
						public void onRequestFailed(CyanException sdkException) {
							// A failure or no network both reset the ids to 0, which makes the
							// next send in CommitCommentSdk request the topic again.
							topicId = 0;
							pageTopicId = 0;
						}

						@Override
						public void onRequestSucceeded(TopicLoadResp resp) {
							topicId = resp.topic_id;
							pageTopicId = resp.topic_id;
						}
					});
		} else {
			topicId = 0;
			pageTopicId = 0;
		}
	}
	private void getDingData() {
		// Asks the server for this aid's current up and down vote totals; an error response is
		// ignored, and the badges stay hidden.
		String geturl = "http://api.appsite.example/index.php?m=Article&a=getDing&aid=" + aid;
		mQueue.add(new JsonObjectRequest(geturl, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						setDingData(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
					}
				}) {

			// 5000 ms timeout, one retry, backoff multiplier 1.0. Volley adds timeout × multiplier
			// on a retry, so the first attempt waits 5000 ms and the retry waits 10000 ms.
			private final RetryPolicy retryPolicy = new DefaultRetryPolicy(5000, 1, 1.0f);

			@Override
			public RetryPolicy getRetryPolicy() {
								return retryPolicy;
			}
		});
	}

	private void setDingData(JSONObject response) {
		try {
			// "data" is read as text and parsed again, which works whether it arrives as an object
			// or as a JSON string. goodpost and badpost arrive as strings and are converted. For
			// example, {"goodpost":"3","badpost":"0"} gives dingCount 3 and caiCount 0, so only
			// the up badge appears.
			String str = response.get("data").toString();
			JSONObject json = new JSONObject(str);
			dingCount = Integer.valueOf(json.getString("goodpost"));
			caiCount = Integer.valueOf(json.getString("badpost"));
			Message msg = Message.obtain();
			msg.obj = new MessageHandler.HandlerMission() {
				@Override
				public void exec() {
					// A zero count leaves its badge hidden rather than showing 0.
					if (dingCount != 0) {
						badge_ding.setText(dingCount + "");
						badge_ding.show();
					}
					if (caiCount != 0) {
						badge_cai.setText(caiCount + "");
						badge_cai.show();
					}
				}
			};
			messageHandler.sendMessage(msg);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 顶
	private void postDingData() {

		// Sends one up vote for this aid in the query string of a GET request.
		String geturl = "http://api.appsite.example/index.php?m=Article&a=setDing&type=good&aid=" + aid;
		mQueue.add(new JsonObjectRequest(geturl, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(final JSONObject response) {
						Message msg = Message.obtain();
						msg.obj = new MessageHandler.HandlerMission() {
							@Override
							public void exec() {
								try {
									// A data value of 1 means the vote was accepted, and the local
									// count rises by one without a re-fetch (3 becomes 4). A value
									// of 0 shows a failure toast, and any other value shows
									// nothing. A missing "data" key ends in the catch.
									if (response.getInt("data") == 1) {
										ToastUtils
												.show(ResManagerDetailZzPage.this,
														"顶赞成功");
										dingCount++;
										badge_ding.setText(dingCount + "");
										badge_ding.show();
									} else if (response.getInt("data") == 0) {
										ToastUtils
												.show(ResManagerDetailZzPage.this,
														"顶赞失败");
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						};
						messageHandler.sendMessage(msg);
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}) {

			// The same policy as in getDingData: 5000 ms, then one retry at 10000 ms.
			private final RetryPolicy retryPolicy = new DefaultRetryPolicy(5000, 1, 1.0f);

			@Override
			public RetryPolicy getRetryPolicy() {
								return retryPolicy;
			}
		});
	}

	// 踩
	private void postCaiData() {
		// The same flow as postDingData, but with type=bad, and it updates caiCount and the down
		// badge instead.
		String geturl = "http://api.appsite.example/index.php?m=Article&a=setDing&type=bad&aid=" + aid;
		mQueue.add(new JsonObjectRequest(geturl, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(final JSONObject response) {
						Message msg = Message.obtain();
						msg.obj = new MessageHandler.HandlerMission() {
							@Override
							public void exec() {
								try {
									if (response.getInt("data") == 1) {
										ToastUtils
												.show(ResManagerDetailZzPage.this,
														"踩踏成功");
										caiCount++;
										badge_cai.setText(caiCount + "");
										badge_cai.show();
									} else if (response.getInt("data") == 0) {
										ToastUtils
												.show(ResManagerDetailZzPage.this,
														"踩踏失败");
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						};
						messageHandler.sendMessage(msg);

					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}) {

			private final RetryPolicy retryPolicy = new DefaultRetryPolicy(5000, 1, 1.0f);

			@Override
			public RetryPolicy getRetryPolicy() {
								return retryPolicy;
			}
		});
	}
}

/*
 * Shows the detail page for one downloadable resource passed in through the launching Intent's
 * extras, and lets the user download it, collect it, share it, comment on it and vote on it.
 * onCreate copies the extras into newRaiders, finds the views and wires listeners, then starts
 * three asynchronous loads: the vote counts, the comment topic id and the download button state.
 * The resource title is the key into DownloadManager, and refresh() rebuilds the button from that
 * record. Each DownloadRequestCallBack event calls refresh() again, and onDestroy unhooks this
 * page's callback from the running transfer.
 */
package cn.lorvaria.minecraftassist;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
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
import cn.lorvaria.minecraftassist.download.DownloadInfo;
import cn.lorvaria.minecraftassist.download.DownloadManager;
import cn.lorvaria.minecraftassist.download.DownloadManager.ManagerCallBack;
import cn.lorvaria.minecraftassist.download.DownloadService;
import cn.lorvaria.minecraftassist.fragment.ResCommentFragment;
import cn.lorvaria.minecraftassist.util.ButtonClickAnimationUtil;
import cn.lorvaria.minecraftassist.util.ButtonClickAnimationUtil.ClickAnimation;
import cn.lorvaria.minecraftassist.util.MessageHandler;
import cn.lorvaria.minecraftassist.util.MessageHandler.HandlerMission;
import cn.lorvaria.minecraftassist.util.NetAddress;
import cn.lorvaria.minecraftassist.util.NetTool;
import cn.lorvaria.minecraftassist.util.StringUtils;
import cn.lorvaria.minecraftassist.util.ToastUtils;
import cn.lorvaria.minecraftassist.view.BadgeView;
import cn.lorvaria.minecraftassist.view.JazzyViewPager;
import cn.lorvaria.minecraftassist.view.JazzyViewPager.TransitionEffect;
import cn.lorvaria.minecraftassist.view.PagerSlidingTabStrip;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.baidu.mobstat.StatService;
import com.lorvaria.userManager.LoginActivity;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.DbUtils.DbUpgradeListener;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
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
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class ResManagerDetailPngPage extends FragmentActivity {
 
	/**
	 * Filled in loadview(); setTabsValue() converts dip and sp sizes with it, so it must run after
	 * loadview().
	 */
	private DisplayMetrics dm;
	private JazzyViewPager viewPaper;
	private PagerSlidingTabResDetailAdapter adapter;
	private PagerSlidingTabStrip tabs;

	/**
	 * Built from the Intent extras in onCreate. Its title names both the download record in
	 * DownloadManager and the output file, and the whole object is what the collect button saves.
	 */
	private NewsRaiders newRaiders = new NewsRaiders();
	private String aid;
	private String title;
	private String litpic;
	private String writer;
	private String type;
	private String shorttitle;
	private String url;
	private String des;
	private String downios;
	private String vision;
	private int restype;
	private TextView tv_vision;
	private ProgressBar progressBar;
	private ImageView collect;
	private ImageView share;

	private TextView tv_click;

	private ResCollectDao resCollectDao;

	private Button downbtn;
	/**
	 * Created in loadlisten(). refresh() puts it back on downbtn before choosing a state, so it
	 * must exist before the first refresh().
	 */
	private OnClickListener downbtnListener;

	// 下载管理
	private DownloadManager downloadManager;

	/**
	 * Opened with schema version 1 and an empty upgrade listener. This class only uses it to write
	 * a SUCCESS state back for a finished download.
	 */
	private DbUtils db;

	/**
	 * Cached by the latest refresh(). The click listeners read this field when they fire, so they
	 * act on whatever record that refresh found, which may be null.
	 */
	private DownloadInfo downloadInfo;
	/**
	 * Static, so every instance shares one value. The initializer always uses external storage,
	 * and each onCreate reassigns it from the current mount state.
	 */
	public static String downPath = Environment.getExternalStorageDirectory()
			+ "/mineCraftdownload/skin/";
	private ImageView back;
	private ProgressDialog mProDialog;
	private CyanSdk sdk;
	private EditText edtCommentContent;
	private Button btnCommit;
	/**
	 * This page's own topic, set by its loadTopicId. It stays 0 when loading fails or there is no
	 * network.
	 */
	public long topicId;
	private RelativeLayout rl_bottom_download;
	private RelativeLayout rl_bottom_comment;
	private Handler messageHandler;
	private ImageView btn_ding;
	private ImageView btn_cai;
	/**
	 * Seeded from the server by setDingData() and increased locally after each vote the server
	 * accepts. The badges show these numbers.
	 */
	int dingCount = 0;
	int caiCount = 0;
	/**
	 * Intent extra "clickCount", 0 when absent. loadview() shows ten times this value as the
	 * download count.
	 */
	private int clickCount;
	private BadgeView badge_ding;
	private BadgeView badge_cai;
	private RequestQueue mQueue;
	/**
	 * Paired with onResume: both analytics libraries get a matching page-end and pause for every
	 * page-start and resume.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ResManagerDetailPngPage");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ResManagerDetailPngPage");
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}
	@Override
	protected void onDestroy() {
		// DownloadRequestCallBack is an inner class, so it keeps this activity reachable and would
		// keep calling refresh() on its views after destruction. The base callback is cleared only
		// when this instance owns it, which leaves a callback from another instance of the page
		// for the same title in place.
		DownloadInfo info = downloadManager.getDownloadInfo(newRaiders.getTitle());
		if (info != null && info.getHandler() != null) {
			RequestCallBack<File> callBack = info.getHandler().getRequestCallBack();
			if (callBack instanceof ManagerCallBack) {
				ManagerCallBack managerCallBack = (ManagerCallBack) callBack;
				if (managerCallBack.getBaseCallBack() instanceof DownloadRequestCallBack
						&& ((DownloadRequestCallBack) managerCallBack.getBaseCallBack()).owner() == this) {
					managerCallBack.setBaseCallBack(null);
				}
			}
		}
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no mounted external storage, files go under the app's private data directory
		// instead.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			downPath = Environment.getExternalStorageDirectory()
					+ "/mineCraftdownload/skin/";
		} else {
			downPath = "/data/data/cn.lorvaria.minecraftassist/mineCraftdownload/skin/";
		}
		setContentView(R.layout.resmanagerdetail);
		sdk = CyanSdk.getInstance(this);
		// Built on the main looper so the HandlerMission objects posted from network callbacks
		// touch the badges on the UI thread.
		messageHandler = new MessageHandler(Looper.getMainLooper());
        mQueue=MainApplication.queue;
		db = DbUtils.create(this, "lorvaria", 1, new DbUpgradeListener() {
			@Override
			public void onUpgrade(DbUtils dbUtils, int oldVersion, int newVersion) {
			}
		});
		resCollectDao = ResCollectDao.getInstance(this);
		downloadManager = DownloadService.getDownloadManager(this);
		// getExtras() must not be null, and "aid" must be a decimal integer, because loadview()
		// and the collect button pass it to Integer.valueOf.
		Bundle extras = getIntent().getExtras();
		aid = extras.getString("aid");
		title = extras.getString("title");
		litpic = extras.getString("litpic");
		writer = extras.getString("writer");
		type = extras.getString("type");
		shorttitle = extras.getString("shorttitle");
		url = extras.getString("url");
		des = extras.getString("des");
		downios = extras.getString("downios");
		vision = extras.getString("vision");
		restype = extras.getInt("restype");
		clickCount = extras.getInt("clickCount", 0);

		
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
		newRaiders.setClick(clickCount);

		// The order matters. loadview() finds the views that loadlisten() attaches to,
		// setTabsValue() needs dm, and refresh() reinstalls downbtnListener, which loadlisten()
		// creates.
		loadview();
		loadlisten();
		setTabsValue();
		getDingData();
		loadTopicId();
		refresh();

	}

	private void loadview() {
		rl_bottom_download = (RelativeLayout) findViewById(R.id.rl_bottom_download);
		rl_bottom_comment = (RelativeLayout) findViewById(R.id.rl_bottom_comment);
		edtCommentContent = (EditText) findViewById(R.id.et_comment_content);
		tv_vision = (TextView) findViewById(R.id.tv_vision);
		tv_click = (TextView) findViewById(R.id.tv_click);
		btnCommit = (Button) findViewById(R.id.btn_send);
		TextView tv_type = (TextView) findViewById(R.id.type);
		tv_type.setText("类型：" + type);
		btn_ding = (ImageView) findViewById(R.id.ding);
		btn_cai = (ImageView) findViewById(R.id.cai);
		badge_ding = new BadgeView(ResManagerDetailPngPage.this, btn_ding);
		badge_ding.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
		badge_ding.setBadgeBackgroundColor(0xffff8400);
		badge_cai = new BadgeView(ResManagerDetailPngPage.this, btn_cai);
		badge_ding.setTextSize(12);
		badge_cai.setTextSize(12);
		badge_cai.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
		badge_cai.setBadgeBackgroundColor(0xffff8400);
		back = (ImageView) findViewById(R.id.strategy_detail_back_img);
		collect = (ImageView) findViewById(R.id.strategy_detail_collect_img);
		share = (ImageView) findViewById(R.id.strategy_detail_share_img);
		downbtn = (Button) findViewById(R.id.downbtn);
		progressBar = (ProgressBar) findViewById(R.id.downbtnprogress);
		// A non-empty result for this aid means the resource is already collected, so the filled
		// icon is shown.
		if (resCollectDao.queryCollectData(Integer.valueOf(aid)).size() != 0) {
			collect.setBackgroundResource(R.drawable.widget_bar_collected);
		} else {
			collect.setBackgroundResource(R.drawable.widget_bar_collect);
		}
		ImageView icon = (ImageView) findViewById(R.id.app_list_item_ico_img);
		TextView tv_shorttitle = (TextView) findViewById(R.id.app_list_item_name_text1);
		tv_vision.setText(vision);
		tv_shorttitle.setText(shorttitle);
		TextView tv_writer = (TextView) findViewById(R.id.writer);
		// The literal text "null" counts as a missing author, the same as a real null, and both
		// show the anonymous label.
		if (writer != null && !writer.equals("null")) {
			tv_writer.setText("作者：" + writer);
		} else {
			tv_writer.setText("作者：佚名");
		}
        SpannableStringBuilder style=new SpannableStringBuilder();
        style.append("下载");
        // The count is formatted by size. For example, clickCount 2000 gives 20000.0, which is
        // over 10000, so the float division gives "2.0" and the text becomes 下载2.0万次. The span
        // from index 2 to 3 + 3 colours "2.0万".
        float downCounnt=clickCount*10;
        if(downCounnt>10000)
        {
        	String clickStr=""+downCounnt/10000;
        	style.append(clickStr);
        	style.append("万次");
        	   style.setSpan(new ForegroundColorSpan(Color.parseColor("#F29300")),2,3+clickStr.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }else if(downCounnt>1000){
        	String clickStr=""+downCounnt/1000;
        	style.append(clickStr);
        	style.append("千次");
        	   style.setSpan(new ForegroundColorSpan(Color.parseColor("#F29300")),2,3+clickStr.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
           }else{
        	// Here the int product is used, so there is no ".0". For example, clickCount 50 gives
        	// "500", and the span 2 to 5 colours just the digits.
        	String clickStr=""+clickCount*10;
        	style.append(clickStr);
        	style.append("次");
        	 style.setSpan(new ForegroundColorSpan(Color.parseColor("#F29300")),2,2+clickStr.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
		tv_click.setText(style);
		// The icon view stays empty when no "litpic" extra was passed.
		if (litpic != null) {
			MainApplication.IMAGE_CACHE.get(litpic, icon);
		}
		dm = getResources().getDisplayMetrics();
		viewPaper = (JazzyViewPager) findViewById(R.id.pager);
		adapter = new PagerSlidingTabResDetailAdapter(
				getSupportFragmentManager(), aid, 5);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		viewPaper.setTransitionEffect(TransitionEffect.Tablet);
		viewPaper.setAdapter(adapter);
		tabs.setViewPager(viewPaper);
		viewPaper.setCurrentItem(0);
		// A limit of 9 keeps every tab's fragment alive once created, so the comment list fragment
		// survives page swipes.
		viewPaper.setOffscreenPageLimit(9);
	}

	/**
	 * Builds downPath + last path segment of the title + suffix. For example, title "a/Steve" with
	 * ".png" gives downPath + "Steve.png". A null title becomes the text "null" through
	 * String.valueOf.
	 */
	private String getOutFilePath(String suffix) {
		return downPath
				+ new File(String.valueOf(newRaiders.getTitle())).getName()
				+ suffix;
	}

	/**
	 * Rebuilds the download button from the record stored under this title. For WAITING, STARTED
	 * and LOADING it puts back the click listener from loadlisten. The other states install their
	 * own.
	 */
	public void refresh() {

		// Re-binds a live transfer to this page. If the manager's wrapper has no base callback, or
		// one that is not a DownloadRequestCallBack, a fresh one owned by this instance replaces
		// it. An existing DownloadRequestCallBack is kept as it is.
		downloadInfo = downloadManager.getDownloadInfo(newRaiders.getTitle());
		if (downloadInfo != null) {
			HttpHandler<File> handler = downloadInfo.getHandler();
			if (handler != null) {
				RequestCallBack<File> callBack = handler.getRequestCallBack();
				if (callBack instanceof ManagerCallBack) {
					ManagerCallBack managerCallBack = (ManagerCallBack) callBack;
					if (managerCallBack.getBaseCallBack() == null) {
						managerCallBack
								.setBaseCallBack(new DownloadRequestCallBack());
					}
					if (!(managerCallBack.getBaseCallBack() instanceof DownloadRequestCallBack)) {
						managerCallBack
								.setBaseCallBack(new DownloadRequestCallBack());
					}

				}
			}

		}
		if (downloadInfo != null) {
			// The percentage is progress * 100 / length, so 512 of 2048 bytes gives 25. The length
			// check avoids dividing by zero before the size is known.
			if (downloadInfo.getFileLength() > 0) {
				progressBar
						.setProgress((int) (downloadInfo.getProgress() * 100 / downloadInfo
								.getFileLength()));

				LogUtils.i("下载中"
						+ ((int) (downloadInfo.getProgress() * 100 / downloadInfo
								.getFileLength())));
			} else {
				progressBar.setProgress(0);
			}
			downbtn.setVisibility(View.VISIBLE);
			downbtn.setText("下载");
			HttpHandler.State state = downloadInfo.getState();
			// Set before the switch so the states with no case of their own keep the shared
			// listener. CANCELLED, SUCCESS and FAILURE replace it below.
			downbtn.setOnClickListener(downbtnListener);
			switch (state) {
			// A record with no handler has no live transfer, so it shows the plain download label
			// without a progress bar.
			case WAITING:

				if (downloadInfo.getHandler() == null) {
					downbtn.setText("下载");
					progressBar.setVisibility(View.GONE);
				} else {
					downbtn.setText("准备");
					progressBar.setVisibility(View.VISIBLE);
				}
				break;
			case STARTED:

				if (downloadInfo.getHandler() == null) {
					downbtn.setText("下载");
					progressBar.setVisibility(View.GONE);
				} else {
					downbtn.setText("准备");
					progressBar.setVisibility(View.VISIBLE);
				}
				break;
			// A LOADING record without a handler is shown as resumable, and the shared listener
			// will resume it.
			case LOADING:
				if (downloadInfo.getHandler() == null) {

					downbtn.setText("继续");
					progressBar.setVisibility(View.GONE);
				} else {
					downbtn.setText("暂停");
					progressBar.setVisibility(View.VISIBLE);
				}

				break;
			// A leftover .png file is taken as partial data to continue. Without it the user
			// starts again.
			case CANCELLED:
				if (new File(getOutFilePath(".png"))
						.exists()) {
					downbtn.setText("继续");
					progressBar.setVisibility(View.VISIBLE);
				} else {
					downbtn.setText("下载");
					progressBar.setVisibility(View.GONE);
				}
				downbtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The file is checked again at click time, because it may have been
						// created or deleted since refresh().
						if (new File(
								getOutFilePath(".png"))
								.exists()) {
							try {
								downloadManager.resumeDownload(downloadInfo,
										new DownloadRequestCallBack());
							} catch (DbException e) {
								e.printStackTrace();
							}
						} else {
							try {
								downloadManager.removeDownload(downloadInfo);
								downloadManager.addNewDownload(
										newRaiders.getDownios(), newRaiders
												.getTitle(),
										getOutFilePath(".png"), true, false,
										new DownloadRequestCallBack(),
										newRaiders, 5);
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}
				});

				break;
			// A SUCCESS record whose file has been deleted is dropped, so the page offers a fresh
			// download instead of "完成".
			case SUCCESS:
				if (!new File(getOutFilePath(".png"))
						.exists()) {
					try {
						downloadManager.removeDownload(downloadInfo);
					} catch (DbException e) {
						e.printStackTrace();
					}
					downbtn.setText("下载");
					progressBar.setVisibility(View.GONE);

				} else {
					downbtn.setText("完成");
					progressBar.setVisibility(View.GONE);
				}
				downbtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// When clicked with the file gone, the old record is removed before a new
						// one is queued under the same title.
						if (!new File(
								getOutFilePath(".png"))
								.exists()) {
							try {
								downloadManager.removeDownload(downloadInfo);

							} catch (DbException e) {
								e.printStackTrace();
							}

							downbtn.setText("下载");
							progressBar.setVisibility(View.GONE);
							// An empty output file is created before queueing. If createNewFile
							// fails, the error is only printed and the download is still queued.
							File outFile = new File(getOutFilePath(".png"));
							if (!outFile.exists()) {
								try {
									outFile.createNewFile();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
							try {

								downloadManager.addNewDownload(
										newRaiders.getDownios(), newRaiders
												.getTitle(),
										getOutFilePath(".png"), true, false,
										new DownloadRequestCallBack(),
										newRaiders, 5);
								progressBar.setVisibility(View.VISIBLE);

							} catch (DbException e) {
								e.printStackTrace();
							}
						} else {
							downbtn.setText("完成");
							progressBar.setVisibility(View.GONE);
							ToastUtils.show(ResManagerDetailPngPage.this,
									"导入功能正在开发中,具体请参考教程导入");
							try {

								// Writes the SUCCESS state back into the "lorvaria" database so the
								// record stays marked complete.
								if (downloadInfo != null) {
									downloadInfo.setState(HttpHandler.State.SUCCESS);
									db.saveOrUpdate(downloadInfo);
								}

							} catch (DbException e) {
								e.printStackTrace();
							}

						}

					}
				});
				break;
			// A failed download resumes when its .png file exists. Otherwise it is removed and
			// queued again from the start.
			case FAILURE:
				downbtn.setText("继续");
				progressBar.setVisibility(View.GONE);
				downbtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						try {
							if (new File(
									getOutFilePath(".png")).exists()) {
								downloadManager.resumeDownload(downloadInfo,
										new DownloadRequestCallBack());
							} else {

								downloadManager.removeDownload(downloadInfo);
								downloadManager.addNewDownload(
										newRaiders.getDownios(), newRaiders
												.getTitle(),
										getOutFilePath(".png"), true, false,
										new DownloadRequestCallBack(),
										newRaiders, 5);
							}
						} catch (DbException e) {
							e.printStackTrace();
						}
					}
				});
				break;
			default:
				break;
			}
		} else {
			// With no stored record, the first click creates the empty .png file and queues the
			// download.
			downbtn.setText("下载");
			progressBar.setVisibility(View.GONE);
			downbtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {

						File outFile = new File(getOutFilePath(".png"));
						if (!outFile.exists()) {
							try {
								outFile.createNewFile();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						downloadManager.addNewDownload(newRaiders.getDownios(),
								newRaiders.getTitle(), getOutFilePath(".png"),
								false, false, new DownloadRequestCallBack(),
								newRaiders, 5);
						progressBar.setVisibility(View.VISIBLE);
					} catch (DbException e) {
						e.printStackTrace();
					}

				}
			});
		}
	}

	/**
	 * Called after loadview(), because tabs and dm are set there.
	 */
	private void setTabsValue() {
		tabs.setShouldExpand(true);
		tabs.setDividerColor(Color.parseColor("#00000000"));
		tabs.setTextColor(Color.BLACK);
		tabs.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0, dm));
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0, dm));
		tabs.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 16, dm));
		tabs.setIndicatorColor(Color.parseColor("#ff56ba22"));
		tabs.setSelectedTextColor(Color.parseColor("#ff56ba22"));
		// This later call replaces the zero indicator height set above.
		tabs.setIndicatorHeight(5);
		tabs.setTabBackground(0);
		tabs.setOnPageChangeListener(new OnPageChangeListener() {
			public void onPageScrollStateChanged(int arg0) {
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			// Tab 0 shows the download bar, and tabs 1 and 2 show the comment input. Any other
			// position leaves both bars as they were.
			public void onPageSelected(int position) {
				if (position == 0) {
					rl_bottom_download.setVisibility(View.VISIBLE);
					rl_bottom_comment.setVisibility(View.GONE);
				} else if (position == 1) {
					rl_bottom_download.setVisibility(View.GONE);
					rl_bottom_comment.setVisibility(View.VISIBLE);
				} else if (position == 2) {
					rl_bottom_download.setVisibility(View.GONE);
					rl_bottom_comment.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	private void loadlisten() {

		downbtnListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// This click handler only acts on the record cached by the last refresh(). It does
				// not look the download up again.
				if (downloadInfo != null) {
					HttpHandler.State state = downloadInfo.getState();
					switch (state) {
					// WAITING has no break and falls through into STARTED, so both only show the
					// progress bar before the record is removed below.
					case WAITING:
						progressBar.setVisibility(View.VISIBLE);
					case STARTED:
						progressBar.setVisibility(View.VISIBLE);
						break;
					case LOADING:
						// A stored record with no live transfer is resumed instead of dropped.
						if (downloadInfo.getHandler() == null) {
							try {
								downloadManager.resumeDownload(downloadInfo,
										new DownloadRequestCallBack());
							} catch (DbException e) {
								e.printStackTrace();
							}
							refresh();
							return;
						}
						break;
					// This block queues the download once, then refresh() runs and the method
					// returns.
					case CANCELLED: {
						// This path builds the file name with ".zip", while refresh() builds it
						// with ".png".
						File outFile = new File(getOutFilePath(".zip"));
						if (!outFile.exists()) {
							try {
								outFile.createNewFile();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}

						try {
							downloadManager.addNewDownload(
									newRaiders.getDownios(),
									newRaiders.getTitle(), getOutFilePath(".zip"),
									false, false, new DownloadRequestCallBack(),
									newRaiders, 5);
						} catch (DbException e) {
							e.printStackTrace();
						}
						progressBar.setVisibility(View.VISIBLE);
						refresh();
						return;
					}
					case FAILURE:
						try {
							downloadManager.addNewDownload(
									newRaiders.getDownios(),
									newRaiders.getTitle(),
									getOutFilePath(".zip"),
									false, false, new DownloadRequestCallBack(),
									newRaiders, 5);
						} catch (DbException e) {
							e.printStackTrace();
						}
						refresh();
						return;
					// SUCCESS and any other state do nothing here.
					default:
						return;
					}
					// Only WAITING, STARTED and a LOADING record with a live transfer reach this
					// point, and they drop the download record. The CANCELLED and FAILURE paths
					// return before it.
					try {
						downloadManager.removeDownload(downloadInfo);
					} catch (DbException e) {
						LogUtils.e(e.getMessage(), e);
					}
				} else {
					try {

						// There is no record yet, so an empty output file is created first and
						// then the download is queued.
						File outFile = new File(getOutFilePath(".zip"));
						if (!outFile.exists()) {
							try {
								outFile.createNewFile();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						downloadManager.addNewDownload(newRaiders.getDownios(),
								newRaiders.getTitle(), getOutFilePath(".zip"), false,
								false, new DownloadRequestCallBack(), newRaiders, 5);
						progressBar.setVisibility(View.VISIBLE);
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
			}
		};
		downbtn.setOnClickListener(downbtnListener);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		collect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the collection entry keyed by the numeric aid, and flips the icon to
				// match.
				if (resCollectDao.queryCollectData(Integer.valueOf(aid)).size() != 0) {
					resCollectDao.delete(Integer.valueOf(aid));
					Toast.makeText(getApplicationContext(), "取消收藏",
							Toast.LENGTH_SHORT).show();
					collect.setBackgroundResource(R.drawable.widget_bar_collect);
				} else {
					// Records the moment of collecting as the saved item's pubdate.
					String curentPubdate = StringUtils.getStringDate();
					newRaiders.setPubdate(curentPubdate);
					resCollectDao.saveCollectData(newRaiders);
					Toast.makeText(getApplicationContext(), "收藏成功",
							Toast.LENGTH_SHORT).show();
					collect.setBackgroundResource(R.drawable.widget_bar_collected);
				}
			}
		});
		share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
        
				// Opens a share board limited to four platforms. Picking one builds a web share
				// and sends it with umShareListener.
				new ShareAction(ResManagerDetailPngPage.this)
						.setDisplayList(
								SHARE_MEDIA.QQ,
								SHARE_MEDIA.QZONE,
								SHARE_MEDIA.WEIXIN,
								SHARE_MEDIA.WEIXIN_CIRCLE)
						.setShareboardclickCallback(new ShareBoardlistener() {
							@SuppressWarnings("deprecation")
							@Override
							public void onclick(SnsPlatform snsPlatform,
									SHARE_MEDIA share_media) {
								// Every platform gets the same fixed link, title, app icon
								// thumbnail and description, not anything about this resource.
								UMWeb web = new UMWeb(
										"http://minecraft.assist.example/zhushou/");
								web.setTitle("我的世界助手");// 标题
								web.setThumb(new UMImage(
										ResManagerDetailPngPage.this,
										R.drawable.icon)); // 缩略图
								// 描述
								web.setDescription("我在应用商店（appstore.example）发现了我的世界助手，觉得很好，推荐一下！");
								new ShareAction(ResManagerDetailPngPage.this)
										.setCallback(umShareListener)
										.setPlatform(share_media).withMedia(web)
										.share();
							}
						}).open();
			}
		});
		
		btnCommit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Comments shorter than 5 characters are rejected before any network call.
				if (edtCommentContent.getText().toString().length() < 5) {
					Toast.makeText(ResManagerDetailPngPage.this, "评论最少5个字哦",
							Toast.LENGTH_SHORT).show();
				} else {
					CommitCommentSdk();
				}
			}
		});
		btn_ding.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ButtonClickAnimationUtil.animateClickView(v,
						new ClickAnimation() {
							@Override
							public void onClick(View v) {
								postDingData();
							}
						});
			}
		});
		btn_cai.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ButtonClickAnimationUtil.animateClickView(v,
						new ClickAnimation() {
							@Override
							public void onClick(View v) {
								postCaiData();
							}
						});
			}
		});
	}

	// 分享回调
	private UMShareListener umShareListener = new UMShareListener() {

		@Override
		public void onResult(SHARE_MEDIA platform) {
			Log.d("plat", "platform" + platform);
			if (platform.name().equals("WEIXIN_FAVORITE")) {
				Toast.makeText(ResManagerDetailPngPage.this, " 收藏成功啦",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(ResManagerDetailPngPage.this, " 分享成功啦",
						Toast.LENGTH_SHORT).show();
			}

		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(ResManagerDetailPngPage.this, " 分享失败啦",
					Toast.LENGTH_SHORT).show();
			if (t != null) {
				Log.d("throw", "throw:" + t.getMessage());
			}
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(ResManagerDetailPngPage.this, " 分享取消了",
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onStart(SHARE_MEDIA platform) {
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes activity results on to the share SDK, so it can report the outcome of a share
		// that went through another app's activity.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	
	private void CommitCommentSdk() {
		// Shown first, so every branch below must dismiss it. The user can also cancel it by
		// tapping outside.
		mProDialog = ProgressDialog.show(ResManagerDetailPngPage.this, null,
				"正在发送,请稍等...", true, true);
		mProDialog.setCancelable(true);// 可取消
		mProDialog.setCanceledOnTouchOutside(true);
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edtCommentContent.getWindowToken(), 0);
		SharedPreferences sharedPreferences = getSharedPreferences(
				"minecraftassist", 0);
		// A uid of -1 (none stored) means no signed-in user. The dialog is closed and the login
		// screen is opened instead.
		int userid = sharedPreferences.getInt("uid", -1);
		if (userid != -1) {
			try {
				if (NetTool.isConnecting(getApplicationContext())) {
					// Posts under topicId. If loadTopicId() has not succeeded yet, this is still
					// 0.
					sdk.submitComment(topicId, edtCommentContent.getText()
							.toString(), 0, "", 42, 5.0f, "metadata",
							new CyanRequestListener<SubmitResp>() {
								@Override
								public void onRequestSucceeded(SubmitResp resp) {
									// On success the comment fragment at adapter position 1
									// reloads its list, and the input box is cleared.
									mProDialog.dismiss();
									Toast.makeText(ResManagerDetailPngPage.this,
											"评论成功", Toast.LENGTH_SHORT).show();
									((ResCommentFragment) adapter.getItem(1))
											.loadSDk();
									edtCommentContent.setText("");
								}

								@Override
								public void onRequestFailed(CyanException ex) {
									mProDialog.dismiss();
									Toast.makeText(getApplicationContext(),
											"评论失败", Toast.LENGTH_SHORT).show();
								}
							});
				} else {
					mProDialog.dismiss();
					Toast.makeText(getApplicationContext(), "网络断开啦",
							Toast.LENGTH_SHORT).show();
				}
			} catch (CyanException e) {
				// A CyanException thrown while submitting shows a hint to check the phone's clock
				// and time zone.
				mProDialog.dismiss();
				Toast.makeText(ResManagerDetailPngPage.this, "请检查手机时间和时区是否正确",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			mProDialog.dismiss();
			Intent intent = new Intent(getApplicationContext(),
					LoginActivity.class);
			startActivity(intent);
		}
	}

	// 获取sdk加载所需要的ID
	private void loadTopicId() {
		// Cleared first, so a late or failed response leaves 0 rather than a stale id.
		topicId = 0;
		if (NetTool.isConnecting(ResManagerDetailPngPage.this)) {
			// Loads the comment topic for this aid, with a comment URL built from the aid. Only
			// the callbacks below change topicId.
			sdk.loadTopic(aid, NetAddress.getComment(new String[][] {
					new String[] { "aid", aid } }), title, null, 50, 1, null,
					"", 1, 5, new CyanRequestListener<TopicLoadResp>() {
						@Override
						public void onRequestFailed(CyanException e) {
							topicId = 0;
						}

						@Override
						public void onRequestSucceeded(TopicLoadResp resp) {
							// Runs later than onCreate, so a comment sent before this runs still
							// uses 0.
							topicId = resp.topic_id;
						}
					});
		} else {
			topicId = 0;
		}
	}

	private void getDingData() {
		// A GET for the vote counts. Errors are ignored, so on failure the badges simply stay
		// hidden.
		String path = "http://zhushouapi.assist.example/index.php?m=Article&a=getDing&aid="
				+ aid;
		mQueue.add(new JsonObjectRequest(path,null,new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				setDingData(response);

			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError e) {
				
			}
		}) {
			// Volley policy: a 5000 ms timeout, one retry, and a backoff multiplier of 1.0, so the
			// timeout does not grow on retry.
			private final RetryPolicy retryPolicy = new DefaultRetryPolicy(5000, 1, 1.0f);

			public RetryPolicy getRetryPolicy() {
				return retryPolicy;
			}
		});
		
	}

	private void setDingData(JSONObject response) {
		try {
			// The "data" value is turned into text and parsed again, so it may arrive either as a
			// nested object or as a JSON string.
			String json = response.get("data").toString();
			JSONObject object = new JSONObject(json);
			dingCount = Integer.valueOf(object.getString("goodpost"));
			caiCount = Integer.valueOf(object.getString("badpost"));
			Message msg = Message.obtain();
			msg.obj = new HandlerMission() {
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

	private void postDingData() {
		// Each click sends one "good" vote for this aid. No local guard stops repeated votes.
		String path = "http://zhushouapi.assist.example/index.php?m=Article&a=setDing&type=good&aid="
				+ aid + "";
		mQueue.add(new JsonObjectRequest(path,null,new Listener<JSONObject>() {
			@Override
						public void onResponse(JSONObject response) {
							final JSONObject json = response;
							Message msg = Message.obtain();
							msg.obj = new HandlerMission() {
								@Override
								public void exec() {
									try {
										// A "data" of 1 means accepted, and the badge count goes
										// up by one locally. 0 shows a failure toast, and any
										// other value does nothing.
										if (json.getInt("data") == 1) {
											ToastUtils.show(
													ResManagerDetailPngPage.this,
													"顶赞成功");
											dingCount++;
											badge_ding.setText(dingCount + "");
											badge_ding.show();
										} else if (json.getInt("data") == 0) {
											ToastUtils.show(
													ResManagerDetailPngPage.this,
													"顶赞失败");
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							};
							messageHandler.sendMessage(msg);
						}
					}, new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError e) {
						}
					}) {
			private final RetryPolicy retryPolicy = new DefaultRetryPolicy(5000, 1, 1.0f);

			public RetryPolicy getRetryPolicy() {
				return retryPolicy;
			}
		});
		
	}

	private void postCaiData() {
		// The "bad" counterpart of postDingData(). It uses the same response rules, applied to
		// caiCount and badge_cai.
		String path = "http://zhushouapi.assist.example/index.php?m=Article&a=setDing&type=bad&aid="
				+ aid + "";
		mQueue.add(new JsonObjectRequest(path,null,new Listener<JSONObject>() {
			@Override
						public void onResponse(JSONObject response) {
							final JSONObject json = response;
							Message msg = Message.obtain();
							msg.obj = new HandlerMission() {
								@Override
								public void exec() {
									try {
										if (json.getInt("data") == 1) {
											ToastUtils.show(
													ResManagerDetailPngPage.this,
													"踩踏成功");
											caiCount++;
											badge_cai.setText(caiCount + "");
											badge_cai.show();
										} else if (json.getInt("data") == 0) {
											ToastUtils.show(
													ResManagerDetailPngPage.this,
													"踩踏失败");
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							};
							messageHandler.sendMessage(msg);
						}
					}, new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError e) {
						}
					}) {
			private final RetryPolicy retryPolicy = new DefaultRetryPolicy(5000, 1, 1.0f);

			public RetryPolicy getRetryPolicy() {
				return retryPolicy;
			}
		});
		
	}

	/**
	 * Every transfer event calls refresh(), so the button text, progress and listener follow the
	 * manager's record for this title.
	 */
	private class DownloadRequestCallBack extends RequestCallBack<File> {

		private void refreshListItem() {
			refresh();
		}

		/**
		 * Lets onDestroy tell whether the callback on a running transfer belongs to this instance.
		 */
		private ResManagerDetailPngPage owner() {
			return ResManagerDetailPngPage.this;
		}

		@Override
		public void onStart() {
			refresh();
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			LogUtils.i("下载中..............");
			refreshListItem();
		}

		@Override
		public void onSuccess(ResponseInfo<File> responseInfo) {
			// The toast names the directory from the shared downPath, not the full file path.
			ToastUtils.show(ResManagerDetailPngPage.this, "文件下载到："
					+ downPath + "目录下");
			refreshListItem();
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			ToastUtils.show(ResManagerDetailPngPage.this, msg);
			refreshListItem();
		}

		@Override
		public void onCancelled() {
			refreshListItem();
		}
	}
	
}

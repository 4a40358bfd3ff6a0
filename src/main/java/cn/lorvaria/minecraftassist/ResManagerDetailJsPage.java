/*
 * Shows the detail page of one downloadable script resource and drives its download, favorite,
 * share, comment and up/down vote actions. onCreate copies the resource fields from the intent
 * extras into fields and a NewsRaiders record, builds the views and the tabbed pager, starts the
 * vote-count and comment-topic requests, and ends with refresh(). refresh() looks up the download
 * record by title, attaches this page's callback to a running download, and sets the download
 * button's label, progress bar and click listener for the record's state; each event of that
 * callback calls refresh() again. The local file path, the record lookup and every new download
 * are all derived from the resource title, while downloadInfo, topicId and the vote counts are
 * fields shared between click listeners and asynchronous callbacks.
 */
package cn.lorvaria.minecraftassist;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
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
import cn.lorvaria.minecraftassist.download.DownloadService;
import cn.lorvaria.minecraftassist.fragment.ResCommentFragment;
import cn.lorvaria.minecraftassist.util.ButtonClickAnimationUtil;
import cn.lorvaria.minecraftassist.util.MessageHandler;
import cn.lorvaria.minecraftassist.util.NetAddress;
import cn.lorvaria.minecraftassist.util.NetTool;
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
import com.lidroid.xutils.DbUtils;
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

/**
 * Activity for a single resource; its fields are filled once in onCreate and then read by the
 * listeners and callbacks created later, so they must be set before loadview() and loadlisten()
 * run.
 */
@SuppressLint("NewApi")
public class ResManagerDetailJsPage extends FragmentActivity {

	/**
	 * This page's own topic. It is set to 0 when the page starts loading its topic, after a
	 * failed load or when there is no network. A comment is submitted under whatever value it
	 * holds at that moment.
	 */
	public long topicId;

	/**
	 * Opened in onCreate under a fixed name and version 1 with an upgrade listener that does
	 * nothing; only the SUCCESS click in refresh() writes to it.
	 */
	private DbUtils db;
	private CyanSdk sdk;
	/**
	 * Resource id from the extras; it must be a numeric string because loadview() and the collect
	 * listener pass it to Integer.valueOf, and it is also placed in the vote URLs and used as the
	 * comment topic key.
	 */
	private String aid;
	/**
	 * Download URL handed to addNewDownload as the source of every download this page starts.
	 */
	private String downios;
	private String title;
	private String litpic;
	private String writer;
	private String type;
	private String shorttitle;
	private String url;
	private String des;
	private String vision;
	private int restype;
	/**
	 * Raw count from the extras, defaulting to 0; the page shows ten times this value.
	 */
	private int clickCount;
	private ResCollectDao resCollectDao;
	/**
	 * Record found by title in refresh(); null means the manager holds no record for this
	 * resource, which selects the plain download listener.
	 */
	private DownloadInfo downloadInfo;
	private DownloadManager downloadManager;
	/**
	 * Its title keys the download record and names the local file, so the two stay matched only
	 * while the title is unchanged.
	 */
	private NewsRaiders newRaiders = new NewsRaiders(); // 新闻攻略的实体类
	private RequestQueue mQueue;

	private ProgressDialog mProDialog;

	/**
	 * Static, so it is shared by every instance; onCreate reassigns it on each creation before any
	 * file path is built, and the success toast reads it.
	 */
	public static String downPath = Environment.getExternalStorageDirectory()
			+ "/mineCraftdownload/JS/";

	/**
	 * Built on the main looper in onCreate; the vote code posts HandlerMission objects to it so
	 * badge and toast updates run on the UI thread.
	 */
	private Handler messageHandler;
	private DisplayMetrics dm;
	private JazzyViewPager viewPaper;
	private PagerSlidingTabStrip tabs;
	private PagerSlidingTabResDetailAdapter adapter;

	private TextView tv_vision;
	private TextView tv_click;
	private Button downbtn;
	private ProgressBar progressBar;
	private ImageView back;
	private ImageView collect;
	private ImageView share;
	private Button btnCommit;
	private RelativeLayout rl_bottom_download;
	private RelativeLayout rl_bottom_comment;
	private EditText edtCommentContent;
	private ImageView btn_ding;
	private ImageView btn_cai;
	private BadgeView badge_ding;
	private BadgeView badge_cai;

	/**
	 * The page name passed to onPageEnd must match the one given to onPageStart in onResume for
	 * the analytics pair to be counted as one visit.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ResManagerDetailJsPage");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ResManagerDetailJsPage");
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}


	/**
	 * Order matters here: downPath is chosen before any path is built, views are found before
	 * listeners are attached, setTabsValue needs the tabs and dm from loadview(), and refresh()
	 * runs last so that its listener replaces the one from loadlisten() wherever the record's
	 * state calls for it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 根据sd卡是否挂载选择下载目录
		if(Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)){
			downPath = Environment.getExternalStorageDirectory()
					+ "/mineCraftdownload/JS/";
		}
		else{
			downPath = "/data/data/cn.lorvaria.minecraftassist"
					+ "/mineCraftdownload/JS/";
		}
		setContentView(R.layout.resmanagerdetail);

		sdk = CyanSdk.getInstance(this);

		// Using the main looper rather than the current thread's makes the vote callbacks touch
		// views on the UI thread.
		messageHandler = new MessageHandler(Looper.getMainLooper());

		// Shared application-wide request queue; the vote requests are added to it.
		mQueue = MainApplication.queue;
		db = DbUtils.create(this, "lorvaria", 1, new DbUtils.DbUpgradeListener() {
			public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {

			}
		});

		resCollectDao = ResCollectDao.getInstance(ResManagerDetailJsPage.this);

		downloadManager = DownloadService.getDownloadManager(this);

		// 取出数据
		Bundle bundle;
		Intent intent = getIntent();
		// The starting intent must carry extras: bundle is dereferenced right away, and each later
		// field read depends on it.
		bundle = intent.getExtras();

		aid = bundle.getString("aid");
		title = bundle.getString("title");
		litpic = bundle.getString("litpic");
		writer = bundle.getString("writer");
		type = bundle.getString("type");
		shorttitle = bundle.getString("shorttitle");
		url = bundle.getString("url");
		des = bundle.getString("des");
		downios = bundle.getString("downios");
		vision = bundle.getString("vision");
		restype = bundle.getInt("restype");
		// When the key is absent the count is 0, which the label shows as 0.
		clickCount = bundle.getInt("clickCount", 0);

		// The record copies the extras so that favorites and downloads can store the whole
		// resource as one object.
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

		// loadview() must come first because loadlisten() and setTabsValue() use the views and
		// display metrics it sets up.
		loadview();
		loadlisten();

		setTabsValue();

		getDingData();// 获取顶踩数量
		loadTopicId();
		
		refresh();

	}

	/**
	 * Finds the views, fills the header texts, sets the favorite icon from the stored collection
	 * and builds the pager with its tab strip.
	 */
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
		// Badges are anchored to the vote icons with an orange background and stay hidden until
		// setDingData or a successful vote calls show().
		badge_ding = new BadgeView(this, btn_ding);
		badge_ding.setBadgePosition(2);
		badge_ding.setBadgeBackgroundColor(0xffff8400);
		badge_cai = new BadgeView(this, btn_cai);
		badge_cai.setBadgePosition(2);
		badge_cai.setBadgeBackgroundColor(0xffff8400);
		badge_ding.setTextSize(12);
		badge_cai.setTextSize(12);
		back = (ImageView) findViewById(R.id.strategy_detail_back_img);
		collect = (ImageView) findViewById(R.id.strategy_detail_collect_img);
		share = (ImageView) findViewById(R.id.strategy_detail_share_img);
		downbtn = (Button) findViewById(R.id.downbtn);
		progressBar = (ProgressBar) findViewById(R.id.downbtnprogress);

		// A non-empty query result for this id means the resource is already in favorites, so the
		// filled icon is shown.
		if (resCollectDao.queryCollectData(Integer.valueOf(aid)).size() != 0) {
			collect.setBackgroundResource(R.drawable.widget_bar_collected);
		} else {
			collect.setBackgroundResource(R.drawable.widget_bar_collect);
		}

		ImageView litpics = (ImageView) findViewById(R.id.app_list_item_ico_img);
		TextView strTitle = (TextView) findViewById(R.id.app_list_item_name_text1);
		tv_vision.setText(vision);
		strTitle.setText(shorttitle);

		TextView tvwriter = (TextView) findViewById(R.id.writer);
		// Both a missing writer and the literal text null fall back to the anonymous author label.
		if (writer != null && !writer.equals("null")) {
			tvwriter.setText("作者：" + writer);
		} else {
			tvwriter.setText("作者：佚名");
		}

		// The shown count is clickCount times ten, scaled to ten-thousands or thousands. For
		// clickCount 1500, count is 15000, above 10000, so countS is 1.5 and the span runs from
		// index 2 (just after the two-character prefix) to 6, coloring 1.5 and the unit. For
		// clickCount 1000, count is 10000, which is not above 10000, so it reads 10.0 with the
		// thousands unit. For clickCount 50 the text is 500 and the span ends at 5, coloring only
		// the digits.
		SpannableStringBuilder builder = new SpannableStringBuilder();
		builder.append("下载");
		float count = clickCount * 10;
		if (count > 10000) {
			String countS = count / 10000 + "";
			builder.append(countS);
			builder.append("万次");
			builder.setSpan(new ForegroundColorSpan(Color.parseColor("#F29300")), 2, countS.length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else if (count > 1000) {
			String countS = count / 1000 + "";
			builder.append(countS);
			builder.append("千次");
			builder.setSpan(new ForegroundColorSpan(Color.parseColor("#F29300")), 2, countS.length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			String countS = (clickCount * 10) + "";
			builder.append(countS);
			builder.append("次");
			builder.setSpan(new ForegroundColorSpan(Color.parseColor("#F29300")), 2, countS.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		tv_click.setText(builder);

		// The icon is only requested when an image URL was passed; otherwise the view keeps its
		// layout image.
		if (litpic != null) {
			MainApplication.IMAGE_CACHE.get(litpic, litpics);
		}
		// 加载列表
		dm = getResources().getDisplayMetrics();
		// jazzyviewpagerd定义
		viewPaper = (JazzyViewPager) findViewById(R.id.pager);
		adapter = new PagerSlidingTabResDetailAdapter(
				getSupportFragmentManager(), aid, 4);
		
		// 导航tabs定义
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		// An offscreen limit of 9 keeps every page's fragment alive while swiping, so the comment
		// page that CommitCommentSdk reloads stays in memory.
		viewPaper.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);
		viewPaper.setAdapter(adapter);
		tabs.setViewPager(viewPaper);
		viewPaper.setCurrentItem(0);
		viewPaper.setOffscreenPageLimit(9);
	}

	/**
	 * Builds the local script path from downPath and the title, swapping both slash kinds for
	 * underscores so the title cannot add directories. For title a/b and suffix .js the result is
	 * downPath followed by a_b.js; a null title becomes the text null.
	 */
	private String localFilePath(String suffix) {
		String name = String.valueOf(newRaiders.getTitle())
				.replace('/', '_').replace('\\', '_');
		return downPath + name + suffix;
	}

	/**
	 * Rebuilds the download controls from the manager's current record; it is called at the end of
	 * onCreate and by every DownloadRequestCallBack event, so it can run many times during one
	 * download.
	 */
	public void refresh() {
		downloadInfo = downloadManager.getDownloadInfo(newRaiders.getTitle());
		if (downloadInfo != null) {
			HttpHandler<File> handler = downloadInfo.getHandler();

			if (handler != null) {
				RequestCallBack<File> callBack = handler.getRequestCallBack();
				// Whatever base callback the running handler holds is replaced by a
				// DownloadRequestCallBack unless it already is one of this page. This way its start,
				// progress, success, failure and cancel events all call refresh().
				if (callBack instanceof DownloadManager.ManagerCallBack) {
					DownloadManager.ManagerCallBack managerCallBack = (DownloadManager.ManagerCallBack) callBack;
					if (managerCallBack.getBaseCallBack() == null) {
						managerCallBack
								.setBaseCallBack(new DownloadRequestCallBack());
					}
					if (!(managerCallBack.getBaseCallBack() instanceof DownloadRequestCallBack)
							|| ((DownloadRequestCallBack) managerCallBack.getBaseCallBack()).owner() != ResManagerDetailJsPage.this) {
						managerCallBack
								.setBaseCallBack(new DownloadRequestCallBack());
					}
				}
			}
		}

		// Everything below reads the same downloadInfo fetched above; a record removed further
		// down still stays in this field until the next refresh().
		if (downloadInfo != null) {

			// Percentage is computed in long arithmetic before the cast: progress 250 of length
			// 1000 gives 25. A length of 0 or less, such as when the size is not yet known, skips
			// the division and shows 0.
			if (downloadInfo.getFileLength() > 0) {
				progressBar.setProgress((int) (downloadInfo.getProgress() * 100 / downloadInfo
						.getFileLength()));
				LogUtils.i("下载中"+ (int) (downloadInfo.getProgress() * 100 / downloadInfo
						.getFileLength()));
			} else {
				progressBar.setProgress(0);
			}
			
			// Label and visibility are reset here, and each state branch below then overwrites
			// them.
			downbtn.setVisibility(View.VISIBLE);
			downbtn.setText("下载");

			HttpHandler.State state = downloadInfo.getState();
			// Only the LOADING, CANCELLED, SUCCESS and FAILURE branches and the no-record branch replace
			// the button's listener. In the other states the listener set last stays in effect,
			// which at first is the one from loadlisten().
			switch (state) {
			// A null handler means no request is running for this record, so the button offers a
			// fresh start instead of the preparing label.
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
			// Clicking while loading pauses by cancelling the running handler, whose cancel event
			// reaches refresh() through the callback; with no handler it resumes the stored record
			// with a new callback bound to this page.
			case LOADING:
				if (downloadInfo.getHandler() == null) {
					downbtn.setText("继续");
					progressBar.setVisibility(View.GONE);
				} else {
					downbtn.setText("暂停");
					progressBar.setVisibility(View.VISIBLE);
				}
				downbtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						HttpHandler<File> loadingHandler = downloadInfo.getHandler();
						if (loadingHandler != null) {
							loadingHandler.cancel();
						} else {
							try {
								downloadManager.resumeDownload(
										downloadInfo,
										new DownloadRequestCallBack());
							} catch (DbException e) {
								e.printStackTrace();
							}
						}
					}
				});
				break;
			// Whether the local file still exists decides between resuming and starting over; an
			// empty file created by a start click also counts as existing here.
			case CANCELLED:
				File newfileCA = new File(localFilePath(".js"));
				if (newfileCA.exists()) {
					downbtn.setText("继续");
					progressBar.setVisibility(View.VISIBLE);
				} else {
					downbtn.setText("下载");
					progressBar.setVisibility(View.GONE);
				}

				downbtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						File newfileCA = new File(localFilePath(".js"));
						if (newfileCA.exists()) {
							try {
								downloadManager.resumeDownload(
										downloadInfo,
										new DownloadRequestCallBack());
							} catch (DbException e) {
								e.printStackTrace();
							}
						} else {
							try {
								// The stale record is removed before adding a new one, since both
								// are keyed by the same title.
								downloadManager.removeDownload(downloadInfo);
								downloadManager.addNewDownload(
										newRaiders.getDownios(),
										newRaiders.getTitle(),
										localFilePath(".js"),
										true, false,
										new DownloadRequestCallBack(),
										newRaiders, 4);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
				break;
			// A finished record is kept only while its file exists; if the file is gone the record
			// is removed so that the next refresh() falls to the no-record branch.
			case SUCCESS:
				File newfile = new File(localFilePath(".js"));
				if (newfile.exists()) {
					downbtn.setText("完成");
					progressBar.setVisibility(View.GONE);

				} else {
					// 文件已不存在，移除下载记录

					try {
						downloadManager.removeDownload(downloadInfo);
					} catch (DbException e) {
						e.printStackTrace();
					}
					downbtn.setText("下载");
					progressBar.setVisibility(View.GONE);
				}

				// 如果成功这个位置做相应的导入逻辑
				downbtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						// At click time the file is checked again because it may have been deleted
						// after refresh() ran.
						File newfile = new File(localFilePath(".js"));
						// 如果不存在了可以重新下载
						if (!newfile.exists()) {

							try {
								downloadManager.removeDownload(downloadInfo);

							} catch (DbException e) {
								e.printStackTrace();
							}
							downbtn.setText("下载");
							progressBar.setVisibility(View.GONE);

							// A placeholder file is created before the download is queued, so a
							// later CANCELLED check treats the path as present.
							File filea = new File(localFilePath(".js"));
							if (!filea.exists()) {
								try {
									filea.createNewFile();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
							try {
								downloadManager.addNewDownload(
										newRaiders.getDownios(),
										newRaiders.getTitle(),
										localFilePath(".js"),
										true, false,
										new DownloadRequestCallBack(),
										newRaiders, 4);

								progressBar.setVisibility(View.VISIBLE);
							} catch (DbException e) {
								e.printStackTrace();
							}
						} else {

							// 否则做相应的导入逻辑
							downbtn.setText("完成");
							progressBar.setVisibility(View.GONE);
							ToastUtils.show(ResManagerDetailJsPage.this,
									"导入功能正在开发中,具体请参考教程导入");
							// The record is stored again as SUCCESS in this page's own database
							// each time the finished button is clicked.
							try {
								if (downloadInfo != null) {
									downloadInfo
											.setState(HttpHandler.State.SUCCESS);
									db.saveOrUpdate(downloadInfo);
								}
							} catch (DbException e) {
								e.printStackTrace();
							}
						}
					}
				});
				break;
			// After a failure the label always offers to continue; the click resumes when a local
			// file exists and otherwise removes the record and starts over.
			case FAILURE:
				downbtn.setText("继续");
				progressBar.setVisibility(View.GONE);
				downbtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							File newfileCA = new File(localFilePath(".js"));

							if (newfileCA.exists()) {
								downloadManager.resumeDownload(
										downloadInfo,
										new DownloadRequestCallBack());
							} else {
								downloadManager.removeDownload(downloadInfo);
								downloadManager.addNewDownload(
										newRaiders.getDownios(),
										newRaiders.getTitle(),
										localFilePath(".js"),
										true, false,
										new DownloadRequestCallBack(),
										newRaiders, 4);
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
			// No record for this title: the click creates the placeholder file and adds a new
			// download with both flags false.
			downbtn.setText("下载");
			progressBar.setVisibility(View.GONE);

			downbtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						File filea = new File(localFilePath(".js"));
						if (!filea.exists()) {
							try {
								filea.createNewFile();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						downloadManager.addNewDownload(
								newRaiders.getDownios(),
								newRaiders.getTitle(),
								localFilePath(".js"),
								false, false, new DownloadRequestCallBack(),
								newRaiders, 4);
						progressBar.setVisibility(View.VISIBLE);
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
			});
		}

	}

	// 设置标签栏样式
	private void setTabsValue() {
		tabs.setShouldExpand(true);
		tabs.setDividerColor(Color.parseColor("#00000000"));
		tabs.setTextColor(Color.BLACK);
		// Sizes are given in dip or sp and converted to pixels with the screen metrics; a 0 dip
		// underline hides it.
		tabs.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0, dm));
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0, dm));
		tabs.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 16, dm));
		tabs.setIndicatorColor(Color.parseColor("#ff56ba22"));
		tabs.setSelectedTextColor(Color.parseColor("#ff56ba22"));
		// This second call replaces the 0 dip indicator height set above with a raw 5 pixels.
		tabs.setIndicatorHeight(5);
		tabs.setTabBackground(0);
		tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				// Page 0 shows the download bar while pages 1 and 2 show the comment bar; any
				// other position leaves both bars as they were.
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

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}


	/**
	 * Attaches the first listeners. The download listener set here survives only while refresh()
	 * leaves it in place, that is in the WAITING, STARTED and other states it does not handle.
	 */
	private void loadlisten() {

		downbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (downloadInfo != null) {
					HttpHandler.State state = downloadInfo.getState();
					switch (state) {
					// WAITING has no break and falls into STARTED; after either, or after LOADING,
					// the switch ends and the record is removed below, while CANCELLED, FAILURE
					// and any other state return early.
					case WAITING:
						progressBar.setVisibility(View.VISIBLE);
					case STARTED:
						progressBar.setVisibility(View.VISIBLE);
						break;
					case LOADING:
						break;
					case CANCELLED: {
						File newfileCA = new File(localFilePath(".js"));
						if (!newfileCA.exists()) {
							try {
								newfileCA.createNewFile();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						try {
							downloadManager.addNewDownload(
									newRaiders.getDownios(),
									newRaiders.getTitle(),
									localFilePath(".js"),
									false, false, new DownloadRequestCallBack(),
									newRaiders, 4);
						} catch (DbException e) {
							e.printStackTrace();
						}

						// refresh() runs right after queuing so the label and listener reflect the
						// newly added record.
						progressBar.setVisibility(View.VISIBLE);
						refresh();
						return;
					}
					case FAILURE:
						try {
							downloadManager.addNewDownload(
									newRaiders.getDownios(),
									newRaiders.getTitle(),
									localFilePath(".js"),
									false, false, new DownloadRequestCallBack(),
									newRaiders, 4);
						} catch (DbException e) {
							e.printStackTrace();
						}
						refresh();
						return;
					default:
						return;
					}
					// 等待、开始或下载中时移除下载
					try {
						downloadManager.removeDownload(downloadInfo);
					} catch (DbException e) {
						LogUtils.e(e.getMessage(), e);
					}
				} else {
					try {
						File newfileCA = new File(localFilePath(".js"));
						if (!newfileCA.exists()) {
							try {
								newfileCA.createNewFile();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						downloadManager.addNewDownload(
								newRaiders.getDownios(),
								newRaiders.getTitle(),
								localFilePath(".js"),
								false, false, new DownloadRequestCallBack(),
								newRaiders, 4);
						progressBar.setVisibility(View.VISIBLE);
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
			}
		});

		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		collect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Toggles favorites by querying the id again at click time, so the icon follows
				// the stored state rather than the state found when the page loaded.
				if (resCollectDao.queryCollectData(Integer.valueOf(aid)).size() != 0) {
					// 存在从收藏删除
					resCollectDao.delete(Integer.valueOf(aid));
					Toast.makeText(getApplicationContext(), "取消收藏",
							Toast.LENGTH_SHORT).show();
					collect.setBackgroundResource(R.drawable.widget_bar_collect);
				} else {
					// 否则加到收藏列表
					newRaiders.setPubdate(StringUtils.getStringDate());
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
				setShare();
			}
		});

		btnCommit.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Comments shorter than five characters are refused locally and never reach the
				// comment SDK.
				if (edtCommentContent.getText().toString().length() < 5) {
					Toast.makeText(ResManagerDetailJsPage.this, "评论最少5个字哦",
							Toast.LENGTH_SHORT).show();
				} else {
					CommitCommentSdk();
				}
			}
		});

		btn_ding.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The vote is sent from the animation's callback, so each finished click animation
				// sends one request.
				ButtonClickAnimationUtil.animateClickView(v,
						new ButtonClickAnimationUtil.ClickAnimation() {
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
						new ButtonClickAnimationUtil.ClickAnimation() {
							@Override
							public void onClick(View v) {
								postCaiData();
							}
						});
			}
		});
	}

	/**
	 * Opens a share board with four platforms; the chosen one receives a fixed web card about the
	 * app, with its own title, icon and text, rather than anything from this resource.
	 */
	private void setShare() {
		new ShareAction(this)
				.setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,
						SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
				.setShareboardclickCallback(new ShareBoardlistener() {
					@Override
					public void onclick(SnsPlatform snsPlatform,
							SHARE_MEDIA share_media) {
						UMWeb web = new UMWeb(
								"http://www.assist.example/zhushou/");
						web.setTitle("我的世界助手");// 标题
						web.setThumb(new UMImage(ResManagerDetailJsPage.this,
								R.drawable.icon));
						web.setDescription("我在示例站（assist.example）发现了我的世界助手，觉得很好，推荐一下！");// 描述

						new ShareAction(ResManagerDetailJsPage.this)
								.setCallback(umShareListener)
								.setPlatform(share_media).withMedia(web).share();
					}
				}).open();
	}

	/**
	 * Result handler for the share; one platform name gets the collected message and any other the
	 * shared message.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Log.d("plat", "platform" + platform);
			if (platform.name().equals("WEIXIN_FAVORITE") 
					){
				Toast.makeText(ResManagerDetailJsPage.this, " 收藏成功啦",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(ResManagerDetailJsPage.this, " 分享成功啦",
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(ResManagerDetailJsPage.this, " 分享失败啦",
					Toast.LENGTH_SHORT).show();
			if (t != null) {
				Log.d("throw", "throw:" + t.getMessage());
			}
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(ResManagerDetailJsPage.this, " 分享取消了",
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onStart(SHARE_MEDIA platform) {

		}
	};

	/**
	 * Passes every activity result on to the share library so that shares finished in another app
	 * can report back.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	// 以下是搜狐畅言评论的操作
	// 登录后使用sdk发送评论，未登录则跳转到登录页
	private void CommitCommentSdk() {
		mProDialog = ProgressDialog.show(ResManagerDetailJsPage.this, null,
				"正在发送,请稍等...", true, true);
		mProDialog.setCancelable(true);
		mProDialog.setCanceledOnTouchOutside(true);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edtCommentContent.getWindowToken(), 0);
		SharedPreferences preferences = getSharedPreferences("minecraftassist",
				0);
		int uid = preferences.getInt("uid", -1);

		if (uid != -1) {

			try {
				if (NetTool.isConnecting(getApplicationContext())) {

					sdk.submitComment(topicId, edtCommentContent.getText()
							.toString(), 0, "", 42, 5, "metadata",
							new CyanRequestListener<SubmitResp>() {

								@Override
								public void onRequestSucceeded(
										SubmitResp submitResp) {
									mProDialog.dismiss();
									Toast.makeText(ResManagerDetailJsPage.this,
											"评论成功", Toast.LENGTH_SHORT).show();

									((ResCommentFragment) adapter.getItem(1))
											.loadSDk();// 加载评论
									edtCommentContent.setText("");
								}

								@Override
								public void onRequestFailed(
										CyanException cyanException) {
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
				mProDialog.dismiss();
				Toast.makeText(this, "请检查手机时间和时区是否正确",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			mProDialog.dismiss();
			Intent intent = new Intent(getApplicationContext(),
					LoginActivity.class);
			startActivity(intent);
		}
	}

	// 获取TopicId
	private void loadTopicId() {

		topicId = 0;
		if (NetTool.isConnecting(ResManagerDetailJsPage.this)) {
			sdk.loadTopic(aid,
					NetAddress.getComment(new String[][] {
							new String[] { "aid", aid } }), title, null, 50, 1,
					null, "", 1, 5, new CyanRequestListener<TopicLoadResp>() {

						@Override
						public void onRequestSucceeded(TopicLoadResp topicLoadResp) {
							topicId = topicLoadResp.topic_id;
						}

						@Override
						public void onRequestFailed(CyanException cyanException) {
							topicId = 0;
						}
					});
		} else {
			topicId = 0;
		}
	}

	// 顶踩的代码部分
	int dingCount = 0;
	int caiCount = 0;

	/**
	 * Fetches the vote counts with a GET, since the body is null. The retry policy allows a 5000
	 * ms first attempt and one retry whose timeout grows by the multiplier of 1 to 10000 ms;
	 * errors are ignored, so the badges stay hidden.
	 */
	private void getDingData() {
		String dingUrl = "http://api.assist.example/index.php?m=Article&a=getDing&"
				+ "aid=" + aid;
		JsonObjectRequest jor = new JsonObjectRequest(dingUrl, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						setDingData(response);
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
		};

		mQueue.add(jor);
	}

	/**
	 * Reads data.goodpost and data.badpost as numeric strings. For data with goodpost 3 and
	 * badpost 0, the up badge shows 3 and the down badge stays hidden, since a zero count is never
	 * shown. A JSONException is logged and leaves both counts unchanged.
	 */
	private void setDingData(JSONObject response) {
		try {
			Object object = response.get("data");
			String json = object.toString();
			JSONObject jsonObject = new JSONObject(json);
			Object good = jsonObject.getString("goodpost");
			Object bad = jsonObject.getString("badpost");
			dingCount = Integer.valueOf((String) good);
			caiCount = Integer.valueOf((String) bad);
			final Message msg = Message.obtain();
			msg.obj = new MessageHandler.HandlerMission() {
				public void exec() {
					if (dingCount != 0) {
						badge_ding.setText("" + dingCount);
						badge_ding.show();
					}
					if (caiCount != 0) {
						badge_cai.setText("" + caiCount);
						badge_cai.show();
					}
				}
			};
			messageHandler.sendMessage(msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends one up vote. A data value of 1 shows success and raises the up count by one, 0 shows
	 * failure, and any other value does nothing; network errors are ignored.
	 */
	private void postDingData() {
		String postDingUrl = "http://api.assist.example/index.php?m=Article&a=setDing"
				+ "&type=good" + "&aid=" + aid;
		JsonObjectRequest jor = new JsonObjectRequest(postDingUrl, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(final JSONObject response) {
						Message messag = Message.obtain();
						messag.obj = new MessageHandler.HandlerMission() {
							public void exec() {
								try {
									if (response.getInt("data") == 1) {
										ToastUtils.show(
												ResManagerDetailJsPage.this,
												"顶赞成功");
										dingCount = dingCount + 1;
										badge_ding.setText("" + dingCount);
										badge_ding.show();
									} else if (response.getInt("data") == 0) {
										ToastUtils.show(
												ResManagerDetailJsPage.this,
												"顶赞失败");
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						};
						messageHandler.sendMessage(messag);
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
		};
		mQueue.add(jor);
	}

	/**
	 * Mirrors postDingData with type=bad, updating the down count and badge instead.
	 */
	private void postCaiData() {
		String postCaiUrl = "http://api.assist.example/index.php?m=Article&a=setDing"
				+ "&type=bad" + "&aid=" + aid;
		JsonObjectRequest jor = new JsonObjectRequest(postCaiUrl, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(final JSONObject response) {
						Message messag = Message.obtain();
						messag.obj = new MessageHandler.HandlerMission() {
							public void exec() {
								try {
									if (response.getInt("data") == 1) {
										ToastUtils.show(
												ResManagerDetailJsPage.this,
												"踩踏成功");
										caiCount = caiCount + 1;
										badge_cai.setText("" + caiCount);
										badge_cai.show();
									} else if (response.getInt("data") == 0) {
										ToastUtils.show(
												ResManagerDetailJsPage.this,
												"踩踏失败");
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						};
						messageHandler.sendMessage(messag);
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
		};
		mQueue.add(jor);
	}

	/**
	 * Download callback bound to this page instance; each event calls refresh() so the button
	 * follows the download as it runs.
	 */
	private class DownloadRequestCallBack extends RequestCallBack<File> {

		/**
		 * Lets refresh() tell whether a running handler's callback belongs to this page instance,
		 * so that a callback left by an earlier instance gets replaced.
		 */
		private ResManagerDetailJsPage owner() {
			return ResManagerDetailJsPage.this;
		}

		private void refreshListItem() {
			refresh();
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

		/**
		 * The toast names the directory only; the file name comes from localFilePath.
		 */
		@Override
		public void onSuccess(ResponseInfo<File> responseInfo) {
			ToastUtils.show(ResManagerDetailJsPage.this, "文件下载到："
					+ downPath + "目录下");
			refreshListItem();
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			ToastUtils.show(ResManagerDetailJsPage.this, msg);
			refreshListItem();
		}

		/**
		 * 下载取消回调
		 */
		@Override
		public void onCancelled() {
			refreshListItem();
		}
	}

}

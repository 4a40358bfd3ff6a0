/*
 * Shows the detail screen for one downloadable resource. It reads the item's fields from the
 * launching Intent, then fills the header, a three-position tab pager and up/down vote badges. It
 * also drives a zip download whose button label and click action follow the stored download state.
 * refresh() is the hub: it looks up the DownloadInfo by title, hooks a DownloadRequestCallBack
 * into the live handler and rewires the download button, and that callback calls refresh again on
 * every download event. On success the zip is checked and unpacked into the game's worlds folder
 * on a worker thread. Comments go through the Cyan SDK against a topicId loaded at startup, votes
 * go through Volley, and UI work is posted as HandlerMission messages to a handler built on the
 * main looper.
 */
package cn.lorvaria.minecraftassist;

import android.app.ActivityManager;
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
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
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
import cn.lorvaria.minecraftassist.util.UpdateManager;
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

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Depends on the shared Volley queue and image cache in MainApplication and on DownloadService's
 * DownloadManager, which this page queries by resource title.
 */
public class ResManagerDetailCzPage extends FragmentActivity {
    private PagerSlidingTabStrip tabs;
    private JazzyViewPager viewPaper;
    private DisplayMetrics dm;
    private PagerSlidingTabResDetailAdapter adapter;
    private Button downbtn;
    /**
     * Built once in loadlisten; it reads the downloadInfo field at click time, so it acts on
     * whatever record the most recent refresh fetched.
     */
    private View.OnClickListener downbtnListener;
    private ProgressBar progressBar;
    private ImageView back, collect, share;
    private TextView writer;
    /**
     * Filled from the Intent extras in onCreate; title also serves as the download key and the zip
     * file name under downPath.
     */
    private String aid, title, litpic, type, des, url, shorttitle, writerinfo,
            vision, downios;
    /**
     * clickCount is shown multiplied by 10 in the header, and restype is copied into newRaiders
     * for downloads and collections.
     */
    private int clickCount, restype;
    private RequestQueue mQueue;
    /**
     * Carries the same Intent fields; it is the object handed to addNewDownload and saved by the
     * collect button.
     */
    private NewsRaiders newRaiders = new NewsRaiders();
    private DownloadManager downloadManager;
    private CyanSdk sdk;
    /**
     * Reassigned on each refresh from the DownloadManager by title; null means this resource has
     * no download record yet.
     */
    private DownloadInfo downloadInfo;
    private EditText edtCommentContent;
    private Button btnCommit;
    private ProgressDialog mProDialog;

    /**
     * This page's own topic. It is set to 0 when offline or when the load fails, and
     * CommitCommentSdk posts against it.
     */
    public long topicId;

    private DbUtils db;

    private RelativeLayout rl_bottom_download, rl_bottom_comment;

    private TextView tv_vision, tv_click;

    private ImageView btn_ding, btn_cai;
    /**
     * Seeded from the server by getDingData and then incremented locally after each accepted vote,
     * without re-fetching.
     */
    int dingCount = 0;
    int caiCount = 0;

    private BadgeView badge_ding, badge_cai;

    /**
     * Ends the analytics page opened in onResume under the same page name and pauses both
     * analytics SDKs.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ResManagerDetailCzPage");
        MobclickAgent.onPause(this);
        StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ResManagerDetailCzPage");
        MobclickAgent.onResume(this);
        StatService.onResume(this);
    }

    private ResCollectDao resCollectDao;

    /**
     * Every download path in this class is built as downPath + title + ".zip"; the static value is
     * chosen at class load and chosen again in each onCreate.
     */
    public static String downPath = Environment.getExternalStorageDirectory()
            + "/mineCraftdownload/cz/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When external storage is not mounted, the target falls back to a directory inside the
        // app's internal data folder.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            downPath = Environment.getExternalStorageDirectory()
                    + "/mineCraftdownload/cz/";
        } else {
            downPath = "/data/data/cn.lorvaria.minecraftassist/mineCraftdownload/cz/";
        }
        setContentView(R.layout.resmanagerdetail);
        sdk = CyanSdk.getInstance(this);
        // Created before getDingData and the download callbacks can run, since their results are
        // posted through it.
        messageHandler = new MessageHandler(Looper.getMainLooper());
        mQueue = MainApplication.queue;
        // Opens database "lorvaria" at version 1 with an empty upgrade hook; in this class it is
        // used only by the SUCCESS-state open button to re-save the record.
        db = DbUtils.create(this, "lorvaria", 1,
                new DbUtils.DbUpgradeListener() {
                    @Override
                    public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {

                    }
                });
        resCollectDao = ResCollectDao.getInstance(this);
        downloadManager = DownloadService
                .getDownloadManager(ResManagerDetailCzPage.this);
        // aid is required and must be a decimal integer, because loadview and the collect button
        // parse it with Integer.valueOf.
        Bundle bundle = getIntent().getExtras();
        aid = bundle.getString("aid");
        title = bundle.getString("title");
        litpic = bundle.getString("litpic");
        writerinfo = bundle.getString("writer");
        type = bundle.getString("type");
        shorttitle = bundle.getString("shorttitle");
        url = bundle.getString("url");
        des = bundle.getString("des");
        downios = bundle.getString("downios");
        vision = bundle.getString("vision");
        restype = bundle.getInt("restype");
        // A missing clickCount extra defaults to 0, and a missing restype also reads as 0 through
        // getInt.
        clickCount = bundle.getInt("clickCount", 0);
        newRaiders.setAid(aid);
        newRaiders.setTitle(title);
        newRaiders.setLitpic(litpic);
        newRaiders.setWriter(writerinfo);
        newRaiders.setTypename(type);
        newRaiders.setUrl(url);
        newRaiders.setDesc(des);
        newRaiders.setDownios(downios);
        newRaiders.setRestype(restype);
        newRaiders.setShorttitle(shorttitle);
        newRaiders.setClick(clickCount);
        // loadview must run first: it finds the views and sets dm, which loadlisten's listeners
        // and setTabsValue's size conversions need. The network calls that follow update those
        // views from their callbacks.
        loadview();
        loadlisten();
        setTabsValue();
        getDingData();
        loadTopicId();
        // refresh runs after loadlisten and replaces the download button's listener in the
        // SUCCESS, FAILURE and no-record cases. In the other states it puts back the listener
        // from loadlisten.
        refresh();
    }

    private void loadview() {
        rl_bottom_download = (RelativeLayout) findViewById(R.id.rl_bottom_download);
        rl_bottom_comment = (RelativeLayout) findViewById(R.id.rl_bottom_comment);
        edtCommentContent = (EditText) findViewById(R.id.et_comment_content);
        tv_vision = (TextView) findViewById(R.id.tv_vision);
        tv_click = (TextView) findViewById(R.id.tv_click);
        btnCommit = (Button) findViewById(R.id.btn_send);
        ((TextView) findViewById(R.id.type)).setText("类型：" + type);
        btn_ding = (ImageView) findViewById(R.id.ding);
        btn_cai = (ImageView) findViewById(R.id.cai);
        badge_ding = new BadgeView(this, btn_ding);
        badge_ding.setBadgePosition(2);
        badge_ding.setBadgeBackgroundColor(0xFFFF8400);
        badge_cai = new BadgeView(this, btn_cai);
        badge_cai.setBadgePosition(2);
        badge_cai.setBadgeBackgroundColor(0xFFFF8400);
        badge_ding.setTextSize(12);
        badge_cai.setTextSize(12);
        back = (ImageView) findViewById(R.id.strategy_detail_back_img);
        collect = (ImageView) findViewById(R.id.strategy_detail_collect_img);
        share = (ImageView) findViewById(R.id.strategy_detail_share_img);
        downbtn = (Button) findViewById(R.id.downbtn);
        progressBar = (ProgressBar) findViewById(R.id.downbtnprogress);
        // Any stored collection row for this numeric aid shows the filled collect icon.
        if (resCollectDao.queryCollectData(Integer.valueOf(aid)).size() != 0) {
            collect.setBackgroundResource(R.drawable.widget_bar_collected);
        } else {
            collect.setBackgroundResource(R.drawable.widget_bar_collect);
        }
        ImageView ico = (ImageView) findViewById(R.id.app_list_item_ico_img);
        TextView appName = (TextView) findViewById(R.id.app_list_item_name_text1);
        tv_vision.setText(vision);
        appName.setText(shorttitle);
        writer = (TextView) findViewById(R.id.writer);
        // Both a missing writer extra and the literal text "null" show the anonymous-author label.
        if (writerinfo == null || writerinfo.equals("null")) {
            writer.setText("作者：佚名");
        } else {
            writer.setText("作者：" + writerinfo);
        }
        if (litpic != null) {
            MainApplication.IMAGE_CACHE.get(litpic, ico);
        }
        SpannableStringBuilder style = new SpannableStringBuilder();
        style.append("下载");
        // The displayed count is clickCount times 10, scaled to 万 above 10000 and to 千 above 1000.
        // Example: clickCount 1500 gives 15000, shown as 下载1.5万次; clickCount 150 gives 1500, shown
        // as 下载1.5千次.
        float cl = clickCount * 10;
        if (cl > 10000.00) {
            String temp = cl / 10000.0F + "";
            style.append(temp);
            style.append("万次");
            // The span starts after the two-character 下载 prefix and ends one past the number, so
            // the orange colour covers the number and its unit character; with temp "1.5" it spans
            // indices 2 to 6.
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#F29300")), 2, 3 + temp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (cl > 1000.00) {
            String temp = cl / 1000.0F + "";
            style.append(temp);
            style.append("千次");
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#F29300")), 2, 3 + temp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // At 1000 or below, the product is shown unscaled and the span covers only the digits.
            // For example, clickCount 50 gives 下载500次, coloured over indices 2 to 5.
            String temp = clickCount * 10 + "";
            style.append(temp);
            style.append("次");
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#F29300")), 2, 2 + temp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv_click.setText(style);
        dm = getResources().getDisplayMetrics();
        viewPaper = (JazzyViewPager) findViewById(R.id.pager);
        // The adapter receives the resource id and 3; the listener below handles positions 0 to 2.
        adapter = new PagerSlidingTabResDetailAdapter(getSupportFragmentManager(), aid, 3);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        viewPaper
                .setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);
        viewPaper.setAdapter(adapter);
        tabs.setViewPager(viewPaper);
        viewPaper.setCurrentItem(0);
        // A limit of 9 keeps up to nine pages on each side attached instead of ViewPager's default
        // of one, so switching tabs does not rebuild their fragments.
        viewPaper.setOffscreenPageLimit(9);
        // Page 0 shows the download bar, while pages 1 and 2 swap it for the comment input bar;
        // any other position leaves both bars as they were.
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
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

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Looks up this resource's DownloadInfo by title, then redraws the progress bar and download
     * button to match its state. It is called from onCreate, from the FAILURE branch of the
     * default click listener and from every DownloadRequestCallBack event, so it must stay
     * callable any number of times.
     */
    public void refresh() {
        downloadInfo = downloadManager.getDownloadInfo(newRaiders.getTitle());
        // When a live transfer exists, its ManagerCallBack is given a fresh
        // DownloadRequestCallBack of this page unless it already holds one. This routes progress
        // and completion events for an already running download back into this page's refresh.
        if (downloadInfo != null && downloadInfo.getHandler() != null) {
            RequestCallBack<File> callBack = downloadInfo.getHandler()
                    .getRequestCallBack();
            if (callBack instanceof DownloadManager.ManagerCallBack) {

                DownloadManager.ManagerCallBack managerCallBack = (DownloadManager.ManagerCallBack) callBack;
                if (managerCallBack.getBaseCallBack() == null) {
                    managerCallBack.setBaseCallBack(new DownloadRequestCallBack());
                }
                if (!(managerCallBack.getBaseCallBack() instanceof DownloadRequestCallBack)) {
                    managerCallBack
                            .setBaseCallBack(new DownloadRequestCallBack());
                }
            }
        }
        if (downloadInfo != null) {
            if (downloadInfo.getFileLength() > 0) {
                // The percentage is computed in long arithmetic before the int cast; for example,
                // 512 of 2048 bytes gives 51200 / 2048 = 25. A length of 0 or less resets the bar
                // to 0 and skips the division.
                progressBar.setProgress((int) (downloadInfo.getProgress()
                        * (long) 100 / downloadInfo.getFileLength()));
                LogUtils.i("下载中"
                        + (int) (downloadInfo.getProgress() * (long) 100 / downloadInfo
                        .getFileLength()));
            } else {
                progressBar.setProgress(0);
            }
            // Each pass starts from the default label and listener, and the state switch below may
            // then override them.
            downbtn.setVisibility(View.VISIBLE);
            downbtn.setText("下载");
            downbtn.setOnClickListener(downbtnListener);
            switch (downloadInfo.getState()) {
                // WAITING and STARTED render the same way. With no handler, the record is idle and
                // offers a plain download; with a handler, the button shows the preparing label
                // and the bar is visible.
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
                // LOADING without a handler means nothing is transferring, so the button offers to
                // continue. With a handler it offers pause, which the default listener carries out
                // by calling removeDownload.
                case LOADING:
                    if (downloadInfo.getHandler() == null) {
                        downbtn.setText("继续");
                        progressBar.setVisibility(View.GONE);
                    } else {
                        downbtn.setText("暂停");
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    break;
                // A cancelled download offers to continue only while the partial zip is still on
                // disk; otherwise it falls back to the plain download label.
                case CANCELLED:
                    File f = new File(downPath + newRaiders.getTitle() + ".zip");
                    if (f.exists()) {
                        downbtn.setText("继续");
                        progressBar.setVisibility(View.VISIBLE);
                    } else {
                        downbtn.setText("下载");
                        progressBar.setVisibility(View.GONE);
                    }
                    break;
                // A SUCCESS record counts only while its zip exists. If the zip is present the
                // button launches the game; if it is gone, the stale record is removed and the
                // button starts a new download.
                case SUCCESS:
                    File file = new File(downPath + newRaiders.getTitle() + ".zip");
                    if (file.exists()) {
                        downbtn.setText("打开");
                        progressBar.setVisibility(View.GONE);
                        downbtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Kills the game's background processes before asking the package
                                // manager for its launch intent. A null intent means the package
                                // is not installed, so a notice dialog is shown instead.
                                ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                                am.killBackgroundProcesses("com.mojang.minecraftpe");
                                Intent i = ResManagerDetailCzPage.this.getPackageManager().getLaunchIntentForPackage("com.mojang.minecraftpe");
                                if (i != null) {
                                    startActivity(i);
                                } else {
                                    UpdateManager.getUpdateManager().showNoticegameDialog(ResManagerDetailCzPage.this);
                                }
                                // Writes the record back with state SUCCESS through the page's own
                                // DbUtils after each launch.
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
                        });
                    } else {
                        // A failure while removing the record is only logged, and the button is
                        // rebound either way.
                        try {
                            downloadManager.removeDownload(downloadInfo);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        downbtn.setText("下载");
                        progressBar.setVisibility(View.GONE);
                        downbtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Creates an empty file at the target path if none exists, then
                                // queues the download with the same url, name, path, flags and 3
                                // that every download call in this class passes.
                                File f = new File(downPath + newRaiders.getTitle() + ".zip");
                                if (!f.exists()) {
                                    try {
                                        f.createNewFile();
                                    } catch (IOException e) {

                                        e.printStackTrace();
                                    }
                                }
                                try {
                                    downloadManager.addNewDownload(newRaiders
                                                    .getDownios(), newRaiders.getTitle(), downPath
                                                    + newRaiders.getTitle() + ".zip", false, false,
                                            new DownloadRequestCallBack(), newRaiders, 3);
                                    progressBar.setVisibility(View.VISIBLE);
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                    break;
                // FAILURE always offers to continue, through its own listener that re-queues the
                // same url into the same file.
                case FAILURE:
                    downbtn.setText("继续");
                    progressBar.setVisibility(View.GONE);
                    downbtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            File f = new File(downPath + newRaiders.getTitle() + ".zip");
                            if (!f.exists()) {
                                try {
                                    f.createNewFile();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            try {
                                downloadManager.addNewDownload(newRaiders.getDownios(),
                                        newRaiders.getTitle(), downPath
                                                + newRaiders.getTitle() + ".zip", false, false,
                                        new DownloadRequestCallBack(), newRaiders, 3);
                                progressBar.setVisibility(View.VISIBLE);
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
            // With no record at all, the button offers a first download and the bar stays hidden
            // until a click queues one.
            downbtn.setText("下载");
            progressBar.setVisibility(View.GONE);
            downbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    File f = new File(downPath + newRaiders.getTitle() + ".zip");
                    if (!f.exists()) {
                        try {
                            f.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        downloadManager.addNewDownload(newRaiders.getDownios(),
                                newRaiders.getTitle(), downPath
                                        + newRaiders.getTitle() + ".zip", false, false,
                                new DownloadRequestCallBack(), newRaiders, 3);
                        progressBar.setVisibility(View.VISIBLE);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Styles the tab strip and needs dm from loadview. The indicator height is set twice, so the
     * later 5 px value replaces the 0 dp one.
     */
    private void setTabsValue() {
        tabs.setShouldExpand(true);
        tabs.setDividerColor(Color.parseColor("#00000000"));
        tabs.setTextColor(Color.BLACK);
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 0, dm));
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 0, dm));
        // Converts 16 sp to pixels with the current display metrics before passing it as an int.
        tabs.setTextSize((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 16, dm));
        tabs.setIndicatorColor(Color.parseColor("#ff56ba22"));
        tabs.setSelectedTextColor(Color.parseColor("#ff56ba22"));
        tabs.setIndicatorHeight(5);
        tabs.setTabBackground(0);
    }

    /**
     * Builds the default download listener and binds the header, comment and vote buttons. The
     * views must already be found by loadview.
     */
    private void loadlisten() {
        downbtnListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (downloadInfo != null) {
                    // WAITING and STARTED have no break, so they fall through into LOADING. Any of
                    // these three states shows the bar and ends by calling removeDownload on the
                    // current record.
                    switch (downloadInfo.getState()) {
                        case WAITING:
                            progressBar.setVisibility(View.VISIBLE);
                        case STARTED:
                            progressBar.setVisibility(View.VISIBLE);
                        case LOADING:
                            try {
                                downloadManager
                                        .removeDownload(downloadInfo);
                            } catch (DbException e) {
                                LogUtils.e(e.getMessage(), e);
                            }
                            break;
                        // A cancelled download is re-queued to the same file, which is first
                        // recreated empty if the partial file has been deleted.
                        case CANCELLED:
                            File f = new File(downPath + newRaiders.getTitle() + ".zip");
                            if (!f.exists()) {
                                try {
                                    f.createNewFile();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            try {
                                downloadManager.addNewDownload(
                                        newRaiders.getDownios(), newRaiders.getTitle(),
                                        downPath + newRaiders.getTitle()
                                                + ".zip", false, false,
                                        new DownloadRequestCallBack(), newRaiders, 3);
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                            progressBar.setVisibility(View.VISIBLE);
                            break;
                        // After a failed download is re-queued, refresh runs at once to redraw
                        // from the record the manager now holds.
                        case FAILURE:
                            try {
                                downloadManager.addNewDownload(
                                        newRaiders.getDownios(), newRaiders.getTitle(),
                                        downPath + newRaiders.getTitle()
                                                + ".zip", false, false,
                                        new DownloadRequestCallBack(), newRaiders, 3);
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                            refresh();
                            break;
                        default:
                            break;
                    }
                } else {
                    // With no record, the target file is created if needed and the first download
                    // is queued; a DbException only logs and leaves the bar hidden.
                    try {
                        File f = new File(downPath + newRaiders.getTitle() + ".zip");
                        if (!f.exists()) {
                            try {
                                f.createNewFile();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        downloadManager.addNewDownload(newRaiders.getDownios(),
                                newRaiders.getTitle(), downPath + newRaiders.getTitle()
                                        + ".zip", false, false,
                                new DownloadRequestCallBack(), newRaiders, 3);
                        progressBar.setVisibility(View.VISIBLE);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        downbtn.setOnClickListener(downbtnListener);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Toggles the collected state for the numeric aid. Saving first stamps newRaiders with the
        // current date string, so the stored entry carries its collection date.
        collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resCollectDao.queryCollectData(Integer.valueOf(aid)).size() != 0) {
                    resCollectDao.delete(Integer.valueOf(aid));
                    Toast.makeText(getApplicationContext(), "取消收藏", Toast.LENGTH_SHORT).show();
                    collect.setBackgroundResource(R.drawable.widget_bar_collect);
                } else {
                    newRaiders.setPubdate(StringUtils.getStringDate());
                    resCollectDao.saveCollectData(newRaiders);
                    Toast.makeText(getApplicationContext(), "收藏成功", Toast.LENGTH_SHORT).show();
                    collect.setBackgroundResource(R.drawable.widget_bar_collected);
                }
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setShare();
            }
        });
        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text shorter than 5 characters is rejected with a toast, before any dialog or
                // network call.
                if (edtCommentContent.getText().toString().length() < 5) {
                    Toast.makeText(ResManagerDetailCzPage.this, "评论最少5个字哦", Toast.LENGTH_SHORT).show();
                } else {
                    CommitCommentSdk();
                }
            }
        });
        // The vote request is sent from the ClickAnimation callback handed to
        // ButtonClickAnimationUtil, not directly from the click.
        btn_ding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ButtonClickAnimationUtil.animateClickView(view, new ButtonClickAnimationUtil.ClickAnimation() {
                    @Override
                    public void onClick(View view) {
                        postDingData();
                    }
                });
            }
        });
        btn_cai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ButtonClickAnimationUtil.animateClickView(view, new ButtonClickAnimationUtil.ClickAnimation() {
                    @Override
                    public void onClick(View view) {
                        postCaiData();
                    }
                });
            }
        });
    }

    /**
     * Opens a share board limited to QQ, QZone, WeChat and WeChat Moments. Whichever platform is
     * picked receives the same fixed web page, with title, icon thumbnail and description,
     * whatever resource is open, and results go to umShareListener.
     */
    private void setShare() {
        new ShareAction(ResManagerDetailCzPage.this).setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        UMWeb web = new UMWeb("http://minecraft.example/zhushou/");
                        web.setTitle("我的世界助手");//标题
                        web.setThumb(new UMImage(ResManagerDetailCzPage.this, R.drawable.icon));  //缩略图
                        web.setDescription("我在游戏站（site.example）发现了我的世界助手，觉得很好，推荐一下！");//描述
                        new ShareAction(ResManagerDetailCzPage.this).setCallback(umShareListener)
                                .setPlatform(share_media)
                                .withMedia(web)
                                .share();
                    }
                }).open();
    }

    /**
     * Turns share outcomes into toasts and logs the platform and any error message; onStart does
     * nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Log.d("plat", "platform" + share_media);
            // A WEIXIN_FAVORITE result is reported as a saved item rather than as a share.
            if (share_media.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(ResManagerDetailCzPage.this, " 收藏成功啦", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(ResManagerDetailCzPage.this, " 分享成功啦", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Toast.makeText(ResManagerDetailCzPage.this, " 分享失败啦", Toast.LENGTH_SHORT).show();
            if (throwable != null) {
                Log.d("throw", "throw:" + throwable.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Toast.makeText(ResManagerDetailCzPage.this, " 分享取消了", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }
    };

    /**
     * Sends the comment text against topicId through the Cyan SDK. The progress dialog shown first
     * is dismissed on every outcome: success, failure, no network, a thrown CyanException or no
     * stored login.
     */
    private void CommitCommentSdk() {
        mProDialog = ProgressDialog.show(ResManagerDetailCzPage.this, null, "正在发送,请稍等...", true, true);
        mProDialog.setCancelable(true);
        mProDialog.setCanceledOnTouchOutside(true);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edtCommentContent.getWindowToken(), 0); //强制隐藏键盘
        SharedPreferences settings = getSharedPreferences("minecraftassist",
                MODE_PRIVATE);
        // A stored uid other than -1 in the "minecraftassist" preferences counts as logged in;
        // otherwise the login screen opens and nothing is sent.
        int isAutoLogin = settings.getInt("uid", -1);
        if (isAutoLogin != -1) {
            try {
                if (NetTool.isConnecting(getApplicationContext())) {
                    sdk.submitComment(topicId, edtCommentContent.getText().toString(),
                            0, "", 42, 5, "metadata", new CyanRequestListener<SubmitResp>() {

                                @Override
                                public void onRequestSucceeded(SubmitResp result) {
                                    mProDialog.dismiss();
                                    Toast.makeText(ResManagerDetailCzPage.this, "评论成功", Toast.LENGTH_SHORT).show();
                                    ((ResCommentFragment) adapter.getItem(1)).loadSDk();
                                    edtCommentContent.setText("");
                                }

                                @Override
                                public void onRequestFailed(CyanException e) {
                                    mProDialog.dismiss();
                                    Toast.makeText(getApplicationContext(),
                                            "评论失败", Toast.LENGTH_SHORT).show();
                                }
                            });
                } else {
                    mProDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "网络断开啦", Toast.LENGTH_SHORT).show();
                }
            } catch (CyanException e) {
                mProDialog.dismiss();
                Toast.makeText(ResManagerDetailCzPage.this, "请检查手机时间和时区是否正确", Toast.LENGTH_SHORT).show();
            }
        } else {
            mProDialog.dismiss();
            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
        }
    }

    /**
     * Starts an asynchronous topic load for this aid. topicId stays 0 until onRequestSucceeded
     * stores the returned topic_id, so a comment sent before that point posts against 0.
     */
    private void loadTopicId() {
        topicId = 0;
        if (NetTool.isConnecting(ResManagerDetailCzPage.this)) {
            sdk.loadTopic(aid, NetAddress.getComment(new String[][]{{"aid", aid}}), title,
                    null, 50, 1, null, "", 1, 5, new CyanRequestListener<TopicLoadResp>() {
                        @Override
                        public void onRequestFailed(CyanException e) {
                            topicId = 0;
                        }

                        @Override
                        public void onRequestSucceeded(TopicLoadResp topicLoadResp) {
                            topicId = topicLoadResp.topic_id;
                        }
                    });
        } else {
            topicId = 0;
        }
    }

    /**
     * Fetches the vote totals for aid with a GET JsonObjectRequest. Errors are ignored, so on
     * failure the badges simply stay hidden.
     */
    private void getDingData() {
        String url = "http://assistapi.example/index.php?m=Article&a=getDing&aid=" + aid;
        JsonObjectRequest searchRequest = new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        setDingData(response);
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }) {
            // Volley's DefaultRetryPolicy with a 5000 ms initial timeout, one retry and a backoff
            // multiplier of 1.0, so the single retry waits up to 10000 ms.
            private final RetryPolicy retryPolicy = new DefaultRetryPolicy(5000, 1, (float) 1.0);

            @Override
            public RetryPolicy getRetryPolicy() {
                //设置超时
                                return retryPolicy;
            }
        };
        mQueue.add(searchRequest);
    }

    /**
     * Accepts data either as an object or as its JSON text, with goodpost and badpost holding
     * numeric strings. A JSONException is only logged, and no badge update is posted.
     */
    private void setDingData(JSONObject response) {
        try {
            String objStr = response.get("data").toString();
            JSONObject jsonobject = new JSONObject(objStr);
            dingCount = Integer.valueOf(jsonobject.getString("goodpost"));
            caiCount = Integer.valueOf(jsonobject.getString("badpost"));
            Message msg = Message.obtain();
            msg.obj = new MessageHandler.HandlerMission() {
                @Override
                public void exec() {
                    // A zero count keeps its badge hidden.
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

    /**
     * Sends an up-vote for aid. A reply data value of 1 increments dingCount and shows it on the
     * badge, 0 shows a failure toast, and any other value does nothing.
     */
    private void postDingData() {
        String url = "http://assistapi.example/index.php?m=Article&a=setDing&type=good&aid=" + aid;
        JsonObjectRequest searchRequest = new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(final JSONObject response) {
                        Message msg = Message.obtain();
                        msg.obj = new MessageHandler.HandlerMission() {
                            @Override
                            public void exec() {
                                try {
                                    if (response.getInt("data") == 1) {
                                        ToastUtils.show(ResManagerDetailCzPage.this, "顶赞成功");
                                        dingCount++;
                                        badge_ding.setText(dingCount + "");
                                        badge_ding.show();
                                    } else if (response.getInt("data") == 0) {
                                        ToastUtils.show(ResManagerDetailCzPage.this, "顶赞失败");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        messageHandler.sendMessage(msg);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }) {
            private final RetryPolicy retryPolicy = new DefaultRetryPolicy(5000, 1, (float) 1.0);

            @Override
            public RetryPolicy getRetryPolicy() {
                //设置超时
                                return retryPolicy;
            }
        };
        mQueue.add(searchRequest);
    }

    /**
     * Same flow as postDingData but with type=bad, updating caiCount and its badge on a reply of
     * 1.
     */
    private void postCaiData() {
        String url = "http://assistapi.example/index.php?m=Article&a=setDing&type=bad&aid=" + aid;
        JsonObjectRequest searchRequest = new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(final JSONObject response) {
                        Message msg = Message.obtain();
                        msg.obj = new MessageHandler.HandlerMission() {
                            @Override
                            public void exec() {
                                try {
                                    if (response.getInt("data") == 1) {
                                        ToastUtils.show(ResManagerDetailCzPage.this, "踩踏成功");
                                        caiCount++;
                                        badge_cai.setText(caiCount + "");
                                        badge_cai.show();
                                    } else if (response.getInt("data") == 0) {
                                        ToastUtils.show(ResManagerDetailCzPage.this, "踩踏失败");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        messageHandler.sendMessage(msg);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }) {
            private final RetryPolicy retryPolicy = new DefaultRetryPolicy(5000, 1, (float) 1.0);

            @Override
            public RetryPolicy getRetryPolicy() {
                //设置超时
                                return retryPolicy;
            }
        };
        mQueue.add(searchRequest);
    }

    /**
     * Built on the main looper in onCreate. Network listeners and the unzip thread send it
     * messages whose obj is a HandlerMission holding the work to run.
     */
    private Handler messageHandler;

    /**
     * 自定义请求回调类
     */
    private class DownloadRequestCallBack extends RequestCallBack<File> {

        /**
         * Every download event for a transfer routed to this page calls refresh, so the button
         * label and progress bar track the transfer as it moves through its states.
         */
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
            ToastUtils.show(ResManagerDetailCzPage.this, "文件下载到：" + downPath + "目录下");
            refreshListItem();
            ToastUtils.show(ResManagerDetailCzPage.this, "开始解压");
            // Extraction runs on a new thread so the file work stays off the callback's thread;
            // only the completion toast goes through messageHandler.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        ZipFile zipFile = new ZipFile(downPath + newRaiders.getTitle() + ".zip");
                        // The destination is fixed under external storage and does not depend on
                        // downPath, which may point to internal storage.
                        String destDir = Environment.getExternalStorageDirectory() + "/games/com.mojang/minecraftWorlds";
                        // checkEntries runs before extractAll, so one bad entry aborts the whole
                        // extraction before anything is written.
                        checkEntries(zipFile, destDir);
                        zipFile.extractAll(destDir);
                        Message msg = Message.obtain();
                        msg.obj = new MessageHandler.HandlerMission() {
                            @Override
                            public void exec() {
                                ToastUtils.show(ResManagerDetailCzPage.this, "解压完成");
                            }
                        };
                        messageHandler.sendMessage(msg);
                    } catch (ZipException e) {
                        e.printStackTrace();
                        ToastUtils.show(ResManagerDetailCzPage.this, "解压失败");
                    } catch (IOException e) {
                        e.printStackTrace();
                        ToastUtils.show(ResManagerDetailCzPage.this, "解压失败");
                    }

                }
            }).start();
        }


        /**
         * Resolves each entry name against destDir and requires the canonical result to be destDir
         * itself or a path inside it. Example: world/level.dat resolves under the base and passes,
         * while ../x resolves to the parent and throws a ZipException naming the entry. A null
         * header list returns without any checks.
         */
        private void checkEntries(ZipFile zipFile, String destDir) throws ZipException, IOException {
            String basePath = new File(destDir).getCanonicalPath();
            List<?> headers = zipFile.getFileHeaders();
            if (headers == null) {
                return;
            }
            for (Object header : headers) {
                String name = ((FileHeader) header).getFileName();
                String path = new File(destDir, name).getCanonicalPath();
                // Comparing against basePath plus the separator stops a sibling directory such as
                // minecraftWorlds2 from passing the prefix test.
                if (!path.equals(basePath) && !path.startsWith(basePath + File.separator)) {
                    throw new ZipException("invalid entry: " + name);
                }
            }
        }

        /**
         * Shows the failure message supplied by the download library, then redraws the page in its
         * FAILURE state.
         */
        @Override
        public void onFailure(HttpException error, String msg) {
            ToastUtils.show(ResManagerDetailCzPage.this, msg);
            refreshListItem();
        }

        private void refreshListItem() {
            refresh();
        }

        @Override
        public void onCancelled() {
            refreshListItem();
        }
    }

    /**
     * Forwards every activity result to UMShareAPI after the normal handling, so the share SDK can
     * process results delivered to this activity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}

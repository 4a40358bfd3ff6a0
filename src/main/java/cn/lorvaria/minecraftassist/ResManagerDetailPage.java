/*
 * Shows one downloadable resource described by the intent's extras: a header with a scaled
 * download count, a tab pager whose first tab shows a download bar and whose second and third show
 * a comment bar, and collect, share and vote controls. The extras are copied into newRaiders,
 * whose title keys both the DownloadManager record and the zip under downPath. refresh maps that
 * record's state onto the download button and progress bar, and DownloadRequestCallBack calls
 * refresh on each download event. Votes go over Volley, comments through the comment SDK against
 * topicId, and a finished zip is checked, then extracted into the game's worlds folder.
 */
package cn.lorvaria.minecraftassist;

import android.app.ActivityManager;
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

import org.json.JSONException;
import org.json.JSONObject;

public class ResManagerDetailPage extends FragmentActivity {
    private ImageView back, collect, share;
    /**
     * Copied from the intent extras in onCreate and mirrored into newRaiders; the download code
     * later reads title and downios back from newRaiders rather than from these fields.
     */
    private String aid, title, litpic, writer, type, shorttitle, url, des, downios, vision;
    private TextView tv_vision, tv_click;
    private Button btnCommit;
    private EditText edtCommentContent;
    /**
     * clickCount is displayed multiplied by ten in loadview; restype is handed to the tab adapter
     * and to every addNewDownload call.
     */
    private int clickCount, restype;
    private ImageView btn_ding, btn_cai;
    private RelativeLayout rl_bottom_download, rl_bottom_comment;
    private ResCollectDao resCollectDao;
    private DownloadManager downloadManager;
    /**
     * Shared record for this resource: its title names both the download record looked up in
     * refresh and the zip file under downPath, so two resources with the same title would share
     * both.
     */
    private NewsRaiders newRaiders = new NewsRaiders();
    private PagerSlidingTabStrip tabs;
    private DisplayMetrics dm;
    private JazzyViewPager viewPaper;
    private PagerSlidingTabResDetailAdapter adapter;
    /**
     * Record found by the last refresh call, or null when the manager has none for this title; the
     * button listeners branch on this cached value rather than looking it up again.
     */
    private DownloadInfo downloadInfo;
    private Button downbtn;
    /**
     * Default download-button listener built in loadlisten; refresh installs it again before
     * choosing a state-specific one.
     */
    private View.OnClickListener downbtnListener;
    private ProgressBar progressBar;
    /**
     * Static, so every instance and DownloadRequestCallBack share one folder; onCreate may switch
     * it to the app's private data folder. Both assigned values end with a separator, since file
     * names are appended directly.
     */
    public static String downPath = Environment.getExternalStorageDirectory() + "/mineCraftdownload/gamed/";
    private BadgeView badge_ding, badge_cai;
    private RequestQueue mQueue;
    /**
     * Built on the main looper in onCreate; vote results and the extraction-complete toast are
     * sent to it as HandlerMission messages.
     */
    private Handler messageHandler;
    /**
     * Counts shown on the vote badges: set from the server in setDingData and incremented locally
     * after each accepted vote, without re-reading the server.
     */
    int dingCount = 0, caiCount = 0;
    private CyanSdk sdk;
    private ProgressDialog mProDialog;
    /**
     * This page's own topic. It is 0 when loading failed or there was no network, and comments
     * are then submitted against topic 0.
     */
    public long topicId;
    /**
     * Database handle opened in onCreate; only the open-game click in refresh writes through it,
     * saving the download record's state.
     */
    private DbUtils db;


    @Override
    protected void onPause() {
        super.onPause();
        // Ends page and session timing for both analytics libraries; onResume starts them again,
        // so the two methods must stay paired.
        MobclickAgent.onPageEnd("ResManagerDetailPage");
        MobclickAgent.onPause(this);
        StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ResManagerDetailPage");
        MobclickAgent.onResume(this);
        StatService.onResume(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.resmanagerdetail);
        // Downloads go to external storage only when it is mounted; otherwise the fixed path under
        // the app's data folder is used. The choice is remade on each onCreate and overwrites the
        // static value for every user of downPath.
        if (Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED)) {
            downPath = Environment.getExternalStorageDirectory() + "/mineCraftdownload/gamed/";
        } else {
            downPath = "/data/data/cn.lorvaria.minecraftassist/mineCraftdownload/gamed/";
        }
        sdk = CyanSdk.getInstance(this);
        // Handler on the main looper, so missions sent from Volley listeners or from the
        // extraction thread are handled on the UI thread.
        messageHandler = new MessageHandler(Looper.getMainLooper());
        mQueue = MainApplication.queue;
        // Opens the local database at version 1; the upgrade listener does nothing.
        db = DbUtils.create(this, "lorvaria", 1, new DbUtils.DbUpgradeListener() {

            @Override
            public void onUpgrade(DbUtils dbUtils, int oldVersion, int newVersion) {

            }
        });
        resCollectDao = ResCollectDao.getInstance(this);
        downloadManager = DownloadService.getDownloadManager(this);
        // The extras are required: getExtras returns null when the intent carries none, and aid
        // must later parse as an integer for the collect lookups in loadview and on the collect
        // button.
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
        vision = bundle.getString("vision");
        // Defaults to 0 when absent, which loadview shows as zero downloads; restype uses getInt's
        // own default of 0.
        clickCount = bundle.getInt("clickCount", 0);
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
        // Order matters: loadview finds the views and sets dm, loadlisten attaches listeners to
        // those views and creates downbtnListener, setTabsValue needs dm, and refresh needs both
        // downbtn and downbtnListener.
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
        // The type label is the prefix plus the raw extra; a missing extra is concatenated as the
        // text null.
        tv_type.setText("类型：" + type);
        btn_ding = (ImageView) findViewById(R.id.ding);
        btn_cai = (ImageView) findViewById(R.id.cai);
        // Badges attach to the vote icons but stay hidden until show is called, either by
        // setDingData for a non-zero count or after a successful vote.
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
        // Collected state comes from the local DAO at load time; the collect button repeats the
        // same query on each click instead of caching it.
        if (resCollectDao.queryCollectData(Integer.valueOf(aid)).size() != 0) {
            collect.setBackgroundResource(R.drawable.widget_bar_collected);
        } else {
            collect.setBackgroundResource(R.drawable.widget_bar_collect);
        }
        ImageView imageView = (ImageView) findViewById(R.id.app_list_item_ico_img);
        TextView appname = (TextView) findViewById(R.id.app_list_item_name_text1);
        TextView appVersion = tv_vision;
        appVersion.setText(vision);
        appname.setText(shorttitle);
        TextView tvWriter = (TextView) findViewById(R.id.writer);
        // Treats both a missing extra and the literal string null as no author, falling back to
        // the anonymous label.
        if (writer != null && !writer.equals("null")) {
            tvWriter.setText("作者：" + writer);
        } else {
            tvWriter.setText("作者：佚名");
        }
        SpannableStringBuilder style = new SpannableStringBuilder();
        style.append("下载");
        // Display count is clickCount times ten, scaled to 万 above 10000 and to 千 above 1000.
        // Example: clickCount 1500 gives 15000, shown as 1.5万次; clickCount 100 gives exactly 1000,
        // which fails the second test and shows as 1000次; clickCount 1000 gives 10000, which fails
        // the first test and shows as 10.0千次.
        float actuallynumber = clickCount * 10;
        if (actuallynumber > 10000.00) {
            String number = ""+actuallynumber / 10000;
            style.append(number);
            style.append("万次");
            // The span starts after the two-character 下载 prefix and ends one past the number, so
            // it colours the digits and the unit character; for 1.5 it covers indexes 2 to 6, that
            // is 1.5万.
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#F29300")), 2, 3 + number.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (actuallynumber > 1000) {
            String number = ""+actuallynumber / 1000;
            style.append(number);
            style.append("千次");
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#F29300")), 2, 3 + number.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            String number = ""+clickCount * 10;
            style.append(number);
            style.append("次");
            // No unit character here, so the span ends at 2 plus the digit count and colours only
            // the number.
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#F29300")), 2, 2 + number.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv_click.setText(style);
        // With no icon URL the image view keeps its layout default.
        if (litpic != null) {
            MainApplication.IMAGE_CACHE.get(litpic, imageView);
        }
        dm = getResources().getDisplayMetrics();
        viewPaper = (JazzyViewPager) findViewById(R.id.pager);
        // The adapter receives aid and restype to build the tab pages; CommitCommentSdk later
        // casts its item 1 to ResCommentFragment.
        adapter = new PagerSlidingTabResDetailAdapter(
                getSupportFragmentManager(), aid, restype);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        viewPaper.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);
        viewPaper.setAdapter(adapter);
        tabs.setViewPager(viewPaper);
        viewPaper.setCurrentItem(0);
        // A limit of 9 keeps up to nine pages on each side of the current one attached, so
        // switching tabs does not destroy them.
        viewPaper.setOffscreenPageLimit(9);
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 shows the download bar and positions 1 and 2 show the comment bar;
                // any other position leaves both bars as they were.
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

    public void refresh() {
        // Looked up by title on each call, so a record created by addNewDownload shows up here
        // once a callback triggers the next refresh.
        downloadInfo = downloadManager.getDownloadInfo(newRaiders.getTitle());
        if (downloadInfo != null) {
            HttpHandler<File> handler = downloadInfo.getHandler();
            // Without a handler there is no callback to rebind.
            if (handler != null) {
                // 获取原有的callBack
                RequestCallBack<File> callBack = handler.getRequestCallBack();
                // A download started from an earlier instance of this page still holds that
                // instance's callback. Any base callback that is not this page's DownloadRequestCallBack
                // is replaced, so progress events now reach this page and call its refresh.
                if (callBack instanceof DownloadManager.ManagerCallBack) {
                    DownloadManager.ManagerCallBack managerCallBack = (DownloadManager.ManagerCallBack) callBack;
                    // A wrapper with no base callback gets one first; the check below then keeps
                    // it, because its owner is this page.
                    if (managerCallBack.getBaseCallBack() == null) {
                        managerCallBack
                                .setBaseCallBack(new DownloadRequestCallBack());
                    }
                    if (!(managerCallBack.getBaseCallBack() instanceof DownloadRequestCallBack)
                            || ((DownloadRequestCallBack) managerCallBack.getBaseCallBack()).owner() != this) {
                        managerCallBack
                                .setBaseCallBack(new DownloadRequestCallBack());
                    }
                }
            }
        }
        if (downloadInfo != null) {
            // The percentage is computed only for a known positive length, avoiding division by
            // zero; for example 512 of 2048 bytes gives 512 * 100 / 2048 = 25.
            if (downloadInfo.getFileLength() > 0) {
                progressBar.setProgress((int) (downloadInfo.getProgress() * 100 / downloadInfo
                        .getFileLength()));
                LogUtils.i("下载中"
                        + (int) (downloadInfo.getProgress() * 100 / downloadInfo
                        .getFileLength()));
            } else {
                progressBar.setProgress(0);
            }
            downbtn.setVisibility(View.VISIBLE);
            // Baseline label before the switch; each branch below overwrites it for its state.
            downbtn.setText("下载");
            HttpHandler.State state = downloadInfo.getState();
            downbtn.setOnClickListener(downbtnListener);
            switch (state) {

                // WAITING and STARTED both read as not yet running when no handler is attached,
                // showing the plain download label; with a handler they show 准备 and the bar.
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
                // A LOADING record with no handler is shown as resumable with 继续; with a live
                // handler it shows 暂停, and the default listener then removes the download on
                // click.
                case LOADING:
                    if (downloadInfo.getHandler() == null) {
                        downbtn.setText("继续");
                        progressBar.setVisibility(View.GONE);
                    } else {
                        downbtn.setText("暂停");
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    break;
                // Whether a cancelled download looks resumable depends only on whether the partial
                // zip still exists at downPath plus title plus .zip.
                case CANCELLED:
                    if (new File(downPath + newRaiders.getTitle() + ".zip").exists()) {
                        downbtn.setText("继续");
                        progressBar.setVisibility(View.VISIBLE);
                    } else {
                        downbtn.setText("下载");
                        progressBar.setVisibility(View.GONE);
                    }
                    break;
                case SUCCESS:
                    // A SUCCESS record whose zip has been deleted is removed from the manager and
                    // a fresh download is offered; a removal failure is only printed, and the
                    // button still offers the new download.
                    if (!new File(downPath + newRaiders.getTitle() + ".zip").exists()) {
                        try {
                            downloadManager.removeDownload(downloadInfo);
                        } catch (DbException e) {

                            e.printStackTrace();
                        }
                        downbtn.setText("下载");
                        progressBar.setVisibility(View.GONE);
                        // Only the SUCCESS, FAILURE and no-record branches replace the button's
                        // listener. In the other states, the listener from loadlisten is put back
                        // before the switch.
                        downbtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Creates an empty zip first when it is missing, then queues the
                                // download to that path; an IOException from creation is printed
                                // and the download is still queued.
                                File file = new File(downPath + newRaiders.getTitle() + ".zip");
                                if (!file.exists()) {
                                    try {
                                        file.createNewFile();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                try {
                                    downloadManager.addNewDownload(
                                            newRaiders.getDownios(),
                                            newRaiders.getTitle(),
                                            downPath + newRaiders.getTitle() + ".zip",
                                            false,
                                            false,
                                            new DownloadRequestCallBack(), newRaiders, restype);
                                    progressBar.setVisibility(View.VISIBLE);
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        // With the zip present the button becomes 打开 and launches the game instead
                        // of downloading.
                        downbtn.setText("打开");
                        progressBar.setVisibility(View.GONE);
                        downbtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The game's background processes are killed before its launch
                                // intent is fetched; killBackgroundProcesses requires the
                                // KILL_BACKGROUND_PROCESSES permission.
                                ActivityManager activityManger = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                                activityManger.killBackgroundProcesses("com.mojang.minecraftpe");
                                Intent it = getPackageManager().getLaunchIntentForPackage(
                                        "com.mojang.minecraftpe");
                                // getLaunchIntentForPackage returns null when the package is not
                                // installed, which opens the update manager's game notice dialog
                                // instead.
                                if (it != null) {
                                    startActivity(it);
                                } else {
                                    UpdateManager.getUpdateManager().showNoticegameDialog(ResManagerDetailPage.this);
                                }

                                try {
                                    // Saves the record as SUCCESS after each open; the
                                    // downloadInfo field is read when the click runs, not when the
                                    // listener was built.
                                    if (downloadInfo != null) {
                                        downloadInfo.setState(HttpHandler.State.SUCCESS);
                                        db.saveOrUpdate(downloadInfo);
                                    }
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                    break;
                case FAILURE:
                    // A failed download is offered as 继续 and restarted into the same path,
                    // creating the file first if needed, as in the SUCCESS branch.
                    downbtn.setText("继续");
                    progressBar.setVisibility(View.GONE);
                    downbtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            File file = new File(downPath + newRaiders.getTitle() + ".zip");
                            if (!file.exists()) {
                                try {
                                    file.createNewFile();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            try {
                                downloadManager.addNewDownload(
                                        newRaiders.getDownios(),
                                        newRaiders.getTitle(),
                                        downPath + newRaiders.getTitle() + ".zip",
                                        false,
                                        false,
                                        new DownloadRequestCallBack(), newRaiders, restype);
                                progressBar.setVisibility(View.VISIBLE);
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    break;
            }
        } else {
            // No record for this title: offer a fresh download with the bar hidden until the click
            // queues one.
            downbtn.setText("下载");
            progressBar.setVisibility(View.GONE);
            downbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    File file = new File(downPath + newRaiders.getTitle() + ".zip");
                    if (!file.exists()) {
                        try {
                            file.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        downloadManager.addNewDownload(
                                newRaiders.getDownios(),
                                newRaiders.getTitle(),
                                downPath + newRaiders.getTitle() + ".zip",
                                false,
                                false,
                                new DownloadRequestCallBack(), newRaiders, restype);
                        progressBar.setVisibility(View.VISIBLE);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private void setTabsValue() {
        // Styling only: tabs share the width, the divider is transparent, and text is 16sp
        // converted to pixels with dm, which loadview must set first.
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
        // This later call overrides the 0dip indicator height set above with a raw value of 5, not
        // converted through dm, so the selected-tab indicator is visible.
        tabs.setIndicatorHeight(5);
        tabs.setTabBackground(0);
    }

    private void loadlisten() {


        // Acts on the downloadInfo cached by the last refresh. After queueing, only the FAILURE
        // branch refreshes at once; otherwise the new DownloadRequestCallBack's onStart is what
        // updates the button.
        downbtnListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                HttpHandler.State state;
                if (downloadInfo != null) {
                    state = downloadInfo.getState();
                    switch (state) {
                        // WAITING and STARTED have no break, so they show the bar and fall into
                        // LOADING, which removes the download from the manager; SUCCESS has no
                        // case, so a click in that state does nothing here.
                        case WAITING:
                            progressBar.setVisibility(View.VISIBLE);
                        case STARTED:
                            progressBar.setVisibility(View.VISIBLE);
                        case LOADING:
                            try {
                                downloadManager.removeDownload(downloadInfo);
                            } catch (DbException e) {
                                LogUtils.e(e.getMessage(), e);
                            }
                            break;
                        // CANCELLED restarts into the same zip path, recreating an empty file if
                        // the partial one is gone.
                        case CANCELLED:
                            File file = new File(downPath +newRaiders.getTitle() + ".zip");
                            if (!file.exists()) {
                                try {
                                    file.createNewFile();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            try {
                                downloadManager.addNewDownload(
                                        newRaiders.getDownios(),
                                        newRaiders.getTitle(),
                                        downPath  + newRaiders.getTitle() + ".zip",
                                        false,
                                        false,
                                        new DownloadRequestCallBack(), newRaiders, restype);
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                            progressBar.setVisibility(View.VISIBLE);
                            break;
                        // FAILURE re-queues without creating the file and calls refresh at once,
                        // so the label updates without waiting for a callback.
                        case FAILURE:
                            try {
                                downloadManager.addNewDownload(
                                        newRaiders.getDownios(),
                                        newRaiders.getTitle(),
                                        downPath + newRaiders.getTitle() + ".zip",
                                        false,
                                        false,
                                        new DownloadRequestCallBack(), newRaiders, restype);
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                            refresh();
                            break;
                    }
                } else {
                    // No record yet: first download, matching the no-record listener that refresh
                    // installs.
                    try {
                        File file = new File(downPath + newRaiders.getTitle() + ".zip");
                        if (!file.exists()) {
                            try {
                                file.createNewFile();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        downloadManager.addNewDownload(
                                newRaiders.getDownios(),
                                newRaiders.getTitle(),
                                downPath + newRaiders.getTitle() + ".zip",
                                false,
                                false,
                                new DownloadRequestCallBack(), newRaiders, restype);
                        progressBar.setVisibility(View.VISIBLE);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        downbtn.setOnClickListener(downbtnListener);


        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
        // Toggles collection by querying the DAO on each click; aid must parse as an integer or
        // Integer.valueOf throws.
        collect.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (resCollectDao.queryCollectData(Integer.valueOf(aid)).size() != 0) {
                    resCollectDao.delete(Integer.valueOf(aid));
                    Toast.makeText(getApplicationContext(), "取消收藏", Toast.LENGTH_SHORT).show();
                    collect.setBackgroundResource(R.drawable.widget_bar_collect);
                } else {
                    // Stamps the current date as pubdate just before saving, so the stored record
                    // carries the collect time.
                    newRaiders.setPubdate(StringUtils.getStringDate());
                    resCollectDao.saveCollectData(newRaiders);
                    Toast.makeText(getApplicationContext(), "收藏成功", Toast.LENGTH_SHORT).show();
                    collect.setBackgroundResource(R.drawable.widget_bar_collected);
                }
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setShare();
            }
        });
        btnCommit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Counts characters of the raw text, spaces included; four or fewer characters
                // only show a hint and send nothing.
                if (edtCommentContent.getText().toString().length() < 5) {
                    Toast.makeText(ResManagerDetailPage.this, "评论最少5个字哦", Toast.LENGTH_SHORT).show();
                } else {
                    CommitCommentSdk();
                }
            }
        });
        btn_ding.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View clicked) {
                // The vote request is sent from the ClickAnimation callback rather than directly
                // in the click handler.
                ButtonClickAnimationUtil.animateClickView(clicked, new ButtonClickAnimationUtil.ClickAnimation() {
                    @Override
                    public void onClick(View view) {
                        postDingData();
                    }
                });

            }
        });
        btn_cai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                ButtonClickAnimationUtil.animateClickView(clicked, new ButtonClickAnimationUtil.ClickAnimation() {
                    @Override
                    public void onClick(View view) {
                        postCaiData();
                    }
                });

            }
        });
    }

    /**
     * Shows a toast for each outcome of a share started from setShare; onStart does nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            // Only the platform named WEIXIN_FAVORITE gets the collected toast; every other
            // platform gets the shared toast.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(ResManagerDetailPage.this, " 收藏成功啦", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(ResManagerDetailPage.this, " 分享成功啦", Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(ResManagerDetailPage.this, " 分享失败啦", Toast.LENGTH_SHORT).show();
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(ResManagerDetailPage.this, " 分享取消了", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
        }
    };

    /**
     * Opens a board listing four platforms; the chosen one receives a second ShareAction with a
     * fixed title, icon thumbnail, description and link, the same for every resource, since none
     * of this page's fields are used.
     */
    private void setShare() {
        new ShareAction(this)
                //添加显示按钮的平台
                .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        UMWeb web = new UMWeb("http://assist.example/zhushou/");
                        web.setTitle("我的世界助手");
                        UMImage image = new UMImage(ResManagerDetailPage.this, R.drawable.icon);
                        web.setThumb(image);
                        web.setDescription("我在示例站（site.example）发现了我的世界助手，觉得很好，推荐一下！");
                        new ShareAction(ResManagerDetailPage.this)
                                .setCallback(umShareListener)
                                .setPlatform(share_media)
                                .withMedia(web)
                                .share();
                    }
                }).open();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to the share API, so shares that come back through an
        // activity result can reach umShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows a cancelable progress dialog and hides the keyboard before any check, so each branch
     * below must dismiss the dialog itself.
     */
    private void CommitCommentSdk() {
        mProDialog = ProgressDialog.show(this, null, "正在发送,请稍等...", true, true);
        mProDialog.setCancelable(true);
        mProDialog.setCanceledOnTouchOutside(true);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edtCommentContent.getWindowToken(), 0);
        SharedPreferences preferences = getSharedPreferences("minecraftassist", Context.MODE_PRIVATE);
        // A stored uid other than -1 counts as logged in; without one the dialog is closed and the
        // login screen opened, leaving the typed comment in place.
        if (preferences.getInt("uid", -1) != -1) {
            try {
                if (NetTool.isConnecting(getApplicationContext())) {
                    // Submits against whatever topicId holds now, which is 0 until loadTopicId's
                    // callback lands; on success the text box is cleared and the comment tab
                    // reloads.
                    sdk.submitComment(topicId, edtCommentContent.getText().toString(), 0L, "", 42, 5.0F, "metadata", new CyanRequestListener<SubmitResp>() {

                        @Override
                        public void onRequestSucceeded(SubmitResp resp) {
                            mProDialog.dismiss();
                            Toast.makeText(ResManagerDetailPage.this, "评论成功", Toast.LENGTH_SHORT).show();
                            ((ResCommentFragment) adapter.getItem(1)).loadSDk();
                            edtCommentContent.setText("");
                        }

                        @Override
                        public void onRequestFailed(CyanException e) {
                            mProDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "评论失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    mProDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "网络断开啦", Toast.LENGTH_SHORT).show();
                }
            } catch (CyanException e) {
                // A CyanException thrown by submitComment itself, as opposed to one delivered to
                // onRequestFailed, is reported as a phone clock or time-zone problem.
                mProDialog.dismiss();
                Toast.makeText(this, "请检查手机时间和时区是否正确", Toast.LENGTH_SHORT).show();
            }

        } else {
            mProDialog.dismiss();
            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
        }
    }

    /**
     * Asks the comment SDK for the topic of this aid, using a comment URL built from it. The
     * result arrives asynchronously, so a comment sent before it lands uses topic 0.
     */
    private void loadTopicId() {
        // Reset before the request so a reload never keeps an older topic; the failure callback
        // and the offline branch also leave it at 0.
        topicId = 0;
        if (NetTool.isConnecting(this)) {
            String url = NetAddress.getComment(new String[][]{{"aid", aid}});
            sdk.loadTopic(aid, url, title, null,
                    50, 1, null, "", 1, 5,
                    new CyanRequestListener<TopicLoadResp>() {
                        @Override
                        public void onRequestSucceeded(TopicLoadResp response) {
                            topicId = response.topic_id;
                        }

                        @Override
                        public void onRequestFailed(CyanException error) {
                            topicId = 0;
                        }
                    });
        } else {
            topicId = 0;
        }

    }

    /**
     * Fetches the vote counts once per onCreate. Errors are ignored, so the badges stay hidden
     * when the request fails.
     */
    private void getDingData() {
        String url = "http://api.example/index.php?m=Article&a=getDing&aid=" + aid;
        JsonObjectRequest objRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                setDingData(response);

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            // 5000 ms first timeout, one retry, backoff multiplier 1.0: Volley adds timeout times
            // multiplier before the retry, so the retry waits 10000 ms, about 15 s in all.
            private final RetryPolicy retryPolicy = new DefaultRetryPolicy(5000, 1, 1.0F);

            @Override
            public RetryPolicy getRetryPolicy() {
                // 自定义超时时间
                return retryPolicy;
            }
        };
        mQueue.add(objRequest);
    }

    private void setDingData(JSONObject object) {
        String jsonString;
        try {
            // The data member is turned back into a string and parsed again, which works whether
            // the server sends it as an object or as a JSON string; goodpost and badpost are read
            // as strings and parsed to int.
            jsonString = object.get("data").toString();
            JSONObject json = new JSONObject(jsonString);
            dingCount = Integer.valueOf(json.getString("goodpost"));
            caiCount = Integer.valueOf(json.getString("badpost"));
            Message message = Message.obtain();
            message.obj = new MessageHandler.HandlerMission() {
                @Override
                public void exec() {
                    // A zero count leaves its badge hidden instead of showing 0.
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
            messageHandler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one up-vote for aid; on a server data value of 1 the local count is incremented and
     * the badge shown, 0 shows a failure toast, and any other value does nothing. Network errors
     * are ignored.
     */
    private void postDingData() {
        String url = "http://api.example/index.php?m=Article&a=setDing&type=good&aid=" + aid;
        JsonObjectRequest objRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Message message = Message.obtain();
                message.obj = new MessageHandler.HandlerMission() {
                    @Override
                    public void exec() {
                        try {
                            // A missing or non-integer data member throws JSONException, which is
                            // only printed.
                            if (response.getInt("data") == 1) {
                                ToastUtils.show(ResManagerDetailPage.this, "顶赞成功");
                                dingCount++;
                                badge_ding.setText("" + dingCount);
                                badge_ding.show();
                            } else if (response.getInt("data") == 0) {
                                ToastUtils.show(ResManagerDetailPage.this, "顶赞失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                };
                messageHandler.sendMessage(message);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError xError) {
            }
        }) {
            private final RetryPolicy retryPolicy = new DefaultRetryPolicy(5000, 1, 1.0F);

            @Override
            public RetryPolicy getRetryPolicy() {
                // 自定义超时时间
                return retryPolicy;
            }
        };
        mQueue.add(objRequest);
    }

    /**
     * Down-vote counterpart of postDingData with the same response handling, touching caiCount and
     * badge_cai.
     */
    private void postCaiData() {
        String url = "http://api.example/index.php?m=Article&a=setDing&type=bad&aid=" + aid;
        JsonObjectRequest objRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Message message = Message.obtain();
                message.obj = new MessageHandler.HandlerMission() {
                    @Override
                    public void exec() {
                        try {
                            if (response.getInt("data") == 1) {
                                ToastUtils.show(ResManagerDetailPage.this, "踩踏成功");
                                caiCount++;
                                badge_cai.setText("" + caiCount);
                                badge_cai.show();
                            } else if (response.getInt("data") == 0) {
                                ToastUtils.show(ResManagerDetailPage.this, "踩踏失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                };
                messageHandler.sendMessage(message);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError xError) {
            }
        }) {
            private final RetryPolicy retryPolicy = new DefaultRetryPolicy(5000, 1, 1.0F);

            @Override
            public RetryPolicy getRetryPolicy() {
                // 自定义超时时间
                return retryPolicy;
            }
        };
        mQueue.add(objRequest);
    }

    /**
     * Resolves every entry name against destPath and throws, before anything is written, on any
     * entry whose canonical path falls outside the destination folder; only then does extractAll
     * run.
     */
    private void extractInto(ZipFile zipFile, String destPath) throws ZipException {
        File destDir = new File(destPath);
        try {
            // Canonical paths resolve .. segments and symbolic links, so the comparison below sees
            // each entry's real location.
            String base = destDir.getCanonicalPath();
            for (Object item : zipFile.getFileHeaders()) {
                FileHeader header = (FileHeader) item;
                String target = new File(destDir, header.getFileName()).getCanonicalPath();
                // The separator suffix stops a sibling folder sharing the prefix from passing:
                // with base /sd/worlds, an entry ../worldsX/a resolves to /sd/worldsX/a, which
                // starts with /sd/worlds but not with /sd/worlds/, so it is rejected. An entry
                // resolving to base itself is allowed.
                if (!target.equals(base) && !target.startsWith(base + File.separator)) {
                    throw new ZipException("invalid entry: " + header.getFileName());
                }
            }
        } catch (IOException e) {
            // An IOException from resolving paths is rethrown as ZipException, so the caller
            // handles a single failure type.
            throw new ZipException(e.getMessage());
        }
        zipFile.extractAll(destPath);
    }

    /**
     * Per-download callback tying download events to this instance: each event method calls
     * refresh, and owner lets refresh tell whether an existing callback belongs to the current
     * page.
     */
    private class DownloadRequestCallBack extends RequestCallBack<File> {

        private void refreshListItem() {
            refresh();
        }

        private ResManagerDetailPage owner() {
            return ResManagerDetailPage.this;
        }

        /**
         * Runs refresh when the download begins, picking up the new record and its handler so the
         * label changes from 下载.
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

        /**
         * Refreshes first so the button shows the finished state, 打开 when the zip exists, then
         * extracts on a background thread.
         */
        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            ToastUtils.show(ResManagerDetailPage.this, "文件下载到：" + ResManagerDetailPage.downPath + "目录下");
            refreshListItem();
            ToastUtils.show(ResManagerDetailPage.this, "开始解压");
            // Extraction runs on a worker thread. The completion toast is posted back through the
            // handler; ToastUtils posts the failure toast to the main thread itself.
            new Thread(new Runnable() {

                @Override
                public void run() {

                    try {
                        // Opens the zip under the title-based name in downPath, the same path the
                        // download was queued to.
                        ZipFile zipFile = new ZipFile(ResManagerDetailPage.downPath + newRaiders.getTitle() + ".zip");
                        // The extraction target is the game's worlds folder on external storage,
                        // fixed whichever downPath was chosen.
                        extractInto(zipFile, Environment.getExternalStorageDirectory() + "/games/com.mojang/minecraftWorlds");
                        Message message = Message.obtain();
                        message.obj = new MessageHandler.HandlerMission() {
                            @Override
                            public void exec() {
                                ToastUtils.show(ResManagerDetailPage.this, "解压完成");
                            }
                        };
                        messageHandler.sendMessage(message);
                    } catch (ZipException e) {
                        e.printStackTrace();
                        ToastUtils.show(ResManagerDetailPage.this, "解压失败");
                    }
                }
            }).start();
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            ToastUtils.show(ResManagerDetailPage.this, msg);
            refreshListItem();
        }

        /**
         * Cancellation only redraws the button; refresh picks between 继续 and 下载 by whether the
         * partial zip still exists.
         */
        @Override
        public void onCancelled() {
            refreshListItem();
        }
    }

}

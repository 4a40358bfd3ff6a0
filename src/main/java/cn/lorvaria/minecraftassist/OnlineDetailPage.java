/*
 * Shows the detail screen for one online game server whose id arrives in the "aid" intent extra.
 * onCreate wires the views and listeners, then getDetailInfo fetches the server's JSON through the
 * shared Volley queue. On success, the response is parsed with Gson into the onlineData field, and
 * setView fills the texts, the screenshot pager and the buttons. The collect, IP, port and join
 * controls stay disabled until setView runs, so they only act on loaded data. Collecting stores
 * onlineData through OnlineCollectDao keyed by the same id, sharing opens a share board, and
 * onPause/onResume report page analytics.
 */
package cn.lorvaria.minecraftassist;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorvaria.minecraftassist.dao.OnlineCollectDao;
import cn.lorvaria.minecraftassist.data.OnlineData;
import cn.lorvaria.minecraftassist.gametools.FileUtils;
import cn.lorvaria.minecraftassist.gametools.GameToolsMain;
import cn.lorvaria.minecraftassist.util.MessageHandler;
import cn.lorvaria.minecraftassist.util.StringUtils;
import cn.lorvaria.minecraftassist.util.ToastUtils;
import cn.lorvaria.minecraftassist.view.ChildViewPager;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlineDetailPage extends BaseActivity {
    private TextView tv_type,tv_versions,tv_name,tv_count,tv_content;
    private ImageView iv_icon,iv_back,iv_collect,iv_share;
    private RequestQueue mQueue;
    private OnlineData onlineData = new OnlineData();
    private OnlineCollectDao collectDao;
    private Button btn_ip,btn_port,btn_in;
    /**
     * support holds the raw "support" string from the response and stays null if that key is
     * absent. id is the intent's "aid" value, used both for the request and for the collection
     * lookups.
     */
    private String id,support;
    private Handler messageHandler;
    private ProgressBar progressBar;
    private View zhezhao;
    /**
     * Static, so the screenshot list is shared by every instance of this page; setView overwrites
     * it on each successful load.
     */
    private static String[] imgUrlString;
    /**
     * Read from the raw "players" key before Gson parsing; stays 0 if the key is missing or is not
     * an int.
     */
    private int players;
    public static List<String> videoList = new ArrayList<>();
    private ChildViewPager listview;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_detail);
        messageHandler = new MessageHandler(Looper.getMainLooper());
        mQueue = MainApplication.queue;
        // The DAO and id must be set before initView, which queries the collection table with this
        // id to pick the star icon.
        collectDao = OnlineCollectDao.getInstance(this);
        id = getIntent().getStringExtra("aid");
        initView();
        initListener();
        // Runs last, after the listeners exist, because its response handler calls setView, which
        // enables the controls.
        getDetailInfo(id);
    }
    @SuppressLint({"NewApi", "JavascriptInterface"})
    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_collect = (ImageView) findViewById(R.id.iv_collect);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_count = (TextView) findViewById(R.id.tv_count);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_versions = (TextView) findViewById(R.id.tv_versions);
        tv_content = (TextView) findViewById(R.id.tv_content);
        btn_ip = (Button) findViewById(R.id.btn_ip);
        btn_port = (Button) findViewById(R.id.btn_port);
        btn_in = (Button) findViewById(R.id.btn_in);
        listview = (ChildViewPager) findViewById(R.id.listview);
        listview.setPageMargin(getResources().getDimensionPixelSize(R.dimen.page_margin));
        progressBar = (ProgressBar)findViewById(R.id.strategy_detail_loading);
        zhezhao = findViewById(R.id.view_zhezhao);
        // The copy and join buttons get their listeners only in setView, so they stay disabled
        // until data has arrived.
        btn_ip.setEnabled(false);
        btn_port.setEnabled(false);
        btn_in.setEnabled(false);
        //从收藏数据库中查询该条记录是否被收藏
        if (collectDao.queryOnlineData(id).size() != 0){
            iv_collect.setBackgroundResource(R.drawable.widget_bar_collected);
        } else {
            iv_collect.setBackgroundResource(R.drawable.widget_bar_collect);
        }
        // Kept disabled until setView, so a click cannot save the empty OnlineData created when
        // the field was initialized.
        iv_collect.setEnabled(false);
    }
    private void initListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-queries the table on every click. A stored record for this id means this
                // click removes it; otherwise the loaded onlineData is stamped with the current
                // date string and saved.
                if (collectDao.queryOnlineData(id).size() != 0){
                    collectDao.delete(id);
                    Toast.makeText(getApplicationContext(), "取消收藏", Toast.LENGTH_SHORT).show();
                    iv_collect.setBackgroundResource(R.drawable.widget_bar_collect);
                } else {
                    onlineData.setPubdate(StringUtils.getStringDate());
                    collectDao.saveOnlineData(onlineData);
                    Toast.makeText(getApplicationContext(), "收藏成功", Toast.LENGTH_SHORT).show();
                    iv_collect.setBackgroundResource(R.drawable.widget_bar_collected);
                }
            }
        });
        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setShare();
            }
        });
    }
    /**
     * 获取详情数据
     * @param id
     */
    private void getDetailInfo(String id) {
        String url = "http://api.helper.example/index.php?m=wodeshijie&a=onlineView&id=" + id+"&asd";
        // Volley delivers both callbacks on the main thread, so the listener can update views
        // directly.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("devuser",response.toString());
                String json = response.toString();
                try {
                    // support and players are read from the raw JSON separately. A missing key
                    // only prints the exception and leaves the previous field value, so setView
                    // still runs.
                    support = response.getString("support");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    players = response.getInt("players");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                progressBar.setVisibility(View.GONE);
                Gson gson = new Gson();
                // Gson maps the whole response onto OnlineData and replaces the field, so a later
                // collect saves this parsed object.
                OnlineData info = gson.fromJson(response.toString(), OnlineData.class);
                onlineData = info;
                setView(info);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The failure toast is wrapped in a HandlerMission and posted to the main-looper
                // handler. The progress bar is left visible on failure.
                Message message = Message.obtain();
                message.obj = new MessageHandler.HandlerMission() {
                    @Override
                    public void exec() {
                        ToastUtils.show(OnlineDetailPage.this, "加载数据失败");
                    }
                };
                messageHandler.sendMessage(message);
            }
        }) {
            // Each attempt waits 5000 ms, one retry is allowed, and the multiplier 1.0 keeps the
            // timeout unchanged. A failing request therefore ends after two 5-second attempts.
            private final RetryPolicy retryPolicy = new DefaultRetryPolicy(5000, 1, 1.0f);

            @Override
            public RetryPolicy getRetryPolicy() {
                return retryPolicy;
            }
        };
        // Lets Volley keep this URL's response in its cache.
        jsonObjectRequest.setShouldCache(true);
        mQueue.add(jsonObjectRequest);
    }
    /**
     * 数据加载后设置view
     * @param info
     */
    private void setView(final OnlineData info) {
        // From here on the loaded record exists, so collecting is allowed.
        iv_collect.setEnabled(true);
        // A null or empty icon URL skips the image load and leaves iv_icon as it is.
        if (info.getLitpic() != null && !info.getLitpic().equals("")) {
            MainApplication.IMAGE_CACHE.get(info.getLitpic(), iv_icon);
        }
        tv_name.setText(info.getShorttitle());
        if (info.getPlayers() == null){
            info.setPlayers("0");
        }
        // The count comes from the raw players and support fields, not from info. For example,
        // players 12 and support "100" show "12/100", and a missing support shows "12/null".
        tv_count.setText(players+"/"+support);
        tv_type.setText(info.getType());
        tv_versions.setText(info.getVersion() + "系列");
        btn_ip.setText("IP:"+info.getIp()+"(点击可复制)");
        btn_port.setText("端口:"+info.getPort()+"(点击可复制)");
        // The description arrives as HTML and is rendered as styled text.
        tv_content.setText(Html.fromHtml(info.getServicedesc()));
        imgUrlString = info.getImgurls();
        // Setting the limit to the number of screenshots keeps every page alive at once, so
        // swiping back never rebuilds a page.
        listview.setOffscreenPageLimit(imgUrlString.length);
        PagerAdapter adapter = new MyPagerAdapter(info.getImgurls());
        listview.setAdapter(adapter);
        listview.setOnSingleTouchListener(new ChildViewPager.OnSingleTouchListener() {
            @Override
            public void onSingleTouch() {
                // Opens the full preview at the page currently showing, passing the whole URL
                // list.
                ImagePreviewActivity.showImagePrivew(OnlineDetailPage.this,listview.getCurrentItem(), info.getImgurls());
            }
        });
        btn_ip.setEnabled(true);
        btn_port.setEnabled(true);
        btn_in.setEnabled(true);
        btn_ip.setOnClickListener(new View.OnClickListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            public void onClick(View v) {
                // API 11 and later use the ClipData clipboard; older releases fall back to the
                // text-only clipboard. Both are fetched under the same service name.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    cmb.setPrimaryClip(ClipData.newPlainText("ip",info.getIp()));
                } else {
                    android.text.ClipboardManager cmb = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    cmb.setText(info.getIp());
                }
                ToastUtils.show(OnlineDetailPage.this,"已复制IP到剪贴板");
            }
        });
        // Same clipboard branching as the IP button, but it copies the port.
        btn_port.setOnClickListener(new View.OnClickListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            public void onClick(View v) {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    cmb.setPrimaryClip(ClipData.newPlainText("port",info.getPort()));
                } else {
                    android.text.ClipboardManager cmb = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    cmb.setText(info.getPort());
                }
                ToastUtils.show(OnlineDetailPage.this,"已复制端口到剪贴板");
            }
        });
        btn_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Packs the server as aid:shorttitle:ip:port, for example
                // 7:Lobby:example-host:19132. This is the single string handed to
                // FileUtils.AddServerPort.
                String value = info.getAid()+":"+info.getShorttitle()+":"+info.getIp()+":"+info.getPort();
                try {
                    ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                    // Stops the game's background process first, so the launch below starts it
                    // anew instead of bringing back a cached process.
                    mActivityManager.killBackgroundProcesses("com.mojang.minecraftpe");
                    Intent localIntent = getPackageManager().getLaunchIntentForPackage("com.mojang.minecraftpe");
                    // A null launch intent means the game package is not installed. In that case
                    // GameToolsMain opens instead and no server entry is written.
                    if (localIntent != null){
                        FileUtils.AddServerPort(value);
                        startActivity(localIntent);
                    }else{
                        startActivity(new Intent(OnlineDetailPage.this, GameToolsMain.class));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(OnlineDetailPage.this, "添加服务器失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Builds one ImageView per screenshot URL on demand. The page count is the length of the array
     * given to the constructor.
     */
    class MyPagerAdapter extends PagerAdapter {
        private String[] url;
        public MyPagerAdapter(String[] url){
            this.url = url;
        }
        @Override
        public int getCount() {
            return url.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(OnlineDetailPage.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // The placeholder resource id is offset by position. IMAGE_CACHE then loads the real
            // image from url[position] into the same view.
            imageView.setImageResource(R.drawable.default_image1 + position);
            MainApplication.IMAGE_CACHE.get(url[position], imageView);
            ((ViewPager)container).addView(imageView, position);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager)container).removeView((ImageView)object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so an identity
            // comparison is enough.
            return view == object;
        }
    }
    /**
     * Exposes openImage to page scripts once registered with a WebView, forwarding the URL array
     * and start index to StringUtils.showImagePreview.
     */
    public class JavascriptInterface {
        private Context context;
        public JavascriptInterface(Context context) {
            this.context = context;
        }
        @android.webkit.JavascriptInterface
        public void openImage(String[] urlString, int position) {
            StringUtils.showImagePreview(context,position,urlString);
        }
    }
    /**
     * 分享
     */
    private void setShare() {
        // Works in two steps. The first ShareAction only shows the board of four platforms; the
        // chosen platform then gets a second ShareAction that carries the web link and
        // umShareListener.
        new ShareAction(OnlineDetailPage.this)
                .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        UMWeb web = new UMWeb("http://www.helper.example/zhushou/");
                        web.setTitle("我的世界助手");//标题
                        web.setThumb(new UMImage(OnlineDetailPage.this, R.drawable.icon));  //缩略图
                        web.setDescription("我在游戏站（helper.example）发现了我的世界助手，觉得很好，推荐一下！"); //描述
                        new ShareAction(OnlineDetailPage.this).setCallback(umShareListener)
                                .setPlatform(share_media)
                                .withMedia(web)
                                .share();
                    }
                }).open();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result back to the share SDK, which needs it to finish shares that return
        // through another activity.
        UMShareAPI.get(OnlineDetailPage.this).onActivityResult(requestCode, resultCode, data);
    }
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            // Compares the enum name: the favorite target gets a "saved" toast, and every other
            // platform gets a "shared" toast.
            if(platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(OnlineDetailPage.this, " 收藏成功啦", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(OnlineDetailPage.this, " 分享成功啦", Toast.LENGTH_SHORT).show();
            }
        }
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(OnlineDetailPage.this, " 分享失败啦", Toast.LENGTH_SHORT).show();
            // The throwable may be null, so its message is logged only when present.
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(OnlineDetailPage.this, " 分享取消了", Toast.LENGTH_SHORT).show();
        }
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onPause() {
        super.onPause();
        // Page end and pause pair with the start and resume calls in onResume under the same page
        // name.
        MobclickAgent.onPageEnd("NewsDetailActivity");
        MobclickAgent.onPause(this);
        StatService.onPause(this);
    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("NewsDetailActivity");
        MobclickAgent.onResume(this);
        StatService.onResume(this);
    }
}

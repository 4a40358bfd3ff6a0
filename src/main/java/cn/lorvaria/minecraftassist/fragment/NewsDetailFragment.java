/*
 * Shows one article or mod in detail: a text body, a swipeable strip of images and, when the data
 * allows, a header with title and time plus a button that opens its videos. onCreateView reads
 * aid, title and litpic from the host activity's intent and picks the body URL, built from the aid
 * when it is valid, otherwise taken as is from the intent. getDetailMod then fills the body and
 * the image pager, while getStrategyDetail runs only for a valid aid and fills the header and
 * video list through setView. Image URLs and the video list live in static fields that other
 * classes can reach, and each response replaces them. Both requests are tagged with the fragment
 * and cancelled in onDestroy.
 */
package cn.lorvaria.minecraftassist.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.lorvaria.minecraftassist.FullScreenVideo;
import cn.lorvaria.minecraftassist.ImagePreviewActivity;
import cn.lorvaria.minecraftassist.MainApplication;
import cn.lorvaria.minecraftassist.R;
import cn.lorvaria.minecraftassist.VidoListActivity;
import cn.lorvaria.minecraftassist.dao.CollectDao;
import cn.lorvaria.minecraftassist.data.ModDeatails;
import cn.lorvaria.minecraftassist.data.NewsDetailInfo;
import cn.lorvaria.minecraftassist.util.MessageHandler;
import cn.lorvaria.minecraftassist.util.NetAddress;
import cn.lorvaria.minecraftassist.util.StringUtils;
import cn.lorvaria.minecraftassist.util.ToastUtils;
import cn.lorvaria.minecraftassist.view.JazzyViewPager;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailFragment extends Fragment {
    private ProgressBar bar;
    private String aid;
    private TextView tvStrategyDetailName;
    private TextView tvStrategyDetailTime;
    private TextView bodyView;
    private ScrollView scroll;
    private String title;
    private String url;
    private String litpic;
    private RequestQueue mQueue;
    private boolean islandport;
    private JazzyViewPager listview;
    private LinearLayout layoutStrategyHeader;
    private static Bitmap[] imgBitmaps;// 页码对应的图片
    /**
     * Static, so it holds the image URLs of whichever instance last received a body response;
     * getDetailMod overwrites it on every success.
     */
    private static String[] imgUrlString;// 页码对应的图片 网址

    public static String[] getImgUrlString() {
        return imgUrlString;
    }

    public static void setImgUrlString(String[] imgUrlString) {
        NewsDetailFragment.imgUrlString = imgUrlString;
    }

    public static Bitmap[] getImgBitmaps() {
        return imgBitmaps;
    }

    public static void setImgBitmaps(Bitmap[] imgBitmaps) {
        NewsDetailFragment.imgBitmaps = imgBitmaps;
    }

    private View xCustomView;
    private WebChromeClient.CustomViewCallback xCustomViewCallback;
    private FrameLayout videoframe;
    private Button fullscreen_btn;
    private boolean hasVideos;
    /**
     * Static and shared by every instance; setView replaces it with the response's video list, and
     * the fullscreen button reads it to decide between the list screen and the player.
     */
    public static List<String> videoList = new ArrayList<>();
    private Handler messageHandler;
    private JazzyViewPager vieapger;
    private CollectDao collectDao;
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = View.inflate(getActivity(), R.layout.newsdetailfragment, null);
        vieapger = (JazzyViewPager) getActivity().findViewById(R.id.pager);
        // Bound to the main looper, so the error listeners can post HandlerMission objects here to
        // show their toast on the main thread.
        messageHandler = new MessageHandler(Looper.getMainLooper());
        mQueue = MainApplication.queue;
        collectDao = CollectDao.getInstance(getActivity());
        // The intent must carry extras, since getString is called on the result directly.
        Bundle extras = getActivity().getIntent().getExtras();
        aid = extras.getString("aid");
        title = extras.getString("title");
        litpic = extras.getString("litpic");
        // initView must run before the branch below, because that branch hides fullscreen_btn,
        // which initView looks up.
        initView();
        if (aid != null && !aid.equals("-1")) {
            url = "http://api.example/index.php?m=wodeshijie&a=cundangView&aid=" + aid;
        } else {
            // aid 为空或 -1 时，标题和地址直接取自 Intent
            title = getActivity().getIntent().getStringExtra("title");
            url = getActivity().getIntent().getStringExtra("url");
            fullscreen_btn.setVisibility(View.GONE);
        }
        // Runs for both branches, so the body and images also load when the URL comes straight
        // from the intent.
        getDetailMod(url);//正文内容，参数
        // Without a valid aid this sends no request, so the header stays hidden.
        getStrategyDetail();//信息内容，参数
        return view;
    }

    @SuppressLint({"NewApi", "JavascriptInterface"})
    private void initView() {
        tvStrategyDetailName = view.findViewById(R.id.strategy_detail_name_tv);
        tvStrategyDetailTime = view.findViewById(R.id.strategy_detail_time_tv);
//        用于显示内容   mod详情的Body
        bodyView = view.findViewById(R.id.strategy_detail_content_wv);
//        用于设置scrollview来控制 滑动   mod详情的最外层
        scroll = view.findViewById(R.id.strategy_detail_sv);
        listview = view.findViewById(R.id.listview);
        // Sets the gap between adjacent image pages from a dimension resource.
        listview.setPageMargin(getResources().getDimensionPixelSize(R.dimen.page_margin));

        bar = view.findViewById(R.id.strategy_detail_loading);
//      全屏按钮  在新闻分类(aid 为-1)和精选推荐中 不展示，  在mod中展示
        fullscreen_btn = view.findViewById(R.id.fullscreen_btn);
        // 包含tvStrategyDetailName和tvStrategyDetailTime  名称标题和时间
        layoutStrategyHeader = view.findViewById(R.id.strategy_detail_main_msg);
        videoframe = view.findViewById(R.id.video_view);
        // The header stays hidden until setView receives a non-null result from the header
        // request.
        layoutStrategyHeader.setVisibility(View.GONE);

        fullscreen_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // More than one video opens the list screen, exactly one opens the player with
                // that URL, and an empty list does nothing.
                if (videoList.size() > 1) {
                    startActivity(new Intent(getActivity(), VidoListActivity.class));
                } else if (!videoList.isEmpty()) {
                    String urls = videoList.get(0);
                    Intent intent = new Intent(getActivity(), FullScreenVideo.class);
                    intent.putExtra("url", urls);
                    startActivity(intent);
                }
            }
        });
    }


    /**
     * Fetches url as JSON and maps it with Gson onto ModDeatails. On success the body HTML is
     * rendered as styled text, the image URL array is stored in the static field and given to a
     * new MyPagerAdapter, and the loading bar is hidden. On failure a toast is posted through
     * messageHandler and the bar stays visible.
     */
    private void getDetailMod(String url) {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                ModDeatails mods = new Gson().fromJson(jsonObject.toString(), ModDeatails.class);
                bodyView.setText(Html.fromHtml(mods.getBody()));
                imgUrlString = mods.getImgurls();
                // A limit equal to the image count keeps every page alive once created; with 5
                // images, all 5 stay in memory while the user swipes.
                listview.setOffscreenPageLimit(imgUrlString.length);
                listview.setAdapter(new MyPagerAdapter(mods.getImgurls()));
                bar.setVisibility(View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Message msg = Message.obtain();
                msg.obj = new MessageHandler.HandlerMission() {
                    @Override
                    public void exec() {
                        ToastUtils.show(getActivity(), "加载数据失败");
                    }
                };
                messageHandler.sendMessage(msg);
            }
        }) {
            // A 5000 ms timeout with one retry; with Volley's backoff of 1.0 the retry's timeout
            // grows by its own value, to 10000 ms.
            private final RetryPolicy retryPolicy = new DefaultRetryPolicy(5000, 1, 1.0f);

            @Override
            public RetryPolicy getRetryPolicy() {
                return retryPolicy;
            }
        };
        // The tag lets onDestroy cancel this request through cancelAll(this).
        jsonObjectRequest.setTag(this);
        // Allows Volley to answer a repeat request for the same URL from its response cache.
        jsonObjectRequest.setShouldCache(true);
        mQueue.add(jsonObjectRequest);
    }

    private void getStrategyDetail() {
        // Header and video data exist only for a real aid; for a missing aid or "-1" nothing is
        // sent.
        if (aid != null && !aid.equals("-1")) {
            String Url = getUrl();//信息内容，参数
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, Url,
                    null, new Response.Listener<JSONObject>() {
                public void onResponse(JSONObject jsonObject) {
                    // getJSONArray throws JSONException when the key is absent or not an array, so
                    // the try only probes for the video array; both paths parse the same JSON and
                    // call setView, which then decides the button's visibility again from the
                    // parsed list.
                    try {
                        // 没有 bodyshipinarray 时隐藏全屏按钮
                        jsonObject.getJSONArray("bodyshipinarray");
                        NewsDetailInfo raidersDetail1 = NetAddress.getNewsRaidersDetail(jsonObject, true);
                        setView(raidersDetail1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        fullscreen_btn.setVisibility(View.GONE);
                        NewsDetailInfo raidersDetail1 = NetAddress.getNewsRaidersDetail(jsonObject, true);
                        setView(raidersDetail1);
                    }
                }
            }, new Response.ErrorListener() {
                public void onErrorResponse(VolleyError volleyError) {
                    Message msg = Message.obtain();
                    msg.obj = new MessageHandler.HandlerMission() {
                        @Override
                        public void exec() {
                            ToastUtils.show(getActivity(), "加载数据失败");
                        }
                    };
                    messageHandler.sendMessage(msg);
                }
            }) {
                // Same retry rule as the body request: 5000 ms, one retry, backoff 1.0.
                private final RetryPolicy retryPolicy = new DefaultRetryPolicy(5000, 1, 1.0f);

                @Override
                public RetryPolicy getRetryPolicy() {
                    return retryPolicy;
                }
            };
            jsonObjectRequest.setShouldCache(true);
            jsonObjectRequest.setTag(this);
            mQueue.add(jsonObjectRequest);
        }
    }

    /**
     * 刮数据之后设置数据
     */
    @SuppressLint("JavascriptInterface")
    private void setView(NewsDetailInfo raidersDetail1) {
//        没有  隐藏视频按钮  有视频时展示按钮
        if (raidersDetail1 != null && raidersDetail1.getList() != null && raidersDetail1.getList().size() != 0) {
            // Only a non-empty list counts as videos; the same list goes into this class's and
            // NewsDetailActivity's static videoList, and hasVideos lets a switch back to portrait
            // show the button again.
            videoList = cn.lorvaria.minecraftassist.NewsDetailActivity.videoList = raidersDetail1.getList();
            hasVideos = true;
            fullscreen_btn.setVisibility(View.VISIBLE);
        } else {
            fullscreen_btn.setVisibility(View.GONE);
        }
        // A null result hides the loading bar but leaves the header hidden, so the page shows only
        // the body.
        if (raidersDetail1 == null) {
            bar.setVisibility(View.GONE);
            return;
        }
//        展示页面信息
        tvStrategyDetailName.setText(raidersDetail1.getTitle());
//        通过pubdate 算好  时间
        tvStrategyDetailTime.setText(StringUtils.friendly_time2(raidersDetail1.getPubdate()));
        // The loading bar is also hidden here, after the second request succeeds.
        bar.setVisibility(View.GONE);
        // The header appears only after its title and relative time have been filled in.
        layoutStrategyHeader.setVisibility(View.VISIBLE);
    }

    private String getUrl() {
        // The header URL for the current aid, separate from the body URL that onCreateView builds
        // from the same aid.
        return "http://api.example/index.php?m=Article&a=view&aid=" + aid;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reached only if the activity handles orientation changes itself instead of being
        // recreated. Landscape hides the detail, header texts and fullscreen button, and portrait
        // shows them again, the button only when this page has videos.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.i("webview", "   现在是横屏" + 1);
            view.findViewById(R.id.strategy_detail).setVisibility(View.GONE);
            fullscreen_btn.setVisibility(View.GONE);
            view.findViewById(R.id.strategy_detail_name_tv).setVisibility(View.GONE);
            view.findViewById(R.id.strategy_detail_time_tv).setVisibility(View.GONE);
            bar.setVisibility(View.GONE);
            islandport = false;
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.i("webview", "   现在是竖屏" + 1);
            islandport = true;
            fullscreen_btn.setVisibility(hasVideos ? View.VISIBLE : View.GONE);
            view.findViewById(R.id.strategy_detail).setVisibility(View.VISIBLE);
            view.findViewById(R.id.strategy_detail_name_tv).setVisibility(View.VISIBLE);
            view.findViewById(R.id.strategy_detail_time_tv).setVisibility(View.VISIBLE);
            bar.setVisibility(View.GONE);
        }
    }

    public boolean inCustomView() {
        return xCustomView != null;
    }

    public void hideCustomView() {
    }

    /**
     * openImage carries the platform's JavaScript bridge annotation, so once an instance is
     * registered on a WebView, page scripts can call it to open the image preview at the given
     * position within img.
     */
    public class JavascriptInterface {
        private Context context;

        public JavascriptInterface(Context c) {
            this.context = c;
        }

        @android.webkit.JavascriptInterface
        public void openImage(String[] img, int position) {
            StringUtils.showImagePreview(context, position, img);
        }
    }

    /**
     * Pages over an array of image URLs with one ImageView per page; the ImageView itself is the
     * page key, which isViewFromObject compares by identity.
     */
    class MyPagerAdapter extends PagerAdapter {
        private String[] url;

        public MyPagerAdapter(String[] url) {
            super();
            this.url = url;
        }

        @Override
        public int getCount() {
            return url.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView view = new ImageView(getActivity());
//            根据不同的页码，加载不同的图片
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the preview with the whole URL array at the pager's current page,
                    // which is the tapped page whenever the user taps the visible image.
                    ImagePreviewActivity.showImagePrivew(getActivity(), listview.getCurrentItem(), url);
                }
            });
            // The placeholder shows until IMAGE_CACHE loads the image for this page's URL into the
            // view.
            view.setImageResource(R.drawable.default_image1);
            MainApplication.IMAGE_CACHE.get(url[position], view);

            if (position < url.length) {
                container.addView(view, position);
            }
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same ImageView that instantiateItem returned for this page.
            container.removeView((ImageView) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;

        }

    }

    @Override
    public void onDestroy() {
        // Cancels every request tagged with this fragment, both body and header, so their
        // listeners are not called after the fragment is destroyed.
        mQueue.cancelAll(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page count under this name, which onResume starts, and makes the activity-level
        // analytics pause call.
        MobclickAgent.onPageEnd("NewsDetailActivity"); // 统计页面
        MobclickAgent.onPause(getActivity());
        StatService.onPause(this);  // 百度统计
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("NewsDetailActivity"); // 统计页面
        MobclickAgent.onResume(getActivity());
        StatService.onResume(this);  // 百度统计
    }
}

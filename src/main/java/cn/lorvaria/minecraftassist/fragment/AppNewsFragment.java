/*
 * Shows a paged news list whose header is an auto-scrolling image banner. onCreateView builds the
 * view only once and then sends two Volley requests, one for the banner items and one for the
 * first page of the list. NetAddress parses each JSON reply and passes the result to a
 * GetDataBackcall. The callbacks post HandlerMission messages to a main-looper handler, so every
 * view change runs on the UI thread. When the list is scrolled to its end and more pages exist,
 * the next page is requested and appended to appNewsList. If the first load fails, an overlay
 * appears whose refresh image runs initData again. The scroll listener and both callback objects
 * share pageNumber, isHaveNext and isLoadingMore.
 */
package cn.lorvaria.minecraftassist.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorvaria.minecraftassist.MainApplication;
import cn.lorvaria.minecraftassist.R;
import cn.lorvaria.minecraftassist.adapter.ImagePagerAdapter;
import cn.lorvaria.minecraftassist.adapter.TopRaidersAdapter;
import cn.lorvaria.minecraftassist.data.BannerData;
import cn.lorvaria.minecraftassist.data.NewsRaiders;
import cn.lorvaria.minecraftassist.util.AnimationUtil;
import cn.lorvaria.minecraftassist.util.MessageHandler;
import cn.lorvaria.minecraftassist.util.NetAddress;
import cn.lorvaria.minecraftassist.util.ToastUtils;
import cn.lorvaria.minecraftassist.view.AutoScrollViewPager;
import cn.lorvaria.minecraftassist.webinterface.GetDataBackcall;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import cn.trinea.android.common.util.ListUtils;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AppNewsFragment extends Fragment {

    private Context context;
    private RelativeLayout rootView;
    private View loadMoreView;
    private RadioGroup mGroup;
    private AutoScrollViewPager pager;
    private View listView_head;
    /**
     * Set from element 1 of each parsed reply. It decides whether the load-more footer is added
     * and whether reaching the end of the list starts a page request.
     */
    private boolean isHaveNext;
    private List<BannerData> bannerList = new ArrayList<>();
    private ListView lvSearchResult;
    private TopRaidersAdapter appNewsListAdapter;
    private TextView tv_noResult;
    private ProgressBar pbLoading;
    /**
     * One-based page number sent by getUrl. The scroll listener increments it before each request,
     * and the scroll request's network-error listener decrements it again.
     */
    private int pageNumber = 1;
    /**
     * Blocks a second page request while one is still in flight. Both callbacks of
     * scrollToGetDataCallBack clear it, and so does the scroll request's error listener.
     */
    private boolean isLoadingMore = false;
    /**
     * Created on the main looper in onCreateView. Network callbacks never touch views directly;
     * they post a HandlerMission through this handler.
     */
    private Handler messageHandler;
    private RequestQueue queue;
    private String channel;
    private View brokenNetView;
    private boolean isAddBrokenNetView1 = false;
    private ImageView brokeView;
    /**
     * The first-page callback replaces this list and the page callback appends to it. The adapter
     * is built on this same instance, so notifyDataSetChanged picks up the appended items.
     */
    private List<NewsRaiders> appNewsList = new ArrayList<>();
    /**
     * Receives the first page. The option argument is cast as an Object[] holding the
     * List<NewsRaiders> at index 0 and the has-next boolean at index 1.
     */
    private GetDataBackcall getDataBackCall = new GetDataBackcall() {
        @Override
        public void backcall(Object option) {
            // Both fields are assigned on the thread that delivers the callback, before the UI
            // mission below runs on the main looper.
            Object[] obj = (Object[]) option;
            isHaveNext = (boolean) obj[1];
            appNewsList = (List<NewsRaiders>) obj[0];
            Message msg = Message.obtain();
            msg.obj = new MessageHandler.HandlerMission() {
                @Override
                public void exec() {
                    try {
                        tv_noResult.setVisibility(View.GONE);
                        pbLoading.setVisibility(View.GONE);
                        // An empty first page hides the list and shows the no-result text instead.
                        if (appNewsList.size() == 0 || appNewsList == null) {
                            lvSearchResult.setVisibility(View.GONE);
                            tv_noResult.setVisibility(View.VISIBLE);
                            return;
                        }
                        // A new adapter is built on every first-page load, including a load that
                        // follows a retry from the broken-network overlay.
                        appNewsListAdapter = new TopRaidersAdapter(getActivity(), appNewsList, lvSearchResult, 0);
                        if(isHaveNext){
                            // The footer-count check keeps a second load-more footer from being
                            // added when initData runs again after a retry.
                            if (lvSearchResult.getFooterViewsCount()==0&&loadMoreView!=null){
                                lvSearchResult.addFooterView(loadMoreView);
                            }
                        }
                        lvSearchResult.setAdapter(appNewsListAdapter);
                        lvSearchResult.setVisibility(View.VISIBLE);
                        // brokeView is non-null only after a failure has inflated the overlay. On
                        // a successful retry this stops its spin and removes the overlay.
                        if (brokeView != null) {
                            brokeView.clearAnimation();
                            rootView.removeView(brokenNetView);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            messageHandler.sendMessage(msg);
        }

        @Override
        public void errorBackcall(Object option) {
            Message msg = Message.obtain();
            msg.obj = new MessageHandler.HandlerMission() {
                @Override
                public void exec() {
                    pbLoading.setVisibility(View.GONE);
                    lvSearchResult.setVisibility(View.GONE);
                    tv_noResult.setVisibility(View.VISIBLE);
                }
            };
            messageHandler.sendMessage(msg);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is cached in a field, so the layouts are inflated and the requests
        // sent only on the first call. Later calls reuse the same view tree.
        if (rootView == null) {
            rootView = (RelativeLayout) inflater.inflate(R.layout.fragment_app_news, null);
            listView_head = inflater.inflate(R.layout.listview_head_banner, null);
            loadMoreView = inflater.inflate(R.layout.load_more, null);
            messageHandler = new MessageHandler(Looper.getMainLooper());
            queue = MainApplication.queue;
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            initView(rootView);
            initAllItems();
            initData();
        }
        // A view can have only one parent, so the cached root is detached from its previous
        // container before it is returned again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * The banner header is added here, before any adapter is set in the data callbacks.
     */
    private void initView(View view) {
        pager = (AutoScrollViewPager) listView_head.findViewById(R.id.tuijian_pager);
        mGroup = (RadioGroup) listView_head.findViewById(R.id.radioGroup1);
        lvSearchResult = (ListView) view.findViewById(R.id.search_result_strategy_list);
        tv_noResult = (TextView) view.findViewById(R.id.tv_search_none_result);
        pbLoading = (ProgressBar) view.findViewById(R.id.loading_tishi);
        lvSearchResult.addHeaderView(listView_head);
        lvSearchResult.setOnScrollListener(scrollListener);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        DecimalFormat format = new DecimalFormat("0");
        // The banner height is half the screen width, rounded by DecimalFormat's default half-even
        // mode. For example, 1080 px gives 540, and 1081 px gives 540.5, which formats as "540".
        int height = Integer.parseInt(format.format(width * 0.5));
        pager.getLayoutParams().height = height;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    /**
     * Requests the page given by pageNumber. A parsed reply goes through NetAddress.getNewsList to
     * getDataBackCall, and a network failure goes to showErrorView.
     */
    private void initData() {
        String getDataUrl = getUrl();
        JsonObjectRequest jsObjectRequest = new JsonObjectRequest(getDataUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        NetAddress.getNewsList(getDataBackCall, response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showErrorView();
            }
        }) {
            // Sets a 5000 ms initial timeout with one retry. With a multiplier of 1.0, Volley
            // raises the retry's timeout to 5000 + 5000 × 1.0 = 10000 ms.
            private final RetryPolicy retryPolicy = new DefaultRetryPolicy(5000,
                        1,
                        1.0f);

            @Override
            public RetryPolicy getRetryPolicy() {
                return retryPolicy;
            }
        };
        queue.add(jsObjectRequest);
        jsObjectRequest.setShouldCache(true);
    }

    /**
     * Replaces the list and the spinner with the broken-network overlay and shows a toast, all
     * posted to the main looper.
     */
    private void showErrorView() {
        Message msg = Message.obtain();
        msg.obj = new MessageHandler.HandlerMission() {
            @Override
            public void exec() {
                try {
                    lvSearchResult.setVisibility(View.GONE);
                    pbLoading.setVisibility(View.GONE);
                    // Makes sure brokenNetView and brokeView exist before they are used below.
                    initBrokenNetView();
                    // The parent check keeps the overlay from being added twice. It is sized to
                    // rootView's current width and height so it covers the list. The retry click
                    // resets the flag.
                    if (brokenNetView.getParent() == null) {
                        rootView.addView(brokenNetView, new ViewGroup.LayoutParams(rootView.getWidth(), rootView.getHeight()));
                        isAddBrokenNetView1 = true;
                    }
                    // Stops the spin that a retry click started, so the icon rests when the retry
                    // fails as well.
                    brokeView.clearAnimation();
                    Toast.makeText(getActivity(), "网络状态不好哦,请检查网络是否正常", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        messageHandler.sendMessage(msg);
    }

    /**
     * Inflates the overlay only once. Later failures reuse the same view and click listener.
     */
    private void initBrokenNetView() {
        if (brokenNetView == null) {
            brokenNetView = getActivity().getLayoutInflater().inflate(R.layout.broken_network_view, null);
            brokeView = (ImageView) brokenNetView.findViewById(R.id.broken_net_refresh);
            brokeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts the refresh animation, shows the list again and re-requests data.
                    // initData reuses the current pageNumber.
                    AnimationUtil.loadanim(brokeView, getActivity(), R.anim.xuanzhuan);
                    lvSearchResult.setVisibility(View.VISIBLE);
                    isAddBrokenNetView1 = false;
                    initData();
                }
            });
        }
    }

    /**
     * Builds the list URL with a fixed typeid and 20 items per page. For example, pageNumber 3
     * sends page=3.
     */
    private String getUrl() {
        return NetAddress.getSearchFullUrl("m=Article&a=lists", new String[][]{
                {"typeid", "727"},
                {"page", pageNumber + ""},
                {"pageSize", "20"}
        });
    }

    /**
     * The end-of-list check runs only on scroll-state changes, not in onScroll. getCount includes
     * the header and footer rows. With a header, 20 items and a footer, the count is 22, and a
     * request starts once position 21 is visible.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (view.getLastVisiblePosition() == (view.getCount() - 1) && isHaveNext && !isLoadingMore) {
                isLoadingMore = true;
                // pageNumber is incremented before getUrl is called, so the URL carries the new
                // page.
                pageNumber += 1;
                String getDataUrl = getUrl();
                queue.add(new JsonObjectRequest(getDataUrl, null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                NetAddress.getNewsList(scrollToGetDataCallBack, response);
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Rolls the page back so the next scroll to the end asks for the same page
                        // again.
                        pageNumber -= 1;
                        isLoadingMore = false;
                        Toast.makeText(getActivity(), "数据访问有异常, 请稍后再试", Toast.LENGTH_LONG).show();
                    }
                }) {
                    private final RetryPolicy retryPolicy = new DefaultRetryPolicy(5000,
                                1,
                                1.0f);

                    @Override
                    public RetryPolicy getRetryPolicy() {
                        return retryPolicy;
                    }
                });
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    /**
     * Receives pages after the first and appends them to the list already shown.
     */
    private GetDataBackcall scrollToGetDataCallBack = new GetDataBackcall() {
        @Override
        public void backcall(final Object option) {
            Object[] obj = (Object[]) option;
            isHaveNext = (boolean) obj[1];
            Message msg = Message.obtain();
            msg.obj = new MessageHandler.HandlerMission() {
                @Override
                public void exec() {
                    // The new items are read from the captured option argument, not from a field,
                    // and added to the list the adapter already holds.
                    appNewsList.addAll((List<NewsRaiders>) ((Object[]) option)[0]);
                    // Without more pages the footer is removed, so the load-more row disappears.
                    if (!isHaveNext)
                        lvSearchResult.removeFooterView(loadMoreView);
                    // This relies on appNewsListAdapter, which the first-page callback created.
                    appNewsListAdapter.notifyDataSetChanged();
                    isLoadingMore = false;
                }
            };
            messageHandler.sendMessage(msg);
        }

        @Override
        public void errorBackcall(Object option) {
            Message msg = Message.obtain();
            msg.obj = new MessageHandler.HandlerMission() {
                @Override
                public void exec() {
                    pbLoading.setVisibility(View.GONE);
                    isLoadingMore = false;
                }
            };
            messageHandler.sendMessage(msg);
        }
    };
    /**
     * Requests the banner items; the URL asks for up to five. It runs alongside initData, and the
     * two requests do not depend on each other's order.
     */
    private void initAllItems() {
        String urlBanner = "http://api.example/index.php?m=Article&a=lists&page=1&typeid=727&flag=f,p&pageSize=5";
        Response.Listener<JSONObject> listener_banner = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                bannerList = NetAddress.getBannerData(response);
                Message msg = Message.obtain();
                msg.obj = new MessageHandler.HandlerMission() {
                    @Override
                    public void exec() {
                        // The pager gets an adapter only when at least one banner item was parsed.
                        // Otherwise the header stays without banner content.
                        if (bannerList != null && bannerList.size() > 0) {
                            initBannerData();
                        }
                    }
                };
                messageHandler.sendMessage(msg);
            }
        };
        // method 0 is GET
        JsonObjectRequest jobReq_banner = new JsonObjectRequest(0, urlBanner, null, listener_banner,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Message msg = Message.obtain();
                        msg.obj = new MessageHandler.HandlerMission() {
                            @Override
                            public void exec() {
                                ToastUtils.show(getActivity(), "网络连接失败，请检查网络是否正常");
                            }
                        };
                        messageHandler.sendMessage(msg);
                    }
                }) {
            private final RetryPolicy retryPolicy = new DefaultRetryPolicy(5000,
                        1,
                        1.0f);

            @Override
            public RetryPolicy getRetryPolicy() {
                return retryPolicy;
            }
        };
        jobReq_banner.setShouldCache(true);
        queue.add(jobReq_banner);
    }

    /**
     * Starts auto-scroll and sets a looping image adapter with a 5-second interval that pauses
     * while touched. The page listener keeps the radio indicator in step with the pager.
     */
    private void initBannerData() {
        pager.startAutoScroll();
        pager.setAdapter(new ImagePagerAdapter(getActivity(), bannerList).setInfiniteLoop(true));
        pager.setInterval(5000);
        pager.setStopScrollWhenTouch(true);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // With infinite looping, adapter positions can exceed the list size, so the modulo
                // maps them back to a one-based item index. For example, with 4 banners, position
                // 6 gives 6 % 4 + 1 = 3, which checks radio2. Only five radio buttons exist, so a
                // sixth or later item checks none.
                int pagerPosition = (position % ListUtils.getSize(bannerList)) + 1;
                switch (pagerPosition) {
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
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // onCreateView has already set pager by the time onResume runs, so auto-scroll restarts
        // each time the fragment returns to the foreground.
        pager.startAutoScroll();
        MobclickAgent.onPageStart("AppNewsFragment"); //统计页面
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Auto-scroll is stopped while the fragment is paused and restarted in onResume.
        pager.stopAutoScroll();
        MobclickAgent.onPageEnd("AppNewsFragment");
        StatService.onPause(this);

    }
}

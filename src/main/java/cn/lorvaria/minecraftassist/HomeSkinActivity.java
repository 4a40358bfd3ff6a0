/*
 * Shows a skin catalogue screen: a header with category shortcuts and an auto-scrolling banner,
 * then a list that starts with a 'latest' section and continues with a paged 'hot' section. Data
 * comes from Volley requests on the shared queue. The first hot page is requested only after the
 * latest items succeed, so the latest section sits above the hot one in the shared listdata.
 * Callbacks that touch views hand a HandlerMission to messageHandler, which runs on the main
 * looper. Paging state (pageNo, isHaveNext, isLoading) is shared between the scroll listener and
 * the two GetDataBackcall instances.
 */
package cn.lorvaria.minecraftassist;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorvaria.minecraftassist.adapter.ImagePagerAdapterForZt;
import cn.lorvaria.minecraftassist.adapter.ResManagerAdapterPngWithflag;
import cn.lorvaria.minecraftassist.data.NewsRaiders;
import cn.lorvaria.minecraftassist.download.DownloadManager;
import cn.lorvaria.minecraftassist.download.DownloadService;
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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeSkinActivity extends AppCompatActivity {
    /**
     * Filled by the banner request in initAllItems; onPageSelected divides page positions by its
     * size.
     */
    private List<NewsRaiders> bannerList = new ArrayList<NewsRaiders>();
    private ListView listview;//listview控件
    /**
     * Single backing list for the adapter. Section title rows (flag 1) and skin rows are appended
     * in load order and never cleared, so both sections and every page share it.
     */
    private List<NewsRaiders> listdata = new ArrayList<NewsRaiders>();//每次都用一个公共的数据源
    private View loadMoreView;//加载更多视图
    /**
     * Set from index 1 of the array that NetAddress.getNewsList passes to the callbacks; decides
     * whether the footer is shown and whether reaching the end requests another page.
     */
    private boolean isHaveNext;//判断是否有加载新数据
    /**
     * Page of the hot list last requested; the scroll listener raises it before a request and
     * lowers it again when that request fails.
     */
    public int pageNo = 1;//记录页码
    /**
     * Stops a second page request from firing while one is pending; cleared on the success path
     * and on both failure paths.
     */
    private boolean isLoading;//是否正在加载下一页
    private View headview;
    private Gson gson;//外界解析资源
    private Handler messageHandler;
    private DownloadManager downloadManager;//下载组件
    private RequestQueue queue;
    private ResManagerAdapterPngWithflag newsRaidersAdapter;
    private ImageView back_btn;
    private AutoScrollViewPager pager;
    private RadioGroup mGroup;
    private Button btn_jc;
    private ImageView search_btn;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Download state is backed up only when an adapter was built. A DbException from the
            // backup is logged, not thrown.
            if (newsRaidersAdapter != null && downloadManager != null)
                downloadManager.backupDownloadInfoList();
            newsRaidersAdapter = null;
        } catch (DbException e) {
            LogUtils.e(e.getMessage(), e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {//获取导入资源,控件等
        super.onCreate(savedInstanceState);
        gson = new Gson();
        // Missions posted from network callbacks run on the main thread through this handler.
        messageHandler = new MessageHandler(Looper.getMainLooper());
        downloadManager = DownloadService.getDownloadManager(this);
        queue = MainApplication.queue;
        // Header and footer are inflated before initView because initheadview, which runs first
        // there, looks up its buttons and pager inside headview.
        loadMoreView = View.inflate(HomeSkinActivity.this, R.layout.load_more, null);
        headview = View.inflate(HomeSkinActivity.this, R.layout.fragment_home_skin_head, null);
        setContentView(R.layout.activity_home_map);
        initView();
    }

    private void initView() {
        initheadview();
        back_btn = (ImageView) findViewById(R.id.back_btn);
        btn_jc = (Button) findViewById(R.id.btn_jc);
        search_btn = (ImageView) findViewById(R.id.btn_search);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("皮肤");
        listview = (ListView) findViewById(R.id.search_result_strategy_list);
        // The header is added before any adapter is set, so list positions are shifted by one and
        // position 0 is the header.
        listview.addHeaderView(headview);
        listview.setOnScrollListener(scrollListener);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition goes through the header-aware adapter, so it returns the row's
                // NewsRaiders, or null for the header and footer, which were added without data.
                NewsRaiders item = new NewsRaiders();
                if (listview.getHeaderViewsCount() == 0) {
                    item = (NewsRaiders) listview.getItemAtPosition(position);
                } else {
                    item = (NewsRaiders) listview.getItemAtPosition(position);
                }
                // 头部和加载更多视图没有对应的数据
                if (item != null && item.getFlag() == 0) {
                    // Only content rows (flag 0) open the detail page; the section title rows
                    // built in this class carry flag 1 and are ignored.
                    Intent intent = new Intent(HomeSkinActivity.this, ResManagerDetailPngPage.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("aid", item.getAid());
                    bundle.putString("title", item.getTitle());
                    bundle.putString("shorttitle", item.getShorttitle());
                    bundle.putString("litpic", item.getLitpic());
                    bundle.putString("writer", item.getWriter());
                    bundle.putString("type", item.getTypename());
                    bundle.putString("vision", item.getVersion());
                    bundle.putString("url", item.getUrl());
                    bundle.putString("des", item.getDescription());
                    bundle.putString("downios", item.getDownios());
                    // restype 5 is the same type key the search button and startIntent pass to
                    // their screens.
                    bundle.putInt("restype", 5);
                    bundle.putInt("clickCount", item.getClick());
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    return;
                }
            }
        });

        // Starts the list chain. loadditu fetches the latest skins and, on success, calls
        // initData1 for the first hot page.
        loadditu();
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_jc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a fixed tutorial article in NewsDetailActivity with a hard-coded aid,
                // title and image.
                Intent newsDetail = new Intent(HomeSkinActivity.this, NewsDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("aid", "1371807");
                bundle.putString("title", "我的世界PE手动修改人物皮肤视频教程");
                bundle.putString("litpic", "http://img.example/2015/08/27/91-150RG51U70.jpg");
                newsDetail.putExtras(bundle);
                startActivity(newsDetail);
            }
        });
        search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The search screen gets the same typeid as the list requests, plus typeKey 5.
                Intent searchIntent = new Intent(HomeSkinActivity.this, SearchResManagerDownList.class);
                searchIntent.putExtra("typeid", 30698);
                searchIntent.putExtra("typeKey", 5);
                startActivity(searchIntent);
            }
        });
    }

    /**
     * 加载最新皮肤,然后获取热门皮肤列表
     */
    private void loadditu() {
        // On success this appends a '最新皮肤' title row (flag 1) and at most three items, then starts
        // the hot list. On failure only a toast is shown and initData1 is never called, so the
        // list gets no adapter.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest("http://api.example/index.php?m=Wodeshijie&a=cundang&typeid=30698&pageSize=3", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject arg0) {
                        try {
                            String json = arg0.getJSONArray("data").toString();
                            List<NewsRaiders> list = gson.fromJson(json, new TypeToken<List<NewsRaiders>>() {
                            }.getType());
                            NewsRaiders news = new NewsRaiders();
                            news.setTitle("最新皮肤");
                            news.setFlag(1);
                            news.setTypeflag(1);
                            news.setColor(R.color.red);
                            listdata.add(news);
                            // Trims the result if the server sends more than requested. For
                            // example, five items become indices 0 to 2.
                            if (list.size() > 3) {
                                list = list.subList(0, 3);
                            }
                            listdata.addAll(list);
                            // The hot list is requested only after the latest rows are in
                            // listdata, which keeps the two sections in order.
                            initData1();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                ToastUtils.show(HomeSkinActivity.this, "失败");
            }
        });
        jsonObjectRequest.setShouldCache(true);
        queue.add(jsonObjectRequest);
    }

    /**
     * 此方法用于第一次获取数据
     */
    private void initData1() {
        // pageNo is 1 here, so this fetches the first ten hot items ordered by click count.
        String url = "http://api.example/index.php?m=Wodeshijie&a=cundang&order=click&typeid=30698&pageSize=10&page=" + pageNo;
        JsonObjectRequest request = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject arg0) {
                // NetAddress.getNewsList parses the response and reports to getDataBackCall, which
                // builds the adapter.
                NetAddress.getNewsList(getDataBackCall, arg0);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // On failure the adapter is still built from listdata, so the latest section
                // already loaded is shown. No footer is added and isHaveNext stays false, so
                // paging never starts.
                newsRaidersAdapter = new ResManagerAdapterPngWithflag(HomeSkinActivity.this, listdata, 5, 0);
                listview.setAdapter(newsRaidersAdapter);
                ToastUtils.show(HomeSkinActivity.this, "数据访问有异常, 请稍后再试");
            }
        }) {
            // A 5000 ms first timeout and one retry. Volley grows the timeout by timeout ×
            // multiplier, so the retry waits 5000 + 5000 = 10000 ms.
            private final RetryPolicy retryPolicy = new DefaultRetryPolicy(5000, 1, 1.0f);

            @Override
            public RetryPolicy getRetryPolicy() {
                // 超时设置
                                return retryPolicy;
            }
        };
        queue.add(request);
        request.setShouldCache(true);
    }

    /**
     * 首次默认数据获取回调函数
     */
    private GetDataBackcall getDataBackCall = new GetDataBackcall() {

        @Override
        public void backcall(Object option) {
            // The '热门皮肤' title row is appended at once, outside the posted mission, so it is in
            // listdata even when the page turns out empty.
            NewsRaiders news = new NewsRaiders();
            news.setTitle("热门皮肤");
            news.setFlag(1);
            news.setColor(R.color.palevioletred);
            listdata.add(news);
            // option is an Object[] whose index 0 holds the page list and index 1 the has-next
            // flag.
            HomeSkinActivity.this.isHaveNext = (Boolean) ((Object[]) option)[1];
            final List<NewsRaiders> appNewsList = (List<NewsRaiders>) ((Object[]) option)[0];
            //向主线程传递一个任务
            Message message = Message.obtain();
            message.obj = new MessageHandler.HandlerMission() {
                @Override
                public void exec() {
                    try {
                        // An empty or missing first page hides the whole ListView, including the
                        // header and the latest section.
                        if (appNewsList == null || appNewsList.size() == 0)
                            listview.setVisibility(View.GONE);
                        else {
                            listdata.addAll(appNewsList);
                            // The adapter is created only here or in the error path.
                            // scrollToGetDataCallBack calls notifyDataSetChanged on it and needs
                            // this to have run.
                            newsRaidersAdapter = new ResManagerAdapterPngWithflag(HomeSkinActivity.this, listdata, 5, 0);
                            if (isHaveNext) {
                                // The footer is added before setAdapter because older ListView
                                // versions accept footers only before an adapter is set. The count
                                // check keeps it from being added twice.
                                if (listview.getFooterViewsCount() == 0 && loadMoreView != null) {
                                    listview.addFooterView(loadMoreView);
                                }
                            }
                            listview.setAdapter(newsRaidersAdapter);
                            listview.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            messageHandler.sendMessage(message);
        }

        @Override
        public void errorBackcall(Object option) {

            //向主线程传递一个任务
            Message message = Message.obtain();
            // The posted mission does nothing, so no adapter is set on this path.
            message.obj = new MessageHandler.HandlerMission() {
                @Override
                public void exec() {

                }
            };
            messageHandler.sendMessage(message);
        }
    };

    /**
     * 监听事件
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

            //判断是否滑动到最底端，并且有剩余数据
            if (view.getLastVisiblePosition() == view.getCount() - 1 && isHaveNext && !isLoading) {
                // The flag is set and the page is advanced before the request, so further scroll
                // events cannot request the same page again.
                isLoading = true;
                pageNo++;
                //pageNo页数    pageSize每页条数
                String url = "http://api.example/index.php?m=Wodeshijie&a=cundang&order=click&typeid=30698&pageSize=10&page=" + pageNo;
                JsonObjectRequest request = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject arg0) {
                        NetAddress.getNewsList(scrollToGetDataCallBack, arg0);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Rolling back pageNo lets the next scroll to the end ask for the same
                        // page again.
                        pageNo--;
                        isLoading = false;
                        Toast.makeText(HomeSkinActivity.this, "数据访问有异常, 请稍后再试", Toast.LENGTH_LONG).show();
                    }
                }) {
                    private final RetryPolicy retryPolicy = new DefaultRetryPolicy(5000, 1, 1.0f);

                    @Override
                    public RetryPolicy getRetryPolicy() {
                        // 超时设置
                                                return retryPolicy;
                    }
                };
                queue.add(request);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    /**
     * 滚动到底部获取数据
     */
    private GetDataBackcall scrollToGetDataCallBack = new GetDataBackcall() {
        @Override
        public void backcall(Object option) {
            // isHaveNext changes on the callback thread, before the mission runs on the main
            // thread.
            HomeSkinActivity.this.isHaveNext = (Boolean) ((Object[]) option)[1];
            //向主线程传递一个任务
            Message message = Message.obtain();
            message.obj = new MessageHandler.HandlerMission() {
                @Override
                public void exec() {
                    // New rows go into the same listdata, so notifyDataSetChanged shows them
                    // without resetting the list. When no next page exists, the loading footer is
                    // removed.
                    listdata.addAll((List<NewsRaiders>) ((Object[]) option)[0]);
                    isLoading = false;
                    if (!isHaveNext) {
                        listview.removeFooterView(loadMoreView);
                    }
                    newsRaidersAdapter.notifyDataSetChanged();
                }
            };
            messageHandler.sendMessage(message);
        }

        @Override
        public void errorBackcall(Object option) {
            //向主线程传递一个任务
            Message message = Message.obtain();
            message.obj = new MessageHandler.HandlerMission() {
                @Override
                public void exec() {
                    // Clearing isLoading lets the next scroll to the end start another request.
                    isLoading = false;
                }
            };
            messageHandler.sendMessage(message);
        }
    };

    /**
     * headview里面的按钮点击事件
     * 根据id获取列表数据
     *
     * @param id
     * @param title
     */
    private void startIntent(int id, String title) {
        // Opens the category list for the given id, with typekey 5 and intenttype 0. The title
        // labels that screen.
        Intent listintent = new Intent(HomeSkinActivity.this, ResManagerDownListPNG.class);
        listintent.putExtra("typeid", id);
        listintent.putExtra("typekey", 5);
        listintent.putExtra("title", title);
        listintent.putExtra("intenttype", 0);
        startActivity(listintent);
    }

    /**
     * 初始化headview部分类型按钮点击事件和以及图片滑动
     */
    private void initheadview() {

        // Each category button calls startIntent with its own id and label.
        headview.findViewById(R.id.sc).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startIntent(40672, "MC周边");
            }
        });
        headview.findViewById(R.id.zl).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startIntent(30706, "玩家恶搞");
            }
        });
        headview.findViewById(R.id.hs).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startIntent(30708, "影视明星");
            }
        });
        headview.findViewById(R.id.jz).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startIntent(30710, "动漫达人");
            }
        });
        headview.findViewById(R.id.xs).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startIntent(30712, "游戏同人");
            }
        });
        headview.findViewById(R.id.rm).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startIntent(36364, "电影角色");
            }
        });
        // The collection button opens HomeHejiActivity instead of the category list.
        headview.findViewById(R.id.dthj).setOnClickListener(new View.OnClickListener() {// 皮肤合集
            public void onClick(View v) {
                Intent intent = new Intent(HomeSkinActivity.this, HomeHejiActivity.class);
                intent.putExtra("title", "皮肤合集");
                intent.putExtra("id", 36556);
                startActivity(intent);
            }
        });
        pager = (AutoScrollViewPager) headview.findViewById(R.id.tuijian_pager);
        mGroup = (RadioGroup) headview.findViewById(R.id.radioGroup1);
        // The banner request is sent while the header is being set up, separately from the list
        // requests.
        initAllItems();
    }

    /**
     * Banner三合一-合集
     */
    private void initAllItems() {
        String url = "http://api.example/index.php?m=Heji&a=lists&pageSize=5&typeid=36556";
        // Method 0 is Volley's GET. Index 1 of the array from NetAddress.getNewsRaidersData is
        // used as the banner list.
        JsonObjectRequest request = new JsonObjectRequest(0, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject arg0) {
                Object[] array = NetAddress.getNewsRaidersData(arg0);
                bannerList = (List<NewsRaiders>) array[1];
                //向主线程传递一个任务
                Message message = Message.obtain();
                message.obj = new MessageHandler.HandlerMission() {
                    @Override
                    public void exec() {
                        // The pager is set up only when at least one banner arrived. This also
                        // keeps size above zero for the modulo in onPageSelected.
                        if (bannerList != null && bannerList.size() > 0) {
                            initData();
                        }
                    }
                };
                messageHandler.sendMessage(message);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                Message message = Message.obtain();
                message.obj = new MessageHandler.HandlerMission() {
                    @Override
                    public void exec() {
                        ToastUtils.show(HomeSkinActivity.this, "网络连接失败，请检查网络是否正常");
                    }
                };
                messageHandler.sendMessage(message);
            }
        }) {
            private final RetryPolicy retryPolicy = new DefaultRetryPolicy(5000, 1, 1.0f);

            @Override
            public RetryPolicy getRetryPolicy() {
                // 超时设置
                                return retryPolicy;
            }
        };
        request.setShouldCache(true);
        queue.add(request);
    }

    /**
     * 顶部轮播图相关
     */
    private void initData() {
        // With infinite loop on, the pager reports positions past the list size, and
        // onPageSelected folds them back with a modulo.
        pager.setAdapter(new ImagePagerAdapterForZt(HomeSkinActivity.this, bannerList, 3).setInfiniteLoop(true));
        pager.setStopScrollWhenTouch(true);
        pager.startAutoScroll();
        // Automatic page turns are 2000 ms apart.
        pager.setInterval(2000);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                int size = ListUtils.getSize(bannerList);
                // Maps a page position to one of five radio buttons. With five banners, position
                // 12 gives 12 % 5 + 1 = 3 and checks radio2. Results above 5 fall to default and
                // leave the previous check in place; the banner request asks for five items.
                switch (position % size + 1) {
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

                    default:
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
}

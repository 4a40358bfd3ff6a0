/*
 * Shows a texture listing screen: a header with category shortcuts and an auto-scrolling banner
 * sits above a list with a "newest" section followed by a paged "hot" section. The requests are
 * chained. loadditu fetches the newest items and, only on success, calls initData1 for the first
 * hot page, whose callback builds the adapter. Later pages are requested by the scroll listener
 * and appended to the same listdata. Parsed results are passed to messageHandler as HandlerMission
 * tasks, so list and view changes run on the main looper. Section title rows are NewsRaiders with
 * flag 1 mixed into listdata, and only flag 0 rows open a detail page.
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
import cn.lorvaria.minecraftassist.adapter.ResManageCzAdatperWithFlag;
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

public class HomeCzActivity extends AppCompatActivity {

    private Gson gson;
    // 数据配置
    private List<NewsRaiders> bannerList = new ArrayList<>();
    /**
     * Backs the list adapter. It holds title rows and resource rows in display order, and is only
     * appended to, never cleared, so each callback adds after what earlier ones left.
     */
    private List<NewsRaiders> listdata = new ArrayList<>();
    private ImageView back_btn;
    private ImageView search_btn;
    private Button btn_jc;
    /**
     * Footer kept while more hot pages exist; it is added in getDataBackCall and removed once a
     * page reports no next page.
     */
    private View loadMoreView;
    private ListView listview;
    /**
     * Next-page flag from the latest hot-list response; the scroll listener only requests another
     * page while it is true.
     */
    private boolean isHaveNext;
    private ResManageCzAdatperWithFlag newsRaidersAdapter;
    // 轮播
    private AutoScrollViewPager pager;
    private RadioGroup mGroup;

    private View headview;
    /**
     * Bound to the main looper; every message sent here carries a HandlerMission whose exec does
     * the UI work.
     */
    private Handler messageHandler;
    private RequestQueue queue;
    private DownloadManager downloadManager;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The download list is only backed up once an adapter was created, that is, after list
            // data arrived. A DbException is logged rather than rethrown, so destruction still
            // completes.
            if (newsRaidersAdapter != null && downloadManager != null) {
                downloadManager.backupDownloadInfoList();
            }
        } catch (DbException e) {
            LogUtils.e(e.getMessage(), e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gson = new Gson();
        messageHandler = new MessageHandler(Looper.getMainLooper());
        downloadManager = DownloadService.getDownloadManager(HomeCzActivity.this);
        queue = MainApplication.queue;
        // 加载更多
        loadMoreView = View.inflate(HomeCzActivity.this, R.layout.load_more, null);
        headview = View.inflate(HomeCzActivity.this, R.layout.fragment_home_cz_head, null);
        setContentView(R.layout.activity_home_map);
        initView();
    }

    private void initView() {
        initheadview();
        back_btn = (ImageView) findViewById(R.id.back_btn);
        btn_jc = (Button) findViewById(R.id.btn_jc);
        search_btn = (ImageView) findViewById(R.id.btn_search);
        TextView textView = (TextView) findViewById(R.id.title);
        textView.setText("材质");
        listview = (ListView) findViewById(R.id.search_result_strategy_list);
        // The header is attached here, before any adapter exists; the adapter is only set later,
        // in network callbacks.
        listview.addHeaderView(headview);
        listview.setOnScrollListener(scrollListener);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NewsRaiders listinfo;
                // getItemAtPosition resolves positions through the header-wrapping adapter, so a
                // tap on the header, which was added without data, yields null and returns below.
                if (listview.getHeaderViewsCount() == 0) {
                    listinfo = (NewsRaiders) listview.getItemAtPosition(position);
                } else {
                    listinfo = (NewsRaiders) listview.getItemAtPosition(position);
                }
                if (listinfo == null) {
                    return;
                }
                int flag = listinfo.getFlag();
                // Title rows carry flag 1, so only resource rows (flag 0) open
                // ResManagerDetailCzPage, with restype fixed at 3.
                if (flag == 0) {
                    Intent resIntent = new Intent(HomeCzActivity.this, ResManagerDetailCzPage.class);
                    Bundle resBundle = new Bundle();
                    resBundle.putString("aid", listinfo.getAid());
                    resBundle.putString("title", listinfo.getTitle());
                    resBundle.putString("shorttitle", listinfo.getShorttitle());
                    resBundle.putString("litpic", listinfo.getLitpic());
                    resBundle.putString("writer", listinfo.getWriter());
                    resBundle.putString("type", listinfo.getTypename());
                    resBundle.putString("vision", listinfo.getVersion());
                    resBundle.putString("url", listinfo.getUrl());
                    resBundle.putString("des", listinfo.getDescription());
                    resBundle.putString("downios", listinfo.getDownios());
                    resBundle.putInt("restype", 3);
                    resBundle.putInt("clickCount", listinfo.getClick());
                    resIntent.putExtras(resBundle);
                    startActivity(resIntent);
                }
            }
        });
        // Starts the chained list loading: the newest items first, then the first hot page.
        loadditu();
        back_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                HomeCzActivity.this.finish();
            }
        });
        btn_jc.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Opens one fixed installation-guide article, not an entry from the list.
                Intent intent = new Intent(HomeCzActivity.this, NewsDetailActivity.class);
                Bundle bundle1 = new Bundle();
                bundle1.putString("aid","1322767");
                bundle1.putString("title","我的世界手机版材质包安装教程");
                bundle1.putString("litpic","http://img.example/2015/08/27/91-150RG45Q60-50.jpg");
                intent.putExtras(bundle1);
                HomeCzActivity.this.startActivity(intent);
            }
        });
        search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(HomeCzActivity.this,
                        SearchResManagerDownList.class);
                it.putExtra("typeid", 30696);
                it.putExtra("typeKey", 3);
                startActivity(it);
            }
        });
    }

    /**
     * Puts a red "最新材质" title row plus at most three newest items at the head of listdata; for
     * example, with 5 returned, items 0 to 2 are added. After a network error (toast) or a
     * JSONException (printed), initData1 is never called, so no hot list is requested and no
     * adapter is set.
     */
    private void loadditu() {
        String hoturl = "http://api.example/index.php?m=Wodeshijie&a=cundang&typeid=30696&pageSize=3";
        JsonObjectRequest textRequest =new JsonObjectRequest(hoturl,null,new Response.Listener<JSONObject>(){
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String json =response.getJSONArray("data").toString();
                    List<NewsRaiders> newRaiders = gson.fromJson(json, new TypeToken<List<NewsRaiders>>() {}.getType());
                    NewsRaiders raiders = new NewsRaiders();
                    raiders.setTitle("最新材质");
                    raiders.setFlag(1);
                    raiders.setTypeflag(1);
                    raiders.setColor(R.color.red);
                    listdata.add(raiders);
                    List<NewsRaiders> nRaiders = newRaiders;
                    if (newRaiders.size()>3){
                        nRaiders = newRaiders.subList(0,3);
                    }
                    listdata.addAll(nRaiders);
                    initData1();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.show(HomeCzActivity.this, "失败");
            }
        }){};
        textRequest.setShouldCache(true);
        queue.add(textRequest);
    }

    /**
     * Loads hot page pageNo (1 at this point), sorted by click, and NetAddress.getNewsList reports
     * the parsed result through getDataBackCall. On failure the adapter is still built from
     * listdata, so the newest section appears on its own.
     */
    private void initData1() {
        String url = "http://api.example/index.php?m=Wodeshijie&a=cundang&order=click&typeid=30696&pageSize=10&page="+pageNo;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url,null,new Response.Listener<JSONObject>(){
            @Override
            public void onResponse(JSONObject response) {
                NetAddress.getNewsList(getDataBackCall, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                newsRaidersAdapter = new ResManageCzAdatperWithFlag(HomeCzActivity.this, listdata, 3, 0);
                listview.setAdapter(newsRaidersAdapter);
                ToastUtils.show(HomeCzActivity.this, "数据访问有异常, 请稍后再试");
            }
        }) {
            // Initial timeout 5000 ms, one retry; with backoff multiplier 1.0 the retry's timeout
            // grows to 10000 ms.
            private final RetryPolicy retryPolicy = new DefaultRetryPolicy(5000, 1, 1.0f);

            @Override
            public RetryPolicy getRetryPolicy() {
                return retryPolicy;
            }
        };
        queue.add(jsonObjectRequest);
        jsonObjectRequest.setShouldCache(true);
    }


    /**
     * Opens the resource list for one texture category; typekey 3 and intenttype 0 are the same
     * for every header shortcut.
     */
    private void startIntent(int typeid, String title) {
        Intent intent = new Intent(this, ResManagerDownListCz.class);
        intent.putExtra("typeid", typeid);
        intent.putExtra("typekey", 3);
        intent.putExtra("title", title);
        intent.putExtra("intenttype", 0);
        startActivity(intent);
    }

    /**
     * Last hot page requested; starts at 1 and is advanced only by the scroll listener.
     */
    public int pageNo = 1;
    /**
     * True while a next-page request is in flight, so repeated scroll-state changes at the bottom
     * don't start duplicate requests.
     */
    private boolean isLoadingMore;
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView listview_content, int arg1) {

            // Reacts only when the last visible position is the last one counted, which includes
            // the header and footer, so the footer must be on screen.
            if (listview_content.getLastVisiblePosition() == listview_content.getCount() - 1) {
                if (isHaveNext && !isLoadingMore) {
                    isLoadingMore = true;
                    // The page is advanced before the request. For example, pageNo 1 becomes 2,
                    // and the error branch sets it back to 1, so the next scroll asks for page 2
                    // again.
                    pageNo +=1;
                    String hoturl = "http://api.example/index.php?m=Wodeshijie&a=cundang&order=click&typeid=30696&pageSize=10&page="+pageNo;
                    JsonObjectRequest textRequest =new JsonObjectRequest(hoturl,null,new Response.Listener<JSONObject>(){
                        @Override
                        public void onResponse(JSONObject response) {
                            // Cleared before parsing; isHaveNext, which the next scroll checks, is
                            // updated in scrollToGetDataCallBack.
                            isLoadingMore = false;
                            NetAddress.getNewsList(scrollToGetDataCallBack, response);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            pageNo -= 1;
                            isLoadingMore = false;
                            Toast.makeText(
                                    HomeCzActivity.this,
                                    "数据访问有异常, 请稍后再试",
                                    Toast.LENGTH_LONG).show();
                        }
                    }){
                        private final RetryPolicy retryPolicy = new DefaultRetryPolicy(5000, 1, 1.0f);

                        @Override
                        public RetryPolicy getRetryPolicy() {
                            return retryPolicy;
                        }
                    };
                    queue.add(textRequest);
                }
            }

        }

        @Override
        public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

        }
    };

    // 分页加载数据
    private GetDataBackcall scrollToGetDataCallBack = new GetDataBackcall() {
        @Override
        public void backcall(final Object option) {
            // option is an Object[] holding the page list and the has-next flag. The flag is
            // stored at once, while the list is appended on the main looper.
            isHaveNext = (Boolean) ((Object[]) option)[1];
            Message msg = Message.obtain();
            msg.obj = new MessageHandler.HandlerMission() {
                @Override
                public void exec() {
                    List<NewsRaiders> appNewsList = (List<NewsRaiders>) ((Object[]) option)[0];
                    listdata.addAll(appNewsList);
                    if (!isHaveNext) {
                        // With no next page the footer goes, and the cleared isHaveNext stops
                        // further requests.
                        listview.removeFooterView(loadMoreView);
                    }
                    // Refreshes the adapter getDataBackCall built over this same listdata, so
                    // appended rows show without a new adapter.
                    newsRaidersAdapter.notifyDataSetChanged();
                }
            };
            messageHandler.sendMessage(msg);
        }

        @Override
        public void errorBackcall(Object response) {
            Message msg = Message.obtain();
            msg.obj = new MessageHandler.HandlerMission() {

                @Override
                public void exec() {
                }
            };
            messageHandler.sendMessage(msg);
        }
    };

    /**
     * Handles the first hot page. It appends the "热门材质" title row at once, then on the main looper
     * either hides the list for an empty page or appends the items, builds the adapter and shows
     * the list.
     */
    private GetDataBackcall getDataBackCall = new GetDataBackcall() {

        @Override
        public void backcall(Object response) {
            NewsRaiders raiders = new NewsRaiders();
            raiders.setTitle("热门材质");
            raiders.setFlag(1);
            raiders.setColor(R.color.palevioletred);
            listdata.add(raiders);
            isHaveNext = (Boolean) ((Object[]) response)[1];
            final List<NewsRaiders> appNewsList = (List<NewsRaiders>) ((Object[]) response)[0];
            Message msg = Message.obtain();
            msg.obj = new MessageHandler.HandlerMission() {

                @Override
                public void exec() {
                    try {
                        if (appNewsList == null || appNewsList.size() == 0) {
                            // Hiding the ListView also hides its header, banner and shortcuts
                            // included.
                            listview.setVisibility(View.GONE);
                        } else {
                            listdata.addAll(appNewsList);
                            newsRaidersAdapter = new ResManageCzAdatperWithFlag(
                                    HomeCzActivity.this, listdata,
                                    3, 0);
                            // The footer is added at most once, only when more pages exist, and
                            // before setAdapter.
                            if (isHaveNext
                                    && (listview.getFooterViewsCount() == 0)
                                    && loadMoreView != null) {
                                listview.addFooterView(loadMoreView);
                            }
                            listview.setAdapter(newsRaidersAdapter);
                            listview.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        // Any exception in this UI step is only printed.
                        e.printStackTrace();
                    }
                }
            };
            messageHandler.sendMessage(msg);

        }

        @Override
        public void errorBackcall(Object response) {

            Message msg = Message.obtain();
            msg.obj = new MessageHandler.HandlerMission() {

                @Override
                public void exec() {
                }
            };
            messageHandler.sendMessage(msg);

        }
    };

    /**
     * Four shortcuts open category lists by typeid. The fifth opens HomeHejiActivity with the
     * title "材质合集", which that screen maps to typeid 36552 and restype 3.
     */
    private void initheadview() {
        headview.findViewById(R.id.sc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                startIntent(31446, "真实光影");
            }
        });
        headview.findViewById(R.id.zl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                startIntent(31448, "卡通材质");
            }
        });
        headview.findViewById(R.id.hs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                startIntent(31450, "唯美柔和");
            }
        });
        headview.findViewById(R.id.jz).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                startIntent(36362, "武器界面");
            }
        });
        headview.findViewById(R.id.dthj).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(HomeCzActivity.this, HomeHejiActivity.class);
                intent.putExtra("title", "材质合集");
                intent.putExtra("id", 36552);
                HomeCzActivity.this.startActivity(intent);
            }
        });
        pager = (AutoScrollViewPager)headview.findViewById(R.id.tuijian_pager);
        mGroup = (RadioGroup)headview.findViewById(R.id.radioGroup1);
        // Runs after pager and mGroup are looked up, since the banner setup uses both.
        initAllItems();
    }

    /**
     * Requests collection banners, five per page to match the five radio buttons. Element 1 of the
     * array from getNewsRaidersData is the banner list. The pager is only set up when that list is
     * non-empty, which also keeps the modulo in onPageSelected from dividing by zero.
     */
    private void initAllItems() {
        String string = "http://api.example/index.php?m=Heji&a=lists&pageSize=5&typeid=36552";
        // method 0 = GET
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(0, string, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Object[] obj = NetAddress.getNewsRaidersData(response);
                bannerList = (List<NewsRaiders>) obj[1];

                Message msg = Message.obtain();
                msg.obj = new MessageHandler.HandlerMission() {

                    @Override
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
            public void onErrorResponse(VolleyError error) {
                Message msg = Message.obtain();
                msg.obj = new MessageHandler.HandlerMission() {
                    @Override
                    public void exec() {
                        ToastUtils.show(HomeCzActivity.this, "网络连接失败，请检查网络是否正常");
                    }
                };
                messageHandler.sendMessage(msg);

            }
        }) {
            private final RetryPolicy retryPolicy = new DefaultRetryPolicy(5000, 1, 1.0f);

            @Override
            public RetryPolicy getRetryPolicy() {
                return retryPolicy;
            }
        };
        jsonObjectRequest.setShouldCache(true);
        queue.add(jsonObjectRequest);
    }

    private void initData() {
        // Infinite-loop adapter over bannerList; the pager auto-scrolls every 2000 ms and pauses
        // while touched.
        pager.setAdapter(new
                ImagePagerAdapterForZt(HomeCzActivity.this, bannerList, 1).setInfiniteLoop(true));
        pager.setStopScrollWhenTouch(true);
        pager.startAutoScroll();
        pager.setInterval(2000);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // % binds before +, so position 7 with 3 banners gives 7 % 3 + 1 = 2 and checks
                // radio1; results above 5 check nothing.
                switch (arg0 % ListUtils.getSize(bannerList) + 1) {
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
        });

    }


}

/*
 * Shows a screen of map listings: a header with a looping banner pager and category shortcuts,
 * then a list with a short "latest" section followed by a paged list ordered by clicks. onCreate
 * inflates the views and calls initView, which wires the header, starts the banner request, and
 * starts loadditu, which calls initData1 only after it has appended the latest section to
 * listdata. Volley listeners hand replies to NetAddress, whose results reach the GetDataBackcall
 * objects. Those objects post Messages carrying MessageHandler.HandlerMission tasks to a
 * main-looper handler, and those tasks change listdata and the ListView. Scrolling to the end
 * requests the next page, guarded by isLoading and isHaveNext, with pageNo holding the page last
 * requested.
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
import android.widget.Toast;

import cn.lorvaria.minecraftassist.adapter.ImagePagerAdapterForZt;
import cn.lorvaria.minecraftassist.adapter.ResManageAdatperWithFlag;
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

public class HomeMapActivity extends AppCompatActivity {


    /**
     * Obtained from DownloadService in onCreate; its download info list is backed up in onDestroy.
     */
    private DownloadManager downloadManager;
    /**
     * Shared Volley queue taken from MainApplication; every request made here is added to it.
     */
    private RequestQueue queue;
    private ListView listview;
    private AutoScrollViewPager pager;
    private RadioGroup mGroup;

    private View headview;
    private Gson gson;
    /**
     * Handler bound to the main looper; the network callbacks send it Messages whose obj is a
     * MessageHandler.HandlerMission holding the UI work.
     */
    private Handler messageHandler;
    /**
     * Banner entries filled by initAllItems; initData hands them to the pager adapter, and
     * onPageSelected uses their count to pick the indicator dot.
     */
    private List<NewsRaiders> bannerList = new ArrayList<NewsRaiders>();
    /**
     * Backing list for the ListView adapter, holding section-header rows (flag 1) and entry rows
     * in display order; code here only ever appends to it.
     */
    private List<NewsRaiders> listdata = new ArrayList<NewsRaiders>();
    /**
     * Created by the first-page callback or by initData1's error path; load-more replies call
     * notifyDataSetChanged on it rather than creating a new one.
     */
    private ResManageAdatperWithFlag newsRaidersAdapter;
    private ImageView back_btn;
    private ImageView search_btn;
    private Button btn_jc;
    /**
     * Page of the click-ordered list last requested; starts at 1, is incremented before each
     * load-more request and decremented again if that request fails at network level.
     */
    public int pageNo = 1;
    /**
     * Footer row shown while more pages exist; added at most once by the first-page task and
     * removed when a later page reports no next page.
     */
    private View loadMoreView;
    /**
     * Copied from element 1 of each page result; the scroll listener only loads more while it is
     * true.
     */
    private boolean isHaveNext;
    /**
     * True while a load-more request is pending, so repeated scroll-state events can't start a
     * second request for the same page.
     */
    private boolean isLoading;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (newsRaidersAdapter != null) {
                if (downloadManager != null) {
                    downloadManager.backupDownloadInfoList();
                }
            }
        } catch (DbException e) {
            LogUtils.e(e.getMessage(), e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // loadMoreView and headview are inflated before initView, because initheadview looks up
        // children of headview and the first-page task adds loadMoreView as footer.
        super.onCreate(savedInstanceState);
        gson = new Gson();
        messageHandler = new MessageHandler(Looper.getMainLooper());
        downloadManager = DownloadService.getDownloadManager(this);
        queue = MainApplication.queue;
        loadMoreView = View.inflate(this, R.layout.load_more, null);
        headview = View.inflate(this, R.layout.fragment_home_map_head, null);
        setContentView(R.layout.activity_home_map);
        initView();

    }

    private void initView() {

        // Header wiring runs first; the header is added to the list before any setAdapter call,
        // which happens only once a reply arrives, as older ListView versions require headers to
        // be added before the adapter.
        initheadview();
        back_btn=(ImageView)findViewById(R.id.back_btn);
        btn_jc=(Button)findViewById(R.id.btn_jc);
        search_btn=(ImageView)findViewById(R.id.btn_search);
        listview = (ListView) findViewById(R.id.search_result_strategy_list);

        listview.addHeaderView(headview);
        listview.setOnScrollListener(scrollListener);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                NewsRaiders news = new NewsRaiders();
                if (listview.getHeaderViewsCount() == 0) {
                    news = (NewsRaiders) listview.getItemAtPosition(i);
                } else {
                    news = (NewsRaiders) listview.getItemAtPosition(i);
                }
                // section headers carry flag 1 and are not clickable
                if (news != null && news.getFlag() == 0) {
                    Intent intent1 = new Intent(HomeMapActivity.this, ResManagerDetailPage.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("aid", news.getAid());
                    bundle.putString("title", news.getTitle());
                    bundle.putString("shorttitle", news.getShorttitle());
                    bundle.putString("litpic", news.getLitpic());
                    bundle.putString("writer", news.getWriter());
                    bundle.putString("type", news.getTypename());
                    bundle.putString("vision", news.getVersion());
                    bundle.putString("url", news.getUrl());
                    bundle.putString("des", news.getDescription());
                    bundle.putString("downios", news.getDownios());
                    // The detail page gets the entry's fields plus restype 1 and its click count.
                    bundle.putInt("restype", 1);
                    bundle.putInt("clickCount", news.getClick());
                    intent1.putExtras(bundle);
                    startActivity(intent1);
                }
            }
        });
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
                // Opens one fixed tutorial article, identified by a constant aid, title and
                // thumbnail, rather than a list entry.
                Intent intent = new Intent(HomeMapActivity.this, NewsDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("aid", "1371837");
                bundle.putString("title", "我的世界手动安装存档地图PE教程");
                bundle.putString("litpic", "http://img1.gamehost.example/2015/08/27/91-150RG446080-50.jpg");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search is limited to the same typeid this screen lists, with typeKey 1.
                Intent intent = new Intent(HomeMapActivity.this, SearchResManagerDownList.class);
                intent.putExtra("typeid",30700);
                intent.putExtra("typeKey",1);
                startActivity(intent);
            }
        });
    }

    /**
     * Fetches the latest entries, appends a "最新地图" header row (flag 1) and up to three entries to
     * listdata, and only then calls initData1, so the click-ordered section always comes after
     * this one. If the reply has no data array, the JSONException is printed and initData1 is not
     * called.
     */
    private void loadditu(){
        JsonObjectRequest request = new JsonObjectRequest("http://zhushouapi.gamehost.example/index.php?m=Wodeshijie&a=cundang&typeid=30700&pageSize=3",null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    String data = response.getJSONArray("data").toString();
                    // The anonymous TypeToken subclass keeps the generic List<NewsRaiders> type so
                    // Gson builds NewsRaiders objects.
                    List<NewsRaiders> earliestRaidersList = gson.fromJson(data, new TypeToken<List<NewsRaiders>>() {
                    }.getType());
                    NewsRaiders heade = new NewsRaiders();
                    heade.setTitle("最新地图");
                    heade.setFlag(1);
                    heade.setTypeflag(1);
                    heade.setColor(R.color.red);
                    listdata.add(heade);
                    // The URL already asks for pageSize 3; the subList still caps the count, e.g.
                    // five returned entries become the first three.
                    if (earliestRaidersList.size() > 3){
                        earliestRaidersList = earliestRaidersList.subList(0, 3);
                    }
                    listdata.addAll(earliestRaidersList);
                    initData1();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure only a toast appears; the chain stops here and no click-ordered
                // request is made.
                ToastUtils.show(HomeMapActivity.this, "失败");
            }
        }){
        };
        request.setShouldCache(true);
        queue.add(request);
    }
    /**
     * Requests page pageNo of the list ordered by clicks; NetAddress.getNewsList parses the reply
     * and reports to getDataBackCall. On a network error the adapter is still set over whatever
     * listdata holds, so the latest section shows alone.
     */
    private void initData1() {
        String url = "http://zhushouapi.gamehost.example/index.php?m=Wodeshijie&a=cundang&order=click&typeid=30700&pageSize=10&page=" + pageNo;
        JsonObjectRequest request = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                NetAddress.getNewsList(getDataBackCall, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                newsRaidersAdapter = new ResManageAdatperWithFlag(HomeMapActivity.this, listdata, 1,0);
                listview.setAdapter(newsRaidersAdapter);
                ToastUtils.show(HomeMapActivity.this, "数据访问有异常, 请稍后再试");
            }
        }) {
            // 5000 ms timeout, one retry and backoff multiplier 1.0, so at most two attempts of 5
            // s each.
            private final RetryPolicy retryPolicy = new DefaultRetryPolicy(5 * 1000, 1, 1.0f);

            @Override
            public RetryPolicy getRetryPolicy() {
                return retryPolicy;
            }
        };
        queue.add(request);
        request.setShouldCache(true);
    }
    /**
     * Handles the first page; object is an Object[] whose element 0 is the entry list and element
     * 1 the has-next flag, as the casts require.
     */
    private GetDataBackcall getDataBackCall = new GetDataBackcall() {
        @Override
        public void backcall(final Object object) {
            // The "热门地图" section row is appended in the callback itself, before the posted task
            // adds the entries after it.
            NewsRaiders angleHead = new NewsRaiders();
            angleHead.setTitle("热门地图");
            angleHead.setFlag(1);
            angleHead.setColor(R.color.palevioletred);
            listdata.add(angleHead);
            isHaveNext = (boolean) ((Object[]) object)[1];

            final List<NewsRaiders> appNewsList = (List<NewsRaiders>) ((Object[]) object)[0];
            Message msg = Message.obtain();
            msg.obj = new MessageHandler.HandlerMission() {
                @Override
                public void exec() {
                    try {
                        // An empty first page hides the whole ListView, including the banner
                        // header and the latest section.
                        if (appNewsList.size() == 0 || appNewsList == null) {
                            listview.setVisibility(View.GONE);
                            return;
                        }
                        listdata.addAll(appNewsList);
                        // A new adapter over the same listdata instance; later pages append to
                        // listdata and notify this adapter.
                        newsRaidersAdapter = new ResManageAdatperWithFlag(HomeMapActivity.this, listdata, 1,0);

                        // The footer is added before setAdapter, and the footer count check keeps
                        // it from being added twice.
                        if (isHaveNext && listview.getFooterViewsCount() == 0 && loadMoreView != null) {
                            listview.addFooterView(loadMoreView);
                        }
                        listview.setAdapter(newsRaidersAdapter);

                        listview.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            messageHandler.sendMessage(msg);
        }

        @Override
        public void errorBackcall(Object object) {
            Message msg = Message.obtain();
            msg.obj = new MessageHandler.HandlerMission() {
                @Override
                public void exec() {
                }
            };
            messageHandler.sendMessage(msg);
        }
    };
    // loads the next page once the list is scrolled to its last item
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Checked on every scroll-state change; getCount includes header and footer rows, e.g.
            // one header, 15 data rows and the footer give 17, so loading starts once position 16,
            // the footer, is visible.
            if (view.getLastVisiblePosition() == view.getCount() - 1 && isHaveNext && !isLoading) {
                isLoading = true;
                pageNo++;
                String url = "http://zhushouapi.gamehost.example/index.php?m=Wodeshijie&a=cundang&order=click&typeid=30700&pageSize=10&page=" + pageNo;
                // Uses the same URL and retry policy as initData1 but reports to
                // scrollToGetDataCallBack.
                queue.add(new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        NetAddress.getNewsList(scrollToGetDataCallBack, response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Rolls back pageNo and clears isLoading so a later scroll asks for the
                        // same page again.
                        pageNo--;
                        isLoading = false;
                        Toast.makeText(HomeMapActivity.this, "数据访问有异常, 请稍后再试", Toast.LENGTH_LONG).show();
                    }
                }) {
                    private final RetryPolicy retryPolicy = new DefaultRetryPolicy(5 * 1000, 1, 1.0f);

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
     * Handles load-more pages with the same Object[] layout; entries are appended to listdata and
     * the existing adapter is notified, so the list keeps its scroll position.
     */
    private GetDataBackcall scrollToGetDataCallBack = new GetDataBackcall() {
        @Override
        public void backcall(final Object object) {
            isHaveNext = (boolean)((Object[])object)[1];
            Message msg = Message.obtain();
            msg.obj = new MessageHandler.HandlerMission() {
                @Override
                public void exec() {
                        listdata.addAll((List<NewsRaiders>) ((Object[]) object)[0]);
                    // Once the server reports no next page the footer goes away, and isHaveNext
                    // being false also stops the scroll listener.
                    if (!isHaveNext) {
                        listview.removeFooterView(loadMoreView);
                    }
                    newsRaidersAdapter.notifyDataSetChanged();
                    // isLoading is cleared only inside the posted task, after the new rows are in
                    // the list.
                    isLoading = false;
                }
            };
            messageHandler.sendMessage(msg);
        }
        @Override
        public void errorBackcall(Object object) {
            Message msg = Message.obtain();
            msg.obj = new MessageHandler.HandlerMission() {
                @Override
                public void exec() {
                    // Clears isLoading so a later scroll can request again; pageNo is left at the
                    // incremented value here, unlike the network-error path.
                    isLoading = false;
                }
            };
            messageHandler.sendMessage(msg);
        }
    };



    /**
     * Opens the resource list for one category typeid with its title and typeKey 1; each header
     * shortcut calls this with its own typeid and title.
     */
    private void startIntent(int typeid,String title) {
        Intent intent = new Intent(HomeMapActivity.this, ResManagerDownList.class);
        intent.putExtra("typeid",typeid);
        intent.putExtra("title",title);
        intent.putExtra("typeKey",1);
        startActivity(intent);
    }
    private void initheadview() {
            // Binds the category shortcuts, then finds the banner pager and indicator group and
            // starts the banner request; pager and mGroup are set before the request is queued, so
            // initData can use them.
            headview.findViewById(R.id.sc).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startIntent(30718,"解密");
                }
            });
        headview.findViewById(R.id.zl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    startIntent(30720,"生存");
            }
        });
        headview.findViewById(R.id.hs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    startIntent(30722,"PVP");
            }
        });
        headview.findViewById(R.id.jz).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    startIntent(30714,"跑酷");
            }
        });
        headview.findViewById(R.id.xs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    startIntent(30716,"闯关");
            }
        });
        headview.findViewById(R.id.rm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    startIntent(40674,"小游戏");
            }
        });
        headview.findViewById(R.id.sy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    startIntent(30724,"过山车");
            }
        });
        headview.findViewById(R.id.tj).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    startIntent(40676,"像素");
            }
        });
        headview.findViewById(R.id.dthj).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the collection screen with id 36550, the same typeid the banner request in
                // initAllItems uses.
                Intent intent=new Intent(HomeMapActivity.this,HomeHejiActivity.class);
                intent.putExtra("title","地图合集");
                intent.putExtra("id", 36550);
                HomeMapActivity.this.startActivity(intent);
            }
        });
        pager = (AutoScrollViewPager) headview.findViewById(R.id.tuijian_pager);

        mGroup = (RadioGroup) headview.findViewById(R.id.radioGroup1);
        initAllItems();
    }
    private void initAllItems() {
        // Method 0 is a Volley GET; asks for up to five collection entries for the banner.
        final JsonObjectRequest request = new JsonObjectRequest(0,"http://zhushouapi.gamehost.example/index.php?m=Heji&a=lists&pageSize=5&typeid=36550", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject response) {
                // NetAddress.getNewsRaidersData returns an Object[] whose element 1 holds the
                // banner list.
                Object bannerObjects[] = NetAddress.getNewsRaidersData(response);
                bannerList = (List<NewsRaiders>) bannerObjects[1];
                Message msg = Message.obtain();
                msg.obj = new MessageHandler.HandlerMission() {
                    @Override
                    public void exec() {
                            // initData runs only with a non-empty list, so the modulo in
                            // onPageSelected never divides by zero.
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
                // The failure toast is posted through the main-looper handler like the success
                // path.
                msg.obj = new MessageHandler.HandlerMission() {
                    @Override
                    public void exec() {
                        ToastUtils.show(HomeMapActivity.this, "网络连接失败，请检查网络是否正常");
                    }
                };
                messageHandler.sendMessage(msg);
            }
        }){
            private final RetryPolicy retryPolicy = new DefaultRetryPolicy(5 * 1000, 1, 1.0f);

            @Override
            public RetryPolicy getRetryPolicy() {
                return retryPolicy;
            }
        };
        request.setShouldCache(true);
        queue.add(request);
    }

    private void initData() {
        // Infinite looping means positions passed to onPageSelected can exceed the banner count.
        pager.setAdapter(new ImagePagerAdapterForZt(this, bannerList,0).setInfiniteLoop(true));
        // Auto-scroll pauses while the user touches the pager and advances every 2000 ms.
        pager.setStopScrollWhenTouch(true);
        pager.startAutoScroll();
        pager.setInterval(2000);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // keep the indicator dot in sync with the looping pager
                int pos = arg0 % ListUtils.getSize(bannerList) + 1;

                // pos is 1-based within the banner list: with 5 banners, page 7 gives 7 % 5 + 1 =
                // 3 and checks radio2. There are only five radio ids, so a pos above 5 changes no
                // dot.
                switch (pos) {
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
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }
}

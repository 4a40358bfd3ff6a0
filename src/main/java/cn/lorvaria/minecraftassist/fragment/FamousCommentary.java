/*
 * Lists a fixed set of video commentators and shows a paged list of the selected commentator's
 * videos, fetched as JSON with Volley. onCreateView binds the views and header, fills the name
 * list and wires the listeners, then loads page 1. positionformove selects the header text and the
 * initial typeid, and typeid goes into every request URL. pageNo, next and isStatus together
 * control loading more pages, and tongyongList backs the video adapter across pages. Clicking a
 * name clears the videos and reloads page 1, scrolling to the end fetches the next page, and
 * clicking a video opens NewsDetailActivity.
 */
package cn.lorvaria.minecraftassist.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.lorvaria.minecraftassist.MainApplication;
import cn.lorvaria.minecraftassist.NewsDetailActivity;
import cn.lorvaria.minecraftassist.R;
import cn.lorvaria.minecraftassist.adapter.FamousVideoAdapter;
import cn.lorvaria.minecraftassist.adapter.NameAdapter;
import cn.lorvaria.minecraftassist.data.NameData;
import cn.lorvaria.minecraftassist.data.NewsRaiders;
import cn.lorvaria.minecraftassist.util.NetAddress;
import cn.lorvaria.minecraftassist.view.CircleImageView;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名解说
 */

public class FamousCommentary extends Fragment {
    private NameAdapter adapter;
    private ListView list;
    private ImageView back;
    private View view;
    private CircleImageView headview;
    private TextView tv_name;
    private TextView intro;
    private ListView datalist;
    private RequestQueue mQueue;
    private List<NameData> namelist = new ArrayList<NameData>();
    /**
     * Index into namelist of the selected commentator. Values 0 to 8 map to header text in intHead
     * and to an id in the switch in intlisten.
     */
    private int positionformove = 0;
    /**
     * The "next" flag from the last response. While it is false, scrolling requests no more pages.
     */
    private boolean next = true;
    /**
     * Videos accumulated across all loaded pages. Because of the header, datalist position p maps
     * to index p - 1.
     */
    private List<NewsRaiders> tongyongList = new ArrayList<NewsRaiders>();
    private FamousVideoAdapter tongyongAdapter;
    private ProgressBar bar;
    /**
     * Number of the last page requested. It is raised before a fetch and lowered again if that
     * fetch fails.
     */
    private int pageNo = 1;
    private TextView tv_num;
    private View header;
    private boolean isStatus = true;// 是否已进行加载数据,true表示没有,false表示有
    /**
     * Category id sent as typeid in requests. The initial 42015 matches namelist entry 0.
     */
    private int typeid = 42015;

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("FamousCommentary");
        MobclickAgent.onResume(getActivity());
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FamousCommentary");
        MobclickAgent.onPause(getActivity());
        StatService.onPause(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.famouscommentary, null);
        header = inflater.inflate(R.layout.listview_header_famous, null);
        view.findViewById(R.id.title).setVisibility(View.GONE);

        mQueue = MainApplication.queue;
        // Starts with an empty list each time the view is created, so videos from an earlier view
        // are not kept.
        tongyongList = new ArrayList<>();
        // Order matters: intView binds the views and header that intlisten and intHead write to,
        // and intdata needs bar and datalist.
        intView();
        intlisten();
        intdata();
        return view;
    }

    private void intView() {
        list = (ListView) view.findViewById(R.id.list);
        back = (ImageView) view.findViewById(R.id.btn_back);
        headview = (CircleImageView) header.findViewById(R.id.headview);
        tv_name = (TextView) header.findViewById(R.id.tv_name);
        tv_num = (TextView) header.findViewById(R.id.tv_num);
        intro = (TextView) header.findViewById(R.id.tv_dec);
        datalist = (ListView) view.findViewById(R.id.data_list);
        bar = (ProgressBar) view.findViewById(R.id.loading_tishi);
        // The header is added before any adapter is set, so every item position in datalist is
        // shifted by one.
        datalist.addHeaderView(header);
    }

    /**
     * Branches 0 to 8 follow the order of namelist, and any other value leaves the header
     * unchanged.
     */
    private void intHead() {
        if (positionformove == 0) {
            headview.setImageResource(R.drawable.pika);
            tv_name.setText("作者名称：皮卡解说");
            intro.setText("Minecraft原创游戏视频解说，我的世界游戏达人，单机游戏实况");
        } else if (positionformove == 1) {
            headview.setImageResource(R.drawable.fangkuai);
            tv_name.setText("作者名称：方块学园");
            intro.setText("一方世界，一块学园");
        } else if (positionformove == 2) {
            headview.setImageResource(R.drawable.xuewu);
            tv_name.setText("作者名称：血舞Crazy");
            intro.setText("我爱游戏，更爱人生！我的世界，无限精彩！");
        } else if (positionformove == 3) {
            headview.setImageResource(R.drawable.fenyu);
            tv_name.setText("作者名称：粉鱼");
            intro.setText("可爱的萌妹子，同时还是优酷游戏达人，Minecraft视频解说，大家多多支持！");
        } else if (positionformove == 4) {
            headview.setImageResource(R.drawable.zimin);
            tv_name.setText("作者名称：籽岷");
            intro.setText("优酷光合计划合作伙伴，优酷游戏达人，游戏视频编导，Minecraft游戏解说！");
        } else if (positionformove == 5) {
            headview.setImageResource(R.drawable.chengzi);
            tv_name.setText("作者名称：大橙子");
            intro.setText("吃货 || 二货 || 专业卖萌~ 谢谢大家支持大橙子!!☆⌒(*＾-゜)v 希望带给大家一个更有爱欢乐的游戏世界~");
        } else if (positionformove == 6) {
            headview.setImageResource(R.drawable.wuzg);
            tv_name.setText("作者名称：五之歌");
            intro.setText("知名游戏达人，以CF游戏解说最为出名。不过陈子豪现也做了一些MC解说，感觉还是那么棒棒哒。");
        } else if (positionformove == 7) {
            headview.setImageResource(R.drawable.biantao);
            tv_name.setText("作者名称：我是扁桃");
            intro.setText("Minecraft视频作者，单机游戏达人，原创游戏视频解说。");
        } else if (positionformove == 8) {
            headview.setImageResource(R.drawable.dahai);
            tv_name.setText("作者名称：大海解说");
            intro.setText("原创搞笑游戏解说。MC知名解说，视频风格以搞笑为主，给小伙伴们带来了很多的欢乐！");
        }
    }

    private void intlisten() {

        //附上部分UP主名称与ID
        namelist.clear();
        // List order defines each entry's position. The second argument is the type id that a
        // click copies into typeid.
        namelist.add(new NameData("皮卡解说", 42015, R.drawable.pika));
        namelist.add(new NameData("方块学园", 42013, R.drawable.fangkuai));
        namelist.add(new NameData("血舞Crazy", 42011, R.drawable.xuewu));
        namelist.add(new NameData("粉鱼", 30224, R.drawable.fenyu));
        namelist.add(new NameData("籽岷", 30226, R.drawable.zimin));
        namelist.add(new NameData("大橙子", 30228, R.drawable.chengzi));
        namelist.add(new NameData("五之歌", 30648, R.drawable.wuzg));
        namelist.add(new NameData("我是扁桃", 30230, R.drawable.biantao));
        namelist.add(new NameData("大海解说", 30232, R.drawable.dahai));

        adapter = new NameAdapter(getActivity(), namelist);
        list.setAdapter(adapter);
        // Mirrors the ids in namelist so the starting typeid agrees with positionformove; for
        // example, position 3 gives 30224.
        switch (positionformove) {
            case 0:
                typeid = 42015;
                break;
            case 1:
                typeid = 42013;
                break;
            case 2:
                typeid = 42011;
                break;
            case 3:
                typeid = 30224;
                break;
            case 4:
                typeid = 30226;
                break;
            case 5:
                typeid = 30228;
                break;
            case 6:
                typeid = 30648;
                break;
            case 7:
                typeid = 30230;
                break;
            case 8:
                typeid = 30232;
                break;
        }
        list.setSelection(positionformove);
        // The adapter is told the selected position before refreshing, so that row can be drawn as
        // selected.
        adapter.setPosition(positionformove);
        adapter.notifyDataSetChanged();
        intHead();
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A click updates the selection and header, takes typeid from the clicked
                // NameData, and clears the old videos before intdata fetches page 1 for the new
                // id.
                list.setSelection(position);
                adapter.setPosition(position);
                adapter.notifyDataSetChanged();
                positionformove = position;
                intHead();
                NameData data = (NameData) list.getItemAtPosition(position);
                typeid = data.getType();
                tongyongList.clear();
                intdata();
                // intdata always requests page=1 itself, so pageNo only needs resetting before the
                // next scroll load.
                pageNo = 1;
            }
        });

        datalist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header and opens nothing; position 1 maps to tongyongList
                // index 0.
                if (position > 0) {
                    NewsRaiders news = tongyongList.get(position - 1);
                    Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
                    intent.putExtra("title", news.getTitle());
                    intent.putExtra("litpic", news.getLitpic());
                    intent.putExtra("aid", news.getAid());
                    startActivity(intent);

                }
            }
        });

        datalist.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads more only when the last item is visible, no request is in flight and the
                // server said more exist. With the header plus 20 videos, getCount is 21, so the
                // last visible position must be 20.
                if (view.getLastVisiblePosition() == view.getCount() - 1
                        && isStatus && next) {
                    // Cleared before sending so that further scroll-state changes do not send the
                    // same page again.
                    isStatus = false;
                    // Incremented before building the URL, so the first scroll load asks for page
                    // 2.
                    pageNo = pageNo + 1;
                    String url= "http://api.helper.example/index.php?m=Article&a=lists&pageSize=20"
                            + "&typeid=" + typeid + "&page="
                            + pageNo;
                    JsonObjectRequest request = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // If "next" is missing, the exception is printed and the previous
                                // value stays.
                                next = response.getBoolean("next");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Object[] objects = NetAddress.getFamousData(response);
                            // Appends to the list the adapter already holds, so
                            // notifyDataSetChanged shows the new rows. This relies on setAdapter
                            // having created tongyongAdapter first.
                            tongyongList.addAll((List<NewsRaiders>) objects[0]);
                            boolean hasNext = next;
                            tongyongAdapter.notifyDataSetChanged();
                            isStatus = true;

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Rolls back the page number so the same page is requested again on
                            // the next scroll.
                            pageNo = pageNo - 1;
                            isStatus = true;
                        }
                    }) {
                        // 改变默认的超时时间
                        private final RetryPolicy retryPolicy = new DefaultRetryPolicy(5000,//默认超时时间，应设置一个稍微大点儿的
                                    1,//默认最大尝试次数
                                    1.0f);

                        @Override
                        public RetryPolicy getRetryPolicy() {
                                                        return retryPolicy;
                        }
                    };
                    // Allows Volley to store and reuse the response for this URL.
                    request.setShouldCache(true);
                    mQueue.add(request);
            }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

    }

    /**
     * Fetches 20 videos from page 1 for the current typeid, with the progress bar shown until a
     * response or an error arrives.
     */
    private void intdata() {
        bar.setVisibility(View.VISIBLE);
        String url = "http://api.helper.example/index.php?m=Article&a=lists&page=1&pageSize=20&typeid="
                + typeid + "&fv";

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        setAdapter(response);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure only the bar is hidden; the list keeps whatever it already holds.
                bar.setVisibility(View.GONE);
            }
        }) {
            // 改变默认的超时时间
            private final RetryPolicy retryPolicy = new DefaultRetryPolicy(5000,//默认超时时间，应设置一个稍微大点儿的
                        1,//默认最大尝试次数
                        1.0f);

            @Override
            public RetryPolicy getRetryPolicy() {
                                return retryPolicy;
            }
        };
        jsonObjectRequest.setShouldCache(true);
        mQueue.add(jsonObjectRequest);
    }

    /**
     * getFamousData returns the video list in objects[0] and the total count in objects[1], which
     * is shown in tv_num.
     */
    private void setAdapter(JSONObject response) {
        try {
            next = response.getBoolean("next");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Object[] objects = NetAddress.getFamousData(response);
        tv_num.setText("视频数量：" + (Integer) objects[1]);

        tongyongList.addAll((List<NewsRaiders>) objects[0]);
        // A new adapter is created over the shared list on each page-1 load, and the scroll
        // listener later refreshes this instance.
        tongyongAdapter = new FamousVideoAdapter(getActivity(), tongyongList);
        boolean hasNext = next;
        // With an empty result the adapter is not attached and the progress bar stays visible.
        if (!tongyongAdapter.isEmpty()) {
            datalist.setAdapter(tongyongAdapter);
            datalist.setVisibility(View.VISIBLE);
            bar.setVisibility(View.GONE);
        }
    }
}

/*
 * Shows a paged list of online server entries fetched as JSON and grows it as the user pulls.
 * onCreateView resets the list, adapter and page counter and loads page 1. XListView calls
 * onRefresh to start over from page 1 and onLoadMore to fetch the page held in pageNo.
 * NetAddress.getOnlineData parses each response into a more-pages flag and a list, and the view
 * updates run through a HandlerMission posted to messageHandler. pageNo, newsList, next and the
 * adapter are state shared by these paths.
 */
package cn.lorvaria.minecraftassist.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.lorvaria.minecraftassist.MainApplication;
import cn.lorvaria.minecraftassist.R;
import cn.lorvaria.minecraftassist.adapter.OnlineRecAdapter;
import cn.lorvaria.minecraftassist.data.OnlineData;
import cn.lorvaria.minecraftassist.util.MessageHandler;
import cn.lorvaria.minecraftassist.util.NetAddress;
import cn.lorvaria.minecraftassist.util.ToastUtils;
import cn.lorvaria.minecraftassist.view.XListView;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.baidu.mobstat.StatService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class OnlineRecFragment extends Fragment implements XListView.IXListViewListener{
    /**
     * Created on the first non-empty page and reused afterwards; it wraps newsList, so list
     * changes only need notifyDataSetChanged.
     */
    private OnlineRecAdapter OnlineRecAdapter;
    private View view;
    private XListView listView;
    private ProgressBar proLoading;
    private TextView tv_noresult;
    /**
     * Page to request next; it starts at 1 and advances only after a non-empty page arrives.
     */
    private int pageNo = 1;
    private Handler messageHandler;
    private List<OnlineData> newsList = new ArrayList<>();
    private RequestQueue mQueue;
    /**
     * Whether the server reports more pages; after each response it turns pull-to-load on or off.
     */
    private boolean next=true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = View.inflate(getActivity(), R.layout.practicaldata_list, null);
        messageHandler = new MessageHandler(Looper.getMainLooper());
        mQueue = MainApplication.queue;
        // A fresh list, so a re-created view does not show entries from an earlier one.
        newsList = new ArrayList<>();
        // A rebuilt view gets its own adapter for the new list.
        OnlineRecAdapter = null;
        intView();
        pageNo = 1;
        getDataTask(true);
        return view;
    }

    private void intView(){
        listView = (XListView) view.findViewById(R.id.listview);
        proLoading = (ProgressBar) view.findViewById(R.id.progress_list);
        tv_noresult = (TextView) view.findViewById(R.id.tv_noresult);
        // Load-more stays off until a response reports more pages; refresh is on from the start.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
    }

    /**
     * pageSize is fixed at 20, and the page number is read from pageNo when the URL is built.
     */
    private String getUrl() {
        return "http://api.assist.example/index.php?m=wodeshijie&a=online&pageSize=20&page=" + pageNo
                + "&typeid=31570";
    }


    /**
     * isDropDown is true for the first load and for refresh, which scroll back to the top;
     * load-more passes false. The request is a GET (Volley method 0) with its own retry policy and
     * caching on.
     */
    private void getDataTask(final boolean isDropDown) {
        String url = getUrl();
        JsonObjectRequest jsonRequest = new JsonObjectRequest(0, url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // object[0] is read as the more-pages flag and object[1] as the page's
                        // list. next is set at once; the list is used inside the mission.
                        final Object[] object = NetAddress.getOnlineData(response);
                        next = (Boolean) object[0];
                        Message msg = Message.obtain();

                        msg.obj = new MessageHandler.HandlerMission() {

                            @Override
                            public void exec() {
                                // A null or empty page leaves pageNo unchanged and keeps
                                // pull-to-refresh on. Pull-load is decided again just below from
                                // next.
                                if ((List<OnlineData>) object[1] != null && ((List<OnlineData>) object[1]).size() > 0) {
                                    // Example: page 1 returns items, so pageNo becomes 2 and the
                                    // next load-more asks for page=2.
                                    pageNo++;
                                    newsList.addAll((List<OnlineData>) object[1]);
                                    if (OnlineRecAdapter == null) {
                                        OnlineRecAdapter = new OnlineRecAdapter(getActivity(), newsList, listView, 1);
                                        listView.setAdapter(OnlineRecAdapter);
                                    } else {
                                        OnlineRecAdapter.notifyDataSetChanged();
                                    }

                                    // The refresh time is updated only when new items arrived.
                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
                                    listView.setRefreshTime("更新于" + simpleDateFormat.format(new Date()));
                                } else {
                                    listView.setPullLoadEnable(false);
                                    listView.setPullRefreshEnable(true);
                                }
                                if (next) {
                                    listView.setPullLoadEnable(true);
                                } else {
                                    listView.setPullLoadEnable(false);
                                }
                                if (isDropDown) {
                                    listView.smoothScrollToPosition(0);
                                }
                                // Whatever the result, the loading spinner and both pull
                                // indicators are reset.
                                proLoading.setVisibility(View.GONE);
                                listView.stopRefresh();
                                listView.stopLoadMore();
                            }
                        };

                        messageHandler.sendMessage(msg);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Message msg = Message.obtain();
                msg.obj = new MessageHandler.HandlerMission() {
                    @Override
                    public void exec() {
                        // On failure pageNo and newsList are left as they were, so the next pull
                        // asks for the same page again.
                        proLoading.setVisibility(View.GONE);
                        listView.stopRefresh();
                        listView.stopLoadMore();
                        ToastUtils.show(getActivity(), "请检查网络是否连接正常");
                    }
                };
                messageHandler.sendMessage(msg);
            }
        }
        ) {
            // 设置请求超时时间 和 请求失败重连次数
            private final RetryPolicy retryPolicy = new DefaultRetryPolicy(
                        5 * 1000, 1, 1.0f);

            // Timeout is 5000 ms with one retry; with multiplier 1.0 the retry's timeout becomes
            // 5000 + 5000 × 1.0 = 10000 ms.
            @Override
            public RetryPolicy getRetryPolicy() {
                                return retryPolicy;
            }
        };
        // Responses may be served from the queue's cache, keyed by the URL, which includes the
        // page number.
        jsonRequest.setShouldCache(true);
        mQueue.add(jsonRequest); // 请求队列
    }

    @Override
    public void onRefresh() {

        // pageNo and the list are reset and the adapter notified before the request, so the old
        // rows disappear at once and page 1 replaces them.
        pageNo=1;
        newsList.clear();
        if (OnlineRecAdapter != null) {
            OnlineRecAdapter.notifyDataSetChanged();
        }
        getDataTask(true);
    }
    @Override
    public void onLoadMore() {

        // Fetches the page in pageNo without clearing, so its entries are appended to the list.
        getDataTask(false);
    }

    /**
     * Reports page visibility to the analytics service, paired with onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

}

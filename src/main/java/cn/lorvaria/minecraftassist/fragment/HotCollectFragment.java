/*
 * Shows a paged list of articles of one article type and opens a detail screen on tap.
 * onCreateView looks up the views, attaches the listeners and loads page 1; setAdapter builds the
 * adapter from that first page and reveals the list. Further pages are requested from the scroll
 * listener when the last row is visible, guarded by isStatus (no request outstanding) and next
 * (server reports more pages), and appended to the shared tongyongList. onResume and onPause
 * bracket the page for Umeng and Baidu analytics.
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

import cn.lorvaria.minecraftassist.MainApplication;
import cn.lorvaria.minecraftassist.NewsDetailActivity;
import cn.lorvaria.minecraftassist.R;
import cn.lorvaria.minecraftassist.adapter.collectionAdapter;
import cn.lorvaria.minecraftassist.data.NewsRaiders;
import cn.lorvaria.minecraftassist.util.NetAddress;
import cn.lorvaria.minecraftassist.util.ToastUtils;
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

public class HotCollectFragment extends Fragment{
    private View view;
    private ImageView back;
    private collectionAdapter tongyongAdapter;
    private List<NewsRaiders>tongyongList;
    private RequestQueue mQueue;
    private ListView list,list2;
    private ProgressBar bar;
    /**
     * isStatus is false while a later page request is outstanding; next copies the server's "next"
     * flag and stops paging once false.
     */
    private boolean isStatus=true,next = true;
    /**
     * Number of the last page requested; starts at 1 because intdata loads page 1.
     */
    private int pageNo = 1;
    @Override
    public void onResume() {
        super.onResume();
        // Paired with the matching calls in onPause so each visit is recorded as one page session.
        MobclickAgent.onPageStart("HotCollectFragment");
        MobclickAgent.onResume(getActivity());
        StatService.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("HotCollectFragment");
        MobclickAgent.onPause(getActivity());
        StatService.onPause(this);
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.hotcollection, null);
        mQueue = MainApplication.queue;
        // Created before intdata so setAdapter and later page loads append to the same list the
        // adapter shows.
        tongyongList=new ArrayList<NewsRaiders>();
        intview();
        intlisten();
        intdata();
        return view;
    }
    private void intview() {
        back = (ImageView)view.findViewById(R.id.btn_back);
        list2=(ListView)view.findViewById(R.id.list);
        bar=(ProgressBar)view.findViewById(R.id.loading_tishi);
    }
    private void intlisten() {
        list2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the clicked article from the adapter and passes its title, picture and aid
                // as the extras NewsDetailActivity reads.
                NewsRaiders smjc=(NewsRaiders)list2.getItemAtPosition(position);
                Intent intent =new Intent(getActivity(), NewsDetailActivity.class);
                intent.putExtra("title", smjc.getTitle());
                intent.putExtra("litpic",smjc.getLitpic());
                intent.putExtra("aid", smjc.getAid());
                startActivity(intent);
            }
        });
        list2.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Runs on every scroll state change while the last row is visible; with 20 rows,
                // last visible position 19 equals 20 - 1 and triggers a request for the next page.
                if (view.getLastVisiblePosition() == (view.getCount() - 1) && isStatus && next) {
                    isStatus = false;
                    // Advanced before the request; the error handler steps it back so the same
                    // page is requested again on the next attempt.
                    pageNo += 1;
                    String url = "http://api.example/index.php?m=Article&a=lists&typeid=30361&page=" + pageNo;
                    JsonObjectRequest request = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // If "next" is missing, the exception is logged and the previous
                                // flag kept, while the page's items are still appended.
                                next = response.getBoolean("next");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            tongyongList.addAll(NetAddress.getTujianData(response));
                            tongyongAdapter.notifyDataSetChanged();
                            // Re-opened only after the new items are appended, so a second scroll
                            // event cannot request the same page twice.
                            isStatus = true;
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            pageNo -= 1;
                            isStatus = true;
                            ToastUtils.show(getActivity(), "获取数据失败");
                        }
                    }){
                        // 5000 ms timeout per attempt with one retry.
                        private final RetryPolicy retryPolicy = new DefaultRetryPolicy(5000, 1, 1.0f);

                        @Override
                        public RetryPolicy getRetryPolicy() {
                            return retryPolicy;
                        }
                    };
                    request.setShouldCache(true);
                    mQueue.add(request);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }
    private void intdata() {
        String url ="http://api.example/index.php?m=Article&a=lists&page=1&typeid=30361";
        JsonObjectRequest request =new JsonObjectRequest(url ,null,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                setAdapter(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.show(getActivity(), "获取数据失败");
            }
        }){
            private final RetryPolicy retryPolicy = new DefaultRetryPolicy(5000, 1, 1.0f);

            @Override
            public RetryPolicy getRetryPolicy() {
                return retryPolicy;
            }
        };
        request.setShouldCache(true);
        mQueue.add(request);
    }
    /**
     * Handles only the first page; later pages are appended by the scroll listener into the same
     * list and adapter.
     */
    private void setAdapter(JSONObject response) {
        try {
            next = response.getBoolean("next");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        tongyongList.addAll(NetAddress.getTujianData(response));
        tongyongAdapter=new collectionAdapter(getActivity(), tongyongList);
        // An empty first page leaves the list hidden and the progress bar showing.
        if (!tongyongAdapter.isEmpty()) {
            list2.setAdapter(tongyongAdapter);
            list2.setVisibility(View.VISIBLE);
            bar.setVisibility(View.GONE);
        }
    }


}

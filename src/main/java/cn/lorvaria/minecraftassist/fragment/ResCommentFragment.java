/*
 * Loads the comments for one item, identified by the "aid" argument, through the Cyan comment SDK
 * and shows them in a list. onCreateView inflates the layout, reads aid, binds the views and calls
 * loadSDk, and onResume calls loadSDk again. On success the topic id goes into the static topicId.
 * Each comment without nested replies becomes a map of display fields, and a new AppCommentAdapter
 * is set on the list; if none are kept, the empty view is attached instead. When offline or when
 * the request fails, the progress bar is hidden and the list is shown.
 */
package cn.lorvaria.minecraftassist.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import cn.lorvaria.minecraftassist.MainApplication;
import cn.lorvaria.minecraftassist.R;
import cn.lorvaria.minecraftassist.adapter.AppCommentAdapter;
import cn.lorvaria.minecraftassist.util.MessageHandler;
import cn.lorvaria.minecraftassist.util.NetAddress;
import cn.lorvaria.minecraftassist.util.NetTool;
import com.android.volley.RequestQueue;

import com.baidu.mobstat.StatService;
import com.lidroid.xutils.ViewUtils;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class ResCommentFragment extends Fragment {
    private View raidersView;
    private CyanSdk sdk;
    private RequestQueue mQueue;
    private ListView listComment;
    private ProgressBar barComment;
    private View empeyView;
    private boolean next = false;
    /**
     * Comment creation times are shown as year-month-day hour:minute, using the device locale.
     */
    private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    /**
     * The same list object is cleared and refilled on every successful load and handed to each new
     * adapter.
     */
    private final List<HashMap<String, Object>> listData = new ArrayList<HashMap<String, Object>>();
    private String aid;
    private Handler messageHandler;
    /**
     * Because this is static, it holds the topic id from the most recent successful load across
     * all instances. A later load for another aid overwrites it.
     */
    public static long topicId;

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ResManageFragmentPng"); //统计页面
        StatService.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadSDk();
        MobclickAgent.onPageStart("ResManageFragmentPng"); //统计页面
        StatService.onResume(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        raidersView = inflater.inflate(
                R.layout.comment_fragment_list, container, false);
        // ViewUtils injects into the host activity, not into this fragment's view.
        ViewUtils.inject(getActivity());
        messageHandler = new MessageHandler(
                Looper.getMainLooper());
        mQueue = MainApplication.queue;
        sdk = CyanSdk.getInstance(getActivity());
        // The fragment must be created with an arguments bundle; getArguments() returns null
        // otherwise, and this call would throw.
        aid = getArguments().getString("aid");
        initView();
        // Loading here and again in onResume means the first display requests the topic twice.
        loadSDk();
        return raidersView;
    }

    private void initView() {
        listComment = (ListView) raidersView.findViewById(R.id.app_comment_list);
        barComment = (ProgressBar) raidersView.findViewById(R.id.loading_tishi);
        empeyView = raidersView.findViewById(R.id.emety);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void loadSDk() {
        // The request is made only when NetTool reports a connection. Otherwise the else branch
        // just reveals the list and hides the progress bar.
        if(NetTool.isConnecting(getActivity().getApplicationContext())){
            // aid is passed directly and also as the only key/value pair given to
            // NetAddress.getComment. The listener's callbacks update the views created in
            // initView.
            sdk.loadTopic(aid, NetAddress.getComment(new String[][]{
                            {"aid", aid}}),
                    "", null, 50, 1, null, "", 1, 5,
                    new CyanRequestListener<TopicLoadResp>() {

                        @Override
                        public void onRequestSucceeded(TopicLoadResp arg0) {
                            // The topic id is stored before the adapter is built, because the
                            // adapter also receives it.
                            topicId = arg0.topic_id;
                            barComment.setVisibility(View.GONE);
                            List<Comment> comments = arg0.comments;
                            listData.clear();
                            if (comments != null) {
                                for (final Comment comment : comments) {
                                    // getListItemData is called twice per comment, once to test
                                    // and once to add. It returns null for comments with nested
                                    // replies, so those are skipped. For example, if 3 comments
                                    // arrive and one has 2 replies, 2 maps are added.
                                    if (getListItemData(comment) != null) {
                                        listData.add(getListItemData(comment));
                                    }
                                }
                            }
                            // With no kept comments, only the empty view is attached and no new
                            // adapter is set.
                            if (listData == null || listData.size() == 0) {
                                listComment.setEmptyView(empeyView);
                            } else {
                                AppCommentAdapter adapter = new AppCommentAdapter(
                                        getActivity(), listData,
                                        listComment, aid, topicId);
                                listComment.setAdapter(adapter);
                                listComment.setVisibility(View.VISIBLE);
                                barComment.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onRequestFailed(CyanException arg0) {
                            listComment.setVisibility(View.VISIBLE);
                            barComment.setVisibility(View.GONE);
                        }
                    });
        }else {
            listComment.setVisibility(View.VISIBLE);
            barComment.setVisibility(View.GONE);
        }
    }

    /**
     * Returns null whenever comment.comments is non-empty, and comment.comments must not be null.
     * Otherwise it returns a map of display fields in which "id" and "commendid" both hold
     * comment_id. The time is create_time read by Date as milliseconds since the epoch and
     * formatted with sdf.
     */
    private HashMap<String, Object> getListItemData(final Comment comment) {

        HashMap<String, Object> map = new HashMap<String, Object>();
        if (comment.comments.size() == 0) {
            map.put("usericon", comment.passport.img_url);
            map.put("id", comment.comment_id);
            map.put("nickname", comment.passport.nickname);
            map.put("score", comment.score);
            map.put("commendid", comment.comment_id);
            map.put("count", comment.support_count);
            map.put("time", sdf.format(new Date(comment.create_time)));
            map.put("content", comment.content);
            map.put("from", comment.ip_location);
            map.put("reply_count", comment.reply_count);
        } else {
            return null;
        }
        return map;
    }
}

// Stand-in for the Changyan (Sohu) comment SDK (CyanSdk): there is no comment service in this build,
// so comments live in memory for the app's run, one topic per source id. loadTopic returns what
// submitComment stored; commentAction(DING) counts a comment's likes. Results arrive on the main
// thread, as the SDK delivers them.
package com.sohu.cyan.android.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.CommentActionResp;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CyanSdk {

    public enum CommentActionType {
        DING
    }

    private static CyanSdk instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Long> topicIds = new HashMap<String, Long>();
    private final Map<Long, List<Comment>> topics = new HashMap<Long, List<Comment>>();
    private long nextCommentId = 1;

    public static synchronized CyanSdk getInstance(Context context) {
        if (instance == null) {
            instance = new CyanSdk();
        }
        return instance;
    }

    /**
     * Only topicSourceId and pageSize are used. The URL, title, category, hot-list, ordering and
     * reply-depth arguments are ignored. Only the first pageSize comments are returned, and there
     * are no later pages.
     */
    public synchronized void loadTopic(String topicSourceId, String topicUrl, String topicTitle,
            String topicCategoryId, int pageSize, int hotSize, String orderBy, String subSize,
            int depth, int subPageSize, CyanRequestListener<TopicLoadResp> listener) {
        Long id = topicIds.get(topicSourceId);
        if (id == null) {
            id = (long) topicIds.size() + 1;
            topicIds.put(topicSourceId, id);
            topics.put(id, new ArrayList<Comment>());
        }
        TopicLoadResp resp = new TopicLoadResp();
        resp.topic_id = id;
        List<Comment> all = topics.get(id);
        resp.comments = new ArrayList<Comment>(all.subList(0, Math.min(pageSize, all.size())));
        succeed(listener, resp);
    }

    public synchronized void submitComment(long topicId, String content, long replyId, String attachments,
            int cmtSpecFlag, float score, String metadata, CyanRequestListener<SubmitResp> listener)
            throws CyanException {
        List<Comment> comments = topics.get(topicId);
        if (comments == null) {
            fail(listener, new CyanException("topic not loaded: " + topicId));
            return;
        }
        // replyId, attachments, cmtSpecFlag and metadata are ignored. A reply is therefore stored
        // as a new top-level comment rather than under the comment it answers.
        Comment comment = new Comment();
        comment.comment_id = nextCommentId++;
        comment.content = content;
        comment.create_time = System.currentTimeMillis();
        comment.ip_location = "本机";
        comment.score = score;
        comment.passport.nickname = "游客";
        comment.passport.img_url = "";
        comments.add(0, comment);
        SubmitResp resp = new SubmitResp();
        resp.id = comment.comment_id;
        succeed(listener, resp);
    }

    public synchronized void commentAction(long topicId, long commentId, CommentActionType type,
            CyanRequestListener<CommentActionResp> listener) {
        List<Comment> comments = topics.get(topicId);
        if (comments != null) {
            for (Comment comment : comments) {
                if (comment.comment_id == commentId) {
                    CommentActionResp resp = new CommentActionResp();
                    resp.count = ++comment.support_count;
                    succeed(listener, resp);
                    return;
                }
            }
        }
        fail(listener, new CyanException("no comment " + commentId + " in topic " + topicId));
    }

    private <T> void succeed(final CyanRequestListener<T> listener, final T resp) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRequestSucceeded(resp);
            }
        });
    }

    private <T> void fail(final CyanRequestListener<T> listener, final CyanException e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRequestFailed(e);
            }
        });
    }
}

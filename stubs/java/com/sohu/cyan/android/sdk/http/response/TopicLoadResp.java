// Stand-in for the Changyan comment SDK's TopicLoadResp: a topic's id and its comments.
package com.sohu.cyan.android.sdk.http.response;

import com.sohu.cyan.android.sdk.entity.Comment;

import java.util.List;

public class TopicLoadResp {

    public long topic_id;
    public List<Comment> comments;
}

// Stand-in for the Changyan comment SDK's Comment: one comment of a topic, with its replies.
package com.sohu.cyan.android.sdk.entity;

import java.util.ArrayList;
import java.util.List;

public class Comment {

    public long comment_id;
    public String content;
    public long create_time;
    public String ip_location;
    public float score;
    public int support_count;
    public int reply_count;
    public Passport passport = new Passport();
    public List<Comment> comments = new ArrayList<Comment>();
}

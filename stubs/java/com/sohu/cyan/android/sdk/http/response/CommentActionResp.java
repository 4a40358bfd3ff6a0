// Stand-in for the Changyan comment SDK's CommentActionResp: a comment's count after an action.
package com.sohu.cyan.android.sdk.http.response;

public class CommentActionResp {

    public int count;
}

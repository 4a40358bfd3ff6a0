// Stand-in for the Changyan comment SDK's SubmitResp: the id of a submitted comment.
package com.sohu.cyan.android.sdk.http.response;

public class SubmitResp {

    public long id;
}

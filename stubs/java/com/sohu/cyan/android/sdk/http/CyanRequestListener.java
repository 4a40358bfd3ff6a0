// Stand-in for the Changyan comment SDK's CyanRequestListener: the result of a comment request,
// delivered on the main thread.
package com.sohu.cyan.android.sdk.http;

import com.sohu.cyan.android.sdk.exception.CyanException;

public interface CyanRequestListener<T> {

    void onRequestSucceeded(T resp);

    void onRequestFailed(CyanException e);
}

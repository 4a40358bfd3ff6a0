// Replacement for lzy okhttputils' AbsCallback: turns a response into T (on OkHttp's thread) and
// reports success, failure and download progress (on the main thread).
package com.lzy.okhttputils.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class AbsCallback<T> {

    public abstract T parseNetworkResponse(Response response) throws Exception;

    public abstract void onSuccess(T t, Call call, Response response);

    public void onError(Call call, Response response, Exception e) {
    }

    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
    }
}

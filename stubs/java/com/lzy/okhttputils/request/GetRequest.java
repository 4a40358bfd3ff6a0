// Replacement for lzy okhttputils' GetRequest: a GET of one URL, run on OkHttp 3 by execute(); the
// callback parses the response on OkHttp's thread and reports on the main thread.
package com.lzy.okhttputils.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.AbsCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class GetRequest {

    private final String url;
    private CacheMode cacheMode = CacheMode.NO_CACHE;

    public GetRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The mode is stored, but execute never reads it, so no request is served from or written to a
     * cache. In lzy's okhttputils the chosen caching mode takes effect, but only NO_CACHE exists
     * here.
     */
    public GetRequest cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return this;
    }

    public <T> void execute(final AbsCallback<T> callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        Request request = new Request.Builder().url(url).get().build();
        OkHttpUtils.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(call, null, e);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("服务器返回错误: HTTP " + response.code());
                    }
                    final T result = callback.parseNetworkResponse(response);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result, call, response);
                        }
                    });
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(call, response, e);
                        }
                    });
                } finally {
                    response.close();
                }
            }
        });
    }
}

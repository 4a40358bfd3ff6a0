/*
 * Initializes process-wide singletons when the application starts. It stores itself in gApp,
 * creates the shared Volley request queue, restores the image cache from its database, and sets up
 * the comment, HTTP and feedback SDKs. Other screens read these static fields directly, so the
 * fields are usable only after onCreate has run.
 */
package cn.lorvaria.minecraftassist;

import android.app.Application;
import android.os.Handler;

import cn.lorvaria.minecraftassist.util.WecInterface;
import cn.trinea.android.common.service.impl.ImageCache;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.lzy.okhttputils.OkHttpUtils;
import com.sohu.cyan.android.sdk.api.CyanSdk;

/**
 * 应用入口：全局请求队列、图片缓存、评论 SDK 与各项服务的初始化
 */
public class MainApplication extends Application {
    public static MainApplication gApp;
    public static RequestQueue queue;
    public static final ImageCache IMAGE_CACHE = new ImageCache();
    public static CyanSdk sdk;

    @Override
    public void onCreate() {
        super.onCreate();
        gApp = this;
        queue = Volley.newRequestQueue(this);
        IMAGE_CACHE.loadDataFromDb(this, "IMAGE_CACHE");
        sdk = CyanSdk.getInstance(this);
        OkHttpUtils.init(this);
        FeedbackAPI.init(this, "", "");
    }

    /**
     * 启动页广告。本版本没有广告服务，总是回答 failed()，启动页随即进入首页。
     */
    public void intadvertisementstartpage(final WecInterface wecInterface) {
        // Posting to the main looper delivers the callback on the UI thread, after the caller has
        // returned.
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                wecInterface.failed();
            }
        });
    }
}

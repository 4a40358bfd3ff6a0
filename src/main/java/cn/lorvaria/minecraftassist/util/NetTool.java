/*
 * Checks for an active, connected network and opens a plain GET connection that returns the raw
 * response stream.
 */
package cn.lorvaria.minecraftassist.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络工具
 */
public class NetTool {
    /**
     * 是否有可用网络
     */
    public static boolean isConnecting(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when no network is active, which counts as offline.
        return info != null && info.isConnected();
    }

    /**
     * GET 请求，返回响应体
     */
    public static InputStream getContent(String url, Context context) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        // The caller owns the returned stream and must close it; StreamTool.readInputStream does
        // so. Connect and read each give up after 10 seconds with an exception.
        return conn.getInputStream();
    }
}

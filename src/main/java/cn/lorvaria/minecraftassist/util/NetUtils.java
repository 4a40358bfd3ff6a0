/*
 * Reports whether an active, available network exists. When none exists, it also shows a short
 * toast and returns false.
 */
package cn.lorvaria.minecraftassist.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class NetUtils {

    public static boolean isNetworkConnected(Context context) {
        //得到网络连接信息
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        //去进行判断网络是否连接
        NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, and that case is handled as
        // unavailable.
        if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
            NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiInfo != null) wifiInfo.isConnectedOrConnecting();
            return true;
        } else {
            //网络异常
            Toast.makeText(context.getApplicationContext(), "没有可用网络", Toast.LENGTH_SHORT).show();

            return false;
        }
    }

}

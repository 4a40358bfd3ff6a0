/*
 * Keeps an application Context in a static field so getAppDirectory can return its private files
 * path; setContext must run first, or that call throws NullPointerException.
 */
package cn.lorvaria.server;

import android.content.Context;

/**
 * 本地服务器用到的路径
 */
public class ServerUtils {
    private static Context mContext;

    public static void setContext(Context context) {
        mContext = context;
    }

    /**
     * 应用私有文件目录，存放 busybox 与 php
     */
    public static String getAppDirectory() {
        return mContext.getFilesDir().getAbsolutePath();
    }
}

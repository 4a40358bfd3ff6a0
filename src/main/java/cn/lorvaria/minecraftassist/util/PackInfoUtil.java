/*
 * Answers two questions through Android system services: whether a package is installed, by asking
 * PackageManager for its info, and whether the game process is in the foreground, by scanning the
 * running app processes.
 */
package cn.lorvaria.minecraftassist.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.List;

/**
 * 应用安装与运行状态
 */
public class PackInfoUtil {
    private static final String GAME_PACKAGE = "com.mojang.minecraftpe";

    /**
     * 是否安装了指定包名的应用
     */
    public static boolean isAvilible(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 我的世界是否正在前台运行
     */
    public static boolean isRunningForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // A null process list is treated as not running.
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // Both the process name and the foreground importance must match, so a game running in
            // the background returns false.
            if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && GAME_PACKAGE.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }
}

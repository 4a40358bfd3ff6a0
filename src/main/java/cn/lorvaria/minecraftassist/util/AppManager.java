/*
 * Keeps a process-wide stack of activities behind a lazily created singleton; addActivity pushes
 * an activity, and finishActivity removes it and finishes it.
 */
package cn.lorvaria.minecraftassist.util;

import android.app.Activity;

import java.util.Stack;

/**
 * Activity 栈管理
 */
public class AppManager {
    /**
     * Static, so every caller shares one stack whatever the instance.
     */
    private static Stack<Activity> activityStack = new Stack<Activity>();
    private static AppManager instance;

    private AppManager() {
    }

    public static AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * 添加 Activity 到栈
     */
    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * 结束指定的 Activity
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            // Adding the same activity twice stores two entries, and remove drops only the first.
            activityStack.remove(activity);
            activity.finish();
        }
    }
}

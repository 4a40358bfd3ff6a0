/*
 * Shows a short toast by posting it to the main looper.
 */
package cn.lorvaria.minecraftassist.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 提示工具：任何线程都可调用，提示总在主线程显示
 */
public class ToastUtils {
    public static void show(final Context context, final String msg) {
        // Posting even from the main thread means the toast appears after the current message is
        // handled, not during this call.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}

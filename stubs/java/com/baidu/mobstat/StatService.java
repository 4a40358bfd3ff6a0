// Stand-in for Baidu's mobile statistics SDK (StatService): activities and support fragments report
// their sessions to a service that is not part of this build, so every call is a no-op.
package com.baidu.mobstat;

import android.content.Context;
import android.support.v4.app.Fragment;

public class StatService {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onResume(Fragment fragment) {
    }

    public static void onPause(Fragment fragment) {
    }
}

/*
 * Makes the back key close the activity only when it is pressed twice within 2000 ms; the first
 * press shows a hint toast.
 */
package cn.lorvaria.minecraftassist;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.Toast;

/**
 * 双击返回键退出
 */
public class DoubleClickExitHelper {
    private final Activity mActivity;
    private long mLastBackTime;

    public DoubleClickExitHelper(Activity activity) {
        mActivity = activity;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        long now = System.currentTimeMillis();
        // A zero time means no earlier press. For example, a press at 10000 ms followed by one at
        // 11500 ms gives a 1500 ms gap and finishes the activity.
        if (mLastBackTime != 0 && now - mLastBackTime < 2000) {
            mActivity.finish();
            return true;
        }
        mLastBackTime = now;
        Toast.makeText(mActivity, "再按一次退出", Toast.LENGTH_SHORT).show();
        return true;
    }
}

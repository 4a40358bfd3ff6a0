/*
 * Plays a press animation on a view, scaling it to 90% and back, and runs the click callback only
 * after both steps, about 160 ms after the call.
 */
package cn.lorvaria.minecraftassist.util;

import android.view.View;

/**
 * 按钮点击动画：按下缩小再弹回，动画结束后回调同一个控件
 */
public class ButtonClickAnimationUtil {
    /**
     * Milliseconds for each half of the animation; the callback waits for both halves.
     */
    private static final long DURATION = 80;

    public interface ClickAnimation {
        void onClick(View view);
    }

    public static void animateClickView(final View view, final ClickAnimation callback) {
        view.animate().scaleX(0.9f).scaleY(0.9f).setDuration(DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.animate().scaleX(1f).scaleY(1f).setDuration(DURATION).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        callback.onClick(view);
                    }
                });
            }
        });
    }
}

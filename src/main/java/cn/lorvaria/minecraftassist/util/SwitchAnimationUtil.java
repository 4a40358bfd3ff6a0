/*
 * Flips a view's direct children in around the vertical axis, one after another, on the next
 * layout pass.
 */
package cn.lorvaria.minecraftassist.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * 页面显示时让子控件依次翻转进入
 */
public class SwitchAnimationUtil {
    private static final long DURATION = 300;
    private static final long DELAY = 60;

    public enum AnimationType {
        FLIP_HORIZON
    }

    public void startAnimation(final View root, final AnimationType type) {
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on the first callback, so the flip runs once and not on every later
                // layout.
                root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (root instanceof ViewGroup) {
                    ViewGroup group = (ViewGroup) root;
                    for (int i = 0; i < group.getChildCount(); i++) {
                        // Each child starts 60 ms after the one before, e.g. the fourth (i = 3)
                        // waits 180 ms, then turns from 90° to 0° over 300 ms.
                        flip(group.getChildAt(i), i * DELAY);
                    }
                } else {
                    flip(root, 0);
                }
            }
        });
    }

    private void flip(View view, long delay) {
        view.setRotationY(90f);
        view.animate().rotationY(0f).setStartDelay(delay).setDuration(DURATION);
    }
}

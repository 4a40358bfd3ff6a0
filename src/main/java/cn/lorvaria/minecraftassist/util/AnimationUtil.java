/*
 * Plays an animation resource on a view by loading it with AnimationUtils and starting it
 * immediately.
 */
package cn.lorvaria.minecraftassist.util;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;

/**
 * 给控件播放动画资源
 */
public class AnimationUtil {
    public static void loadanim(View view, Context context, int animId) {
        view.startAnimation(AnimationUtils.loadAnimation(context, animId));
    }
}

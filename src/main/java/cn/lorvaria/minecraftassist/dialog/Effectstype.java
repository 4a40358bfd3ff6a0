/*
 * Lists dialog entrance animations; start moves a view in from 300 pixels above while fading it
 * in.
 */
package cn.lorvaria.minecraftassist.dialog;

import android.view.View;

/**
 * 对话框出现时的动画效果
 */
public enum Effectstype {
    /**
     * 从上方滑入
     */
    Slidetop;

    void start(View view, long duration) {
        view.setTranslationY(-300f);
        view.setAlpha(0f);
        view.animate().translationY(0f).alpha(1f).setDuration(duration);
    }
}

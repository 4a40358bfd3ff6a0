/*
 * Wraps a caller-supplied content view in a FrameLayout together with two generated overlays: a
 * centred spinner with a loading label, and a centred failure label with a retry button. All three
 * children fill the frame. show() keeps exactly one of them visible, so callers switch states
 * through the public show_ methods. A retry tap is only forwarded to the ReLoadCallbackListener;
 * the layout never changes state by itself on retry, so any switch back to loading must come from
 * the listener or another caller.
 */
package cn.lorvaria.loading;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.lorvaria.callback.ReLoadCallbackListener;

/**
 * 包住内容视图的加载布局：加载中 / 内容 / 加载失败（点击重试）三种状态
 */
public class LoadinggamedogLayout extends FrameLayout {
    private final View contentView;
    private final View loadingView;
    private final View failView;
    private ReLoadCallbackListener reLoadCallbackListener;

    public LoadinggamedogLayout(Context context, View contentView) {
        super(context);
        this.contentView = contentView;
        // The content view is added first and the overlays after it, so the overlays sit above it;
        // each overlay gets its own copy of these match-parent params.
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(contentView, lp);

        LinearLayout loading = new LinearLayout(context);
        loading.setOrientation(LinearLayout.VERTICAL);
        loading.setGravity(Gravity.CENTER);
        loading.addView(new ProgressBar(context));
        loading.addView(label(context, "正在加载..."));
        loadingView = loading;
        addView(loadingView, new LayoutParams(lp));

        LinearLayout fail = new LinearLayout(context);
        fail.setOrientation(LinearLayout.VERTICAL);
        fail.setGravity(Gravity.CENTER);
        fail.addView(label(context, "加载失败，请检查网络"));
        Button retry = new Button(context);
        retry.setText("点击重试");
        retry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set the tap does nothing, and the visible state stays on the
                // failure view.
                if (reLoadCallbackListener != null) {
                    reLoadCallbackListener.onReLoadCallback();
                }
            }
        });
        fail.addView(retry);
        failView = fail;
        addView(failView, new LayoutParams(lp));
        // A new layout starts in the loading state, with the content and failure views GONE.
        show_LoadingView();
    }

    private static TextView label(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(Color.GRAY);
        tv.setPadding(0, 20, 0, 20);
        return tv;
    }

    public void setReLoadCallbackListener(ReLoadCallbackListener listener) {
        reLoadCallbackListener = listener;
    }

    /**
     * Hidden children are set GONE rather than INVISIBLE. Passing a view that is none of the three
     * would hide all of them.
     */
    private void show(View shown) {
        contentView.setVisibility(shown == contentView ? VISIBLE : GONE);
        loadingView.setVisibility(shown == loadingView ? VISIBLE : GONE);
        failView.setVisibility(shown == failView ? VISIBLE : GONE);
    }

    public void show_LoadingView() {
        show(loadingView);
    }

    /**
     * 重试时再次显示加载中
     */
    public void show_reloadingView() {
        show(loadingView);
    }

    public void show_ContentView() {
        show(contentView);
    }

    public void show_FailView() {
        show(failView);
    }
}

/*
 * Shows a title-less dialog with a message, an optional subtitle and two buttons. Each button
 * calls the matching method of the listener set through setClicklistener. The dialog never
 * dismisses itself, so the listener decides whether it closes.
 */
package cn.lorvaria.minecraftassist.online;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.lorvaria.minecraftassist.R;

/**
 * 两个按钮的提示框：确定调 doConfirm，取消调 doCancel（关不关由调用方决定）
 */
public class ConfirmDialog extends Dialog {
    private String message;
    private String subtitle;
    /**
     * This is null until setClicklistener is called; clicks before that do nothing.
     */
    private ClickListenerInterface clickListenerInterface;

    public interface ClickListenerInterface {
        void doConfirm();

        void doCancel();
    }

    public ConfirmDialog(Context context, String message, String subtitle) {
        super(context);
        this.message = message;
        this.subtitle = subtitle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so this call
        // must stay first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        ((TextView) findViewById(R.id.tv_confirm_message)).setText(message);
        TextView tvSubtitle = (TextView) findViewById(R.id.tv_confirm_subtitle);
        tvSubtitle.setText(subtitle);
        // A null or empty subtitle hides its line instead of leaving a blank gap.
        tvSubtitle.setVisibility(TextUtils.isEmpty(subtitle) ? View.GONE : View.VISIBLE);
        findViewById(R.id.btn_confirm_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListenerInterface != null) {
                    clickListenerInterface.doConfirm();
                }
            }
        });
        findViewById(R.id.btn_confirm_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListenerInterface != null) {
                    clickListenerInterface.doCancel();
                }
            }
        });
    }

    /**
     * The click handlers read the field when a click happens, so this can be set before or after
     * show().
     */
    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }
}

/*
 * Builds a dialog whose views are created in code and set up through chained with... calls, each
 * returning the same instance. getInstance hands back one cached dialog per Context, so settings
 * from an earlier use stay until overwritten. show opens the window, then runs the chosen
 * Effectstype on the root layout for the set duration or the 700 ms default.
 */
package cn.lorvaria.minecraftassist.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 带标题、分割线、内容和一个按钮的提示对话框，控件在代码里创建
 */
public class NiftyDialogBuilder extends Dialog {
    /**
     * Cache shared by all getInstance calls: the last dialog built and the Context it was built
     * for.
     */
    private static NiftyDialogBuilder instance;
    private static Context tmpContext;

    private final LinearLayout mRoot;
    private final TextView mTitle;
    private final View mDivider;
    private final TextView mMessage;
    private final Button mButton1;
    private Effectstype type;
    /**
     * -1 marks "not set"; show then falls back to 700 ms.
     */
    private int mDuration = -1;

    public static NiftyDialogBuilder getInstance(Context context) {
        // A different Context, by equals, builds a fresh dialog and drops every earlier setting.
        // Calling again with the same Context returns the same dialog with its old title, message
        // and button.
        if (instance == null || !context.equals(tmpContext)) {
            instance = new NiftyDialogBuilder(context);
            tmpContext = context;
        }
        return instance;
    }

    private NiftyDialogBuilder(Context context) {
        super(context);
        // Android requires window features to be requested before content is set, so this must
        // stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16 dp in pixels, truncated; for example, density 2.0 gives 32 px padding and 16 px
        // between the icon and the title.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);

        mRoot = new LinearLayout(context);
        mRoot.setOrientation(LinearLayout.VERTICAL);
        mRoot.setBackgroundColor(Color.WHITE);

        mTitle = new TextView(context);
        mTitle.setTextSize(18);
        mTitle.setBackgroundColor(Color.parseColor("#4CAF50"));
        mTitle.setPadding(pad, pad, pad, pad);
        mTitle.setCompoundDrawablePadding(pad / 2);
        mRoot.addView(mTitle);

        mDivider = new View(context);
        mRoot.addView(mDivider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2));

        mMessage = new TextView(context);
        mMessage.setTextSize(15);
        mMessage.setPadding(pad, pad, pad, pad);
        mRoot.addView(mMessage);

        mButton1 = new Button(context);
        // Hidden until withButton1Text makes it visible, so a dialog without button text shows no
        // button.
        mButton1.setVisibility(View.GONE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.END;
        lp.setMargins(pad, 0, pad, pad / 2);
        mRoot.addView(mButton1, lp);

        setContentView(mRoot);
    }

    public NiftyDialogBuilder withIcon(Drawable icon) {
        mTitle.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        return this;
    }

    public NiftyDialogBuilder withTitle(CharSequence title) {
        mTitle.setText(title);
        return this;
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse, such as a
     * misspelled name.
     */
    public NiftyDialogBuilder withTitleColor(String colorString) {
        mTitle.setTextColor(Color.parseColor(colorString));
        return this;
    }

    public NiftyDialogBuilder withDividerColor(String colorString) {
        mDivider.setBackgroundColor(Color.parseColor(colorString));
        return this;
    }

    public NiftyDialogBuilder withMessage(CharSequence msg) {
        mMessage.setText(msg);
        return this;
    }

    public NiftyDialogBuilder withMessageColor(String colorString) {
        mMessage.setTextColor(Color.parseColor(colorString));
        return this;
    }

    public NiftyDialogBuilder isCancelableOnTouchOutside(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public NiftyDialogBuilder withDuration(int duration) {
        mDuration = duration;
        return this;
    }

    public NiftyDialogBuilder withEffect(Effectstype type) {
        this.type = type;
        return this;
    }

    public NiftyDialogBuilder withButton1Text(CharSequence text) {
        mButton1.setVisibility(View.VISIBLE);
        mButton1.setText(text);
        return this;
    }

    /**
     * The button only calls this listener; the dialog stays open unless the listener dismisses it.
     */
    public NiftyDialogBuilder setButton1Click(View.OnClickListener click) {
        mButton1.setOnClickListener(click);
        return this;
    }

    @Override
    public void show() {
        super.show();
        if (type != null) {
            // Runs after super.show so the effect starts once the window is open; without
            // withEffect the dialog appears with no animation.
            type.start(mRoot, mDuration != -1 ? mDuration : 700);
        }
    }
}

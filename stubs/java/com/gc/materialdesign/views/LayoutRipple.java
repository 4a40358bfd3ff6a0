// Replacement for navasmdc MaterialDesign's LayoutRipple: a plain RelativeLayout that holds its
// child views and takes clicks (no ripple), inflatable from XML.
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class LayoutRipple extends RelativeLayout {

    public LayoutRipple(Context context) {
        super(context);
    }

    public LayoutRipple(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

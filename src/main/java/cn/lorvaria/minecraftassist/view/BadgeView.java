package cn.lorvaria.minecraftassist.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small round-cornered text badge over a corner of a target view. The target is moved into a
 * new FrameLayout, at its old place in its parent, and the badge is laid over it; show and hide
 * toggle the badge.
 */
public class BadgeView extends TextView {

	public static final int POSITION_TOP_RIGHT = 2;

	private final GradientDrawable background = new GradientDrawable();

	public BadgeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BadgeView(Context context, View target) {
		super(context);
		init();
		ViewGroup group = (ViewGroup) target.getParent();
		int index = group.indexOfChild(target);
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		group.removeView(target);
		FrameLayout container = new FrameLayout(context);
		group.addView(container, index, lp);
		container.addView(target);
		setVisibility(View.GONE);
		container.addView(this);
		group.invalidate();
	}

	private void init() {
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
		setPadding(pad, 0, pad, 0);
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		background.setCornerRadius(pad * 2);
		background.setColor(Color.RED);
		setBackgroundDrawable(background);
		setBadgePosition(POSITION_TOP_RIGHT);
	}

	public void setBadgePosition(int position) {
		setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				position == POSITION_TOP_RIGHT ? Gravity.TOP | Gravity.RIGHT : Gravity.TOP | Gravity.LEFT));
	}

	public void setBadgeBackgroundColor(int color) {
		background.setColor(color);
		invalidate();
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}

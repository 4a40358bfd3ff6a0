/*
 * Clips the ImageView's normal drawing to a circle centred in the padded content area.
 */
package cn.lorvaria.minecraftassist.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView drawn inside the largest circle that fits its content area.
 */
public class CircleImageView extends ImageView {

	/**
	 * Reused across draws and rebuilt each time, so changes to size or padding take effect without
	 * a new allocation.
	 */
	private final Path path = new Path();

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth() - getPaddingLeft() - getPaddingRight();
		float h = getHeight() - getPaddingTop() - getPaddingBottom();
		path.reset();
		// The radius is half the shorter side: 100 by 60 content with no padding gives a circle of
		// radius 30 centred at (50, 30).
		path.addCircle(getPaddingLeft() + w / 2, getPaddingTop() + h / 2, Math.min(w, h) / 2, Path.Direction.CW);
		// save and restore keep the circular clip from reaching anything drawn after this view's
		// content.
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}

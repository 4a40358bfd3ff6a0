package cn.lorvaria.minecraftassist.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A horizontal progress bar (0 to 100) with the percentage written at the end of the reached
 * part: reached bar, "NN%", unreached bar.
 */
public class NumberProgressBar extends View {

	private int progress = 0;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float barHeight;

	public NumberProgressBar(Context context) {
		this(context, null);
	}

	public NumberProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
		barHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
	}

	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int h = (int) (paint.descent() - paint.ascent()) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		String text = progress + "%";
		float left = getPaddingLeft();
		float right = getWidth() - getPaddingRight();
		float textWidth = paint.measureText(text);
		float gap = barHeight * 2;
		float midY = getHeight() / 2f;
		float textStart = left + (right - left - textWidth - gap * 2) * progress / 100f;
		paint.setColor(Color.parseColor("#ff56ba22"));
		if (textStart > left)
			canvas.drawRect(left, midY - barHeight / 2, textStart, midY + barHeight / 2, paint);
		canvas.drawText(text, textStart + gap, midY - (paint.descent() + paint.ascent()) / 2, paint);
		paint.setColor(Color.parseColor("#ffcccccc"));
		float restStart = textStart + gap * 2 + textWidth;
		if (restStart < right)
			canvas.drawRect(restStart, midY - barHeight / 2, right, midY + barHeight / 2, paint);
	}
}

/*
 * Records where each touch starts and asks the parent not to intercept, then on release compares
 * the distance moved with the touch slop to tell a tap from a swipe.
 */
package cn.lorvaria.minecraftassist.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * A ViewPager placed inside a scrolling parent: it keeps the parent from taking its swipes, and a
 * tap (a touch that does not move) calls the OnSingleTouchListener.
 */
public class ChildViewPager extends ViewPager {

	public interface OnSingleTouchListener {
		void onSingleTouch();
	}

	private OnSingleTouchListener onSingleTouchListener;
	private float downX, downY;

	public ChildViewPager(Context context) {
		super(context);
	}

	public ChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
		this.onSingleTouchListener = onSingleTouchListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			// The parent's disallow flag is reset at each new gesture, so it is set on down and
			// again on each move.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_UP:
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			// A tap moves less than the slop on both axes, e.g. 5 px against a 16 px slop. The up
			// event still goes to ViewPager first so its drag state ends before the listener runs.
			if (Math.abs(ev.getX() - downX) < slop && Math.abs(ev.getY() - downY) < slop
					&& onSingleTouchListener != null) {
				super.onTouchEvent(ev);
				onSingleTouchListener.onSingleTouch();
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}

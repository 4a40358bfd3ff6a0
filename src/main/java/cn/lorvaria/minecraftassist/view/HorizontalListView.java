package cn.lorvaria.minecraftassist.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * An AdapterView that lays out all of its adapter's items side by side in one row and scrolls
 * them sideways by dragging. A tap on an item calls the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	private final GestureDetector gestureDetector;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillChildren();
		}

		@Override
		public void onInvalidated() {
			fillChildren();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				getParent().requestDisallowInterceptTouchEvent(true);
				scrollTo(Math.max(0, Math.min(getScrollX() + (int) distanceX, maxScrollX())), 0);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				int x = (int) e.getX() + getScrollX();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (x >= child.getLeft() && x < child.getRight()) {
						performItemClick(child, i, adapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	private int maxScrollX() {
		int right = getChildCount() == 0 ? 0 : getChildAt(getChildCount() - 1).getRight() + getPaddingRight();
		return Math.max(0, right - getWidth());
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null)
			this.adapter.unregisterDataSetObserver(observer);
		this.adapter = adapter;
		if (adapter != null)
			adapter.registerDataSetObserver(observer);
		scrollTo(0, 0);
		fillChildren();
	}

	private void fillChildren() {
		removeAllViewsInLayout();
		if (adapter != null) {
			for (int i = 0; i < adapter.getCount(); i++) {
				View child = adapter.getView(i, null, this);
				LayoutParams lp = child.getLayoutParams();
				if (lp == null)
					lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				addViewInLayout(child, -1, lp, true);
			}
		}
		requestLayout();
		invalidate();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, child.getLayoutParams().width),
					getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), child.getLayoutParams().height));
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int x = getPaddingLeft();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return gestureDetector.onTouchEvent(ev);
	}
}

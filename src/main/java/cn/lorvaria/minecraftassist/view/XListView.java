/*
 * Turns downward drags at the top of the list into growth of a header that starts at zero height,
 * at half the finger's distance. On release, the header either holds at refreshHeight while the
 * listener's onRefresh runs, or folds back. pullRefreshing and pullLoading block repeat triggers
 * until stopRefresh or stopLoadMore clears them, and the footer's click is the only path to
 * onLoadMore. Header and footer each sit in a wrapper LinearLayout so that their own LayoutParams
 * height can be changed.
 */
package cn.lorvaria.minecraftassist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with one header row for pull-to-refresh and a "加载更多" footer row. Pulling the
 * list down past the header and letting go calls onRefresh, while pull-refresh is enabled;
 * stopRefresh folds the header away. A tap on the footer calls onLoadMore, while pull-load is
 * enabled (otherwise the footer has no height); stopLoadMore ends the load.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener listener;
	private boolean enablePullRefresh = true;
	private boolean enablePullLoad = true;
	private boolean pullRefreshing = false;
	private boolean pullLoading = false;

	private final LinearLayout headerView;
	private final TextView headerHint, headerTime, footerView;
	/**
	 * Pull distance in pixels that arms a refresh, and the height the header holds during one;
	 * 60dp, so 120px at xhdpi density.
	 */
	private final int refreshHeight;
	/**
	 * Raw screen Y of the previous touch event, so each move adds only its own delta.
	 */
	private float lastY = -1;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		refreshHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
		headerView = new LinearLayout(context);
		headerView.setOrientation(LinearLayout.VERTICAL);
		headerView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		headerHint = new TextView(context);
		headerHint.setText("下拉刷新");
		headerView.addView(headerHint);
		headerTime = new TextView(context);
		headerTime.setText("刚刚");
		// Leaves a gap of one sixth of refreshHeight under the time text, which sits at the bottom
		// as the header grows.
		headerTime.setPadding(0, 0, 0, refreshHeight / 6);
		headerView.addView(headerTime);
		// ListView measures a row of height 0 as wrap_content, so the row is a container and the
		// header's height is set on its child.
		LinearLayout headerContainer = new LinearLayout(context);
		headerContainer.addView(headerView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addHeaderView(headerContainer, null, false);
		footerView = new TextView(context);
		footerView.setGravity(Gravity.CENTER);
		footerView.setText("加载更多");
		footerView.setPadding(0, refreshHeight / 4, 0, refreshHeight / 4);
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blocks a second load while one is running, and any load while the footer is
				// hidden.
				if (enablePullLoad && !pullLoading && listener != null) {
					pullLoading = true;
					footerView.setText("正在加载...");
					listener.onLoadMore();
				}
			}
		});
		LinearLayout footerContainer = new LinearLayout(context);
		footerContainer.addView(footerView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addFooterView(footerContainer, null, false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		enablePullRefresh = enable;
		// A refresh that is running keeps its header until stopRefresh folds it.
		if (!enable && !pullRefreshing)
			setHeaderHeight(0);
	}

	public void setPullLoadEnable(boolean enable) {
		enablePullLoad = enable;
		// Zero height hides the footer without removing the row, so WRAP_CONTENT can bring it
		// back.
		footerView.getLayoutParams().height = enable ? LayoutParams.WRAP_CONTENT : 0;
		footerView.requestLayout();
	}

	public void stopRefresh() {
		if (pullRefreshing) {
			pullRefreshing = false;
			headerHint.setText("下拉刷新");
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (pullLoading) {
			pullLoading = false;
			footerView.setText("加载更多");
		}
	}

	public void setRefreshTime(String time) {
		headerTime.setText(time);
	}

	private void setHeaderHeight(int height) {
		// Clamps at 0 because negative LayoutParams heights mean MATCH_PARENT or WRAP_CONTENT, and
		// an upward drag can push the sum below zero.
		headerView.getLayoutParams().height = Math.max(0, height);
		headerView.requestLayout();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!enablePullRefresh || pullRefreshing)
			return super.onTouchEvent(ev);
		// This is the height before this event, so ACTION_UP decides from the last move's result.
		int height = headerView.getLayoutParams().height;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			if (getFirstVisiblePosition() == 0 && (height > 0 || dy > 0)) {
				// Half the drag: a 100px pull on a closed header gives 50px. setSelection(0) keeps
				// the header row in view instead of letting the list scroll.
				setHeaderHeight(height + (int) (dy / 2));
				headerHint.setText(height + dy / 2 >= refreshHeight ? "松开刷新数据" : "下拉刷新");
				setSelection(0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// With no listener set, even a full pull just collapses.
			if (height >= refreshHeight && listener != null) {
				pullRefreshing = true;
				headerHint.setText("正在加载...");
				setHeaderHeight(refreshHeight);
				listener.onRefresh();
			} else if (height > 0) {
				setHeaderHeight(0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}

// Replacement for special's ResideMenu, written from this app's calls: a side menu that takes the
// activity's content inside it (attachToActivity). Opening shrinks the content and slides it aside
// to show the menu items behind it; a horizontal swipe opens or closes it, except on ignored views
// (pagers) and on disabled directions; a tap on the shrunk content closes it.
package com.special.ResideMenu;

import android.app.Activity;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class ResideMenu extends FrameLayout {

    public static final int DIRECTION_LEFT = 0;
    public static final int DIRECTION_RIGHT = 1;

    public interface OnMenuListener {
        void openMenu();

        void closeMenu();
    }

    private final LinearLayout[] menus = new LinearLayout[2];
    private final ScrollView[] scrolls = new ScrollView[2];
    private final List<View> ignoredViews = new ArrayList<View>();
    private final List<Integer> disabledDirections = new ArrayList<Integer>();
    private View content;
    private OnMenuListener menuListener;
    private float scaleValue = 0.5f;
    private boolean opened;
    private int openDirection;
    private float downX, downY;
    private boolean downIgnored, downOnContent, handled;

    public ResideMenu(Activity activity) {
        super(activity);
        for (int d = 0; d < 2; d++) {
            menus[d] = new LinearLayout(activity);
            menus[d].setOrientation(LinearLayout.VERTICAL);
            menus[d].setGravity(Gravity.CENTER_VERTICAL);
            scrolls[d] = new ScrollView(activity);
            scrolls[d].setFillViewport(true);
            scrolls[d].addView(menus[d]);
            scrolls[d].setVisibility(GONE);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                    d == DIRECTION_LEFT ? Gravity.LEFT : Gravity.RIGHT);
            addView(scrolls[d], lp);
        }
    }

    /**
     * The content view is added directly. The library wraps it in a view that swallows its touches
     * while the menu is open; this stub blocks those touches in dispatchTouchEvent instead.
     */
    public void attachToActivity(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        content = decor.getChildAt(0);
        decor.removeViewAt(0);
        addView(content);
        decor.addView(this, 0);
    }

    public void setMenuListener(OnMenuListener listener) {
        menuListener = listener;
    }

    public void setScaleValue(float scaleValue) {
        this.scaleValue = scaleValue;
    }

    public void setSwipeDirectionDisable(int direction) {
        disabledDirections.add(direction);
    }

    public void addIgnoredView(View view) {
        ignoredViews.add(view);
    }

    public void addMenuItem(ResideMenuItem item, int direction) {
        menus[direction].addView(item);
    }

    public void openMenu(int direction) {
        if (content == null) {
            return;
        }
        if (opened && openDirection != direction) {
            scrolls[openDirection].setVisibility(GONE);
        }
        openDirection = direction;
        // The menu appears at once by visibility alone. The library also fades the menu in and out
        // along with the content's scale, which this stub does not.
        scrolls[direction].setVisibility(VISIBLE);
        int width = getWidth();
        content.setPivotX(direction == DIRECTION_LEFT ? 0 : width);
        content.setPivotY(getHeight() / 2f);
        float shift = (direction == DIRECTION_LEFT ? 1 : -1) * width * 0.55f;
        // No shadow is drawn behind the shrunk content, unlike the library's default.
        content.animate().scaleX(scaleValue).scaleY(scaleValue).translationX(shift).setDuration(250).start();
        boolean wasOpened = opened;
        opened = true;
        if (!wasOpened && menuListener != null) {
            menuListener.openMenu();
        }
    }

    public void closeMenu() {
        if (content == null || !opened) {
            return;
        }
        opened = false;
        final View menu = scrolls[openDirection];
        content.animate().scaleX(1f).scaleY(1f).translationX(0).setDuration(250).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (!opened) {
                    menu.setVisibility(GONE);
                }
            }
        }).start();
        if (menuListener != null) {
            menuListener.closeMenu();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                downIgnored = isInIgnoredView(ev);
                // a tap or drag on the shrunk content closes the menu and does not reach the content
                downOnContent = opened && isOnContent(ev);
                handled = downOnContent;
                if (handled) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (handled || downIgnored) {
                    break;
                }
                float dx = ev.getRawX() - downX;
                float dy = ev.getRawY() - downY;
                // After 30 dp of mostly horizontal movement, the menu opens or closes in one step.
                // In the library the content scales with the finger during the drag and settles
                // open or closed on release.
                if (Math.abs(dx) > dp(30) && Math.abs(dx) > 2 * Math.abs(dy)) {
                    int direction = dx > 0 ? DIRECTION_LEFT : DIRECTION_RIGHT;
                    if (!opened && !disabledDirections.contains(direction)) {
                        openMenu(direction);
                        handled = true;
                    } else if (opened && direction != openDirection) {
                        closeMenu();
                        handled = true;
                    }
                    if (handled) {
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (downOnContent) {
                    closeMenu();
                }
                break;
        }
        if (handled) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isOnContent(MotionEvent ev) {
        float left = content.getX() + content.getPivotX() * (1 - content.getScaleX());
        float top = content.getY() + content.getPivotY() * (1 - content.getScaleY());
        float right = left + content.getWidth() * content.getScaleX();
        float bottom = top + content.getHeight() * content.getScaleY();
        return ev.getX() >= left && ev.getX() < right && ev.getY() >= top && ev.getY() < bottom;
    }

    private boolean isInIgnoredView(MotionEvent ev) {
        Rect rect = new Rect();
        for (View v : ignoredViews) {
            if (v != null && v.isShown() && v.getGlobalVisibleRect(rect)
                    && rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                return true;
            }
        }
        return false;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}

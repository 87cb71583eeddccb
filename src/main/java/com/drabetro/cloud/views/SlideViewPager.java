/*
 * A ViewPager that can be locked against swiping and that reports finger movement to a listener.
 * On each touch, dispatchTouchEvent records where the finger went down. On each move it passes on
 * the displacement and chooses hide or show, before the events reach the pager or its pages.
 * onInterceptTouchEvent and onTouchEvent return false while scanScroll is false.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping can be switched off (setScanScroll), and which reports vertical drags
 * over its pages: an upward drag hides the search box above, a downward one shows it.
 */
public class SlideViewPager extends ViewPager {
    private boolean scanScroll = true;
    private OnScrollListener scrollListener;
    private float downX;
    private float downY;
    private final int touchSlop;

    public SlideViewPager(Context context) {
        this(context, null);
    }

    public SlideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * false keeps the current page until setCurrentItem is called.
     */
    public void setScanScroll(boolean scanScroll) {
        this.scanScroll = scanScroll;
    }

    public void setOnScrollListener(OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Tracked in dispatch so the listener sees the gesture even when a page consumes it or
        // swiping is off; with no listener, nothing is recorded.
        if (scrollListener != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    downY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = ev.getX() - downX;
                    float dy = ev.getY() - downY;
                    scrollListener.onScroll(dx, dy);
                    // Only a mostly vertical move beyond the touch slop counts; dy -20 with dx 5
                    // and a slop of 16 hides. The call repeats on every further move, not once per
                    // gesture.
                    if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
                        if (dy < 0) {
                            scrollListener.hideSearchView();
                        } else {
                            scrollListener.showSearchView();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While locked, the pager neither takes touches from its pages nor scrolls itself; the
        // pages still receive them.
        return scanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scanScroll && super.onTouchEvent(ev);
    }

    public interface OnScrollListener {
        /**
         * Distance the finger has moved since it went down.
         */
        void onScroll(float translationX, float translationY);

        void hideSearchView();

        void showSearchView();
    }
}

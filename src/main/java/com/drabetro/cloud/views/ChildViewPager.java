/*
 * Pages automatically on a timer and reports taps through OnSingleTouchListener. autoPlayTask
 * advances one page per interval, goes back to page 0 after page childCount - 1, and reposts
 * itself. A touch down cancels it, and touch up or cancel restarts it with the last interval. With
 * exactly one child, moves are handed to the parent; otherwise horizontal drags ask the parent not
 * to intercept. Callers must keep childCount and currentIndex up to date, because taps report
 * currentIndex rather than getCurrentItem.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.drabetro.cloud.listener.OnSingleTouchListener;

/**
 * ViewPager that wraps back to the first page on auto-play and reports taps. The page count and
 * index come from setTopNum and setCurrentIndex, not from the adapter.
 */
public class ChildViewPager extends ViewPager {
    PointF downPoint = new PointF();
    PointF movePoint = new PointF();
    private int childCount, currentIndex;
    private long interval = 0;
    private OnSingleTouchListener singleTouchListener;
    /**
     * The task reposts itself, so a single removeCallbacks ends the chain. If childCount is 0 the
     * wrap test never matches and the page keeps advancing by one.
     */
    private Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            if (getCurrentItem() == childCount - 1) {
                setCurrentItem(0);
            } else {
                setCurrentItem(getCurrentItem() + 1);
            }
            postDelayed(this, interval);
        }
    };

    public ChildViewPager(Context context) {
        super(context);
    }

    public ChildViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Whenever the child count is not 1, every event is intercepted, so touches reach this
        // pager's onTouchEvent, where taps are detected, rather than the pages' children.
        if (getChildCount() == 1) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                // A single page cannot be swiped, so the move is declined and the parent may
                // intercept again.
                if (getChildCount() == 1) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    return false;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        //获取移动的点
        movePoint.x = ev.getX();
        movePoint.y = ev.getY();

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //记录按下的点
                stopAutoPlay();
                downPoint.x = ev.getX();
                downPoint.y = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                // The restart uses the saved interval, so an interval of 0 or less leaves
                // auto-play off. A tap is movement under 10 px on both axes; for example, down at
                // (100,50) and up at (106,47) counts.
                startAutoPlay(interval);
                getParent().requestDisallowInterceptTouchEvent(false);
                float offsetX = ev.getX() - downPoint.x;
                float offsetY = ev.getY() - downPoint.y;
                if (Math.abs(offsetX) < 10 && Math.abs(offsetY) < 10) {
                    if (singleTouchListener != null) {
                        singleTouchListener.onSingleTouch(currentIndex);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                startAutoPlay(interval);
                break;
            case MotionEvent.ACTION_MOVE:
                //move点与按下的点作比较
                float dx = ev.getX() - downPoint.x;
                float dy = ev.getY() - downPoint.y;
                // For a mostly horizontal drag while currentIndex < childCount, the parent is told
                // not to intercept so this pager keeps the gesture.
                if (Math.abs(dx) > Math.abs(dy)) {
                    if (currentIndex < childCount) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    } else if (currentIndex == 0) {
                        setCurrentItem(currentIndex - 1);
                    } else if (currentIndex == childCount - 1) {
                        setCurrentItem(0);
                    }

                }
                break;
        }


        return super.onTouchEvent(ev);
    }

    public void setTopNum(int num) {
        childCount = num;
    }

    public void setCurrentIndex(int num) {
        currentIndex = num;
    }

    public void setOnSingleTouchListener(OnSingleTouchListener listener) {
        singleTouchListener = listener;
    }

    /**
     * Pending runs are removed first so calls never stack. The interval is stored even when it is
     * 0 or less, and in that case nothing is posted.
     */
    public void startAutoPlay(long interval) {
        removeCallbacks(autoPlayTask);
        this.interval = interval;
        if (this.interval > 0) {
            postDelayed(autoPlayTask, this.interval);
        }
    }

    public void stopAutoPlay() {
        // When interval is 0 or less, startAutoPlay posted nothing, so there is nothing to remove.
        // The interval is kept so resumeAutoPlay can reuse it.
        if (this.interval > 0) {
            removeCallbacks(autoPlayTask);
        }
    }

    public void pauseAutoPlay() {
        stopAutoPlay();
    }

    public void resumeAutoPlay() {
        startAutoPlay(this.interval);
    }
}

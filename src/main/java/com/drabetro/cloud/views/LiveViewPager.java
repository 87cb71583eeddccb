/*
 * A ViewPager that ignores touch gestures while swipeEnabled is false, its starting value, so
 * pages change only through setCurrentItem.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class LiveViewPager extends ViewPager {

    private boolean swipeEnabled = false;

    public LiveViewPager(Context context) {
        super(context);
    }

    public LiveViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (swipeEnabled) {
            return super.onTouchEvent(event);
        }
        // Returning false from both touch methods leaves the touches to the child pages and parent
        // views.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        if (swipeEnabled) {
            return super.onInterceptTouchEvent(event);
        }
        return false;
    }
}

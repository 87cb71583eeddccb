/*
 * Reports the start and end of each touch gesture to a TouchEventListener and leaves paging and
 * event handling to ViewPager.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class IntegarlViewPager extends ViewPager {
    private TouchEventListener touchListener;

    public IntegarlViewPager(Context context) {
        super(context);
    }

    public IntegarlViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // getAction is not masked, so secondary-pointer events fall to default. ACTION_CANCEL also
        // calls onTouchUp.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if(touchListener!=null){
                    touchListener.onTouchDown();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if(touchListener!=null){
                    touchListener.onTouchUp();
                }
                break;
            default:
                break;
        }
        // The event is always passed on, whatever the listener does, so the listener observes
        // touches but cannot consume them.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Holds a single listener: a later call replaces it, and null stops the notifications.
     */
    public void setOnViewPagerTouchEventListener(TouchEventListener listener) {
        this.touchListener = listener;
    }

    public interface TouchEventListener {
        void onTouchDown();
        void onTouchUp();
    }
}

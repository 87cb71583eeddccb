/*
 * Pages through photos while watching for a mostly vertical fling, which goes to an optional
 * listener. dispatchTouchEvent feeds every event to the GestureDetector before normal dispatch, so
 * the fling check runs whichever child takes the event. The intercept and touch handlers catch
 * IllegalArgumentException from the base ViewPager and report the event as unhandled.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager for zoomable photos. The photo views' multi-touch can make ViewPager throw on a lost
 * pointer; such events are dropped. A vertical fling reports its direction: 0 down, 1 up.
 */
public class PhotoViewPager extends ViewPager {
    public static final int DIRECT_DOWN = 0;
    public static final int DIRECT_UP = 1;
    private OnPhotoDirectListener directListener;
    private final GestureDetector gestureDetector;

    public PhotoViewPager(Context context) {
        this(context, null);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (directListener == null || e1 == null || e2 == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                // The fling must be more than twice as vertical as horizontal and longer than a
                // sixth of the pager's height: on a 1200 px pager, a 300 px drop with 100 px
                // sideways clears both and counts as down.
                if (Math.abs(dy) > Math.abs(dx) * 2 && Math.abs(dy) > getHeight() / 6f) {
                    directListener.onPhotoDirect(dy > 0 ? DIRECT_DOWN : DIRECT_UP);
                    return true;
                }
                return false;
            }
        });
    }

    public void setMyDirectListener(OnPhotoDirectListener directListener) {
        this.directListener = directListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
        // Dispatch goes on whatever the detector reports, so a vertical fling does not stop normal
        // paging or child handling.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false leaves the event to the children.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    public interface OnPhotoDirectListener {
        void onPhotoDirect(int direct);
    }
}

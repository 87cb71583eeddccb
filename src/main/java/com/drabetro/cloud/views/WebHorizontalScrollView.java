/*
 * Records where each touch goes down and, on every move whose horizontal distance from that point
 * exceeds its vertical distance, declines to intercept, so a child such as a web view receives the
 * drag instead of this ScrollView.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/*
 * Lets children handle horizontal drags by disallowing interception when the move is mostly horizontal.
 */
public class WebHorizontalScrollView extends ScrollView {
    private float downX;
    private float downY;

    public WebHorizontalScrollView(Context context) {
        super(context);
    }

    public WebHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // The down point is the fixed origin that every later move in the gesture is
                // measured from.
                downX = ev.getX();
                downY = ev.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                final float curX = Math.abs(ev.getX() - downX);
                final float curY = Math.abs(ev.getY() - downY);
                // Moving 30 px sideways and 10 px down gives 30 > 10, so the child keeps the drag;
                // equal distances fall through to ScrollView.
                if (curX > curY) {
                    // Setting this flag stops interception for the rest of the gesture, until the
                    // next down event resets it.
                    requestDisallowInterceptTouchEvent(true);
                    return false;
                }
        }
        // Otherwise defers to ScrollView, so vertical drags still scroll.
        return super.onInterceptTouchEvent(ev);
    }
}

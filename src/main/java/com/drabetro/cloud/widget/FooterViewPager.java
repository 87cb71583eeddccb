/*
 * Adjusts a ViewPager's drag and fling handling only while the second-to-last page is shown and
 * left scrolling is enabled. dispatchTouchEvent resets the fling threshold to 400 dp per second on
 * every event. On that page it raises the threshold out of reach, keeps a copy of each press, and
 * moves leftward horizontal drags to a fixed point right of the press before the pager sees them.
 * The threshold is written by reflection into ViewPager's private field. onInterceptTouchEvent
 * returns false when the base class throws IllegalArgumentException.
 */
package com.drabetro.cloud.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.calnolor.cj_yun.R;

import java.lang.reflect.Field;

public class FooterViewPager extends ViewPager {

    /**
     * Copy of the last ACTION_DOWN taken on the second-to-last page; it is recycled before each
     * replacement.
     */
    private MotionEvent lastDownEvent;

    private float edgeOffset = 0;

    private boolean leftScrollEnabled = true;

    private int minVelocity;

    private Context context;

    public FooterViewPager(Context context) {
        super(context);
        this.context = context;
    }

    public FooterViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setLeftScrollEnabled(boolean toLeft) {
        leftScrollEnabled = toLeft;
    }

    /**
     * 拦截事件完成横向左滑效果
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev == null) {
            return super.dispatchTouchEvent(null);
        }
        // Read again on every event and used as a pixel distance added to the press X below.
        edgeOffset = context.getResources().getDimensionPixelOffset(R.dimen.DIMEN_80_DP);
        final float density = getResources().getDisplayMetrics().density;
        // 修改滑动速度
        minVelocity = (int) (400 * density);
        // Reset on each event, so leaving the second-to-last page restores the 400 dp per second
        // threshold, which the MAX_VALUE below would otherwise keep.
        setMinimumVelocity(minVelocity);

        // Matches index count - 2: with 5 pages that is item 3. With an empty adapter the target
        // is -2, so no item matches.
        if (getAdapter() != null && getCurrentItem() == getAdapter().getCount() - 2 && leftScrollEnabled) {

            // 禁用惯性滑动
            setMinimumVelocity(Integer.MAX_VALUE);
            // Uses getAction() without masking, so pointer events with an index in the high bits
            // fall to default.
            int action = ev.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:

                    if (lastDownEvent != null) {
                        lastDownEvent.recycle();
                    }
                    lastDownEvent = MotionEvent.obtain(ev);
                    break;

                case MotionEvent.ACTION_MOVE:

                    if (lastDownEvent != null) {
                        float xDiff = ev.getX() - lastDownEvent.getX();
                        float yDiff = ev.getY() - lastDownEvent.getY();


                        // 只处理向左的滑动
                        if (xDiff >= 0) {
                            break;
                        }
                        // 左右滑动
                        if (Math.abs(xDiff) > Math.abs(yDiff)) {
                            // 滑动距离小于偏移量
                            if (xDiff < edgeOffset) {
                                // 把事件位置移到按下位置右侧偏移量处
                                float shiftedX = lastDownEvent.getX() + edgeOffset;
                                // Edits the event in place. For a press at x=500 and an offset of
                                // 240, every such move reaches the pager at x=740 whatever the
                                // finger's real position.
                                ev.setLocation(shiftedX, ev.getY());
                            }
                        }
                    }

                    break;

                default:
                    break;
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * 利用反射修改惯性滑动速度阈值
     *
     * @param minimumVelocity 最小滑动速度
     */
    private void setMinimumVelocity(int minimumVelocity) {
        // Looks the field up on every call. On either exception the trace is printed and the
        // threshold keeps its previous value.
        Field mMinimumVelocity = null;
        try {
            mMinimumVelocity = ViewPager.class.getDeclaredField("mMinimumVelocity");
            mMinimumVelocity.setAccessible(true);
            mMinimumVelocity.setInt(this, minimumVelocity);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When the base class throws IllegalArgumentException, the trace is printed and false is
        // returned, so this event is not intercepted.
        try {
            return super.onInterceptTouchEvent(event) ;
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace() ;
        }
        return false;
    }
}

/*
 * Lets a vertical drag move the whole layout and fade a background, then slides it either out or
 * back. onInterceptTouchEvent watches touches headed for children and takes over once a move is
 * clearly vertical. onTouchEvent then follows the finger through moveTo. On release, animateTo
 * runs to a full height or back to 0, and calls the listener after a close. While the layout is
 * locked, or more than one finger is down, the children keep the touches.
 */
package com.drabetro.cloud.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Swipe-down (or up) to close: a vertical drag moves the content and fades the background given
 * to setGradualBackground. Released past a quarter of the height it slides out and reports
 * onLayoutClosed; otherwise it springs back. lockScroll stops this, e.g. while a photo is zoomed.
 */
public class SlideCloseLayout extends FrameLayout {
    private static final int MAX_ALPHA = 255;
    private Drawable gradualBackground;
    private LayoutScrollListener scrollListener;
    private boolean scrollLocked;
    /**
     * Set when a move passes the vertical test; cleared on a new down and on release.
     */
    private boolean dragging;
    private float downX;
    private float downY;
    private final int touchSlop;

    public SlideCloseLayout(Context context) {
        this(context, null);
    }

    public SlideCloseLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideCloseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void lockScroll() {
        scrollLocked = true;
    }

    public void unlockScroll() {
        scrollLocked = false;
    }

    public void setGradualBackground(Drawable background) {
        this.gradualBackground = background;
    }

    public void setLayoutScrollListener(LayoutScrollListener listener) {
        this.scrollListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Multi-finger gestures are never taken over, so children still receive pinches.
        if (scrollLocked || ev.getPointerCount() > 1) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getRawX() - downX;
                float dy = ev.getRawY() - downY;
                // A drag counts once it is past the system touch slop and more than twice as steep
                // as it is wide; for example, dy 30 with dx 10 qualifies if the slop is under 30,
                // but dy 30 with dx 20 does not.
                if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx) * 2) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scrollLocked) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child consumed the down; the start point is recorded here
                // instead.
                downX = event.getRawX();
                downY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // The offset is measured from the down point recorded in either method.
                moveTo(event.getRawY() - downY);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                float offset = event.getRawY() - downY;
                // For example, with a height of 1600, a release 500 below the start slides to 1600
                // and closes, 500 above slides to -1600 and closes, and 300 either way springs
                // back to 0.
                if (Math.abs(offset) > getHeight() / 4f) {
                    animateTo(offset > 0 ? getHeight() : -getHeight(), true);
                } else {
                    animateTo(0, false);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveTo(float offset) {
        setTranslationY(offset);
        // Alpha falls linearly with distance and bottoms out at 0 past a full height; for example,
        // an offset of 400 at height 1600 gives 255 × 0.75, which truncates to 191.
        int alpha = (int) (MAX_ALPHA * (1 - Math.min(1f, Math.abs(offset) / getHeight())));
        if (gradualBackground != null) {
            gradualBackground.setAlpha(alpha);
        }
        if (scrollListener != null) {
            scrollListener.onLayoutScrolled(alpha);
        }
    }

    private void animateTo(float target, final boolean close) {
        // The animation starts from the current translation, so the slide continues from where the
        // finger let go; each frame goes through moveTo, which keeps the fade in step.
        ValueAnimator animator = ValueAnimator.ofFloat(getTranslationY(), target);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveTo((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Only a closing animation reports onLayoutClosed; springing back reports just the
                // scroll updates.
                if (close && scrollListener != null) {
                    scrollListener.onLayoutClosed();
                }
            }
        });
        animator.start();
    }

    public interface LayoutScrollListener {
        /**
         * alpha runs from 255 (in place) down to 0 (moved a full height).
         */
        void onLayoutScrolled(int alpha);

        void onLayoutClosed();
    }
}

/*
 * Draws an on/off switch and flips it from touch. onMeasure asks for 50dp by 30dp and onDraw
 * paints the track and knob from the open flag. On ACTION_UP, onTouchEvent decides whether the
 * state changes, then calls setState and, only when the state changed, the listener.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.calnolor.cj_yun.R;

/**
 * On/off switch drawn as a rounded track with a round knob. A tap, or a drag ending on the other
 * half, flips it and tells the listener; setState only moves the knob.
 */
public class SlideSwitch extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean open;
    private OnSlideChangeListener listener;
    private float downX;

    public SlideSwitch(Context context) {
        super(context);
    }

    public SlideSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnSlideChangeListener(OnSlideChangeListener listener) {
        this.listener = listener;
    }

    public void setState(boolean open) {
        this.open = open;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getResources().getDimensionPixelSize(R.dimen.DIMEN_50DP);
        int height = getResources().getDimensionPixelSize(R.dimen.DIMEN_30DP);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float height = getHeight();
        // The track is at most twice as wide as it is tall and sits at the right edge; for
        // example, a 100 by 30 view gets a 60 wide track starting at x 40.
        float width = Math.min(getWidth(), height * 2);
        float left = getWidth() - width;
        track.set(left, 0, left + width, height);
        paint.setColor(open ? getResources().getColor(R.color.color_0a78cd) : getResources().getColor(R.color.color_dddddd));
        canvas.drawRoundRect(track, height / 2, height / 2, paint);
        // The knob radius is two pixels less than half the height, leaving a coloured rim around
        // the white knob.
        float radius = height / 2 - 2;
        float cx = open ? track.right - height / 2 : track.left + height / 2;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, height / 2, radius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                // Returning true on ACTION_DOWN is what brings the rest of the gesture here.
                return true;
            case MotionEvent.ACTION_UP:
                boolean newState;
                // A move shorter than half the height counts as a tap and toggles; with a height
                // of 30, a 10 px move toggles. A 40 px drag lifted at x 45 of a 50 wide view sets
                // open, because the finger ended on the right half of the whole view.
                if (Math.abs(event.getX() - downX) < getHeight() / 2f) {
                    newState = !open;
                } else {
                    newState = event.getX() > getWidth() / 2f;
                }
                // An ending that matches the current state neither redraws nor notifies.
                if (newState != open) {
                    setState(newState);
                    if (listener != null) {
                        listener.onChange(this, newState);
                    }
                }
                return true;
            default:
                // Moves and ACTION_CANCEL change nothing; the knob does not follow the finger.
                return true;
        }
    }

    public interface OnSlideChangeListener {
        void onChange(SlideSwitch view, boolean isOpen);
    }
}

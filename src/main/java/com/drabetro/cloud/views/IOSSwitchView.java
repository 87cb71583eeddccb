/*
 * Draws and animates a pill-shaped two-state switch. It paints an outer background rounded
 * rectangle, an inset track whose colour follows the state, and a white circular knob that slides
 * between the left and right ends. Attributes set the colours, the inset, an optional label and
 * the initial state. onLayout turns the current size into radius, knob travel and start position,
 * and onDraw paints from those fields. A click or setToggle starts an ObjectAnimator on the
 * spotStartX property; its update listener blends the track colour and invalidates, and after a
 * click the OnToggleListener receives the new state.
 */
package com.drabetro.cloud.views;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import com.calnolor.cj_yun.R;

public class IOSSwitchView extends View {
    /**
     * Gap in pixels between the outer background and the track and knob; onLayout also subtracts
     * it from the knob radius.
     */
    private int inset = 0;
    private OnToggleListener toggleListener;
    private RectF rect = new RectF();
    private Paint paint;
    private int backgroundColor;
    /**
     * The colour actually painted for the track; onTrackColor and offTrackColor are the two
     * endpoints that blendColors mixes between during an animation.
     */
    private int trackColor;
    private int onTrackColor;
    private int offTrackColor;
    /**
     * Painted label colour; unlike the track it is never blended, only switched to the on or off
     * colour at layout or at the end of an animation.
     */
    private int textColor;
    private int onTextColor;
    private int offTextColor;
    private String label;
    private int textSize;
    private boolean checked;
    /**
     * Half the shorter side of the view, used as the corner radius of the outer shape and as the
     * radius of the circle behind the knob.
     */
    private float radius;
    /**
     * Horizontal distance the knob moves: the measured width minus the knob diameter. spotStartX
     * runs from 0 when off to this value when on.
     */
    private float spotTravel;
    private float spotStartY;
    private float spotStartX;
    private float spotRadius;

    public IOSSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Values are read by their position in the generated styleable array, so each numeric
        // index below depends on the attribute order of that array.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.IOSSwitchView);
        backgroundColor = attributes.getColor(0, 0xFF00FF00);
        onTrackColor = attributes.getColor(4, 0xFFFFFFFF);
        offTrackColor = attributes.getColor(2, 0xFFFFFFFF);
        inset = attributes.getInt(6, 0);
        label = attributes.getString(7);
        onTextColor = attributes.getColor(5, 0xFFFF0000);
        offTextColor = attributes.getColor(3, 0xFF000000);
        Resources resources = getResources();
        // getInt yields a raw number that onDraw passes to Paint.setTextSize as pixels; the
        // default is the 10dp dimension converted to pixels.
        textSize = attributes.getInt(8, resources.getDimensionPixelSize(R.dimen.DIMEN_10DP));
        // Without this attribute the switch starts in the on state.
        checked = attributes.getBoolean(1, true);
        attributes.recycle();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The animation is picked from the state before the flip, then the state is
                // flipped, so the listener is told the new state.
                if (checked) {
                    animateOff();
                } else {
                    animateOn();
                }
                checked = !checked;
                if (toggleListener != null)
                    toggleListener.onToggle(checked);
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int mode_w = MeasureSpec.getMode(widthMeasureSpec);
        int mode_h = MeasureSpec.getMode(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int widthSize = width;
        int heightSize = height;
        Resources resources = Resources.getSystem();
        // wrap_content arrives as AT_MOST and is replaced by a fixed 50dp by 30dp size using the
        // system display metrics; EXACTLY and UNSPECIFIED keep the size from the spec.
        if (mode_w == MeasureSpec.AT_MOST) {
            widthSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, resources.getDisplayMetrics());
        }
        if (mode_h == MeasureSpec.AT_MOST) {
            heightSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, resources.getDisplayMetrics());
        }
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Example: a 150 by 90 px view with inset 6 gives radius 45, spotRadius 39 and spotTravel
        // 60, so the knob's left edge sits at 0 when off and at 60 when on.
        radius = 0.5f * Math.min(getWidth(), getHeight());
        spotRadius = radius - inset;
        spotTravel = getMeasuredWidth() - 2 * radius;
        spotStartY = 0;
        // Each layout resets the knob position and colours from checked, which also moves the knob
        // straight to the resting end matching the state.
        if (checked) {
            spotStartX = spotTravel;
            trackColor = onTrackColor;
            textColor = onTextColor;
        } else {
            spotStartX = 0f;
            trackColor = offTrackColor;
            textColor = offTextColor;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The painting order matters: outer background, then the inset track, then a
        // background-coloured circle that forms the knob's rim, then the white knob, and the label
        // last on top.
        rect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        paint.setColor(backgroundColor);
        canvas.drawRoundRect(rect, radius, radius, paint);
        rect.set(inset, inset, getMeasuredWidth() - inset, getMeasuredHeight() - inset);
        paint.setColor(trackColor);
        canvas.drawRoundRect(rect, spotRadius, spotRadius, paint);
        rect.set(spotStartX, spotStartY, spotStartX + 2 * radius, spotStartY + 2 * radius);
        paint.setColor(backgroundColor);
        canvas.drawRoundRect(rect, radius, radius, paint);
        // After this line rect holds the knob's inner circle; its width, 2 * spotRadius, is reused
        // below to place the label.
        rect.set(spotStartX + inset, spotStartY + inset, spotStartX + 2 * spotRadius + inset,
                spotStartY + 2 * spotRadius + inset);
        paint.setColor(0xFFFFFFFF);
        canvas.drawRoundRect(rect, spotRadius, spotRadius, paint);
        if (label != null && label.length() > 0) {
            paint.setColor(textColor);
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            float h = fontMetrics.bottom - fontMetrics.top;
            // The baseline centres the font's top-to-bottom box vertically. For example, height
            // 90, box 30 and bottom 6 give y = 90 - 30 - 6 = 54.
            float y = getMeasuredHeight() - ((getMeasuredHeight() - h) / 2) - fontMetrics.bottom;
            float x;
            // The label is centred half a knob width in from the right edge when on and from the
            // left edge when off. It follows checked, which flips at the click, not the animated
            // knob position.
            if (checked) {
                x = getMeasuredWidth() - (rect.right - rect.left) / 2;
            } else {
                x = (rect.right - rect.left) / 2;
            }
            canvas.drawText(label, x, y, paint);
        }
    }

    public float getSpotStartX() {
        return spotStartX;
    }

    /**
     * ObjectAnimator finds this setter through the property name "spotStartX", so renaming it
     * breaks the animation. The setter does not redraw; the animators' update listeners call
     * invalidate.
     */
    public void setSpotStartX(float spotStartX) {
        this.spotStartX = spotStartX;
    }

    /**
     * Blends each colour channel linearly and drops alpha, because Color.rgb builds an opaque
     * colour. For example, fraction 0.5 between red values 0 and 200 gives 100.
     */
    public void blendColors(float fraction, int color1, int color2) {
        int b1 = Color.blue(color1);
        int r1 = Color.red(color1);
        int g1 = Color.green(color1);
        int b2 = Color.blue(color2);
        int r2 = Color.red(color2);
        int g2 = Color.green(color2);
        int red = (int) (r1 + (r2 - r1) * fraction);
        int green = (int) (g1 + (g2 - g1) * fraction);
        int blue = (int) (b1 + (b2 - b1) * fraction);
        // OvershootInterpolator pushes the animated fraction past 1, which can push a channel
        // outside 0..255, so every channel is clamped.
        blue = clamp(blue, 0, 255);
        red = clamp(red, 0, 255);
        green = clamp(green, 0, 255);
        trackColor = Color.rgb(red, green, blue);
    }

    private int clamp(int lst, int min, int max) {
        return Math.min(Math.max(lst, min), max);
    }

    public void animateOn() {
        float from = 0;
        float to = spotTravel;
        // Always runs from the off end to the on end, whatever the knob's current position.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "spotStartX", from, to);
        animator.setDuration(300);
        animator.start();
        animator.setInterpolator(new OvershootInterpolator(0.5f));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float ratio = animation.getAnimatedFraction();
                blendColors(ratio, offTrackColor, onTrackColor);
                // Only the exact end of the animation sets the final colours, including the text
                // colour, which is not blended.
                if (ratio == 1) {
                    trackColor = onTrackColor;
                    textColor = onTextColor;
                }
                invalidate();
            }
        });
    }

    public void animateOff() {
        float from = spotTravel;
        float to = 0;
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "spotStartX", from, to);
        animator.setDuration(300);
        animator.start();
        animator.setInterpolator(new OvershootInterpolator(0.5f));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float ratio = animation.getAnimatedFraction();
                blendColors(ratio, onTrackColor, offTrackColor);
                if (ratio == 1) {
                    trackColor = offTrackColor;
                    textColor = offTextColor;
                }
                invalidate();
            }
        });
    }

    public boolean getSwitchState() {
        return checked;
    }

    /**
     * Sets the state without notifying the toggle listener, and animates even when the state does
     * not change.
     */
    public void setToggle(boolean sw) {
        this.checked = sw;
        if (checked) {
            animateOn();
        } else {
            animateOff();
        }
    }

    public void setOnToggleListener(OnToggleListener listener) {
        this.toggleListener = listener;
    }

    interface OnToggleListener {
        void onToggle(boolean checked);
    }
}

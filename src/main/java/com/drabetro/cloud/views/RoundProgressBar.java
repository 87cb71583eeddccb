/*
 * Draws a circular progress indicator: a filled disc in circleColor, a centred label, and an arc
 * or pie sector in circleProgressColor whose sweep is progress out of max. Colours, sizes, max,
 * text visibility and style come from the view's styleable attributes in the three-argument
 * constructor, read by index with fallback defaults. Only setProgress, setText and showPercentText
 * ask for a redraw themselves, so changes made through the other setters appear at the next draw.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.calnolor.cj_yun.R;

public class RoundProgressBar extends View {
    private Paint paint;

    private int progress;
    private int circleColor;
    private int circleProgressColor;
    private int textColor;

    private float textSize;
    private float roundWidth;
    private int max;
    private boolean showText;
    private int style;
    private String displayText = "";
    private int displayValue;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The one- and two-argument constructors both end here with a null attribute set and a zero
     * default style, so every default below applies when no XML attributes are given; progress
     * starts at 100 and the label text starts empty.
     */
    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint();
        progress = 100;
        displayText = "";
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
        //获取自定义属性和默认值
        circleColor = typedArray.getColor(1, getResources().getColor(R.color.color_50000000));
        circleProgressColor = typedArray.getColor(2, Color.WHITE);
        textColor = typedArray.getColor(5, Color.WHITE);
        textSize = typedArray.getDimension(7, getResources().getDimension(R.dimen.DIMEN_12DP));
        roundWidth = typedArray.getDimension(3, getResources().getDimension(R.dimen.DIMEN_2DP));
        // The default max is 100, matching the initial progress so the arc starts full.
        max = typedArray.getInteger(0, 100);
        showText = typedArray.getBoolean(6, true);
        style = typedArray.getInt(4, 0);
        // Recycling must come after the last read, since the array can't be used once it is
        // returned.
        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // centre comes from the width alone and is used for both x and y, so the ring is drawn as
        // if the view were square; with width 100 and roundWidth 4, centre is 50 and radius is 48.
        int centre = getWidth() / 2;
        int radius = (int) (centre - roundWidth / 2);
        /**
         * 画最外层的大圆环
         */
        paint.setColor(circleColor);
        // FILL makes this a solid disc of circleColor behind the label and arc, not just an
        // outline.
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(roundWidth);
        paint.setAntiAlias(true);
        canvas.drawCircle(centre, centre, radius, paint);

        paint.setStrokeWidth(0);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        int percent = displayValue;
        float textWidth = paint.measureText(percent + "");
        // The number is drawn only when showText is on, the value is non-zero and style is 0; in
        // every other case displayText is drawn instead, which stays empty unless showPercentText
        // set it. The baseline sits at radius plus half the text size, near the vertical middle.
        if (showText && percent != 0 && style == 0) {
            canvas.drawText(percent + "", centre - textWidth / 2, radius + textSize / 2, paint);
        } else {
            textWidth = paint.measureText(displayText);
            canvas.drawText(displayText, centre - textWidth / 2, radius + textSize / 2, paint);
        }

        paint.setStrokeWidth(roundWidth);
        paint.setColor(circleProgressColor);
        // The arc bounds are inset by DIMEN_2DP on every side from the disc's radius.
        RectF oval = new RectF(centre - radius + getResources().getDimension(R.dimen.DIMEN_2DP), centre - radius + getResources().getDimension(R.dimen.DIMEN_2DP), centre + radius - getResources().getDimension(R.dimen.DIMEN_2DP), centre + radius - getResources().getDimension(R.dimen.DIMEN_2DP));
        // style 0: stroked arc, style 1: filled sector
        switch (style) {
            case 0: {
                paint.setStyle(Paint.Style.STROKE);
                // The sweep uses integer maths and starts at 0 degrees, the 3 o'clock position:
                // progress 25 of max 100 gives 360*25/100 = 90 degrees.
                canvas.drawArc(oval, 0, 360 * progress / max, false, paint);
                break;
            }
            case 1: {
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                // With useCenter true the arc is closed to the centre as a pie slice, and a
                // progress of zero skips the draw.
                if (progress != 0)
                    canvas.drawArc(oval, 0, 360 * progress / max, true, paint);
                break;
            }
        }
    }

    public synchronized int getMax() {
        return max;
    }

    /**
     * Zero or negative values throw, so the sweep division in onDraw never divides by zero; no
     * redraw is requested here.
     */
    public synchronized void setMax(int max) {
        if (max <= 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    public synchronized int getProgress() {
        return progress;
    }

    /**
     * Negative values throw and values above max are clamped, so with max 100 setProgress(150)
     * stores 100; postInvalidate lets this be called from a non-UI thread.
     */
    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
            postInvalidate();
        }
    }

    public int getCricleColor() {
        return circleColor;
    }

    public void setCricleColor(int cricleColor) {
        this.circleColor = cricleColor;
    }

    public int getCricleProgressColor() {
        return circleProgressColor;
    }

    public void setCricleProgressColor(int cricleProgressColor) {
        this.circleProgressColor = cricleProgressColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getText() {
        return displayValue;
    }

    /**
     * Stores the number shown as the label and asks for a redraw; a value of zero falls back to
     * displayText in onDraw.
     */
    public void setText(int seconds) {
        this.displayValue = seconds;
        this.postInvalidate();
    }

    /**
     * Sets both label sources at once, and onDraw chooses which one appears.
     */
    public void showPercentText(int seconds, String text) {
        this.displayValue = seconds;
        this.displayText = text;
        this.postInvalidate();
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public float getRoundWidth() {
        return roundWidth;
    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

    /**
     * Passes the value straight to setVisibility, so type must be View.VISIBLE, INVISIBLE or GONE.
     */
    public void setVisiable(int type) {
        setVisibility(type);
    }
}

/*
 * Draws a discrete font-size slider: a horizontal bar with evenly spaced ticks, a text label above
 * each tick and a round thumb that the user drags and that snaps to the nearest tick on release. A
 * nested tick bar holds the geometry and tick math and draws the bar and labels. A nested thumb
 * holds its x position and pressed state and does hit testing. Both are rebuilt from the current
 * size whenever the view is resized, and they keep currentIndex. A touch goes down, move, then up:
 * down presses the thumb if it was hit, move drags it within the bar, and up picks the nearest
 * tick, tells the listener if the index changed and animates the thumb onto that tick.
 */
package com.drabetro.cloud.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.calnolor.cj_yun.R;

public class FontSliderBar extends View {
    /**
     * This field is static, so every instance uses the inset read by whichever instance was
     * constructed last.
     */
    private static int edgeInset;
    private String[] labels;
    private TickBar tickBar;
    private Thumb thumb;
    /**
     * There are three ticks, so only the first three of the four labels are ever drawn.
     */
    private int tickCount = 3;
    private float tickHeight = 24;
    private float barWidth = 3;
    private int barColor = 0xffcccccc;
    /**
     * Besides the horizontal margin, this value is also the thumb radius and the gap between the
     * bar and the bottom edge.
     */
    private float horizontalPadding = 20;
    private int thumbColor = 0xff33b5e5;
    private int thumbPressedColor = 0xff33b5e5;
    private float thumbInnerRadius = 10f;
    private int thumbInnerColor = 0xffffffff;
    private int labelTextSize = 16;
    private int labelColor = 0xffcccccc;
    private int labelSelectedColor = 0xffcccccc;
    private int verticalPadding = 20;
    private int defaultWidth = 500;
    private ValueAnimator animator;
    private int currentIndex = 0;
    private boolean animated = true;
    private OnIndexChangedListener valueListener;

    public FontSliderBar(Context context) {
        super(context);
        initResources(context);
    }

    public FontSliderBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources(context);
    }

    public FontSliderBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initResources(context);
    }

    private void initResources(Context context) {
        // These are the labels shown above the ticks, in tick order; the fourth is not shown while
        // tickCount is 3.
        labels = new String[]{context.getString(R.string.little), context.getString(R.string.middle), context.getString(R.string.big), context.getString(R.string.huge)};
        edgeInset = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_15DP);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize;
        int heightSize;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int specWidth = MeasureSpec.getSize(widthMeasureSpec);
        int specHeight = MeasureSpec.getSize(heightMeasureSpec);
        //宽度处理
        if (widthMode == MeasureSpec.AT_MOST) {
            widthSize = specWidth;
        } else if (widthMode == MeasureSpec.EXACTLY) {
            widthSize = specWidth;
        } else {
            widthSize = defaultWidth;
        }
        //高度处理
        if (heightMode == MeasureSpec.AT_MOST) {
            // Under AT_MOST the height is the content minimum unless the parent offers less.
            heightSize = Math.min(getMinHeight(), specHeight);
        } else if (heightMode == MeasureSpec.EXACTLY) {
            heightSize = specHeight;
        } else {
            heightSize = getMinHeight();
        }
        setMeasuredDimension(widthSize, heightSize);
    }

    private int getMinHeight() {
        float fontHeight = getFontHeight();
        // The minimum height is the label gap, plus one line of label text, plus twice the 20 px
        // padding. For example, a font height of 19 gives 20 + 19 + 40 = 79 px.
        return (int) (verticalPadding + fontHeight + horizontalPadding * 2);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Both are rebuilt from the new size while keeping currentIndex. They are otherwise only
        // rebuilt on re-attach once a size is known, so nothing is drawn or touched before the
        // first size pass.
        createTickBar();
        createThumb();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // This assumes a size pass has already built both parts.
        tickBar.draw(canvas);
        thumb.draw(canvas);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // A snap animation is cancelled as soon as the view stops being visible.
        if (visibility != VISIBLE) {
            cancelAnimation();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The parts are rebuilt only when one is missing and the view already has a real size.
        if ((tickBar == null || thumb == null) && getWidth() > 0 && getHeight() > 0) {
            createTickBar();
            createThumb();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Leaves tickBar and thumb null until re-attach or the next onSizeChanged rebuilds them.
        releaseResources();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are refused while the view is disabled or a snap animation is running, so a drag
        // cannot start in the middle of a snap.
        if (!isEnabled() || isAnimating()) {
            return false;
        }
        final int action = event.getAction();
        final float mouseX = event.getX();
        final float mouseY = event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                return onTouchDown(mouseX, mouseY);
            case MotionEvent.ACTION_MOVE:
                // While the user drags, the parent is asked not to intercept, so a scrolling
                // container cannot steal the gesture; the request is dropped again on up or
                // cancel.
                getParent().requestDisallowInterceptTouchEvent(true);
                return onTouchMove(mouseX);
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                return onTouchUp(mouseX, mouseY);
            default:
                return true;
        }
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public interface OnIndexChangedListener {
        void onIndexChanged(FontSliderBar rangeBar, int currentIndex);
    }

    private void createTickBar() {
        tickBar = new TickBar(getXCoordinate(), getYCoordinate(), getBarLength(),
                tickCount, tickHeight, barWidth, barColor, labelColor, labelSelectedColor, labelTextSize, verticalPadding, labels);
        tickBar.setSelectedIndex(currentIndex);
    }

    private void createThumb() {
        // Tick spacing times the index, plus the left padding, then pulled inward at the ends. For
        // example, a width of 500 gives a bar of 460 and a spacing of 230: index 1 is at x=250,
        // and index 2 is at 480 minus the inset.
        float thumbX = getBarLength() / (tickCount - 1) * currentIndex + getXCoordinate();
        thumbX = offsetForEdge(thumbX, currentIndex, tickCount);
        thumb = new Thumb(thumbX, getYCoordinate(), thumbColor, thumbPressedColor, horizontalPadding, thumbInnerRadius, thumbInnerColor);
    }

    private float getXCoordinate() {
        return horizontalPadding;
    }

    private float getYCoordinate() {
        // The bar and the thumb share this y, 20 px above the bottom edge.
        return getHeight() - horizontalPadding;
    }

    private float getFontHeight() {
        Paint paint = new Paint();
        paint.setTextSize(labelTextSize);
        // Only the font metrics below are used; they give the full line height for the current
        // text size.
        paint.measureText(getContext().getString(R.string.big));
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    private float getBarLength() {
        return getWidth() - getXCoordinate() * 2;
    }

    private boolean onTouchDown(float x, float y) {
        // A press needs the touch to land within the thumb's square hit area; a touch anywhere
        // else on the bar does nothing.
        if (!thumb.isPressed() && thumb.isTouched(x, y)) {
            pressThumb(thumb);
        }
        return true;
    }

    private boolean onTouchMove(float x) {
        if (thumb.isPressed()) {
            moveThumb(thumb, x);
        }
        return true;
    }

    private boolean onTouchUp(float x, float y) {
        if (thumb.isPressed()) {
            releaseThumb(thumb);
        }
        return true;
    }

    private void pressThumb(Thumb thumb) {
        thumb.press();
        invalidate();
    }

    private void releaseThumb(Thumb thumb) {
        // The nearest tick is taken from the thumb's x where it was released, and the listener
        // fires only when that index differs from the current one.
        int tempIndex = tickBar.nearestIndexOf(thumb);
        if (tempIndex != currentIndex) {
            currentIndex = tempIndex;
            tickBar.setSelectedIndex(currentIndex);
            if (valueListener != null) {
                valueListener.onIndexChanged(this, currentIndex);
            }
        }
        float start = thumb.getCenterX();
        // The snap target includes the edge inset, so the thumb rests exactly on the drawn tick.
        float end = tickBar.snapThumbX(thumb);
        if (animated) {
            animateThumb(thumb, start, end);
        } else {
            thumb.setCenterX(end);
            invalidate();
        }
        // The pressed flag is cleared at once, even while the animation is still moving the thumb.
        thumb.release();
    }

    private void animateThumb(final Thumb thumb, float start, float end) {
        cancelAnimation();
        animator = ValueAnimator.ofFloat(start, end);
        // The snap lasts 80 ms and redraws on each frame; starting a new snap cancels any earlier
        // one first.
        animator.setDuration(80);
        // Move the thumb to the snapped position
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Update UI
                float x = (Float) (animation.getAnimatedValue());
                thumb.setCenterX(x);
                invalidate();
            }
        });
        animator.start();
    }

    private boolean isAnimating() {
        return animator != null && animator.isRunning();
    }

    private void releaseResources() {
        cancelAnimation();

        if (tickBar != null) {
            tickBar.releasePaints();
            tickBar = null;
        }

        if (thumb != null) {
            thumb.releasePaints();
            thumb = null;
        }
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    private void moveThumb(Thumb thumb, float x) {
        // Moves outside the bar's start and end x are ignored, so the thumb stays where it last
        // was inside the bar.
        if (!(x < tickBar.getStartX() || x > tickBar.getEndX())) {
            thumb.setCenterX(x);
            invalidate();
        }
    }

    // Pulls the first and last tick inward by the edge inset
    private static float offsetForEdge(float coord, int stickIndex, int count) {
        // Only the first and last index are shifted; middle ticks keep their exact spacing.
        if (stickIndex == 0) {
            coord += edgeInset;
        } else if (stickIndex == count - 1) {
            coord -= edgeInset;
        }
        return coord;
    }

    private static class TickBar {
        private final float startX;
        private final float endX;
        private final float centerY;
        private final float tickHeight;
        private final float tickTop;
        private final float tickBottom;
        private final float textOffset;
        private final String[] labels;
        private Paint barPaint;
        private Paint textPaint;
        private int selectedIndex;
        private int textColor;
        private int selectTextColor;
        private float tickSpacing;
        private int lastIndex;

        /**
         * The ticks divide the length into ticks-1 gaps, and the tick lines extend half of
         * tickHeight above and below centerY.
         */
        public TickBar(float startX, float centerY, float length, int ticks, float tickHeight, float barWidth, int barColor, int textColor, int
                selectTextColor, int textSize, int textOffset, String[] labels) {
            this.startX = startX;
            this.endX = this.startX + length;
            this.centerY = centerY;
            this.textOffset = textOffset;
            this.lastIndex = ticks - 1;
            this.tickSpacing = length / this.lastIndex;
            this.tickHeight = tickHeight;
            this.tickTop = this.centerY - this.tickHeight / 2;
            this.tickBottom = this.centerY + this.tickHeight / 2;

            barPaint = new Paint();
            barPaint.setColor(barColor);
            barPaint.setStrokeWidth(barWidth);
            barPaint.setAntiAlias(true);

            this.textColor = textColor;
            this.selectTextColor = selectTextColor;

            textPaint = new Paint();
            textPaint.setColor(textColor);
            textPaint.setTextSize(textSize);
            textPaint.setAntiAlias(true);

            this.labels = labels;
        }

        public void draw(Canvas canvas) {
            drawBar(canvas);
            drawTicks(canvas);
        }

        /**
         * @return the startX
         */
        public float getStartX() {
            return startX;
        }

        /**
         * @return the endX
         */
        public float getEndX() {
            return endX;
        }

        public void setSelectedIndex(int index) {
            this.selectedIndex = index;
        }

        public float snapThumbX(Thumb thumb) {
            int nearestTickIndex = nearestIndexOf(thumb);
            float nearestTickX = startX + (nearestTickIndex * tickSpacing);
            return offsetForEdge(nearestTickX, nearestTickIndex, lastIndex + 1);
        }

        public int nearestIndexOf(Thumb thumb) {
            return indexAt(thumb.getCenterX());
        }

        public int indexAt(float x) {
            // Adding half a spacing before the truncating division rounds to the nearest tick.
            // With startX 20 and spacing 230, x=140 gives (120+115)/230 = 1.02, so index 1, and
            // x=130 gives 0.98, so index 0. Because drags are clamped to the bar, the result stays
            // within 0 to lastIndex.
            return (int) ((x - startX + (tickSpacing / 2f)) / tickSpacing);
        }

        private void drawBar(Canvas canvas) {
            canvas.drawLine(startX, centerY, endX, centerY, barPaint);
        }

        private void drawTicks(Canvas canvas) {
            String text;
            float x;
            for (int i = 0; i <= lastIndex; i++) {
                x = startX + i * tickSpacing;
                x = offsetForEdge(x, i, lastIndex + 1);
                canvas.drawLine(x, tickTop, x, tickBottom, barPaint);
                // Ticks beyond the label array get an empty string, and no text is drawn for them.
                if (i < labels.length) {
                    text = labels[i];
                } else {
                    text = "";
                }

                // Only the label at the selected index uses the selected color; since both
                // defaults are the same gray, no difference shows unless they are changed.
                textPaint.setColor(selectedIndex == i ? selectTextColor : textColor);
                if (!TextUtils.isEmpty(text)) {
                    // Each label is centered on its tick and drawn textOffset above the top of the
                    // tick line.
                    canvas.drawText(text, x - (measureLabel(text) / 2), tickTop - this.textOffset, textPaint);
                }
            }
        }

        float measureLabel(String tickLabel) {
            return textPaint.measureText(tickLabel);
        }

        /**
         * This only drops the paint references; drawing after it would find them null.
         */
        public void releasePaints() {
            if (barPaint != null) {
                barPaint = null;
            }

            if (textPaint != null) {
                textPaint = null;
            }
        }
    }

    private static class Thumb {
        private final float centerY;
        private final float touchSlop;
        private float centerX;
        private float radius;
        private float innerRadius;
        private Paint normalPaint;
        private Paint pressedPaint;
        private Paint innerPaint;
        private int colorNormal;
        private int colorPressed;
        private boolean pressed;

        public Thumb(float value, float centerY, int colorNormal, int colorPressed, float radius, float innerRadius, int innerColor) {
            this.radius = radius;
            this.colorNormal = colorNormal;
            this.colorPressed = colorPressed;
            this.innerRadius = innerRadius;

            innerPaint = new Paint();
            innerPaint.setColor(innerColor);
            innerPaint.setAntiAlias(true);

            normalPaint = new Paint();
            normalPaint.setColor(this.colorNormal);
            normalPaint.setAntiAlias(true);

            pressedPaint = new Paint();
            pressedPaint.setColor(this.colorPressed);
            pressedPaint.setAntiAlias(true);

            // The hit area is a square with a half-width of at least 50 px, or the radius if that
            // is larger; with the default radius of 20 it is 50.
            this.touchSlop = (int) Math.max(50f, radius);
            this.centerX = value;
            this.centerY = centerY;
        }

        /**
         * @param centerX the centerX to set
         */
        public void setCenterX(float centerX) {
            this.centerX = centerX;
        }

        /**
         * @return the centerX
         */
        public float getCenterX() {
            return centerX;
        }

        public boolean isPressed() {
            return pressed;
        }

        public void press() {
            pressed = true;
        }

        public void release() {
            pressed = false;
        }

        public boolean isTouched(float touchX, float touchY) {
            boolean inXRange = Math.abs(touchX - centerX) <= touchSlop;
            boolean inYRange = Math.abs(touchY - centerY) <= touchSlop;

            return inXRange && inYRange;
        }

        public void draw(Canvas canvas) {
            // The outer circle uses the pressed or normal color, and a smaller inner circle is
            // always drawn over it.
            if (pressed) {
                canvas.drawCircle(centerX, centerY, radius, pressedPaint);
            } else {
                canvas.drawCircle(centerX, centerY, radius, normalPaint);
            }
            canvas.drawCircle(centerX, centerY, innerRadius, innerPaint);
        }

        public void releasePaints() {
            if (normalPaint != null) {
                normalPaint = null;
            }

            if (pressedPaint != null) {
                pressedPaint = null;
            }

            if (innerPaint != null) {
                innerPaint = null;
            }
        }
    }
}

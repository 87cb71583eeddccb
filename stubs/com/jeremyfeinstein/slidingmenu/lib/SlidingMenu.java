// Stand-in for SlidingMenu (com.jeremyfeinstein.slidingmenu.lib), which no registry serves: content that slides aside to show a menu on its left or right.
package com.jeremyfeinstein.slidingmenu.lib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * The content lies above the menus. Opening a menu slides the content aside until only the
 * behind offset of it is left on screen; the menu fades in as it opens. With the margin touch
 * mode a drag that starts near the left (or right) edge pulls the menu out; while a menu shows,
 * a tap on the content closes it.
 */
public class SlidingMenu extends FrameLayout {
    /** Menus on both sides: the menu on the left, the secondary menu on the right. */
    public static final int LEFT_RIGHT = 2;
    /** Only drags from the screen edges open a menu. */
    public static final int TOUCHMODE_MARGIN = 0;

    private static final int ANIMATION_DURATION = 250;
    private static final int TOUCH_MARGIN_DP = 48;

    private final FrameLayout menuFrame;
    private final FrameLayout secondaryMenuFrame;
    private final FrameLayout contentFrame;
    private final GradientDrawable leftShadow;
    private final GradientDrawable rightShadow;
    private final int touchSlop;
    private final int touchMargin;

    private int mode;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private int behindOffset;
    private int shadowWidth;
    private float fadeDegree;

    /** How far the content is moved: > 0 shows the left menu, < 0 the right one. */
    private float offset;
    private float downX;
    private float downY;
    private float startOffset;
    private boolean candidate;
    private boolean dragging;
    private ValueAnimator animator;

    public SlidingMenu(Context context) {
        this(context, null);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * This stub never reads attrs, unlike the library, which takes its mode, offsets, fade and
     * touch settings from them.
     */
    public SlidingMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        touchMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TOUCH_MARGIN_DP, getResources().getDisplayMetrics());
        menuFrame = new FrameLayout(context);
        secondaryMenuFrame = new FrameLayout(context);
        contentFrame = new FrameLayout(context);
        addView(menuFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(secondaryMenuFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(contentFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        leftShadow = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[]{0x66000000, Color.TRANSPARENT});
        rightShadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{0x66000000, Color.TRANSPARENT});
        setWillNotDraw(false);
        applyOffset(0);
    }

    // ======================= views =======================

    public void setContent(View view) {
        contentFrame.removeAllViews();
        contentFrame.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(View view) {
        menuFrame.removeAllViews();
        menuFrame.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setSecondaryMenu(int layoutRes) {
        secondaryMenuFrame.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutRes, secondaryMenuFrame, true);
    }

    // ======================= settings =======================

    public void setMode(int mode) {
        // Any value is kept here, and every mode but LEFT_RIGHT acts as a left menu only; the
        // library throws an IllegalStateException for a mode other than LEFT, RIGHT or LEFT_RIGHT,
        // and its RIGHT mode puts the menu on the right.
        this.mode = mode;
    }

    public void setTouchModeAbove(int touchMode) {
        this.touchModeAbove = touchMode;
    }

    /**
     * How much of the content stays on screen while a menu shows.
     */
    public void setBehindOffsetRes(int dimenRes) {
        behindOffset = getResources().getDimensionPixelSize(dimenRes);
        requestLayout();
    }

    public void setShadowWidthRes(int dimenRes) {
        shadowWidth = getResources().getDimensionPixelSize(dimenRes);
        invalidate();
    }

    /**
     * 0 shows a closed menu undimmed; 1 dims it to black.
     */
    public void setFadeDegree(float degree) {
        // No range check in this stub; the library throws an IllegalStateException for a degree
        // outside 0 to 1.
        this.fadeDegree = degree;
        applyOffset(offset);
    }

    // ======================= showing =======================

    public boolean isMenuShowing() {
        return offset != 0;
    }

    public void showMenu() {
        animateTo(menuWidth());
    }

    public void showSecondaryMenu() {
        if (mode == LEFT_RIGHT) {
            animateTo(-menuWidth());
        }
    }

    public void showContent() {
        animateTo(0);
    }

    private int menuWidth() {
        return Math.max(0, getWidth() - behindOffset);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int menuSpec = MeasureSpec.makeMeasureSpec(Math.max(0, width - behindOffset), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int heightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        menuFrame.measure(menuSpec, heightSpec);
        secondaryMenuFrame.measure(menuSpec, heightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        int menuWidth = menuFrame.getMeasuredWidth();
        menuFrame.layout(0, 0, menuWidth, height);
        secondaryMenuFrame.layout(width - menuWidth, 0, width, height);
        contentFrame.layout(0, 0, width, height);
    }

    private void animateTo(float target) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyOffset((float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void applyOffset(float value) {
        offset = value;
        contentFrame.setTranslationX(value);
        menuFrame.setVisibility(value > 0 ? VISIBLE : INVISIBLE);
        secondaryMenuFrame.setVisibility(value < 0 ? VISIBLE : INVISIBLE);
        float open = menuWidth() > 0 ? Math.min(1f, Math.abs(value) / menuWidth()) : 0f;
        // This stub fades by lowering the menus' alpha, so whatever lies behind shows through,
        // where the library draws a black layer over the menu instead.
        float alpha = 1f - fadeDegree * (1f - open);
        menuFrame.setAlpha(alpha);
        secondaryMenuFrame.setAlpha(alpha);
        invalidate();
    }

    // ======================= touch =======================

    private boolean leftAllowed() {
        return menuFrame.getChildCount() > 0;
    }

    private boolean rightAllowed() {
        return mode == LEFT_RIGHT && secondaryMenuFrame.getChildCount() > 0;
    }

    private boolean onContent(float x) {
        return offset > 0 ? x >= offset : x <= getWidth() + offset;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                startOffset = offset;
                dragging = false;
                if (isMenuShowing()) {
                    candidate = onContent(downX);
                    return candidate;
                }
                candidate = touchModeAbove == TOUCHMODE_MARGIN
                        && ((downX <= touchMargin && leftAllowed()) || (downX >= getWidth() - touchMargin && rightAllowed()));
                break;
            case MotionEvent.ACTION_MOVE:
                if (candidate && isHorizontalDrag(ev)) {
                    dragging = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private boolean isHorizontalDrag(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        return dx > touchSlop && dx > Math.abs(ev.getY() - downY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!candidate) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (!dragging && isHorizontalDrag(ev)) {
                    dragging = true;
                }
                if (dragging) {
                    float min = rightAllowed() ? -menuWidth() : 0;
                    float max = leftAllowed() ? menuWidth() : 0;
                    applyOffset(Math.max(min, Math.min(max, startOffset + ev.getX() - downX)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    showContent();
                } else if (Math.abs(offset) > menuWidth() / 2f) {
                    animateTo(offset > 0 ? menuWidth() : -menuWidth());
                } else {
                    showContent();
                }
                dragging = false;
                candidate = false;
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // This stub draws its own gradient as soon as a width is set, unlike the library, which
        // draws a shadow only after a drawable is given with setShadowDrawable.
        if (shadowWidth > 0 && offset != 0) {
            int height = getHeight();
            if (offset > 0) {
                leftShadow.setBounds((int) offset - shadowWidth, 0, (int) offset, height);
                leftShadow.draw(canvas);
            } else {
                int edge = getWidth() + (int) offset;
                rightShadow.setBounds(edge, 0, edge + shadowWidth, height);
                rightShadow.draw(canvas);
            }
        }
    }
}

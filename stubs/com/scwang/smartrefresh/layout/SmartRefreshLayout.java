// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which no registry serves: a layout whose content can be pulled down to refresh and pulled up to load more.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.internal.InternalClassics;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Holds one content view with a header above it and a footer below it; a ClassicsHeader or
 * ClassicsFooter child from the layout file is used as such, otherwise classic ones are made.
 * Pulling the content past the header's height and letting go refreshes; pulling it up past
 * the footer's height loads more. Each stays shown until finishRefresh()/finishLoadMore().
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static final float DRAG_RATE = 0.5f;
    private static final int ANIMATION_DURATION = 250;

    private View content;
    private ClassicsHeader header;
    private ClassicsFooter footer;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean refreshing;
    private boolean loading;

    /**
     * How far the content is moved: down (> 0) shows the header, up (< 0) the footer.
     */
    private float offset;
    private int dragDirection;
    private boolean dragging;
    private float downY;
    private float lastY;
    private final int touchSlop;
    private ValueAnimator animator;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClipChildren(true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ensureChildren();
    }

    private void ensureChildren() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ClassicsHeader && header == null) {
                header = (ClassicsHeader) child;
            } else if (child instanceof ClassicsFooter && footer == null) {
                footer = (ClassicsFooter) child;
            } else if (content == null && !(child instanceof InternalClassics)) {
                content = child;
            }
        }
        if (header == null) {
            header = new ClassicsHeader(getContext());
            addView(header);
        }
        if (footer == null) {
            footer = new ClassicsFooter(getContext());
            addView(footer);
        }
    }

    // ======================= settings =======================

    public void setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        this.refreshListener = listener;
        this.loadMoreListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    /**
     * Returns nothing in this stub, unlike SmartRefreshLayout, whose setters return the layout so
     * calls can be chained.
     */
    public void setEnableRefresh(boolean enable) {
        this.enableRefresh = enable;
    }

    public void setEnableLoadMore(boolean enable) {
        this.enableLoadMore = enable;
    }

    // ======================= refresh and load more =======================

    /**
     * Shows the header and refreshes as if the user had pulled.
     */
    public void autoRefresh() {
        post(new Runnable() {
            @Override
            public void run() {
                if (enableRefresh && !refreshing && !loading) {
                    startRefresh();
                }
            }
        });
    }

    /**
     * The header slides back at once in this stub, unlike SmartRefreshLayout, which first keeps
     * the header's finished state shown for its finish duration.
     */
    public void finishRefresh() {
        if (refreshing) {
            refreshing = false;
            header.onStateChanged(InternalClassics.STATE_FINISH);
            animateTo(0, InternalClassics.STATE_NONE);
        }
    }

    /**
     * As with finishRefresh, the footer slides back at once here instead of first showing its
     * finished state for the finish duration, as SmartRefreshLayout does.
     */
    public void finishLoadMore() {
        if (loading) {
            loading = false;
            footer.onStateChanged(InternalClassics.STATE_FINISH);
            animateTo(0, InternalClassics.STATE_NONE);
        }
    }

    private void startRefresh() {
        ensureHeaderMeasured();
        refreshing = true;
        header.onStateChanged(InternalClassics.STATE_WORKING);
        animateTo(header.getMeasuredHeight(), -1);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        loading = true;
        footer.onStateChanged(InternalClassics.STATE_WORKING);
        animateTo(-footer.getMeasuredHeight(), -1);
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        }
    }

    private void ensureHeaderMeasured() {
        if (header == null) {
            ensureChildren();
        }
        if (header.getMeasuredHeight() == 0) {
            header.measure(MeasureSpec.makeMeasureSpec(Math.max(getWidth(), 1), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
    }

    // ======================= dragging =======================

    private boolean canPullDown() {
        return enableRefresh && !refreshing && !loading && (content == null || !content.canScrollVertically(-1));
    }

    private boolean canPullUp() {
        return enableLoadMore && !refreshing && !loading && (content == null || !content.canScrollVertically(1));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = y;
                lastY = y;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    float dy = y - downY;
                    if (dy > touchSlop && canPullDown()) {
                        dragDirection = 1;
                    } else if (dy < -touchSlop && canPullUp()) {
                        dragDirection = -1;
                    } else {
                        lastY = y;
                        break;
                    }
                    dragging = true;
                    lastY = y;
                    if (animator != null) {
                        animator.cancel();
                    }
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                float next = offset + (y - lastY) * DRAG_RATE;
                lastY = y;
                moveTo(dragDirection > 0 ? Math.max(0, next) : Math.min(0, next));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    release();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void moveTo(float value) {
        applyOffset(value);
        if (value > 0) {
            header.onStateChanged(value >= header.getMeasuredHeight() ? InternalClassics.STATE_RELEASE : InternalClassics.STATE_PULLING);
        } else if (value < 0) {
            footer.onStateChanged(-value >= footer.getMeasuredHeight() ? InternalClassics.STATE_RELEASE : InternalClassics.STATE_PULLING);
        }
    }

    private void release() {
        if (offset > 0 && offset >= header.getMeasuredHeight()) {
            startRefresh();
        } else if (offset < 0 && -offset >= footer.getMeasuredHeight()) {
            startLoadMore();
        } else {
            animateTo(0, InternalClassics.STATE_NONE);
        }
    }

    /**
     * Slides to target; endState, when not -1, is shown by header and footer at the end.
     */
    private void animateTo(float target, final int endState) {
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
        if (endState != -1) {
            animator.addListener(new android.animation.AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(android.animation.Animator animation) {
                    if (!refreshing) {
                        header.onStateChanged(endState);
                    }
                    if (!loading) {
                        footer.onStateChanged(endState);
                    }
                }
            });
        }
        animator.start();
    }

    private void applyOffset(float value) {
        offset = value;
        if (content != null) {
            content.setTranslationY(value);
        }
        header.setTranslationY(value);
        footer.setTranslationY(value);
    }

    // ======================= measure and layout =======================

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (header == null) {
            ensureChildren();
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (content != null) {
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
            if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
                width = content.getMeasuredWidth();
            }
            if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
                height = content.getMeasuredHeight();
            }
        }
        int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        header.measure(childWidth, childHeight);
        footer.measure(childWidth, childHeight);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (content != null) {
            content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
        }
        header.layout(0, -header.getMeasuredHeight(), width, 0);
        footer.layout(0, height, width, height + footer.getMeasuredHeight());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
        }
    }
}

/*
 * Vertical container that scrolls its own content up until the header is hidden, and only then
 * lets the list on the current ViewPager page scroll. Pulling the list down at its top scrolls the
 * header back in. onMeasure sizes the pager to the height left after the menu and, when visible,
 * the services row, so the pager fills the view once the header is gone. dispatchTouchEvent can
 * cancel and restart a child's gesture, and onInterceptTouchEvent claims gestures while the header
 * shows. onTouchEvent then drags or flings, and scrollTo clamps the offset and reports it to the
 * listener.
 */
package com.drabetro.cloud.officialaccount.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.OverScroller;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.drabetro.cloud.views.AutoHorizontalScrollView;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.calnolor.cj_yun.R;

public class ScrollLayout extends LinearLayout {
    /**
     * Header height minus one, set in onSizeChanged; scrolling is clamped to 0..maxScrollY, so a
     * 400 px header gives 0..399.
     */
    private int maxScrollY;
    private View topBgView;
    private View recommendServicesView;
    private AutoHorizontalScrollView horizontalMenu;
    private ViewPager viewPager;

    private OverScroller scroller;
    private VelocityTracker velocityTracker;
    private int touchSlop;
    private int maxFlingVelocity;
    private int minFlingVelocity;

    /**
     * Shared by onInterceptTouchEvent and onTouchEvent: set once movement passes touchSlop,
     * cleared on up or cancel.
     */
    private boolean dragging;
    /**
     * Updated by dispatch, intercept and touch handling alike, so each dy is measured from
     * whichever of them saw the last event.
     */
    private float lastY;
    private ScrollListener stateListener;

    private PullToRefreshRecyclerView refreshRecyclerView;
    private RecyclerViewWithHeaderFooter recyclerView;
    /**
     * Set when dispatchTouchEvent restarts the child's gesture for a pull-down at the list top, so
     * that happens once per drag; cleared when an upward drag reaches maxScrollY.
     */
    private boolean touchHandledByChild = false;
    /**
     * Cached by scrollTo; true only while the offset equals maxScrollY.
     */
    private boolean topViewFullyScrolled = false;

    public ScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        scroller = new OverScroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        topBgView = findViewById(R.id.detail_top_bg);
        recommendServicesView = findViewById(R.id.recommend_services);
        viewPager = findViewById(R.id.platform_viewpager);
        horizontalMenu = findViewById(R.id.horizontal_menu);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass gives this view's height and the children's heights; the pager's height
        // is then changed and a second pass measures with it, e.g. 1800 - 120 menu - 200 services
        // = 1480.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
        if (recommendServicesView.getVisibility() == View.GONE) {
            layoutParams.height = getMeasuredHeight() - horizontalMenu.getMeasuredHeight();
        } else {
            layoutParams.height = getMeasuredHeight() - horizontalMenu.getMeasuredHeight() - recommendServicesView.getMeasuredHeight();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Depends on the header having been measured, which onMeasure has done by the time the
        // size changes.
        maxScrollY = topBgView.getMeasuredHeight() - 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Created here if onInterceptTouchEvent did not already create it for this gesture.
        obtainVelocityTracker();
        velocityTracker.addMovement(event);

        int action = event.getAction();
        float y = event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastY = y;
                // Returning true on down makes the following moves of this gesture arrive here.
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                float dy = y - lastY;
                if (!dragging && Math.abs(dy) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // A finger moving down (dy > 0) lowers the offset; scrollTo clamps it to the
                    // allowed range.
                    scrollBy(0, (int) -dy);
                    // Once an upward drag fully hides the header, the event is re-sent as a down
                    // so the children start their own gesture and the list continues the scroll.
                    if (getScrollY() == maxScrollY && dy < 0) {
                        event.setAction(MotionEvent.ACTION_DOWN);
                        dispatchTouchEvent(event);
                        touchHandledByChild = false;
                    }
                }
                lastY = y;
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                dragging = false;
                recycleVelocityTracker();
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                dragging = false;
                // Velocity in pixels per second, capped at maxFlingVelocity; it is negated because
                // a downward swipe gives positive velocity but must lower the offset.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int velocityY = (int) velocityTracker.getYVelocity();
                if (Math.abs(velocityY) > minFlingVelocity) {
                    fling(-velocityY);
                }
                recycleVelocityTracker();
                break;
            }
        }
        return super.onTouchEvent(event);
    }

    public void fling(int velocityY) {
        // Vertical fling only, bounded to 0..maxScrollY; computeScroll applies it frame by frame.
        scroller.fling(0, getScrollY(), 0, velocityY, 0, 0, 0, maxScrollY);
        invalidate();
    }

    @Override
    public void scrollTo(int x, int y) {
        //限制Y轴滚动
        y = y < 0 ? 0 : y > maxScrollY ? maxScrollY : y;
        // A clamped value equal to the current offset skips the super call, but the state and
        // listener below still run on every call, including each frame at a bound.
        if (y != getScrollY()) {
            super.scrollTo(x, y);
        }

        topViewFullyScrolled = getScrollY() == maxScrollY;
        if (stateListener != null) {
            stateListener.onTopViewStateChanged(topViewFullyScrolled, y);
        }
    }

    @Override
    public void computeScroll() {
        // While the scroller runs, each frame applies its position and invalidates, which leads to
        // the next computeScroll call.
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            invalidate();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float y = event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                lastY = y;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float dy = y - lastY;
                // Looked up on every move so the check uses the list on the page currently shown.
                getCurrentRecyclerView();
                if (recyclerView == null) return super.dispatchTouchEvent(event);
                View child0 = recyclerView.getChildAt(getFirstVisiblePosition());
                // The restart fires only once per drag, only with the header fully hidden, the
                // found child's top at 0 and the finger moving down.
                if (!touchHandledByChild && null != child0 && child0.getTop() == 0 && topViewFullyScrolled && dy > 0) {
                    // list is at its top while pulling down: cancel the child's gesture and restart it as a new one
                    touchHandledByChild = true;
                    event.setAction(MotionEvent.ACTION_CANCEL);
                    // The cancel goes to the children through this same method; then a copy turned
                    // into a down starts a fresh gesture that onInterceptTouchEvent can claim, and
                    // the copy is recycled afterwards.
                    MotionEvent eventCanceled = MotionEvent.obtain(event);
                    dispatchTouchEvent(event);
                    eventCanceled.setAction(MotionEvent.ACTION_DOWN);
                    boolean handled = dispatchTouchEvent(eventCanceled);
                    eventCanceled.recycle();
                    return handled;
                }
                break;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    private void getCurrentRecyclerView() {
        int currentIndex = viewPager.getCurrentItem();
        PagerAdapter pagerAdapter = viewPager.getAdapter();
        // When the index is out of range, recyclerView keeps the value from the last lookup, which
        // can still be null.
        if (currentIndex < 0 || currentIndex >= pagerAdapter.getCount()) return;

        // instantiateItem returns the fragment for the current page; the list is found by id in
        // its view, and the inner RecyclerView is kept for the top checks.
        Fragment fragment = (Fragment) pagerAdapter.instantiateItem(viewPager, currentIndex);
        refreshRecyclerView = fragment.getView().findViewById(R.id.platform_home_recyclerview);
        recyclerView = refreshRecyclerView.getRefreshableView();
    }

    private int getFirstVisiblePosition() {
        // Falls back to 0 without a list or a LinearLayoutManager, so callers then look at the
        // first child.
        if (recyclerView == null) return 0;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager != null && layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        } else
            return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        float y = ev.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                lastY = y;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float dy = y - lastY;
                getCurrentRecyclerView();
                // Past the slop, the gesture is claimed whenever the header still shows, and with
                // the header hidden only for a pull-down at the list top; otherwise the list keeps
                // it.
                if (Math.abs(dy) > touchSlop && recyclerView != null) {
                    dragging = true;
                    View child0 = recyclerView.getChildAt(getFirstVisiblePosition());
                    if (!topViewFullyScrolled || (null != child0 && child0.getTop() == 0 && topViewFullyScrolled && dy > 0)) {
                        obtainVelocityTracker();
                        // Resetting lastY and seeding the tracker with this move makes
                        // onTouchEvent's first dy and velocity start from the point of
                        // interception.
                        lastY = y;
                        velocityTracker.addMovement(ev);
                        return true;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                dragging = false;
                recycleVelocityTracker();
                break;
            }
            case MotionEvent.ACTION_UP: {
                dragging = false;
                recycleVelocityTracker();
                break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    private void obtainVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * The listener receives every scrollTo result: whether the header is fully hidden and the
     * clamped offset.
     */
    public void setOnTopViewStateChanged(ScrollListener onTopViewStateChanged) {
        this.stateListener = onTopViewStateChanged;
    }

    public interface ScrollListener {
        void onTopViewStateChanged(boolean fullyScrolled, int scrollY);
    }
}

/*
 * Stacks a header, the wrapped view and a footer in a vertical LinearLayout whose negative padding
 * hides the header and footer. It shows them by scrolling itself: a negative scrollY reveals the
 * header, a positive one the footer. onInterceptTouchEvent takes a gesture over once the inner
 * view is at its top or bottom and the finger moves past the touch slop. onTouchEvent then scrolls
 * by the finger's distance divided by OFFSET_RADIO and marks RELEASE_TO_REFRESH once the scroll
 * passes the row's height. On release, that state starts a refresh or load, which keeps the row
 * shown and calls the listener until the matching complete call scrolls it away. pullDownState and
 * pullUpState track both rows and keep each operation from starting again while it runs.
 */
package com.cmstopcloud.librarys.views.refresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Container that puts a refresh header above and a load footer below a scrollable view T.
 * Pulling the view down past the header's height and letting go refreshes
 * ({@link OnRefreshListener#onPullDownToRefresh}); pulling it up past the footer, when pull
 * loading is on, loads more ({@link OnRefreshListener#onPullUpToRefresh}). With scroll loading on,
 * subclasses load more by themselves when the list is scrolled to its end, showing a footer row
 * inside the list. The caller ends each load with onPullDownRefreshComplete /
 * onPullUpRefreshComplete.
 */
public abstract class PullToRefreshBases<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBases<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBases<V> refreshView);
    }

    /**
     * Told when the refresh header starts to come into view and when it is hidden again.
     */
    public interface OnViewPullDownListener {
        void onPullDownStart();

        void onPullDownEnd();
    }

    /**
     * The view follows the finger at this fraction of the distance moved.
     */
    private static final float OFFSET_RADIO = 2.5f;
    /**
     * Duration in milliseconds of the animated scrolls that show or hide a row.
     */
    private static final long SCROLL_DURATION = 150;

    private T refreshableView;
    private final FrameLayout refreshableViewWrapper;
    private final LoadingLayout headerLayout;
    private final LoadingLayout footerLayout;
    /**
     * Smallest finger move, in pixels, before a gesture can be taken from the inner view.
     */
    private final int touchSlop;

    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled = false;
    private boolean scrollLoadEnabled = false;
    private boolean hasMoreData = true;
    /**
     * True while this container owns the current gesture; it is cleared on down, up and cancel.
     */
    private boolean handledTouchEvent = false;
    /**
     * Makes onPullDownStart and onPullDownEnd fire once each, in pairs, per reveal of the header.
     */
    private boolean pullDownNotified = false;
    /**
     * Y of the last handled touch event; each move is measured from it.
     */
    private float lastMotionY = -1;
    private LoadingLayout.State pullDownState = LoadingLayout.State.RESET;
    private LoadingLayout.State pullUpState = LoadingLayout.State.RESET;
    private OnRefreshListener<T> refreshListener;
    private OnViewPullDownListener viewPullDownListener;
    /**
     * At most one scroll animation runs; scrollToY cancels the previous one.
     */
    private ValueAnimator scrollAnimator;
    private AbsListView.OnScrollListener listScrollListener;
    private RecyclerView.OnScrollListener recyclerScrollListener;

    public PullToRefreshBases(Context context) {
        this(context, null);
    }

    public PullToRefreshBases(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        headerLayout = new LoadingLayout(context, true);
        footerLayout = new LoadingLayout(context, false);
        // This abstract factory runs inside this constructor, before a subclass's own field
        // initializers, so it must not rely on them.
        refreshableView = createRefreshableView(context, attrs);
        refreshableViewWrapper = new FrameLayout(context);
        refreshableViewWrapper.addView(refreshableView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        addView(headerLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1 lets the wrapper fill the space the header and footer leave.
        addView(refreshableViewWrapper, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footerLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The header and footer lie just outside the visible area until the view is pulled.
        setPadding(getPaddingLeft(), -headerLayout.getContentSize(), getPaddingRight(), -footerLayout.getContentSize());
        // The footer stays invisible until setPullLoadEnabled(true), in line with pullLoadEnabled
        // starting false.
        footerLayout.setVisibility(INVISIBLE);
    }

    /**
     * Creates the scrollable view that this container wraps.
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * @return true when the view shows its first row at the top, so a pull down refreshes
     */
    protected boolean isReadyForPullDown() {
        // canScrollVertically(-1) is false at the top, and also when the content does not scroll
        // at all.
        return !refreshableView.canScrollVertically(-1);
    }

    /**
     * @return true when the view shows its last row at the bottom, so a pull up loads more
     */
    protected boolean isReadyForPullUp() {
        return !refreshableView.canScrollVertically(1);
    }

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.refreshListener = listener;
    }

    /**
     * Scroll listener of a list or grid view; the subclass passes its scroll events on to it.
     */
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        this.listScrollListener = listener;
    }

    protected AbsListView.OnScrollListener getOnScrollListener() {
        return listScrollListener;
    }

    /**
     * Scroll listener of a RecyclerView; it replaces the one set before.
     */
    public void setOnScrollListener(RecyclerView.OnScrollListener listener) {
        // Ignored when the wrapped view is not a RecyclerView.
        if (!(refreshableView instanceof RecyclerView)) {
            return;
        }
        RecyclerView recyclerView = (RecyclerView) refreshableView;
        // The previous listener is removed, so only one is registered at a time.
        if (recyclerScrollListener != null) {
            recyclerView.removeOnScrollListener(recyclerScrollListener);
        }
        recyclerScrollListener = listener;
        if (listener != null) {
            recyclerView.addOnScrollListener(listener);
        }
    }

    public void setOnViewPullDownListener(OnViewPullDownListener listener) {
        this.viewPullDownListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
        // INVISIBLE keeps the row's space, so the padding offsets set in the constructor still
        // match.
        headerLayout.setVisibility(enabled ? VISIBLE : INVISIBLE);
    }

    public boolean isPullRefreshEnabled() {
        return pullRefreshEnabled;
    }

    public void setPullLoadEnabled(boolean enabled) {
        pullLoadEnabled = enabled;
        footerLayout.setVisibility(enabled ? VISIBLE : INVISIBLE);
    }

    public boolean isPullLoadEnabled() {
        return pullLoadEnabled;
    }

    public void setScrollLoadEnabled(boolean enabled) {
        scrollLoadEnabled = enabled;
    }

    public boolean isScrollLoadEnabled() {
        return scrollLoadEnabled;
    }

    public void setLastUpdatedLabel(CharSequence label) {
        headerLayout.setLastUpdatedLabel(label);
    }

    /**
     * With false, loading more stops and the footer says there is no more data.
     */
    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
        LoadingLayout.State state = hasMoreData ? LoadingLayout.State.RESET : LoadingLayout.State.NO_MORE_DATA;
        footerLayout.setState(state);
        LoadingLayout listFooter = getFooterLoadingLayout();
        // During a load the in-list footer keeps showing progress; onPullUpRefreshComplete applies
        // the new state when the load ends.
        if (listFooter != null && !isPullLoading()) {
            listFooter.setState(state);
        }
    }

    public boolean hasMoreData() {
        return hasMoreData;
    }

    public boolean isPullRefreshing() {
        return pullDownState == LoadingLayout.State.REFRESHING;
    }

    public boolean isPullLoading() {
        return pullUpState == LoadingLayout.State.REFRESHING;
    }

    /**
     * Shows the header as refreshing after delayMillis and asks the listener to refresh.
     */
    public void doPullRefreshing(final boolean smoothScroll, long delayMillis) {
        // The checks run when the post fires, not when this is called.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!pullRefreshEnabled || isPullRefreshing()) {
                    return;
                }
                // Scrolling to minus the header's height shows the header exactly.
                scrollToY(-headerLayout.getContentSize(), smoothScroll ? SCROLL_DURATION : 0);
                notifyPullDownStart();
                startRefreshing();
            }
        }, delayMillis);
    }

    public void doPullRefreshing(boolean smoothScroll, int delayMillis) {
        doPullRefreshing(smoothScroll, (long) delayMillis);
    }

    public void startRefresh(boolean smoothScroll, int delayMillis) {
        doPullRefreshing(smoothScroll, (long) delayMillis);
    }

    /**
     * Ends a refresh: the header goes back out of view.
     */
    public void onPullDownRefreshComplete() {
        // Does nothing unless a refresh is running.
        if (isPullRefreshing()) {
            pullDownState = LoadingLayout.State.RESET;
            headerLayout.setState(LoadingLayout.State.RESET);
            scrollToY(0, SCROLL_DURATION);
        }
    }

    /**
     * Ends a load of more rows: the footer goes back to its idle (or no more data) state.
     */
    public void onPullUpRefreshComplete() {
        if (isPullLoading()) {
            pullUpState = LoadingLayout.State.RESET;
            LoadingLayout.State state = hasMoreData ? LoadingLayout.State.RESET : LoadingLayout.State.NO_MORE_DATA;
            footerLayout.setState(state);
            LoadingLayout listFooter = getFooterLoadingLayout();
            if (listFooter != null) {
                listFooter.setState(state);
            }
            // A load started by scrolling to the end uses the in-list footer and leaves scrollY at
            // 0, so there is nothing to scroll back then.
            if (getScrollY() > 0) {
                scrollToY(0, SCROLL_DURATION);
            }
        }
    }

    public void finishPullDownRefresh() {
        onPullDownRefreshComplete();
    }

    public void finishPullUpRefresh() {
        onPullUpRefreshComplete();
    }

    /**
     * The footer row that a subclass shows inside its list while scroll loading is on, or null.
     */
    protected LoadingLayout getFooterLoadingLayout() {
        // The default is null, for subclasses that show no footer row in their list.
        return null;
    }

    /**
     * Creates a footer row for a subclass to put at the end of its list.
     */
    protected LoadingLayout createListFooter() {
        LoadingLayout footer = new LoadingLayout(getContext(), false);
        footer.setState(hasMoreData ? LoadingLayout.State.RESET : LoadingLayout.State.NO_MORE_DATA);
        return footer;
    }

    /**
     * Called by subclasses when the list has been scrolled to its end: loads more when scroll
     * loading is on and there is more data.
     */
    protected void onScrolledToEnd() {
        // These guards make repeated end-of-list scroll events start only one load.
        if (scrollLoadEnabled && hasMoreData && !isPullLoading() && !isPullRefreshing()) {
            startLoading();
        }
    }

    private void startRefreshing() {
        // The state is set before the listener is called, so a listener that completes at once
        // finds REFRESHING and the complete call resets it.
        pullDownState = LoadingLayout.State.REFRESHING;
        headerLayout.setState(LoadingLayout.State.REFRESHING);
        if (refreshListener != null) {
            refreshListener.onPullDownToRefresh(this);
        }
    }

    private void startLoading() {
        pullUpState = LoadingLayout.State.REFRESHING;
        footerLayout.setState(LoadingLayout.State.REFRESHING);
        LoadingLayout listFooter = getFooterLoadingLayout();
        if (listFooter != null) {
            listFooter.setState(LoadingLayout.State.REFRESHING);
        }
        if (refreshListener != null) {
            refreshListener.onPullUpToRefresh(this);
        }
    }

    // ---------------------------------------------------------------- touch

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With both pulls off, every event goes to the inner view.
        if (!pullRefreshEnabled && !pullLoadEnabled) {
            return false;
        }
        int action = event.getActionMasked();
        // Up and cancel only clear ownership here; if the gesture was already taken, onTouchEvent
        // gets them.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            handledTouchEvent = false;
            return false;
        }
        // Once this container owns a gesture, every later event of that gesture is taken.
        if (action != MotionEvent.ACTION_DOWN && handledTouchEvent) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastMotionY = event.getY();
                handledTouchEvent = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = event.getY() - lastMotionY;
                // While a refresh or load runs, moves below the slop count too.
                if (Math.abs(deltaY) > touchSlop || isPullRefreshing() || isPullLoading()) {
                    lastMotionY = event.getY();
                    if (pullRefreshEnabled && isReadyForPullDown()) {
                        // A pull down is taken when the header is already partly out or the finger
                        // moved down by more than half a pixel.
                        handledTouchEvent = getScrollY() < 0 || deltaY > 0.5f;
                    }
                    if (!handledTouchEvent && pullLoadEnabled && isReadyForPullUp()) {
                        // A pull up is taken only if a pull down was not, with the footer partly
                        // out or the finger moving up.
                        handledTouchEvent = getScrollY() > 0 || deltaY < -0.5f;
                    }
                }
                break;
            default:
                break;
        }
        return handledTouchEvent;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastMotionY = event.getY();
                handledTouchEvent = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = event.getY() - lastMotionY;
                lastMotionY = event.getY();
                // The header gets the move when the view is at its top and the header is out, or
                // at rest unless the finger moves up while a pull up is possible. So a list too
                // short to scroll sends upward moves to the footer.
                if (pullRefreshEnabled && isReadyForPullDown() && (getScrollY() < 0
                        || (getScrollY() == 0 && !(deltaY < 0 && pullLoadEnabled && isReadyForPullUp())))) {
                    // For example, a finger move of 100 px down changes the scroll by 40 px.
                    pullHeaderLayout(deltaY / OFFSET_RADIO);
                    handled = true;
                } else if (pullLoadEnabled && isReadyForPullUp()) {
                    pullFooterLayout(deltaY / OFFSET_RADIO);
                    handled = true;
                } else {
                    // With neither pull possible, ownership is dropped.
                    handledTouchEvent = false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (handledTouchEvent) {
                    handledTouchEvent = false;
                    // The sign of scrollY tells which row is out.
                    if (getScrollY() < 0) {
                        if (pullRefreshEnabled && pullDownState == LoadingLayout.State.RELEASE_TO_REFRESH) {
                            startRefreshing();
                            handled = true;
                        }
                        // Runs after startRefreshing, so a refresh parks the header at its full
                        // height, and any other release scrolls it away.
                        resetHeaderLayout();
                    } else if (getScrollY() > 0) {
                        if (pullLoadEnabled && pullUpState == LoadingLayout.State.RELEASE_TO_REFRESH) {
                            startLoading();
                            handled = true;
                        }
                        resetFooterLayout();
                    }
                }
                break;
            default:
                break;
        }
        return handled;
    }

    private void pullHeaderLayout(float delta) {
        int oldScrollY = getScrollY();
        // A move back up that would carry past 0 stops at 0, so the header never turns into the
        // footer. For example, scrollY -10 and delta -20 give 10, which clamps to 0.
        if (delta < 0 && oldScrollY - delta >= 0) {
            setScrollTo(0);
            return;
        }
        // Math.min keeps the scroll at or below 0 while the header is pulled.
        setScrollTo((int) Math.min(0, oldScrollY - delta));
        if (getScrollY() < 0) {
            notifyPullDownStart();
        }
        if (!isPullRefreshing()) {
            // For example, with a 60 px header, scrollY -61 gives RELEASE_TO_REFRESH and -60 gives
            // PULL_TO_REFRESH.
            pullDownState = Math.abs(getScrollY()) > headerLayout.getContentSize()
                    ? LoadingLayout.State.RELEASE_TO_REFRESH : LoadingLayout.State.PULL_TO_REFRESH;
            headerLayout.setState(pullDownState);
        }
    }

    private void pullFooterLayout(float delta) {
        int oldScrollY = getScrollY();
        if (delta > 0 && oldScrollY - delta <= 0) {
            setScrollTo(0);
            return;
        }
        setScrollTo((int) Math.max(0, oldScrollY - delta));
        // Without more data, the footer keeps its no-more-data state and pullUpState stays as it
        // was, so releasing does not load.
        if (!isPullLoading() && hasMoreData) {
            pullUpState = getScrollY() > footerLayout.getContentSize()
                    ? LoadingLayout.State.RELEASE_TO_REFRESH : LoadingLayout.State.PULL_TO_REFRESH;
            footerLayout.setState(pullUpState);
        }
    }

    private void resetHeaderLayout() {
        boolean refreshing = isPullRefreshing();
        if (!refreshing) {
            pullDownState = LoadingLayout.State.RESET;
            headerLayout.setState(LoadingLayout.State.RESET);
        }
        // While refreshing, the header is parked fully shown; otherwise it is scrolled away.
        scrollToY(refreshing ? -headerLayout.getContentSize() : 0, SCROLL_DURATION);
    }

    private void resetFooterLayout() {
        boolean loading = isPullLoading();
        if (!loading) {
            pullUpState = LoadingLayout.State.RESET;
            footerLayout.setState(hasMoreData ? LoadingLayout.State.RESET : LoadingLayout.State.NO_MORE_DATA);
        }
        // While loading, the footer is parked fully shown; otherwise it is scrolled away.
        scrollToY(loading ? footerLayout.getContentSize() : 0, SCROLL_DURATION);
    }

    private void notifyPullDownStart() {
        if (!pullDownNotified) {
            pullDownNotified = true;
            if (viewPullDownListener != null) {
                viewPullDownListener.onPullDownStart();
            }
        }
    }

    /**
     * Every scroll passes through here, so onPullDownEnd fires as soon as the header is fully
     * hidden again (y >= 0).
     */
    private void setScrollTo(int y) {
        scrollTo(0, y);
        if (y >= 0 && pullDownNotified) {
            pullDownNotified = false;
            if (viewPullDownListener != null) {
                viewPullDownListener.onPullDownEnd();
            }
        }
    }

    private void scrollToY(int y, long duration) {
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
            scrollAnimator = null;
        }
        // A zero or negative duration, or no distance to cover, jumps straight to y.
        if (duration <= 0 || getScrollY() == y) {
            setScrollTo(y);
            return;
        }
        // Animates from the current scroll to y, with each frame applied through setScrollTo.
        scrollAnimator = ValueAnimator.ofInt(getScrollY(), y);
        scrollAnimator.setDuration(duration);
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setScrollTo((Integer) animation.getAnimatedValue());
            }
        });
        scrollAnimator.start();
    }
}

/*
 * A ListView that sorts each gesture into one of three uses. A mostly horizontal drag on a row
 * slides that row's menu. A downward pull at the top grows the refresh header. An upward pull at
 * the bottom grows the footer's padding to trigger load-more. The listener's onRefresh and
 * onLoadMore start the work, and the app ends it with stopRefresh or stopLoadMore, which clear the
 * refreshing and loadingMore flags. setAdapter wraps every row in a SwipeMenuLayout; openRow holds
 * the open row, which is closed when the list starts scrolling or a touch lands outside its menu.
 */
package com.drabetro.swipelistview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.calnolor.cj_yun.R;
import com.drabetro.swipelistview.menu.bean.SwipeMenu;
import com.drabetro.swipelistview.menu.callback.OnSwipeMenuItemClickListener;
import com.drabetro.swipelistview.menu.interfaces.OnMenuItemClickListener;
import com.drabetro.swipelistview.menu.model.SwipeMenuItem;
import com.drabetro.swipelistview.refresh.interfaces.XListViewListener;

/**
 * ListView with a pull-down refresh header, a pull-up (or tap) load-more footer and rows that
 * slide left to show a swipe menu.
 * <p>
 * The refresh header is the list's first header view, so item positions given to an
 * OnItemClickListener are one ahead of the adapter's; menu clicks report adapter positions.
 */
public class PullToRefreshSwipeMenuListView extends ListView {
    /**
     * Pulls move the header or footer by the finger's distance divided by this.
     */
    private static final float OFFSET_RADIO = 1.8f;
    /**
     * Duration in milliseconds of the header, footer and row slide animations.
     */
    private static final int SCROLL_DURATION = 300;

    private RefreshHeader header;
    private LoadFooter footer;
    private XListViewListener listViewListener;
    private boolean pullRefreshEnable = true;
    /**
     * False until setPullLoadEnable(true), so the footer starts hidden and load-more is refused.
     */
    private boolean pullLoadEnable;
    private boolean refreshing;
    private boolean loadingMore;
    /**
     * Starts true and is set back to true by stopRefresh; only setHasMoreData(false) turns
     * load-more off.
     */
    private boolean hasMoreData = true;
    /**
     * Keeps setAdapter from adding the footer a second time when the adapter is replaced.
     */
    private boolean footerAdded;

    /**
     * Of each creator pair and each listener pair, at most one is non-null, because each setter
     * clears the other.
     */
    private com.drabetro.swipelistview.menu.callback.SwipeMenuCreator modelMenuCreator;
    private com.drabetro.swipelistview.menu.interfaces.SwipeMenuCreator beanMenuCreator;
    private OnSwipeMenuItemClickListener modelMenuClickListener;
    private OnMenuItemClickListener beanMenuClickListener;

    /**
     * Minimum horizontal travel in pixels before a move can count as a swipe.
     */
    private final int touchSlop;
    /**
     * downX and downY are where the gesture began and decide and size the swipe; lastY is the
     * previous event's y and gives the step used by the pulls.
     */
    private float downX;
    private float downY;
    private float lastY;
    /**
     * The row being swiped, the one whose menu is open, and whether the current touch swipes.
     */
    private SwipeMenuLayout touchedRow;
    private SwipeMenuLayout openRow;
    private boolean swiping;
    /**
     * Set when a down only closed an open menu; the rest of that gesture is swallowed until up or
     * cancel.
     */
    private boolean closingTouch;
    /**
     * Row offset when the swipe began, so dragging an open row continues from where it is: open at
     * 160, finger 40 px to the right gives 160 + (-40) = 120.
     */
    private float swipeStartOffset;

    public PullToRefreshSwipeMenuListView(Context context) {
        this(context, null);
    }

    public PullToRefreshSwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshSwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new RefreshHeader(context);
        // The header is added first, with no data and not selectable, so it is always position 0
        // and atTop can test for it.
        addHeaderView(header, null, false);
        footer = new LoadFooter(context);
        // Tapping the footer goes through the same guards as a pull, so it does nothing while
        // loading, refreshing, disabled or out of data.
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Touch scrolling and flinging both slide any open menu shut before rows move
                // under it.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL || scrollState == SCROLL_STATE_FLING) {
                    closeOpenRow();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    // ======================= adapter and menus =======================

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer is added before the adapter is set, so it exists as a view the whole time.
        if (!footerAdded) {
            // Added once before the first adapter, as a non-selectable row; it always sits at
            // position getCount() - 1.
            addFooterView(footer, null, false);
            footerAdded = true;
            // Uses the current flag, so a footer added before setPullLoadEnable(true) shows no
            // hint.
            footer.showHint(pullLoadEnable);
        }
        // Every row view then comes from MenuAdapter; a null adapter is passed through unwrapped.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    /**
     * Sets the menu creator and clears the other creator type, so createMenu uses only this one.
     */
    public void setMenuCreator(com.drabetro.swipelistview.menu.callback.SwipeMenuCreator creator) {
        this.modelMenuCreator = creator;
        this.beanMenuCreator = null;
    }

    public void setMenuCreator(com.drabetro.swipelistview.menu.interfaces.SwipeMenuCreator creator) {
        this.beanMenuCreator = creator;
        this.modelMenuCreator = null;
    }

    public void setOnMenuItemClickListener(OnSwipeMenuItemClickListener listener) {
        this.modelMenuClickListener = listener;
        this.beanMenuClickListener = null;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.beanMenuClickListener = listener;
        this.modelMenuClickListener = null;
    }

    /**
     * Builds a fresh menu for each new row; with no creator the menu is empty, its width is 0, and
     * isSwipeStart never lets that row slide.
     */
    private SwipeMenu createMenu() {
        SwipeMenu menu = new SwipeMenu();
        if (modelMenuCreator != null) {
            modelMenuCreator.create(menu);
        } else if (beanMenuCreator != null) {
            beanMenuCreator.create(menu);
        }
        return menu;
    }

    /**
     * Reads the row's position and menu first, then closes the row and clears openRow before
     * calling the listener, so the listener runs with no row marked open.
     */
    private void onMenuItemClick(SwipeMenuLayout row, int index) {
        int position = row.position;
        SwipeMenu menu = row.menu;
        row.close(true);
        openRow = null;
        if (modelMenuClickListener != null) {
            // position is the adapter position set by MenuAdapter.getView, and index is the item's
            // place in the menu.
            modelMenuClickListener.onMenuItemClick(position, menu, index);
        } else if (beanMenuClickListener != null) {
            beanMenuClickListener.onMenuItemClick(position, menu, index);
        }
    }

    private void closeOpenRow() {
        if (openRow != null) {
            openRow.close(true);
            openRow = null;
        }
    }

    // ======================= refresh and load more =======================

    public void setXListViewListener(XListViewListener listener) {
        this.listViewListener = listener;
    }

    /**
     * Disabling collapses the header at once, without animating; a refresh already running keeps
     * running until stopRefresh.
     */
    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        if (!enable) {
            header.setVisibleHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        // pullLoadEnable is assigned first because footer.setState does nothing while it is false.
        footer.showHint(enable);
        footer.setState(LoadFooter.STATE_NORMAL, hasMoreData);
    }

    /**
     * The time shown under the refresh hint, already formatted.
     */
    public void setRefreshTime(String time) {
        header.setTime(time);
    }

    /**
     * False turns the footer into a "no more data" line and stops load-more until set true again.
     */
    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
        // Keeps the spinner state when a load is running, and only swaps the hint text.
        footer.setState(loadingMore ? LoadFooter.STATE_LOADING : LoadFooter.STATE_NORMAL, hasMoreData);
    }

    public void stopRefresh() {
        // Acts only while refreshing, so calling it twice, or without a refresh, does nothing.
        if (refreshing) {
            refreshing = false;
            // A refresh starts the list over, so more data is expected again.
            hasMoreData = true;
            footer.setState(LoadFooter.STATE_NORMAL, true);
            header.setState(RefreshHeader.STATE_NORMAL);
            // The header slides closed instead of jumping.
            header.animateTo(0);
        }
    }

    /**
     * Like stopRefresh, it acts only while a load is running; the footer then shows either the
     * normal hint or the no-more text.
     */
    public void stopLoadMore() {
        if (loadingMore) {
            loadingMore = false;
            footer.setState(LoadFooter.STATE_NORMAL, hasMoreData);
        }
    }

    private void startRefresh() {
        refreshing = true;
        header.setState(RefreshHeader.STATE_REFRESHING);
        // The header settles at its exact content height, so the spinner and hint stay fully
        // visible while refreshing.
        header.animateTo(header.contentHeight());
        if (listViewListener != null) {
            // The state is set before onRefresh, so a listener that finishes at once and calls
            // stopRefresh still closes the header.
            listViewListener.onRefresh();
        }
    }

    private void startLoadMore() {
        // Load-more is refused while disabled, already loading, refreshing or out of data;
        // stopRefresh resets hasMoreData, so a refresh reopens it.
        if (!pullLoadEnable || loadingMore || refreshing || !hasMoreData) {
            return;
        }
        loadingMore = true;
        // hasMore is passed as true because the guard above has just checked it.
        footer.setState(LoadFooter.STATE_LOADING, true);
        if (listViewListener != null) {
            listViewListener.onLoadMore();
        }
    }

    private boolean atTop() {
        // The list counts as at the top when the header row is first and not scrolled above the
        // padding; an empty list always counts as at the top.
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    private boolean atBottom() {
        // getCount includes the header and footer, so this is true once the footer row is visible:
        // 10 items give a count of 12, and the test is true when position 11 shows.
        return getLastVisiblePosition() == getCount() - 1;
    }

    // ======================= touch =======================

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting decides whether this list takes the gesture from the row views below it.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastY = ev.getY();
                swiping = false;
                closingTouch = false;
                // touchedRow is null when the down is not on a swipe row, such as on the header or
                // footer, and then no swipe can start.
                touchedRow = rowAt(ev.getX(), ev.getY());
                // A down on the open row's own menu is let through so the menu item's click runs;
                // x is made relative to the row before testing.
                if (openRow != null && (touchedRow != openRow || !openRow.isOnMenu(ev.getX() - openRow.getLeft()))) {
                    // Any touch outside the open menu only closes it.
                    closeOpenRow();
                    closingTouch = true;
                    // Returning true takes over the gesture, so its remaining events reach
                    // onTouchEvent with closingTouch set.
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Intercepting the move takes the gesture from a clickable row child as soon as it
                // turns into a swipe.
                if (isSwipeStart(ev)) {
                    beginSwipe();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The rest of a closing gesture does nothing, so it can neither scroll the list nor click
        // a row.
        if (closingTouch) {
            if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                closingTouch = false;
            }
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!swiping && isSwipeStart(ev)) {
                    beginSwipe();
                }
                if (swiping) {
                    // Moving left lowers x and raises the offset; setOffset clamps the result to
                    // 0..menuWidth.
                    touchedRow.setOffset(swipeStartOffset + downX - ev.getX());
                    return true;
                }
                // lastY is updated on every move that is not a swipe, so each step is measured
                // from the previous event.
                float deltaY = ev.getY() - lastY;
                lastY = ev.getY();
                // The header grows while the finger moves down at the top, and once it shows, an
                // upward move shrinks it first. Each step is divided by OFFSET_RADIO, so an 18 px
                // move changes the header by 10 px.
                if (pullRefreshEnable && !refreshing && atTop() && (header.getVisibleHeight() > 0 || deltaY > 0)) {
                    header.setVisibleHeight((int) (header.getVisibleHeight() + deltaY / OFFSET_RADIO));
                    // Past its content height the header shows the release hint, and releasing
                    // then starts a refresh.
                    header.setState(header.getVisibleHeight() > header.contentHeight()
                            ? RefreshHeader.STATE_READY : RefreshHeader.STATE_NORMAL);
                    // Keeps the list pinned to the header while it grows.
                    setSelection(0);
                    return true;
                }
                // An upward move (deltaY < 0) adds to the footer's padding by -deltaY / 1.8; this
                // branch returns nothing early, so the list still gets the move and scrolls.
                if (pullLoadEnable && hasMoreData && !loadingMore && atBottom() && (footer.getPull() > 0 || deltaY < 0)) {
                    footer.setPull((int) (footer.getPull() - deltaY / OFFSET_RADIO));
                    footer.setState(footer.getPull() > footer.getHeight() / 2
                            ? LoadFooter.STATE_READY : LoadFooter.STATE_NORMAL, true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    // Past half the menu width the row opens fully, otherwise it closes: with a
                    // 200 px menu, an offset of 120 opens and 90 closes.
                    if (touchedRow.offset > touchedRow.menuWidth() / 2f) {
                        touchedRow.open();
                        openRow = touchedRow;
                    } else {
                        touchedRow.close(true);
                        if (openRow == touchedRow) {
                            openRow = null;
                        }
                    }
                    return true;
                }
                // On release, a header taller than its content starts a refresh, and any shorter
                // header slides back; none of this runs while refreshing.
                if (!refreshing && header.getVisibleHeight() > 0) {
                    if (pullRefreshEnable && header.getVisibleHeight() > header.contentHeight()) {
                        startRefresh();
                    } else {
                        header.animateTo(0);
                    }
                }
                if (footer.getPull() > 0) {
                    // Whether the pull passed half the footer's height is read before the
                    // animation starts shrinking it.
                    boolean ready = footer.getPull() > footer.getHeight() / 2;
                    footer.animatePullTo(0);
                    if (ready) {
                        startLoadMore();
                    }
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isSwipeStart(MotionEvent ev) {
        float dx = downX - ev.getX();
        float dy = Math.abs(ev.getY() - downY);
        // The move must exceed the slop and be more horizontal than vertical; a rightward move
        // counts only on a row already partly open, so an open row can be dragged shut.
        return !swiping && touchedRow != null && touchedRow.menuWidth() > 0
                && Math.abs(dx) > touchSlop && Math.abs(dx) > dy
                && (dx > 0 || touchedRow.offset > 0);
    }

    private void beginSwipe() {
        swiping = true;
        swipeStartOffset = touchedRow.offset;
        // The list stops treating this touch as a scroll or a click.
        MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0);
        // A synthetic cancel goes to ListView's own handler, so its tap, long press and scroll
        // tracking for this touch ends.
        super.onTouchEvent(cancel);
        cancel.recycle();
        // Parent views can no longer take the rest of this gesture away.
        getParent().requestDisallowInterceptTouchEvent(true);
    }

    private SwipeMenuLayout rowAt(float x, float y) {
        // pointToPosition includes the header and footer; they are not SwipeMenuLayout views, so
        // they give null below.
        int position = pointToPosition((int) x, (int) y);
        if (position == INVALID_POSITION) {
            return null;
        }
        // Child indexes count from the first visible position: first visible 3 and touched
        // position 5 give child 2.
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    // ======================= header and footer =======================

    /**
     * Refresh header: its visible height grows with the pull, its content is the hint and the
     * last refresh time.
     */
    private class RefreshHeader extends LinearLayout {
        static final int STATE_NORMAL = 0;
        static final int STATE_READY = 1;
        static final int STATE_REFRESHING = 2;

        private final LinearLayout container;
        private final ProgressBar progressBar;
        private final TextView hintView;
        private final TextView timeView;
        private ValueAnimator animator;

        RefreshHeader(Context context) {
            super(context);
            setOrientation(VERTICAL);
            container = new LinearLayout(context);
            container.setGravity(Gravity.CENTER);
            container.setOrientation(HORIZONTAL);
            int padding = dp(12);
            container.setPadding(0, padding, 0, padding);
            progressBar = new ProgressBar(context);
            progressBar.setVisibility(GONE);
            container.addView(progressBar, new LayoutParams(dp(24), dp(24)));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(VERTICAL);
            texts.setGravity(Gravity.CENTER_HORIZONTAL);
            hintView = new TextView(context);
            hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            timeView = new TextView(context);
            timeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            texts.addView(hintView);
            texts.addView(timeView);
            LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            textParams.leftMargin = dp(8);
            container.addView(texts, textParams);
            // The content container starts at height 0, so the header is collapsed; its visible
            // height is this layout height.
            addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
            setState(STATE_NORMAL);
        }

        int contentHeight() {
            // Measured with an unspecified height, so it gives the natural height whatever the
            // header shows now; a width of at least 1 px lets it measure before the first layout.
            container.measure(MeasureSpec.makeMeasureSpec(Math.max(getWidth(), 1), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            return container.getMeasuredHeight();
        }

        int getVisibleHeight() {
            return container.getLayoutParams().height;
        }

        void setVisibleHeight(int height) {
            LayoutParams params = (LayoutParams) container.getLayoutParams();
            // Clamped at 0, so a strong upward pull leaves the header collapsed, never negative.
            params.height = Math.max(0, height);
            container.setLayoutParams(params);
        }

        void animateTo(int height) {
            // Any running animation is cancelled first, so two animations never set the height in
            // turn.
            if (animator != null) {
                animator.cancel();
            }
            animator = ValueAnimator.ofInt(getVisibleHeight(), height);
            animator.setDuration(SCROLL_DURATION);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    setVisibleHeight((int) animation.getAnimatedValue());
                }
            });
            animator.start();
        }

        void setState(int state) {
            // The spinner shows only while refreshing.
            progressBar.setVisibility(state == STATE_REFRESHING ? VISIBLE : GONE);
            switch (state) {
                case STATE_READY:
                    hintView.setText(R.string.swipelistview_header_hint_ready);
                    break;
                case STATE_REFRESHING:
                    hintView.setText(R.string.swipelistview_header_hint_loading);
                    break;
                default:
                    hintView.setText(R.string.swipelistview_header_hint_normal);
                    break;
            }
        }

        void setTime(String time) {
            // The formatted time is added after a fixed prefix string.
            timeView.setText(getContext().getString(R.string.xlistview_header_last_time) + time);
        }
    }

    /**
     * Load-more footer: a hint line (or spinner) whose bottom padding grows while pulled up.
     */
    private class LoadFooter extends LinearLayout {
        static final int STATE_NORMAL = 0;
        static final int STATE_READY = 1;
        static final int STATE_LOADING = 2;

        private final ProgressBar progressBar;
        private final TextView hintView;
        /**
         * Resting top and bottom padding; the pull is kept as extra bottom padding above it.
         */
        private final int basePadding;
        private ValueAnimator animator;

        LoadFooter(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER);
            basePadding = dp(12);
            setPadding(0, basePadding, 0, basePadding);
            progressBar = new ProgressBar(context);
            progressBar.setVisibility(GONE);
            addView(progressBar, new LayoutParams(dp(20), dp(20)));
            hintView = new TextView(context);
            hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            textParams.leftMargin = dp(8);
            addView(hintView, textParams);
            setState(STATE_NORMAL, true);
        }

        void showHint(boolean visible) {
            // Hidden by collapsing its content, since a footer view of a ListView keeps its row.
            progressBar.setVisibility(GONE);
            hintView.setVisibility(visible ? VISIBLE : GONE);
            setPadding(0, visible ? basePadding : 0, 0, visible ? basePadding : 0);
        }

        void setState(int state, boolean hasMore) {
            // While load-more is disabled the footer's texts are left alone, which is why
            // setPullLoadEnable sets the flag before calling this.
            if (!pullLoadEnable) {
                return;
            }
            progressBar.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
            // The no-more text replaces every other hint, while the spinner still follows state.
            if (!hasMore) {
                hintView.setText(R.string.swipelistview_footer_no_more);
            } else if (state == STATE_READY) {
                hintView.setText(R.string.swipelistview_footer_hint_ready);
            } else if (state == STATE_LOADING) {
                hintView.setText(R.string.swipelistview_footer_hint_loading);
            } else {
                hintView.setText(R.string.swipelistview_footer_hint_normal);
            }
        }

        int getPull() {
            // Bottom padding 12 px above a 12 px base gives a pull of 12.
            return getPaddingBottom() - basePadding;
        }

        void setPull(int pull) {
            // Negative pulls are stored as 0, so the footer never gets less than its base padding.
            setPadding(0, basePadding, 0, basePadding + Math.max(0, pull));
        }

        void animatePullTo(int pull) {
            if (animator != null) {
                animator.cancel();
            }
            // Animates from the current pull, so a release mid-animation continues smoothly.
            animator = ValueAnimator.ofInt(getPull(), pull);
            animator.setDuration(SCROLL_DURATION);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    setPull((int) animation.getAnimatedValue());
                }
            });
            animator.start();
        }
    }

    // ======================= swipe rows =======================

    /**
     * One row: the adapter's view with its menu laid out beyond its right edge. The offset slides
     * both to the left by up to the menu's width.
     */
    private class SwipeMenuLayout extends FrameLayout {
        private View contentView;
        private final LinearLayout menuView;
        private final SwipeMenu menu;
        /**
         * Adapter position of the row's current item, set by MenuAdapter.getView each time the row
         * is bound.
         */
        private int position;
        /**
         * 0 when closed and menuWidth() when fully open.
         */
        private float offset;
        private ValueAnimator animator;

        SwipeMenuLayout(Context context, SwipeMenu menu) {
            super(context);
            this.menu = menu;
            // AbsListView.LayoutParams are used because this view is a list row.
            setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            menuView = new LinearLayout(context);
            menuView.setOrientation(LinearLayout.HORIZONTAL);
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                menuView.addView(createItemView(context, menu.getMenuItems().get(i), i));
            }
            // The menu is placed at the right edge; setOffset then pushes it menuWidth() to the
            // right, out of sight, until the row slides.
            addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
        }

        private View createItemView(Context context, SwipeMenuItem item, final int index) {
            TextView itemView = new TextView(context);
            itemView.setGravity(Gravity.CENTER);
            itemView.setBackground(item.getBackground());
            itemView.setText(item.getTitle());
            // A title size of 0 or less keeps the TextView's default size.
            if (item.getTitleSize() > 0) {
                itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
            }
            itemView.setTextColor(item.getTitleColor());
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onMenuItemClick(SwipeMenuLayout.this, index);
                }
            });
            // Each item's width is its own; menuWidth adds these same widths up.
            itemView.setLayoutParams(new LinearLayout.LayoutParams(item.getWidth(), LinearLayout.LayoutParams.MATCH_PARENT));
            return itemView;
        }

        /**
         * Binding a view always resets the row to closed without animation, since a reused row may
         * have been left open.
         */
        void setContentView(View view) {
            if (view != contentView) {
                if (contentView != null) {
                    removeView(contentView);
                }
                contentView = view;
                ViewGroup.LayoutParams params = view.getLayoutParams();
                int height = params == null ? LayoutParams.WRAP_CONTENT : params.height;
                // Inserted at index 0 so the content is drawn under the menu; the view's own
                // height is kept, or it wraps when it has none.
                addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, height));
            }
            close(false);
        }

        /**
         * Sum of the item widths: two items of 90 px give 180.
         */
        int menuWidth() {
            int width = 0;
            for (SwipeMenuItem item : menu.getMenuItems()) {
                width += item.getWidth();
            }
            return width;
        }

        /**
         * x is in row coordinates, and the menu covers the rightmost offset pixels: width 1080 and
         * offset 180 match x ≥ 900.
         */
        boolean isOnMenu(float x) {
            return offset > 0 && x >= getWidth() - offset;
        }

        void setOffset(float value) {
            // Clamped to 0..menuWidth(): a value of 250 with a 180 px menu gives 180.
            offset = Math.max(0, Math.min(menuWidth(), value));
            if (contentView != null) {
                contentView.setTranslationX(-offset);
            }
            // At offset 0 the menu sits one menu width past the right edge; at full offset it
            // lands in place beside the content.
            menuView.setTranslationX(menuWidth() - offset);
        }

        void open() {
            slideTo(menuWidth());
        }

        void close(boolean animate) {
            if (animate) {
                slideTo(0);
            } else {
                // The running slide is cancelled first, so it cannot set the offset again after
                // the reset.
                if (animator != null) {
                    animator.cancel();
                }
                setOffset(0);
            }
        }

        private void slideTo(float target) {
            if (animator != null) {
                animator.cancel();
            }
            // Slides from the current offset, so reversing mid-slide does not jump.
            animator = ValueAnimator.ofFloat(offset, target);
            animator.setDuration(SCROLL_DURATION);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    setOffset((float) animation.getAnimatedValue());
                }
            });
            animator.start();
        }
    }

    /**
     * Wraps each view of the app's adapter in a SwipeMenuLayout carrying the row's menu.
     */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeMenuLayout row;
            View content;
            // A reused row hands its old content to the app adapter as convertView, so the app's
            // own view reuse still works.
            if (convertView instanceof SwipeMenuLayout) {
                row = (SwipeMenuLayout) convertView;
                content = adapter.getView(position, row.contentView, parent);
            } else {
                content = adapter.getView(position, null, parent);
                // Only a new row builds a menu, so a reused row keeps the menu it was created
                // with.
                row = new SwipeMenuLayout(parent.getContext(), createMenu());
            }
            // A reused row that was open now shows another item and is closed by setContentView,
            // so it stops being the open row.
            if (row == openRow) {
                openRow = null;
            }
            row.setContentView(content);
            // Menu clicks report this position, which is the adapter position without the header.
            row.position = position;
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers are registered on the wrapped adapter, so its notifyDataSetChanged
            // refreshes this list.
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            // View types come from the wrapped adapter, so a reused row's content always matches
            // the type of the item being bound.
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}

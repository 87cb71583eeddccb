/*
 * Three features share this list: a framed refresh spinner added as a header, a framed load-more
 * spinner added as a footer, and a pinned group header that is measured, laid out and drawn by
 * hand without being a child. A pull-down is detected by comparing the down and up y of a touch
 * that began at the top, and load-more by onScroll reaching the last row. The refreshing and
 * loadingMore flags block repeat callbacks until the caller makes the matching complete call, so a
 * caller that never makes it gets no further requests.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * ExpandableListView with a pinned group header (setHeaderView), pull-down refresh at the top and
 * load-more at the bottom. Each request shows a spinner until its ...Complete call.
 */
public class ExListViewLoadView extends ExpandableListView implements AbsListView.OnScrollListener {
    private View pinnedHeader;
    /**
     * Set by updatePinnedHeader and read by dispatchDraw.
     */
    private boolean pinnedVisible;
    /**
     * Group last bound into the header; it starts at -1 so the first visible group is always
     * bound, and later it is rebound only when the top group changes.
     */
    private int pinnedGroup = -1;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshing;
    private boolean loadingMore;
    private float downY;
    /**
     * Whether the list was scrolled to the top when the finger went down; only such a touch can
     * trigger a refresh.
     */
    private boolean downAtTop;
    private ProgressBar refreshProgress;
    private ProgressBar loadMoreProgress;

    public ExListViewLoadView(Context context) {
        super(context);
        init(context);
    }

    public ExListViewLoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ExListViewLoadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The spinners sit in frames, so a hidden spinner takes no room.
     */
    private void init(Context context) {
        refreshProgress = new ProgressBar(context);
        refreshProgress.setVisibility(View.GONE);
        // Added as a non-selectable header, so it counts as a list position but cannot be chosen.
        addHeaderView(wrap(context, refreshProgress), null, false);
        loadMoreProgress = new ProgressBar(context);
        loadMoreProgress.setVisibility(View.GONE);
        // The footer also counts in the totalItemCount that onScroll receives.
        addFooterView(wrap(context, loadMoreProgress), null, false);
        setOnScrollListener(this);
    }

    private static View wrap(Context context, View view) {
        FrameLayout frame = new FrameLayout(context);
        frame.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return frame;
    }

    /**
     * The view the adapter's group view is bound into for the group at the top.
     */
    public void setHeaderView(View header) {
        this.pinnedHeader = header;
        // measureChild needs layout params, so a missing set is replaced by full width and
        // wrap-content height.
        if (header.getLayoutParams() == null) {
            header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        requestLayout();
    }

    public void setonRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setonLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void onRefreshComplete() {
        refreshing = false;
        refreshProgress.setVisibility(View.GONE);
    }

    public void onLoadMoreComplete() {
        loadingMore = false;
        loadMoreProgress.setVisibility(View.GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (pinnedHeader != null) {
            // Uses the list's own specs; updatePinnedHeader measures it again with an exact width
            // when it binds a group.
            measureChild(pinnedHeader, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // After every layout the header is rebound and placed for the current top row.
        updatePinnedHeader(getFirstVisiblePosition());
    }

    /**
     * The header shows the group of the top row once that group's own row has scrolled away, and
     * moves up as the next group's row reaches it.
     */
    private void updatePinnedHeader(int firstVisible) {
        ExpandableListAdapter adapter = getExpandableListAdapter();
        if (pinnedHeader == null || adapter == null) {
            pinnedVisible = false;
            return;
        }
        // A group row gives child -1 and a header view gives group -1, and in both cases the
        // pinned header is hidden below.
        long packed = getExpandableListPosition(firstVisible);
        int group = getPackedPositionGroup(packed);
        int child = getPackedPositionChild(packed);
        // The header shows only when the top row is a child of an expanded group, meaning that
        // group's own row has scrolled off.
        if (group < 0 || child < 0 || !isGroupExpanded(group)) {
            pinnedVisible = false;
            return;
        }
        if (group != pinnedGroup) {
            // The returned view is ignored, so this works only with an adapter that fills the
            // convertView it is given.
            adapter.getGroupView(group, true, pinnedHeader, this);
            measureChild(pinnedHeader, MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
            pinnedGroup = group;
        }
        int height = pinnedHeader.getMeasuredHeight();
        int y = 0;
        // Only when the top row is the group's last child can the next group row be right below
        // it, so the header is pushed up by the overlap; with a height of 60 and a top-row bottom
        // of 40, y is -20 and the header ends at 40.
        if (child == adapter.getChildrenCount(group) - 1 && getChildAt(0) != null) {
            int bottom = getChildAt(0).getBottom();
            if (bottom < height) {
                y = bottom - height;
            }
        }
        pinnedHeader.layout(0, y, getWidth(), y + height);
        pinnedVisible = true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (pinnedVisible) {
            // Drawn after the rows, so it covers whatever row is under it.
            drawChild(canvas, pinnedHeader, getDrawingTime());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                // At the top means the first position is visible and its top has not scrolled
                // above the padding; an empty list also counts as at the top.
                downAtTop = getFirstVisiblePosition() == 0
                        && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
                break;
            case MotionEvent.ACTION_UP:
                // The threshold is a sixth of the height, so a 1200 px tall list needs a drag of
                // more than 200 px downward; the check runs on release, not while moving.
                if (downAtTop && ev.getY() - downY > getHeight() / 6f && !refreshing && refreshListener != null) {
                    refreshing = true;
                    refreshProgress.setVisibility(View.VISIBLE);
                    refreshListener.onRefresh();
                }
                break;
            default:
                break;
        }
        // Events are still passed to ExpandableListView, so scrolling, clicks and group toggling
        // work unchanged.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Keeps the pinned header in step with scrolling, and invalidate redraws it at its new
        // place.
        updatePinnedHeader(firstVisibleItem);
        invalidate();
        // Requiring more rows than are visible means a list that fits on screen never triggers
        // load-more; with 20 rows in total, first 12 and 8 visible, 12 + 8 reaches 20 and a load
        // starts.
        if (loadMoreListener != null && !loadingMore && totalItemCount > visibleItemCount
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loadingMore = true;
            loadMoreProgress.setVisibility(View.VISIBLE);
            loadMoreListener.onLoadMore();
        }
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}

/*
 * Uses a header-and-footer grid as the refreshable view of PullToRefreshBases, with this component
 * as the grid's own scroll listener. setScrollLoadEnabled creates the loading footer the first
 * time it is needed, adds or removes it, and getFooterLoadingLayout returns it to the base only
 * while loading is on. When the scroll state changes to anything but touch scrolling and the base
 * reports it is ready for pull-up, onScrolledToEnd is called. Both scroll callbacks are then
 * passed on to the listener from getOnScrollListener.
 */
package com.cmstopcloud.librarys.views.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

/**
 * Pull-to-refresh grid. With scroll loading on, a footer row below the cells loads more when the
 * grid is scrolled to its end.
 */
public class PullToRefreshGridView extends PullToRefreshBases<GridViewWithHeaderAndFooter> implements AbsListView.OnScrollListener {

    /**
     * Assigned in createRefreshableView; setScrollLoadEnabled uses it, so it must not run before
     * the grid exists.
     */
    private GridViewWithHeaderAndFooter gridView;
    private LoadingLayout gridFooter;

    public PullToRefreshGridView(Context context) {
        super(context);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridViewWithHeaderAndFooter createRefreshableView(Context context, AttributeSet attrs) {
        gridView = new GridViewWithHeaderAndFooter(context);
        gridView.setOnScrollListener(this);
        return gridView;
    }

    @Override
    public void setScrollLoadEnabled(boolean enabled) {
        // Without this early return, enabling twice would add the same footer a second time.
        if (isScrollLoadEnabled() == enabled) {
            return;
        }
        super.setScrollLoadEnabled(enabled);
        if (enabled) {
            if (gridFooter == null) {
                // The footer is created once and reused on every later enable, so its state
                // carries over between toggles.
                gridFooter = createListFooter();
            }
            gridView.addFooterView(gridFooter);
        } else if (gridFooter != null) {
            gridView.removeFooterView(gridFooter);
        }
    }

    @Override
    protected LoadingLayout getFooterLoadingLayout() {
        // Returning null while loading is off tells the base there is no footer to drive, even
        // though gridFooter may still hold a view.
        return isScrollLoadEnabled() ? gridFooter : null;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Touch scrolling is excluded, so loading starts when the finger lifts or a fling settles,
        // not while the user is still dragging.
        if (isScrollLoadEnabled() && scrollState != SCROLL_STATE_TOUCH_SCROLL && isReadyForPullUp()) {
            onScrolledToEnd();
        }
        // The grid's only listener slot is taken by this class, so this hand-off is how an outside
        // listener still gets every state change.
        AbsListView.OnScrollListener scrollListener = getOnScrollListener();
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        AbsListView.OnScrollListener scrollListener = getOnScrollListener();
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}

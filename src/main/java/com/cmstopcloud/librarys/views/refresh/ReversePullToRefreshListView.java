/*
 * Uses a ListView as the refreshable view of PullToRefreshBases, listening to its scrolling, with
 * the loading row put at the top of the list instead of the bottom. setScrollLoadEnabled adds a
 * lazily made loading row as a non-selectable list header or removes it. getFooterLoadingLayout
 * still hands that row to the base, so the base drives the top row as its footer. Loading is
 * triggered when the scroll state changes to anything but touch scrolling, the first visible
 * position is 0 and the base reports it is ready for pull-down; both scroll callbacks then go to
 * the listener from getOnScrollListener.
 */
package com.cmstopcloud.librarys.views.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Pull-to-refresh ListView for a chat-like list whose older rows are loaded at the top: with scroll
 * loading on, a loading row sits above the first row and scrolling back to the top loads more
 * ({@link OnRefreshListener#onPullUpToRefresh}), while pulling down at the top refreshes as usual.
 */
public class ReversePullToRefreshListView extends PullToRefreshBases<ListView> implements AbsListView.OnScrollListener {

    private ListView listView;
    /**
     * Made by createListFooter but added as a list header; the base sees it only through
     * getFooterLoadingLayout.
     */
    private LoadingLayout listHeader;

    public ReversePullToRefreshListView(Context context) {
        super(context);
    }

    public ReversePullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        listView = new ListView(context);
        listView.setOnScrollListener(this);
        return listView;
    }

    @Override
    public void setScrollLoadEnabled(boolean enabled) {
        // The early return stops a repeated enable from adding the header twice.
        if (isScrollLoadEnabled() == enabled) {
            return;
        }
        super.setScrollLoadEnabled(enabled);
        if (enabled) {
            if (listHeader == null) {
                listHeader = createListFooter();
            }
            // Null data and false keep the loading row out of item clicks; because it is a header,
            // the adapter rows follow it.
            listView.addHeaderView(listHeader, null, false);
        } else if (listHeader != null) {
            listView.removeHeaderView(listHeader);
        }
    }

    @Override
    protected LoadingLayout getFooterLoadingLayout() {
        // Returned as the footer layout so the base's load-more states show at the top of the
        // list.
        return isScrollLoadEnabled() ? listHeader : null;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Position 0 is the loading row itself, so this requires the list to be scrolled right
        // back to its start. Touch scrolling is excluded so loading waits for the drag or fling to
        // end.
        if (isScrollLoadEnabled() && scrollState != SCROLL_STATE_TOUCH_SCROLL
                && view.getFirstVisiblePosition() == 0 && isReadyForPullDown()) {
            onScrolledToEnd();
        }
        // The list's one listener slot is taken by this class, so an outside listener gets the
        // state through this call.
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

/*
 * Uses a plain ListView as the refreshable view of PullToRefreshBases, and this component listens
 * to its scrolling. setScrollLoadEnabled creates the loading footer the first time it is needed
 * and adds it as a non-selectable footer or removes it. getFooterLoadingLayout returns the footer
 * to the base only while loading is on. When the scroll state changes to anything but touch
 * scrolling and the base reports it is ready for pull-up, onScrolledToEnd runs, and both scroll
 * callbacks are then passed to the listener from getOnScrollListener.
 */
package com.cmstopcloud.librarys.views.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Pull-to-refresh ListView. With scroll loading on, a footer row at the end of the list loads more
 * when the list is scrolled to its end.
 */
public class PullToRefreshListView extends PullToRefreshBases<ListView> implements AbsListView.OnScrollListener {

    /**
     * Assigned in createRefreshableView; setScrollLoadEnabled needs it to exist already.
     */
    private ListView listView;
    private LoadingLayout listFooter;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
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
        // The early return keeps a repeated enable from adding the footer to the list twice.
        if (isScrollLoadEnabled() == enabled) {
            return;
        }
        super.setScrollLoadEnabled(enabled);
        if (enabled) {
            if (listFooter == null) {
                listFooter = createListFooter();
            }
            // Passing null data and false makes the footer row non-selectable, so a tap on it does
            // not count as an item click.
            listView.addFooterView(listFooter, null, false);
        } else if (listFooter != null) {
            listView.removeFooterView(listFooter);
        }
    }

    @Override
    protected LoadingLayout getFooterLoadingLayout() {
        // Null while disabled, so the base does not treat a detached footer as live.
        return isScrollLoadEnabled() ? listFooter : null;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Skipping SCROLL_STATE_TOUCH_SCROLL starts loading only after a drag ends or a fling
        // settles.
        if (isScrollLoadEnabled() && scrollState != SCROLL_STATE_TOUCH_SCROLL && isReadyForPullUp()) {
            onScrolledToEnd();
        }
        // Handing the state on after the load check lets an outside listener see every change
        // while the ListView's one listener slot stays with this class.
        AbsListView.OnScrollListener scrollListener = getOnScrollListener();
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Scroll positions are only passed on; this class does no loading work here.
        AbsListView.OnScrollListener scrollListener = getOnScrollListener();
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}

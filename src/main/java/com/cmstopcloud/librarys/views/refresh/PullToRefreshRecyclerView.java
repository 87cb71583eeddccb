/*
 * Uses a RecyclerViewWithHeaderFooter with a vertical LinearLayoutManager as the refreshable view
 * of PullToRefreshBases. Its own scroll listener calls onScrolledToEnd when scrolling goes idle,
 * or on any downward step, while the base reports it is ready for pull-up. setScrollLoadEnabled
 * adds a lazily made loading footer or removes it, and getFooterLoadingLayout gives the footer to
 * the base only while loading is on. The remaining public methods pass straight through to base
 * refresh calls or to the inner view.
 */
package com.cmstopcloud.librarys.views.refresh;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Pull-to-refresh RecyclerViewWithHeaderFooter (with a vertical LinearLayoutManager until the
 * caller sets another). With scroll loading on, a footer row below the rows loads more when the
 * list is scrolled to its end.
 */
public class PullToRefreshRecyclerView extends PullToRefreshBases<RecyclerViewWithHeaderFooter> {

    private RecyclerViewWithHeaderFooter recyclerView;
    private LoadingLayout listFooter;

    public PullToRefreshRecyclerView(Context context) {
        super(context);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected RecyclerViewWithHeaderFooter createRefreshableView(Context context, AttributeSet attrs) {
        recyclerView = new RecyclerViewWithHeaderFooter(context);
        // Setting the manager through the subclass makes it install its full-row span lookup,
        // which only changes anything for a GridLayoutManager.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                // An idle check covers the case where the end is reached by a fling that stops
                // without a further downward step.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && isReadyForPullUp()) {
                    onScrolledToEnd();
                }
            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Only downward movement counts (dy greater than 0), so scrolling back up never
                // triggers loading. Each qualifying step calls onScrolledToEnd again, so it may
                // fire on several steps in a row.
                if (dy > 0 && isReadyForPullUp()) {
                    onScrolledToEnd();
                }
            }
        });
        return recyclerView;
    }

    @Override
    public void setScrollLoadEnabled(boolean enabled) {
        if (isScrollLoadEnabled() == enabled) {
            return;
        }
        super.setScrollLoadEnabled(enabled);
        if (enabled) {
            if (listFooter == null) {
                listFooter = createListFooter();
            }
            // The footer is appended after any existing footers; the wrapper adapter is set up or
            // notified by the inner view.
            recyclerView.addFooterView(listFooter);
        } else if (listFooter != null) {
            recyclerView.removeFooterView(listFooter);
        }
    }

    @Override
    protected LoadingLayout getFooterLoadingLayout() {
        // Null while disabled even if listFooter exists, for example after
        // setFooterBackgroundColor.
        return isScrollLoadEnabled() ? listFooter : null;
    }

    public void setFooterBackgroundColor(int color) {
        // The footer is created even when loading is off, so a color set early is kept when
        // loading is enabled later.
        if (listFooter == null) {
            listFooter = createListFooter();
        }
        listFooter.setBackgroundColor(color);
    }

    /**
     * Listeners are added alongside the internal one, not in place of it, so the load check keeps
     * working.
     */
    public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
        recyclerView.addOnScrollListener(listener);
    }

    public void startRefreshing(boolean smoothScroll, int delayMillis) {
        // The int delay is widened to the long the base method takes; for example 300 becomes 300L
        // milliseconds.
        doPullRefreshing(smoothScroll, (long) delayMillis);
    }

    public void finishRefreshing() {
        onPullDownRefreshComplete();
    }

    public void finishLoadingMore() {
        onPullUpRefreshComplete();
    }

    /**
     * Same effect as finishRefreshing; the two pairs of completion methods are aliases for each
     * other.
     */
    public void onRefreshComplete() {
        onPullDownRefreshComplete();
    }

    public void onLoadComplete() {
        onPullUpRefreshComplete();
    }
}

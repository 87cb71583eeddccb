package com.drabetro.swipelistview.refresh.interfaces;

/**
 * Told when the list is pulled down to refresh or up to load more.
 */
public interface XListViewListener {
    void onRefresh();

    void onLoadMore();
}

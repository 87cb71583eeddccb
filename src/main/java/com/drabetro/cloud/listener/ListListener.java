package com.drabetro.cloud.listener;

/**
 * Tells the host which channel page of a pager is showing, out of how many.
 */
public interface ListListener {

    void onPageChanged(int position, int count);

    void onPagerSeclect(int position, int count);
}

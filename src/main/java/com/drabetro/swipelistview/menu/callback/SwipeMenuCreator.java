package com.drabetro.swipelistview.menu.callback;

import com.drabetro.swipelistview.menu.model.SwipeMenu;

/**
 * Fills the swipe menu of each row.
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}

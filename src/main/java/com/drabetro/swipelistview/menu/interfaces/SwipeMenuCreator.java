package com.drabetro.swipelistview.menu.interfaces;

import com.drabetro.swipelistview.menu.bean.SwipeMenu;

/**
 * Fills the swipe menu of each row.
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}

package com.drabetro.swipelistview.menu.callback;

import com.drabetro.swipelistview.menu.model.SwipeMenu;

/**
 * Told when a swipe menu button is tapped: position is the row's adapter position (without the
 * refresh header), index the button's place in the menu.
 */
public interface OnSwipeMenuItemClickListener {
    void onMenuItemClick(int position, SwipeMenu menu, int index);
}

package com.drabetro.swipelistview.menu.bean;

import android.content.Context;

/**
 * The menu item under the package name the political-account screens use; it is the same item as
 * menu.model.SwipeMenuItem.
 */
public class SwipeMenuItem extends com.drabetro.swipelistview.menu.model.SwipeMenuItem {

    public SwipeMenuItem(Context context) {
        super(context);
    }
}

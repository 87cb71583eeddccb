package com.drabetro.swipelistview.menu.bean;

/**
 * The menu under the package name the political-account screens use; it is the same menu as
 * menu.model.SwipeMenu, and the list builds its menus as this class so both kinds of creator and
 * listener receive one.
 */
public class SwipeMenu extends com.drabetro.swipelistview.menu.model.SwipeMenu {
}

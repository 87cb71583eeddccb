package com.drabetro.swipelistview.refresh.listener;

import com.drabetro.swipelistview.refresh.interfaces.XListViewListener;

/**
 * The refresh listener under the package name the official-account screens use; it is the same
 * listener as refresh.interfaces.XListViewListener.
 */
public interface IXListViewListener extends XListViewListener {
}

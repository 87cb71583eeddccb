// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which no registry serves: the refresh layout as its listeners receive it.
package com.scwang.smartrefresh.layout.api;

/**
 * What listeners are handed; the app only passes it on.
 */
public interface RefreshLayout {
}

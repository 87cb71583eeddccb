// Stand-in for FlycoTabLayout (com.flyco.tablayout), which no registry serves: what one tab of a CommonTabLayout shows.
package com.flyco.tablayout.listener;

public interface CustomTabEntity {
    String getTabTitle();

    /**
     * Drawable resource shown while the tab is selected.
     */
    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}

package com.drabetro.cloud.listener;

import com.drabetro.cloud.entities.MenuChildEntity;

/**
 * Changes made in the channel drag grid.
 */
public interface OnChannelEditListener {

    /**
     * The channel is about to be removed from the grid.
     */
    void onChannelRemoved(MenuChildEntity channel);

    /**
     * The grid asks to enter (true) edit mode.
     */
    void onEditRequested(boolean open);
}

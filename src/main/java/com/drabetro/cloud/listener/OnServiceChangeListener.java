package com.drabetro.cloud.listener;

import com.drabetro.cloud.entities.PersonalServiceItemEntity;

/**
 * Changes made in the editable "my services" grid.
 */
public interface OnServiceChangeListener {

    /**
     * The grid asks to enter (true) edit mode.
     */
    void onEditModeChanged(boolean edit);

    /**
     * The service is about to be removed from the grid.
     */
    void onServiceDeleted(PersonalServiceItemEntity entity);
}

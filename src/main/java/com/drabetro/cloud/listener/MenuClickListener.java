package com.drabetro.cloud.listener;

import com.drabetro.cloud.entities.MenuEntity;

/**
 * A menu of the left menu list was chosen.
 */
public interface MenuClickListener {

    void onMenuItemClick(MenuEntity menu, int position);
}

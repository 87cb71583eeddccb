package com.drabetro.cloud.adapters;

import android.app.Activity;

import com.drabetro.cloud.entities.MenuEntity;

import java.util.List;

/**
 * Left menu list of the older sliding home; the rows are LeftMenuAdapter's.
 */
public class AdaFrameLeftLv extends LeftMenuAdapter {

    public AdaFrameLeftLv(Activity activity, List<MenuEntity> menus) {
        super(activity, menus);
    }

    /**
     * Highlights the row; the caller redraws the list.
     */
    public void setCur_Pos(int position) {
        setSelectedPosition(position);
    }
}

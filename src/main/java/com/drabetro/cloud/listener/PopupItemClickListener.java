package com.drabetro.cloud.listener;

/**
 * An item of one of the popup's grids was tapped; id names the grid.
 */
public interface PopupItemClickListener {

    void onItemClick(int id, int position);
}

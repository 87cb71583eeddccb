package com.drabetro.cloud.listener;

import com.drabetro.cloud.entities.MenuEntity;

/**
 * A menu of the left sliding menu was tapped.
 */
public interface OnclickFragmentLeft {

    void onClickLeftFragmentItem(MenuEntity menu, int position);
}

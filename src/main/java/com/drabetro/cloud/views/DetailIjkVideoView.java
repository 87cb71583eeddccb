/*
 * Inline detail-page player built on the library's StandardIjkVideoView. Both constructors call
 * initViews after super, which hides seven button fields inherited from the parent player, leaving
 * playback and its other controls unchanged.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;

import com.zt.player.StandardIjkVideoView;

/**
 * Inline video player of detail pages: the standard player without back, list and small-window
 * controls.
 */
public class DetailIjkVideoView extends StandardIjkVideoView {

    public DetailIjkVideoView(Context context) {
        super(context);
        initViews();
    }

    public DetailIjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        backBtn.setVisibility(GONE);
        listBtn.setVisibility(GONE);
        tinyCloseBtn.setVisibility(GONE);
        tinyFullScreenBtn.setVisibility(GONE);
        tinyStartBtn.setVisibility(GONE);
        tinyWindowBtn.setVisibility(GONE);
        tinyWindowBtnInFullScreen.setVisibility(GONE);
    }
}

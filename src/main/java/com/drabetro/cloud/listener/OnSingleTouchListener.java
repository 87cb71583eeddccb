package com.drabetro.cloud.listener;

/**
 * A single tap on a slide-news page; position is the index of the tapped slide.
 */
public interface OnSingleTouchListener {

    void onSingleTouch(int position);
}

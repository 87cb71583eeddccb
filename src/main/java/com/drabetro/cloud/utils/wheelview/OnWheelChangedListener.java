package com.drabetro.cloud.utils.wheelview;

/**
 * Called whenever the current item of a WheelView changes, also while it is being scrolled.
 */
public interface OnWheelChangedListener {

    void onChanged(WheelView wheel, int oldValue, int newValue);
}

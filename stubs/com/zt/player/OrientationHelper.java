// Stand-in for the com.zt.player video player library (an ijkplayer wrapper), which no registry serves: turns the device into and out of landscape full screen while a video plays.
package com.zt.player;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Watches the device orientation for one player. Turning the device sideways while the video plays
 * enters full screen, turning it upright again leaves it.
 */
public class OrientationHelper {
    private final BaseIjkVideoView player;
    private final OrientationEventListener listener;
    private boolean orientationEnable = true;
    private boolean enteredByRotation;

    public OrientationHelper(Context context, BaseIjkVideoView player) {
        this.player = player;
        this.listener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int orientation) {
                handleOrientation(orientation);
            }
        };
    }

    public void setOrientationEnable(boolean enable) {
        orientationEnable = enable;
        if (!enable) {
            listener.disable();
        }
    }

    public boolean isOrientationEnable() {
        return orientationEnable;
    }

    void start() {
        if (orientationEnable && listener.canDetectOrientation()) {
            listener.enable();
        }
    }

    void stop() {
        listener.disable();
    }

    private void handleOrientation(int orientation) {
        if (!orientationEnable || orientation == OrientationEventListener.ORIENTATION_UNKNOWN || !player.isPlaying()) {
            return;
        }
        boolean landscape = (orientation > 60 && orientation < 120) || (orientation > 240 && orientation < 300);
        boolean portrait = orientation < 20 || orientation > 340;
        if (landscape && !player.isFullScreen()) {
            player.handleFullScreenBtnClick();
            enteredByRotation = true;
        } else if (portrait && player.isFullScreen() && enteredByRotation) {
            // Only a full screen entered by turning the device is left by turning it back; one
            // entered through the button stays until the button or back is used.
            enteredByRotation = false;
            player.handleFullScreenBtnClick();
        } else if (!player.isFullScreen()) {
            enteredByRotation = false;
        }
    }
}

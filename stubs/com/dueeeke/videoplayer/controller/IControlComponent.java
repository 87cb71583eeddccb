// Stand-in for DKPlayer (com.dueeeke.videoplayer), which no registry serves: a view that follows the player's state through a BaseVideoController.
package com.dueeeke.videoplayer.controller;

import android.view.View;

public interface IControlComponent {
    /**
     * The controller the component was added to.
     */
    void attach(BaseVideoController controller);

    View getView();

    /**
     * One of the VideoView STATE_* values.
     */
    void onPlayStateChanged(int playState);
}

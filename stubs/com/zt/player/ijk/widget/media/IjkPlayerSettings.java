// Stand-in for the com.zt.player video player library (an ijkplayer wrapper), which no registry serves: render settings read by BaseIjkVideoView.
package com.zt.player.ijk.widget.media;

/**
 * Which view the video is drawn on. With both disabled the player plays without a picture.
 */
public class IjkPlayerSettings {
    private boolean enableSurfaceView = true;
    private boolean enableTextureView = false;

    public void setEnableSurfaceView(boolean enable) {
        enableSurfaceView = enable;
    }

    public void setEnableTextureView(boolean enable) {
        enableTextureView = enable;
    }

    public boolean isEnableSurfaceView() {
        return enableSurfaceView;
    }

    public boolean isEnableTextureView() {
        return enableTextureView;
    }
}

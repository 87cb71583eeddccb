// Stand-in for DKPlayer (com.dueeeke.videoplayer), which no registry serves: the layer over a VideoView that passes its state to control components and their taps to the player.
package com.dueeeke.videoplayer.controller;

import android.content.Context;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.player.VideoView;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Lies over the picture. Components added with isPrivate=false are shown inside it; private
 * ones live elsewhere (e.g. in the list row) and only receive the state.
 */
public class BaseVideoController extends FrameLayout {
    private final Map<IControlComponent, Boolean> components = new LinkedHashMap<>();
    private VideoView player;
    private int playState = VideoView.STATE_IDLE;

    public BaseVideoController(Context context) {
        super(context);
    }

    public void addControlComponent(IControlComponent component, boolean isPrivate) {
        components.put(component, isPrivate);
        component.attach(this);
        if (!isPrivate && component.getView().getParent() == null) {
            addView(component.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        component.onPlayStateChanged(playState);
    }

    /**
     * Called by the VideoView the controller is set on.
     */
    public void setMediaPlayer(VideoView player) {
        this.player = player;
    }

    /**
     * Called by the VideoView on every state change.
     */
    public void setPlayState(int state) {
        playState = state;
        for (IControlComponent component : components.keySet()) {
            component.onPlayStateChanged(state);
        }
    }

    /**
     * Drops the private components: they belong to the place the player has just left.
     */
    public void removeAllPrivateComponents() {
        components.values().removeIf(isPrivate -> isPrivate);
    }

    /**
     * Pauses a playing video, otherwise plays it.
     */
    public void togglePlay() {
        if (player == null) {
            return;
        }
        if (player.isPlaying()) {
            player.pause();
        } else if (playState == VideoView.STATE_PAUSED) {
            player.resume();
        } else {
            player.start();
        }
    }
}

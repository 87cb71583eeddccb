/*
 * Event object the audio service fills and the screens read. The three constructors set the
 * command type only, the type plus a live-audio flag, or a full progress snapshot. Any field a
 * constructor leaves out stays at 0 or false.
 */
package com.drabetro.cloud.entities;

import com.drabetro.cloud.listener.AudioPlayerType;

import java.io.Serializable;

/**
 * State the audio player service reports to the screens.
 */
public class EBAudioUIEntity implements Serializable {

    /**
     * Tells receivers which kind of update this is.
     */
    public AudioPlayerType cmdType;
    public int duration;
    public int bufferedPosition;
    public int currentPosition;
    public boolean isPlaying;
    public boolean isPrepared;
    public boolean isCompleted;
    /**
     * Only the two-argument constructor sets this, so progress updates always carry false.
     */
    public boolean isLiveAudio;

    public EBAudioUIEntity(AudioPlayerType cmdType) {
        this.cmdType = cmdType;
    }

    public EBAudioUIEntity(AudioPlayerType cmdType, boolean isLiveAudio) {
        this.cmdType = cmdType;
        this.isLiveAudio = isLiveAudio;
    }

    /**
     * Progress update: times in milliseconds, bufferedPosition being how far the buffer reaches.
     */
    public EBAudioUIEntity(AudioPlayerType cmdType, int duration, int bufferedPosition, int currentPosition,
                           boolean isPlaying, boolean isPrepared, boolean isCompleted) {
        this.cmdType = cmdType;
        this.duration = duration;
        this.bufferedPosition = bufferedPosition;
        this.currentPosition = currentPosition;
        this.isPlaying = isPlaying;
        this.isPrepared = isPrepared;
        this.isCompleted = isCompleted;
    }
}

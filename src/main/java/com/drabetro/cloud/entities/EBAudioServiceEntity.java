package com.drabetro.cloud.entities;

import com.drabetro.cloud.listener.AudioPlayerType;

import java.io.Serializable;

/**
 * Command posted to the audio player service: what to do, the item to play or the position to seek to.
 */
public class EBAudioServiceEntity implements Serializable {

    public AudioPlayerType cmdType;
    public EBAudioItemEntity itementity;
    public int seekTo;

    public EBAudioServiceEntity(AudioPlayerType cmdType) {
        this.cmdType = cmdType;
    }

    public EBAudioServiceEntity(AudioPlayerType cmdType, int seekTo) {
        this.cmdType = cmdType;
        this.seekTo = seekTo;
    }

    public EBAudioServiceEntity(AudioPlayerType cmdType, EBAudioItemEntity itementity) {
        this.cmdType = cmdType;
        this.itementity = itementity;
    }
}

/*
 * A plain holder with a file path and an int time value.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * A recorded audio file and its length.
 */
public class AudioEntity implements Serializable {

    private String path;
    /**
     * An int, so it is 0 when never set; nothing here fixes its unit.
     */
    private int audioTime;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getAudioTime() {
        return audioTime;
    }

    public void setAudioTime(int audioTime) {
        this.audioTime = audioTime;
    }
}

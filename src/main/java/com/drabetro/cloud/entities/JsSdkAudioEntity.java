/*
 * Describes one audio result: a status string, an audio id and url, and an int duration. status is
 * free text that is not checked against any fixed set here. audioDuration reads 0 until set, so a
 * zero length and a missing value look the same.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class JsSdkAudioEntity implements Serializable {

    private String status;
    private String audioId;
    private String audioUrl;
    private int audioDuration;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAudioId() {
        return audioId;
    }

    public void setAudioId(String audioId) {
        this.audioId = audioId;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public int getAudioDuration() {
        return audioDuration;
    }

    public void setAudioDuration(int audioDuration) {
        this.audioDuration = audioDuration;
    }
}

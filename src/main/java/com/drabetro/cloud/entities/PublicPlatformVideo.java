package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * Video of an official-account item; duration is the play time as shown.
 */
public class PublicPlatformVideo implements Serializable {

    private String video;
    private String duration;

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}

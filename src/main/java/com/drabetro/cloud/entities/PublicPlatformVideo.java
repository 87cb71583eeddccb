package com.drabetro.cloud.entities;

import java.io.Serializable;

public class PublicPlatformVideo implements Serializable {

    private String video;
    private int duration;

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}

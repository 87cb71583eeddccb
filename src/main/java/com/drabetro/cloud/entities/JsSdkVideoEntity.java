/*
 * Describes one video result: status, videoId, videoUrl and thumb strings, plus videoDuration.
 * videoDuration is a long, unlike the int audioDuration in JsSdkAudioEntity, so logic shared
 * between the two must widen or narrow explicitly. It reads 0 until set.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class JsSdkVideoEntity implements Serializable {

    private String status;
    private String videoId;
    private String videoUrl;
    private String thumb;
    private long videoDuration;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public long getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
    }
}

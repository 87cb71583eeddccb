/*
 * Carries the data of one BrokeMedia, with fields for every kind of media in one object. The
 * picture size and address appear twice, at the top level and inside the nested Thumb, and the
 * class does not choose or fall back between them. Whoever reads it must take the level that the
 * data fills.
 */
package com.drabetro.cloud.broken.entities;

import java.io.Serializable;

/**
 * Data of a media part: picture size, video cover, audio address and length; transcode is 0 while the server still converts it.
 */
public class BrokeItemMediaData implements Serializable {

    private String thumb_url;
    /**
     * The sizes are floats that read 0 when unset. A width-to-height ratio, say 750 / 320 = 2.34,
     * must check the height first, or it becomes Infinity or NaN.
     */
    private float thumb_width;
    private float thumb_height;
    private Thumb thumb;
    /**
     * An unset transcode also reads 0, so a missing value looks the same as a file still being
     * converted.
     */
    private int transcode;
    private int playtime;
    /**
     * Addresses as Strings, unlike the boolean audio and video markers of BrokeItem.
     */
    private String audio;
    private String video;

    public String getThumb_url() {
        return thumb_url;
    }

    public void setThumb_url(String thumb_url) {
        this.thumb_url = thumb_url;
    }

    public float getThumb_width() {
        return thumb_width;
    }

    public void setThumb_width(float thumb_width) {
        this.thumb_width = thumb_width;
    }

    public float getThumb_height() {
        return thumb_height;
    }

    public void setThumb_height(float thumb_height) {
        this.thumb_height = thumb_height;
    }

    public Thumb getThumb() {
        return thumb;
    }

    public void setThumb(Thumb thumb) {
        this.thumb = thumb;
    }

    public int getTranscode() {
        return transcode;
    }

    public void setTranscode(int transcode) {
        this.transcode = transcode;
    }

    public int getPlaytime() {
        return playtime;
    }

    public void setPlaytime(int playtime) {
        this.playtime = playtime;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    /**
     * Cover of a video.
     */
    public static class Thumb implements Serializable {

        /**
         * Thumb has its own url beside thumb_url, so a cover holds two addresses.
         */
        private String url;
        private String thumb_url;
        private float thumb_width;
        private float thumb_height;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getThumb_url() {
            return thumb_url;
        }

        public void setThumb_url(String thumb_url) {
            this.thumb_url = thumb_url;
        }

        public float getThumb_width() {
            return thumb_width;
        }

        public void setThumb_width(float thumb_width) {
            this.thumb_width = thumb_width;
        }

        public float getThumb_height() {
            return thumb_height;
        }

        public void setThumb_height(float thumb_height) {
            this.thumb_height = thumb_height;
        }
    }
}

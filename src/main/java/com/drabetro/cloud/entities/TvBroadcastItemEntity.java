/*
 * Describes one channel with text fields for id, name, thumb and video, two flags, a control_url,
 * and the nested Playbill holding the current programme's name and time window. Every member is a
 * plain accessor with no checks. Keeping controled and control_url consistent, or starttime before
 * endtime, is left to the code that fills them.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * A TV or radio channel. controled is true when the channel is switched to control_url.
 */
public class TvBroadcastItemEntity implements Serializable {

    private String id;
    private String name;
    private String thumb;
    private String video;
    /**
     * Null until set, so a caller reading the current programme must handle a channel that has
     * none.
     */
    private Playbill playbill;
    /**
     * Defaults to false, and this class does not tie it to any other field.
     */
    private boolean playBack;
    private boolean controled;
    private String control_url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public Playbill getPlaybill() {
        return playbill;
    }

    public void setPlaybill(Playbill playbill) {
        this.playbill = playbill;
    }

    public boolean isPlayBack() {
        return playBack;
    }

    public void setPlayBack(boolean playBack) {
        this.playBack = playBack;
    }

    public boolean isControled() {
        return controled;
    }

    public void setControled(boolean controled) {
        this.controled = controled;
    }

    public String getControl_url() {
        return control_url;
    }

    public void setControl_url(String control_url) {
        this.control_url = control_url;
    }

    /**
     * The programme now on air; times in seconds.
     */
    public static class Playbill implements Serializable {

        private String name;
        /**
         * Seconds, so multiply by 1000 before comparing with System.currentTimeMillis, as
         * ContentItem.isPlaying does.
         */
        private long starttime;
        private long endtime;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public long getStarttime() {
            return starttime;
        }

        public void setStarttime(long starttime) {
            this.starttime = starttime;
        }

        public long getEndtime() {
            return endtime;
        }

        public void setEndtime(long endtime) {
            this.endtime = endtime;
        }
    }
}

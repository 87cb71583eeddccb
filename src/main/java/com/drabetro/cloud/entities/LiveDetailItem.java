/*
 * Gathers one live room's ids (contentid, liveid), text, start time, counters, share and stat
 * links, related content, and two LiveCommonEntity media lists. status is an int and
 * starttimeformat a ready-made string, so nothing here derives one from the other. hasrelated is
 * stored apart from related and is not computed from whether related is empty.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * Detail of a live room.
 */
public class LiveDetailItem implements Serializable {

    /**
     * style_type and tag are public and have no accessors, unlike every other field here, so code
     * must read and write them directly.
     */
    public int style_type;
    /**
     * Each LiveTab's type picks the tab kind; values outside those listed on LiveTab are not
     * rejected here.
     */
    public List<LiveTab> tag;
    /**
     * contentid is a string while liveid is an int, so comparing the two ids needs a conversion.
     */
    private String contentid;
    private int liveid;
    private String title;
    private String desc;
    private String thumb;
    private int status;
    private String starttimeformat;
    /**
     * pv, digg and share are ints that read 0 until set. Nothing here stops them from going
     * negative or stops a caller's increment from overflowing.
     */
    private int pv;
    private int digg;
    private int share;
    private String shareurl;
    private String staturl;
    private int barrage;
    private boolean hasrelated;
    private String related;
    private List<LiveCommonEntity> stream;
    private List<LiveCommonEntity> video;

    public String getContentid() {
        return contentid;
    }

    public void setContentid(String contentid) {
        this.contentid = contentid;
    }

    public int getLiveid() {
        return liveid;
    }

    public void setLiveid(int liveid) {
        this.liveid = liveid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStarttimeformat() {
        return starttimeformat;
    }

    public void setStarttimeformat(String starttimeformat) {
        this.starttimeformat = starttimeformat;
    }

    public int getPv() {
        return pv;
    }

    public void setPv(int pv) {
        this.pv = pv;
    }

    public int getDigg() {
        return digg;
    }

    public void setDigg(int digg) {
        this.digg = digg;
    }

    public int getShare() {
        return share;
    }

    public void setShare(int share) {
        this.share = share;
    }

    public String getShareurl() {
        return shareurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    public String getStaturl() {
        return staturl;
    }

    public void setStaturl(String staturl) {
        this.staturl = staturl;
    }

    public int getBarrage() {
        return barrage;
    }

    public void setBarrage(int barrage) {
        this.barrage = barrage;
    }

    public boolean isHasrelated() {
        return hasrelated;
    }

    public void setHasrelated(boolean hasrelated) {
        this.hasrelated = hasrelated;
    }

    public String getRelated() {
        return related;
    }

    public void setRelated(String related) {
        this.related = related;
    }

    public List<LiveCommonEntity> getStream() {
        return stream;
    }

    public void setStream(List<LiveCommonEntity> stream) {
        this.stream = stream;
    }

    public List<LiveCommonEntity> getVideo() {
        return video;
    }

    public void setVideo(List<LiveCommonEntity> video) {
        this.video = video;
    }

    /**
     * A tab of the live room: type 1 posts, 2 chat, 3 related news.
     */
    public static class LiveTab implements Serializable {

        /**
         * Both fields are public with no accessors. type reads 0 until set, which matches none of
         * the listed kinds.
         */
        public String title;
        public int type;
    }
}

/*
 * Every field is optional, and nothing here ties type to which of url, video, m3u8 or list is
 * filled, so readers must null-check each before use. LiveDetailItem holds this class in lists
 * (stream, video) and LiveMetaDataEntity holds it in images and singly as mdaddr, so a field
 * change reaches all of them.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * Shared shape of live data: a stream or video of a live room, a picture, or a page of related news (list).
 */
public class LiveCommonEntity implements Serializable {

    private String id;
    private String type;
    private String title;
    private String thumb;
    private String url;
    private String video;
    /**
     * m3u8 and video are separate strings that may both be set; the class does not choose between
     * them.
     */
    private String m3u8;
    private String staturl;
    /**
     * duration reads 0 until set, so an unknown length and a zero length are the same value.
     */
    private int duration;
    private NewsItemEntity list;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getM3u8() {
        return m3u8;
    }

    public void setM3u8(String m3u8) {
        this.m3u8 = m3u8;
    }

    public String getStaturl() {
        return staturl;
    }

    public void setStaturl(String staturl) {
        this.staturl = staturl;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public NewsItemEntity getList() {
        return list;
    }

    public void setList(NewsItemEntity list) {
        this.list = list;
    }
}

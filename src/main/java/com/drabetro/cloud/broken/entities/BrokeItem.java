/*
 * Describes one report as a list row. It shares reportid, title, author, brand and published with
 * BrokeDetailItem, but keeps pv as an int. It adds flag, isReaded and the audio and video markers,
 * and nests its media one level deeper, inside datas.
 */
package com.drabetro.cloud.broken.entities;

import java.io.Serializable;
import java.util.List;

/**
 * A broke in a list; audio and video tell whether it holds such media.
 */
public class BrokeItem implements Serializable {

    /**
     * A fixed id keeps serialized rows readable after compatible field changes. The other entity
     * classes set none, so Java computes theirs from the class shape and any field change alters
     * it.
     */
    private static final long serialVersionUID = 1L;

    private String reportid;
    private String title;
    private String author;
    private String brand;
    private String brand_id;
    private String published;
    private int pv;
    private int status;
    private int flag;
    /**
     * An int, not a boolean, so an unset value reads 0.
     */
    private int isReaded;
    /**
     * Booleans here, whereas BrokeItemMediaData uses the same names, audio and video, for String
     * addresses.
     */
    private boolean audio;
    private boolean video;
    /**
     * Reaching the media takes getDatas().getMedia(), and either step may return null when unset.
     */
    private Datas datas;

    public BrokeItem() {
    }

    public String getReportid() {
        return reportid;
    }

    public void setReportid(String reportid) {
        this.reportid = reportid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(String brand_id) {
        this.brand_id = brand_id;
    }

    public String getPublished() {
        return published;
    }

    public void setPublished(String published) {
        this.published = published;
    }

    public int getPv() {
        return pv;
    }

    public void setPv(int pv) {
        this.pv = pv;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getIsReaded() {
        return isReaded;
    }

    public void setIsReaded(int isReaded) {
        this.isReaded = isReaded;
    }

    public boolean isAudio() {
        return audio;
    }

    public void setAudio(boolean audio) {
        this.audio = audio;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public Datas getDatas() {
        return datas;
    }

    public void setDatas(Datas datas) {
        this.datas = datas;
    }

    /**
     * Serializable like its outer class, so a BrokeItem that holds datas can be serialized whole.
     */
    public static class Datas implements Serializable {

        private List<BrokeMedia> media;

        public List<BrokeMedia> getMedia() {
            return media;
        }

        public void setMedia(List<BrokeMedia> media) {
            this.media = media;
        }
    }
}

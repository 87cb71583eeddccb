/*
 * Holds one report's detail as plain fields behind getters and setters that add no checks, copies
 * or defaults, so an unset int reads 0 and an unset reference reads null. The nested Reply and the
 * BrokeMedia in datainfo are Serializable too, which Java serialization needs in order to write
 * the whole item. The list getters hand out the stored lists themselves, so a caller's change
 * shows in this item.
 */
package com.drabetro.cloud.broken.entities;

import com.drabetro.cloud.entities.NewItem;

import java.io.Serializable;
import java.util.List;

/**
 * Detail of a broke (reader report): its media (datainfo), the related news (joininfo) and the answer.
 */
public class BrokeDetailItem implements Serializable {

    private String reportid;
    private String title;
    private String author;
    private String avatar;
    private String published;
    /**
     * pv is a String here but an int in BrokeItem, so carrying the count from the list to the
     * detail or back needs a conversion.
     */
    private String pv;
    /**
     * This int status is separate from Reply.status, which is a String; neither is read from the
     * other.
     */
    private int status;
    private String brand;
    private String brand_id;
    private String location;
    /**
     * An int rather than a boolean; left unset it is 0.
     */
    private int enable_anonymity;
    private String url;
    private String thumb;
    private String stat_url;
    /**
     * Media come back as BrokeMedia with an int type, not as the BrokeDataInfoEntity with a String
     * type used when posting; nothing here converts between them.
     */
    private List<BrokeMedia> datainfo;
    private List<NewItem> joininfo;
    /**
     * Null until set, so anything that reads the answer must check it before calling its getters.
     */
    private Reply reply;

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

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getPublished() {
        return published;
    }

    public void setPublished(String published) {
        this.published = published;
    }

    public String getPv() {
        return pv;
    }

    public void setPv(String pv) {
        this.pv = pv;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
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

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getEnable_anonymity() {
        return enable_anonymity;
    }

    public void setEnable_anonymity(int enable_anonymity) {
        this.enable_anonymity = enable_anonymity;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getStat_url() {
        return stat_url;
    }

    public void setStat_url(String stat_url) {
        this.stat_url = stat_url;
    }

    public List<BrokeMedia> getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(List<BrokeMedia> datainfo) {
        this.datainfo = datainfo;
    }

    public List<NewItem> getJoininfo() {
        return joininfo;
    }

    public void setJoininfo(List<NewItem> joininfo) {
        this.joininfo = joininfo;
    }

    public Reply getReply() {
        return reply;
    }

    /**
     * Stores the given Reply itself, so later changes to that object show through getReply.
     */
    public void setReply(Reply reply) {
        this.reply = reply;
    }

    /**
     * The answer of the newsroom: its state, text and time.
     */
    public static class Reply implements Serializable {

        /**
         * A String, unlike the outer item's int status; replied is also kept as text and never
         * parsed.
         */
        private String status;
        private String message;
        private String replied;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getReplied() {
            return replied;
        }

        public void setReplied(String replied) {
            this.replied = replied;
        }
    }
}

/*
 * Carries every field a detail screen reads for one item in a single mutable object: text, share
 * data, statistics and media strings, a comment switch, and the neighbouring items as NewItem
 * references. All fields except appId are private behind getters and setters that store and return
 * values unchanged. appId is a public field with no accessor, so it is read and written directly.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * Detail of a news item (article, video, audio, link). appId is set by the screens, not by the server.
 * file holds the video addresses per quality; prev and next are the neighbouring items.
 */
public class NewsDetailEntity implements Serializable {

    /**
     * Fixed serialization version id. The class implements Serializable, so without this id one
     * would be computed from the class shape, and it would change whenever a field is added or
     * removed, breaking reads of earlier serialized copies.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Stays 0 until code assigns it directly, because no setter exists for it.
     */
    public int appId;
    private String contentid;
    private String title;
    private String summary;
    private String content;
    private String type;
    /**
     * url, share_url, stat_url, resource_url and content_url are separate fields. None is derived
     * from another, so each must be set on its own.
     */
    private String url;
    private String thumb;
    /**
     * Kept as a string exactly as supplied; nothing here parses it.
     */
    private String published;
    private String share_url;
    private String share_image;
    private String sharesiteId;
    private int poster_id;
    /**
     * Defaults to false, so an item whose data never sets it has comments off.
     */
    private boolean comment_on;
    private String infoType;
    private String stat_url;
    private String audio;
    private String video;
    private String videothumb;
    /**
     * Null until set. It is independent of the video string field, and nothing keeps the two in
     * step.
     */
    private VideoQualityEntity file;
    private String resource_url;
    private String content_url;
    private String itemID;
    /**
     * Serializing this object also writes prev and next and everything they reference, so NewItem
     * must be Serializable or writeObject throws NotSerializableException. Both fields are null
     * when not set.
     */
    private NewItem prev;
    private NewItem next;

    public NewsDetailEntity() {
    }

    public String getContentid() {
        return contentid;
    }

    public void setContentid(String contentid) {
        this.contentid = contentid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public String getPublished() {
        return published;
    }

    public void setPublished(String published) {
        this.published = published;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getShare_image() {
        return share_image;
    }

    public void setShare_image(String share_image) {
        this.share_image = share_image;
    }

    public String getSharesiteId() {
        return sharesiteId;
    }

    public void setSharesiteId(String sharesiteId) {
        this.sharesiteId = sharesiteId;
    }

    public int getPoster_id() {
        return poster_id;
    }

    public void setPoster_id(int poster_id) {
        this.poster_id = poster_id;
    }

    public boolean isComment_on() {
        return comment_on;
    }

    public void setComment_on(boolean comment_on) {
        this.comment_on = comment_on;
    }

    public String getInfoType() {
        return infoType;
    }

    public void setInfoType(String infoType) {
        this.infoType = infoType;
    }

    public String getStat_url() {
        return stat_url;
    }

    public void setStat_url(String stat_url) {
        this.stat_url = stat_url;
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

    public String getVideothumb() {
        return videothumb;
    }

    public void setVideothumb(String videothumb) {
        this.videothumb = videothumb;
    }

    public VideoQualityEntity getFile() {
        return file;
    }

    public void setFile(VideoQualityEntity file) {
        this.file = file;
    }

    public String getResource_url() {
        return resource_url;
    }

    public void setResource_url(String resource_url) {
        this.resource_url = resource_url;
    }

    public String getContent_url() {
        return content_url;
    }

    public void setContent_url(String content_url) {
        this.content_url = content_url;
    }

    public String getItemID() {
        return itemID;
    }

    public void setItemID(String itemID) {
        this.itemID = itemID;
    }

    public NewItem getPrev() {
        return prev;
    }

    public void setPrev(NewItem prev) {
        this.prev = prev;
    }

    public NewItem getNext() {
        return next;
    }

    public void setNext(NewItem next) {
        this.next = next;
    }
}

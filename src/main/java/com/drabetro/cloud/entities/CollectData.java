/*
 * Describes one collected news item stored as a row of the collects table, mapped through the
 * TableName and ColumnName annotations. Every field except sharesiteid carries ColumnName. The
 * eleven-argument constructor fills all annotated fields and leaves sharesiteid null. The empty
 * constructor leaves every field null or 0, so fields must be filled through the setters.
 */
package com.drabetro.cloud.entities;

import app.util2.ColumnName;
import app.util2.TableName;

import java.io.Serializable;

/**
 * A news item collected while logged out (table collects); uploaded and removed once the user logs in.
 * sharesiteid is the site the item belongs to, sent with the upload.
 */
@TableName("collects")
public class CollectData implements Serializable {

    /**
     * A fixed serial version, so instances serialized earlier still deserialize after the class
     * changes, as long as this number stays the same.
     */
    private static final long serialVersionUID = 1L;

    @ColumnName
    private String contentid;
    @ColumnName
    private String title;
    @ColumnName
    private String summary;
    @ColumnName
    private String thumb;
    @ColumnName
    private int appid;
    @ColumnName
    private int comments;
    @ColumnName
    private int menuID;
    @ColumnName
    private String images;
    @ColumnName
    private String url;
    /**
     * The field is spelled palytime, and its getter and setter use the same spelling.
     */
    @ColumnName
    private String palytime;
    @ColumnName
    private String siteid;
    /**
     * The only field without ColumnName, and neither constructor sets it, so only setSharesiteid
     * fills it.
     */
    private String sharesiteid;

    public CollectData() {
    }

    /**
     * Arguments follow the field order: appid, comments and menuID sit between thumb and images.
     * Swapping two String arguments, such as summary and thumb, still compiles and only stores
     * them in the wrong fields.
     */
    public CollectData(String contentid, String title, String summary, String thumb, int appid, int comments, int menuID,
                       String images, String url, String palytime, String siteid) {
        this.contentid = contentid;
        this.title = title;
        this.summary = summary;
        this.thumb = thumb;
        this.appid = appid;
        this.comments = comments;
        this.menuID = menuID;
        this.images = images;
        this.url = url;
        this.palytime = palytime;
        this.siteid = siteid;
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

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public int getAppid() {
        return appid;
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }

    public int getComments() {
        return comments;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public int getMenuID() {
        return menuID;
    }

    public void setMenuID(int menuID) {
        this.menuID = menuID;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPalytime() {
        return palytime;
    }

    public void setPalytime(String palytime) {
        this.palytime = palytime;
    }

    public String getSiteid() {
        return siteid;
    }

    public void setSiteid(String siteid) {
        this.siteid = siteid;
    }

    public String getSharesiteid() {
        return sharesiteid;
    }

    public void setSharesiteid(String sharesiteid) {
        this.sharesiteid = sharesiteid;
    }
}

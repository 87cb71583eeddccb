/*
 * Holds one article: id, title, body, a creation time already held as text, two int fields, the
 * original author, and a share link and image. Accessors only store and return values, with no
 * check or conversion, so null strings and the int default 0 pass straight through to whoever
 * reads them.
 */
package com.drabetro.cloud.officialaccount.entity;

import java.io.Serializable;

/**
 * An article of an official account; is_original is 1 for original work.
 */
public class PlatformNewsDetailEntity implements Serializable {

    private String contentId;
    private String title;
    private String content;
    private String createdStr;
    /**
     * An int, so it reads 0 when the value was never set.
     */
    private int pv;
    private int is_original;
    private String original_author;
    /**
     * Share URL and image are plain strings; no format is checked here.
     */
    private String shareurl;
    private String shareimg;

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreatedStr() {
        return createdStr;
    }

    public void setCreatedStr(String createdStr) {
        this.createdStr = createdStr;
    }

    public int getPv() {
        return pv;
    }

    public void setPv(int pv) {
        this.pv = pv;
    }

    public int getIs_original() {
        return is_original;
    }

    public void setIs_original(int is_original) {
        this.is_original = is_original;
    }

    public String getOriginal_author() {
        return original_author;
    }

    public void setOriginal_author(String original_author) {
        this.original_author = original_author;
    }

    public String getShareurl() {
        return shareurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    public String getShareimg() {
        return shareimg;
    }

    public void setShareimg(String shareimg) {
        this.shareimg = shareimg;
    }
}

/*
 * Serializable holder for the four share strings title, desc, url and avater, returned as stored.
 */
package com.drabetro.cloud.politicalofficialaccount.entity;

import java.io.Serializable;

public class ShareEntity implements Serializable {

    private String title;
    private String desc;
    private String url;
    /**
     * Spelled avater, so the accessors are getAvater and setAvater, and any code that maps fields
     * by name sees that spelling.
     */
    private String avater;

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAvater() {
        return avater;
    }

    public void setAvater(String avater) {
        this.avater = avater;
    }
}

package com.drabetro.cloud.officialaccount.entity;

import com.drabetro.cloud.entities.NewItem;

/**
 * A news item of an official account.
 */
public class PlatformItem extends NewItem {

    private String contentId;

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }
}

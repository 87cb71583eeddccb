/*
 * Holds one list entry: a content id, a title and a thumb string. It is the element type of
 * TwoWeiEntity.MetaData's list, and every member is a plain accessor.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class TwoWeiCommonEntity implements Serializable {

    private String contentid;
    private String title;
    private String thumb;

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

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
}

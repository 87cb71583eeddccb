/*
 * Serializable holder pairing a content id with a site id, both plain strings that are set and
 * read through accessors with no checks.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class ContentIdEntity implements Serializable {

    private String contentid;
    private String siteid;

    public String getContentid() {
        return contentid;
    }

    public void setContentid(String contentid) {
        this.contentid = contentid;
    }

    public String getSiteid() {
        return siteid;
    }

    public void setSiteid(String siteid) {
        this.siteid = siteid;
    }
}

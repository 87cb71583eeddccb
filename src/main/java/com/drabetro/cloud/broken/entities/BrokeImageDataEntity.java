/*
 * Serves as the data of a BrokeDataInfoEntity of type image. The only constructor needs both id
 * and url, and the setters may replace either one later.
 */
package com.drabetro.cloud.broken.entities;

import java.io.Serializable;

/**
 * An uploaded image of a post: its id and address.
 */
public class BrokeImageDataEntity implements Serializable {

    private String id;
    private String url;

    public BrokeImageDataEntity(String id, String url) {
        this.id = id;
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

/*
 * Serializable row of the request_caches table, where each annotated field is one column read and
 * written through plain accessors.
 */
package com.drabetro.cloud.entities;

import app.util2.ColumnName;
import app.util2.TableName;

import java.io.Serializable;

/**
 * A cached server answer (table request_caches): the request url, the answer and when it was stored.
 */
@TableName("request_caches")
public class RequestCacheEntity implements Serializable {

    /**
     * No serialVersionUID is declared, so adding, removing or retyping a column field changes the
     * computed one and older serialized copies no longer read back.
     */
    @ColumnName
    private String url;
    @ColumnName
    private String content;
    @ColumnName
    private long created_date;

    public RequestCacheEntity() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreated_date() {
        return created_date;
    }

    public void setCreated_date(long created_date) {
        this.created_date = created_date;
    }
}

/*
 * Pairs a video url with an int position. TableName marks the table and ColumnName the two stored
 * columns.
 */
package com.drabetro.cloud.entities;

import app.util2.ColumnName;
import app.util2.TableName;

import java.io.Serializable;

/**
 * Where the user stopped a video (table video_record).
 */
@TableName("video_record")
public class VideoRecordEntity implements Serializable {

    @ColumnName
    private String url;
    @ColumnName
    private int pos;

    /**
     * There is no no-argument constructor, so every instance is created with both values.
     */
    public VideoRecordEntity(String url, int pos) {
        this.url = url;
        this.pos = pos;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }
}

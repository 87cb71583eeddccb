/*
 * One part of a report, listed by BrokeDetailItem.datainfo and by BrokeItem.Datas. The type is a
 * plain int with no constants in this class, and an unset type reads 0. data holds the
 * BrokeItemMediaData with the sizes, cover and addresses.
 */
package com.drabetro.cloud.broken.entities;

import java.io.Serializable;

/**
 * A part of a broke: text, picture, audio or video, by type.
 */
public class BrokeMedia implements Serializable {

    private int type;
    private String text;
    private String url;
    private BrokeItemMediaData data;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public BrokeItemMediaData getData() {
        return data;
    }

    public void setData(BrokeItemMediaData data) {
        this.data = data;
    }
}

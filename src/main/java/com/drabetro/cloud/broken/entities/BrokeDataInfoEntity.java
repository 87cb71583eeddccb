package com.drabetro.cloud.broken.entities;

import java.io.Serializable;

/**
 * A media part of a post sent to the server (datainfo).
 */
public class BrokeDataInfoEntity implements Serializable {

    private String type;
    private Object data;

    /**
     * @param type image, audio or video
     * @param data for an image a BrokeImageDataEntity, for audio and video the id of the uploaded file
     */
    public BrokeDataInfoEntity(String type, Object data) {
        this.type = type;
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}

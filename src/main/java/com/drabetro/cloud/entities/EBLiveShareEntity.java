package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * EventBus request to share the live room with the given summary.
 */
public class EBLiveShareEntity implements Serializable {

    public String summary;

    public EBLiveShareEntity(String summary) {
        this.summary = summary;
    }
}

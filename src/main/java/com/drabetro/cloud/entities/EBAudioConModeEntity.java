package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * EventBus notice that the audio play mode changed: the new play list and the item to start with.
 */
public class EBAudioConModeEntity implements Serializable {

    public NewsItemEntity newsItemEntity;
    public NewItem newItem;

    public EBAudioConModeEntity(NewsItemEntity newsItemEntity, NewItem newItem) {
        this.newsItemEntity = newsItemEntity;
        this.newItem = newItem;
    }
}

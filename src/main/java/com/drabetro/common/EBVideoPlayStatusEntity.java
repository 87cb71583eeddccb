package com.drabetro.common;

/**
 * EventBus event posted when a player starts, so every other player can pause. object is the
 * sender, letting a receiver ignore its own event.
 */
public class EBVideoPlayStatusEntity {

    public Object object;

    public EBVideoPlayStatusEntity(Object object) {
        this.object = object;
    }
}

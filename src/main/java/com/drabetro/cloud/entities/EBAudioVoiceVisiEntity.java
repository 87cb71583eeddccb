package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * Tells the screens whether to show the audio control bar (status) and for which item.
 */
public class EBAudioVoiceVisiEntity implements Serializable {

    public int status;
    public NewItem newItem;

    public EBAudioVoiceVisiEntity(int status) {
        this.status = status;
    }

    public EBAudioVoiceVisiEntity(int status, NewItem newItem) {
        this.status = status;
        this.newItem = newItem;
    }
}

/*
 * Carries one integer live status; its values are not defined here.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class EBLiveStateEntity implements Serializable {

    public int liveStatus;

    public EBLiveStateEntity(int liveStatus) {
        this.liveStatus = liveStatus;
    }
}

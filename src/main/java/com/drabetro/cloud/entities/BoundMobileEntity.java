package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * EventBus notice that a mobile number was bound.
 */
public class BoundMobileEntity implements Serializable {

    public boolean isBound;
    public String mobile;

    public BoundMobileEntity(boolean isBound, String mobile) {
        this.isBound = isBound;
        this.mobile = mobile;
    }
}

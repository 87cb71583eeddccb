package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * EventBus notice that the account was cancelled.
 */
public class CancelAccountEntity implements Serializable {

    public boolean isCancelled;

    public CancelAccountEntity(boolean isCancelled) {
        this.isCancelled = isCancelled;
    }
}

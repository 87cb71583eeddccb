package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * EventBus notice for the channel page: shows or hides the live-stream header (isAvStream), or closes the channel editor (clickState).
 */
public class EBEventOnClick implements Serializable {

    public boolean clickState;
    public boolean isAvStream;
    public boolean isVisiAvStream;

    public EBEventOnClick(boolean isAvStream, boolean isVisiAvStream) {
        this.isAvStream = isAvStream;
        this.isVisiAvStream = isVisiAvStream;
    }
}

/*
 * Wraps a single BrokeMediaIndex in a serializable object.
 */
package com.drabetro.cloud.consult.entity;

import com.drabetro.cloud.broken.entities.BrokeMediaIndex;

import java.io.Serializable;

public class EBConsultDeleteFileEntity implements Serializable {
    private BrokeMediaIndex mediaIndex;

    /**
     * This leaves mediaIndex null until setMediaIndex is called.
     */
    public EBConsultDeleteFileEntity() {
    }

    public EBConsultDeleteFileEntity(BrokeMediaIndex mediaIndex) {
        this.mediaIndex = mediaIndex;
    }

    public BrokeMediaIndex getMediaIndex() {
        return mediaIndex;
    }

    public void setMediaIndex(BrokeMediaIndex mediaIndex) {
        this.mediaIndex = mediaIndex;
    }
}

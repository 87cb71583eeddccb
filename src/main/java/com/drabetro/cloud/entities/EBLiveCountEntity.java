/*
 * Payload with new share, like and comment counts. Receivers must skip any count of -1 instead of
 * showing it.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class EBLiveCountEntity implements Serializable {

    public int shareCount;
    public int likeCount;
    public int commentCount;

    /**
     * A count of -1 means unchanged.
     */
    public EBLiveCountEntity(int shareCount, int likeCount, int commentCount) {
        this.shareCount = shareCount;
        this.likeCount = likeCount;
        this.commentCount = commentCount;
    }
}

package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * What the audio service is asked to play: a news detail with its list, or a bare audio address.
 */
public class EBAudioItemEntity implements Serializable {

    public NewsDetailEntity detailEntity;
    public NewsItemEntity newsItemEntity;
    public String strAudioPath;
    public String strTitle;

    public EBAudioItemEntity(NewsDetailEntity detailEntity, NewsItemEntity newsItemEntity) {
        this.detailEntity = detailEntity;
        this.newsItemEntity = newsItemEntity;
    }

    /**
     * A bare audio address with a title, for audio that has no news detail (live audio).
     */
    public EBAudioItemEntity(String strAudioPath, String strTitle) {
        this.strAudioPath = strAudioPath;
        this.strTitle = strTitle;
    }
}

package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * EventBus notice about live audio; isAudioOver is true once it finished.
 */
public class EBAudioLiveStateEntity implements Serializable {

    public boolean isAudioOver;
}

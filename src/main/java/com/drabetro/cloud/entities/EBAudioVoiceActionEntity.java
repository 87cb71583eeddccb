package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * Command for the audio / read-aloud players.
 */
public class EBAudioVoiceActionEntity implements Serializable {

    public int action;
    public int type;

    /**
     * @param action what to do (the players switch on it)
     * @param type   which player it is meant for: 101 audio, 102 read aloud
     */
    public EBAudioVoiceActionEntity(int action, int type) {
        this.action = action;
        this.type = type;
    }
}

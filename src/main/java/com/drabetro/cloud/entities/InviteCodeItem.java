/*
 * Holds three string values for one record: time, invitenum and invitenumok. The counts are kept
 * as text, so a caller that needs arithmetic must parse them and handle null or non-numeric values
 * itself.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class InviteCodeItem implements Serializable {

    private String time;
    private String invitenum;
    private String invitenumok;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getInvitenum() {
        return invitenum;
    }

    public void setInvitenum(String invitenum) {
        this.invitenum = invitenum;
    }

    public String getInvitenumok() {
        return invitenumok;
    }

    public void setInvitenumok(String invitenumok) {
        this.invitenumok = invitenumok;
    }
}

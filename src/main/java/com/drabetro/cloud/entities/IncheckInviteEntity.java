/*
 * Reports an invitation check: a boolean invited flag, plus a member name and a creation time kept
 * as strings. The boolean defaults to false, so an unset object reads as not invited.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class IncheckInviteEntity implements Serializable {

    private boolean invited;
    private String membername;
    private String created;

    public boolean isInvited() {
        return invited;
    }

    public void setInvited(boolean invited) {
        this.invited = invited;
    }

    public String getMembername() {
        return membername;
    }

    public void setMembername(String membername) {
        this.membername = membername;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }
}

/*
 * Pairs a member name with a created value, both kept as strings with no parsing or checks. Either
 * reads null until its setter is called.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class InputInviteEntity implements Serializable {

    private String membername;
    private String created;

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

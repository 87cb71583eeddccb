package com.drabetro.cloud.entities;

/**
 * The member's own invite code (data.mycode of app/invited).
 */
public class MyInviteCodeEntity {
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}

package com.drabetro.ctmediacloud.entity;

import java.io.Serializable;

/**
 * The part of the stored account (key account_info) that requests need: member id and token.
 */
public class AccountEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String memberid;
    private String token;

    public String getMemberid() {
        return memberid;
    }

    public void setMemberid(String memberid) {
        this.memberid = memberid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}

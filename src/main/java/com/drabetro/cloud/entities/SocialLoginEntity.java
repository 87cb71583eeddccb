package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * Answer to a login or member request: the member, whether the social account is bound, whether the profile may be edited and whether the member is verified.
 */
public class SocialLoginEntity implements Serializable {

    private AccountEntity info;
    private boolean bind;
    private boolean edit;
    private boolean auth;
    private String message;

    public AccountEntity getInfo() {
        return info;
    }

    public void setInfo(AccountEntity info) {
        this.info = info;
    }

    public boolean isBind() {
        return bind;
    }

    public void setBind(boolean bind) {
        this.bind = bind;
    }

    public boolean isEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    public boolean isAuth() {
        return auth;
    }

    public void setAuth(boolean auth) {
        this.auth = auth;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}

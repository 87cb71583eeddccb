package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * Credentials of the partner news feed, as the start data carries them (encrypted).
 */
public class YouLiaoEntity implements Serializable {

    private String appid;
    private String appsecret;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getAppsecret() {
        return appsecret;
    }

    public void setAppsecret(String appsecret) {
        this.appsecret = appsecret;
    }
}

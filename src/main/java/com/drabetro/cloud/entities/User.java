package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * An entry of the share panel; uid is the icon drawable.
 */
public class User implements Serializable {

    private String username;
    private int uid;
    private String platName;
    private Integer platorder;

    /**
     * A share platform: its label, its icon, its share SDK name and its place in the list.
     */
    public User(String username, int uid, String platName, int platorder) {
        this.username = username;
        this.uid = uid;
        this.platName = platName;
        this.platorder = platorder;
    }

    /**
     * A setting entry: its icon and its label.
     */
    public User(int uid, String username) {
        this.uid = uid;
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getPlatName() {
        return platName;
    }

    public void setPlatName(String platName) {
        this.platName = platName;
    }

    public Integer getPlatorder() {
        return platorder;
    }

    public void setPlatorder(Integer platorder) {
        this.platorder = platorder;
    }
}

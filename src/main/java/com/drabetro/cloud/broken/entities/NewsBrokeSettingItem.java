package com.drabetro.cloud.broken.entities;

import java.io.Serializable;

/**
 * Settings of the broke section: the notice shown to readers, whether views are shown and whether comments are on.
 */
public class NewsBrokeSettingItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String notify_info;
    private int is_show_pv;
    private int enable_comment;

    public NewsBrokeSettingItem() {
    }

    public String getNotify_info() {
        return notify_info;
    }

    public void setNotify_info(String notify_info) {
        this.notify_info = notify_info;
    }

    public int getIs_show_pv() {
        return is_show_pv;
    }

    public void setIs_show_pv(int is_show_pv) {
        this.is_show_pv = is_show_pv;
    }

    public int getEnable_comment() {
        return enable_comment;
    }

    public void setEnable_comment(int enable_comment) {
        this.enable_comment = enable_comment;
    }
}

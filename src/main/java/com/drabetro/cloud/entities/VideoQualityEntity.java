/*
 * Holds three address strings, sd, hd and ed. Each may be null, and choosing among them is left to
 * callers.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * Video addresses per quality (standard, high, extra).
 */
public class VideoQualityEntity implements Serializable {

    private String sd;
    private String hd;
    private String ed;

    public String getSd() {
        return sd;
    }

    public void setSd(String sd) {
        this.sd = sd;
    }

    public String getHd() {
        return hd;
    }

    public void setHd(String hd) {
        this.hd = hd;
    }

    public String getEd() {
        return ed;
    }

    public void setEd(String ed) {
        this.ed = ed;
    }
}

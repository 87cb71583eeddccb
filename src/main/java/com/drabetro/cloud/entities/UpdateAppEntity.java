/*
 * Holds the result of an update check: the newest and minimum versions and a download address as
 * strings, an int force value and a summary text. Versions stay as text, so comparing them with
 * the installed version is left to callers.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * The newest app version; force 1 means the update may not be skipped.
 */
public class UpdateAppEntity implements Serializable {

    private String appversion;
    private String minversion;
    private String download;
    /**
     * Defaults to 0 when unset; this class gives no meaning to values other than 1.
     */
    private int force;
    private String summary;

    public String getAppversion() {
        return appversion;
    }

    public void setAppversion(String appversion) {
        this.appversion = appversion;
    }

    public String getMinversion() {
        return minversion;
    }

    public void setMinversion(String minversion) {
        this.minversion = minversion;
    }

    public String getDownload() {
        return download;
    }

    public void setDownload(String download) {
        this.download = download;
    }

    public int getForce() {
        return force;
    }

    public void setForce(int force) {
        this.force = force;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }
}

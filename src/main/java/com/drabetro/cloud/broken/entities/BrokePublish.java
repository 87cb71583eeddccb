/*
 * Carries the server's answer after a broke is submitted: the new report's id, an int flag for
 * sensitive content and a boolean blacklist flag, each read and written through its own getter and
 * setter.
 */
package com.drabetro.cloud.broken.entities;

import java.io.Serializable;

/**
 * Answer to a new broke.
 */
public class BrokePublish implements Serializable {

    private String reportid;
    /**
     * Kept as an int, not a boolean, so it holds whatever number the answer sends.
     */
    private int hasSensitive;
    private boolean is_in_blacklist;

    public String getReportid() {
        return reportid;
    }

    public void setReportid(String reportid) {
        this.reportid = reportid;
    }

    public int getHasSensitive() {
        return hasSensitive;
    }

    public void setHasSensitive(int hasSensitive) {
        this.hasSensitive = hasSensitive;
    }

    public boolean isIs_in_blacklist() {
        return is_in_blacklist;
    }

    public void setIs_in_blacklist(boolean is_in_blacklist) {
        this.is_in_blacklist = is_in_blacklist;
    }
}

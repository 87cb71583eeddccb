/*
 * Pairs a status code with a URL string.
 */
package com.drabetro.common;

public class StatusUrl {
    public int status;
    public String url;

    public StatusUrl(int status, String url) {
        this.status = status;
        this.url = url;
    }
}

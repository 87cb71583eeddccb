/*
 * Serializable service entry made of four strings (name, ico, keywords, from) and a local flag,
 * set and read only through plain accessors.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class ServiceListEntity implements Serializable {

    private String name;
    private String ico;
    private String keywords;
    private String from;
    /**
     * local is a primitive boolean, so an entry whose flag is never set reads as false.
     */
    private boolean local;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIco() {
        return ico;
    }

    public void setIco(String ico) {
        this.ico = ico;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }
}

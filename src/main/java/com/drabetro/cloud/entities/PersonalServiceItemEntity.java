/*
 * Holds one service as plain fields with accessors: an id, a name, two icon strings, a source
 * string, a local flag and a recommend marker.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * A service; recommend is 1 for services the server recommends (they cannot be removed).
 */
public class PersonalServiceItemEntity implements Serializable {

    private String id;
    private String name;
    private String ico;
    private String big_ico;
    private String from;
    private boolean local;
    /**
     * An int rather than a boolean, and nothing here limits it to 0 or 1. It defaults to 0, so an
     * item whose data leaves it out counts as not recommended.
     */
    private int recommend;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getBig_ico() {
        return big_ico;
    }

    public void setBig_ico(String big_ico) {
        this.big_ico = big_ico;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public boolean getLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public int getRecommend() {
        return recommend;
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }
}

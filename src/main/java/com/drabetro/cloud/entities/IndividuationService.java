/*
 * Carries four values about one service entry: name, from, a local flag and big_ico. The accessors
 * only store and return, and the strings stay null until set.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class IndividuationService implements Serializable {

    private String name;
    private String from;
    /**
     * local reads false until setLocal runs, so an unset flag cannot be told apart from an
     * explicit false.
     */
    private boolean local;
    private String big_ico;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getBig_ico() {
        return big_ico;
    }

    public void setBig_ico(String big_ico) {
        this.big_ico = big_ico;
    }
}

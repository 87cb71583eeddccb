/*
 * Holds one entry of the extended service list: a name, an icon string, a source string and a
 * local flag. It has no id, large icon or recommend marker, so building a
 * PersonalServiceItemEntity from it needs those fields filled separately.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class PersonalServiceMoreListEntity implements Serializable {

    private String name;
    private String ico;
    private String from;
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
}

package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * Body of a rejected post: the sensitive words found (info).
 */
public class ReplySensitiveInfo implements Serializable {

    private List<String> info;

    public List<String> getInfo() {
        return info;
    }

    public void setInfo(List<String> info) {
        this.info = info;
    }
}

/*
 * Pairs the two POAAccountEntity lists offered on a search screen. There is no logic here, so
 * either list may be null or empty, and the same account may appear in both.
 */
package com.drabetro.cloud.politicalofficialaccount.entity;

import java.io.Serializable;
import java.util.List;

public class POAConsultSearchEntity implements Serializable {
    //常搜索
    private List<POAAccountEntity> oftens;
    //推荐搜索
    private List<POAAccountEntity> recommends;

    public List<POAAccountEntity> getOftens() {
        return oftens;
    }

    public void setOftens(List<POAAccountEntity> oftens) {
        this.oftens = oftens;
    }

    public List<POAAccountEntity> getRecommends() {
        return recommends;
    }

    public void setRecommends(List<POAAccountEntity> recommends) {
        this.recommends = recommends;
    }
}

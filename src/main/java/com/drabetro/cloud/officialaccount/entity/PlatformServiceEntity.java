/*
 * Wraps a list of service entries from the political-account package; list stays null until
 * setList is called.
 */
package com.drabetro.cloud.officialaccount.entity;

import com.drabetro.cloud.politicalofficialaccount.entity.POAServiceEntity;

import java.io.Serializable;
import java.util.List;

public class PlatformServiceEntity implements Serializable {

    private List<POAServiceEntity> list;

    public List<POAServiceEntity> getList() {
        return list;
    }

    public void setList(List<POAServiceEntity> list) {
        this.list = list;
    }
}

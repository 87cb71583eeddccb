/*
 * Holds a ranking: a list of POARankItem entries plus share data, on top of whatever
 * BaseDataEntity carries.
 */
package com.drabetro.cloud.politicalofficialaccount.entity;

import com.drabetro.ctmediacloud.base.BaseDataEntity;

import java.util.List;

public class POARankEntity extends BaseDataEntity {
    private List<POARankItem> lists;//集合
    /**
     * A single ShareEntity for the whole ranking, not one per item.
     */
    private ShareEntity share;

    public List<POARankItem> getLists() {
        return lists;
    }

    public void setLists(List<POARankItem> lists) {
        this.lists = lists;
    }

    public ShareEntity getShare() {
        return share;
    }

    public void setShare(ShareEntity share) {
        this.share = share;
    }
}

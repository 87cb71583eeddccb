package com.drabetro.cloud.entities;

import java.util.List;

/**
 * The member's exchanges in the points mall (data.record of app/mall).
 */
public class IntegarlRecordEntity {
    private List<ExchangeRecordGood> lists;

    public List<ExchangeRecordGood> getLists() {
        return lists;
    }

    public void setLists(List<ExchangeRecordGood> lists) {
        this.lists = lists;
    }
}

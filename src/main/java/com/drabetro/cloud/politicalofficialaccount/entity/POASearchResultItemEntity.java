/*
 * Holds one search hit, which can carry an information item, an account, a category and a
 * consultation. Each slot has its own plain accessor and nothing links them, so the code does not
 * enforce that only one slot is filled; callers must check each for null.
 */
package com.drabetro.cloud.politicalofficialaccount.entity;

import com.drabetro.cloud.consult.entity.ConsultNewsItem;

import java.io.Serializable;

public class POASearchResultItemEntity implements Serializable {
    //    带搜索的官方信息(政务信息)
    private POAInfoItemEntity info;
    //    带搜索的公众平台
    private POAAccountEntity account;
    //    带搜索的栏目
    private CategoryEntity category;
    //    带搜索的问政
    private ConsultNewsItem consult;

    /**
     * Returns the consultation slot as set, or null if no consultation was attached.
     */
    public ConsultNewsItem getConsult() {
        return consult;
    }

    public void setConsult(ConsultNewsItem consult) {
        this.consult = consult;
    }

    public POAInfoItemEntity getInfo() {
        return info;
    }

    public void setInfo(POAInfoItemEntity info) {
        this.info = info;
    }

    public POAAccountEntity getAccount() {
        return account;
    }

    public void setAccount(POAAccountEntity account) {
        this.account = account;
    }

    public CategoryEntity getCategory() {
        return category;
    }

    public void setCategory(CategoryEntity category) {
        this.category = category;
    }
}

/*
 * Holds the detail payload for one account: its profile, a service entry, a list of categories, a
 * content listing, share data and a version string. Every member is a plain getter or setter, so
 * nothing is derived or checked and each reference stays null until its setter runs.
 */
package com.drabetro.cloud.politicalofficialaccount.entity;

import com.drabetro.cloud.officialaccount.entity.PlatformCategoryEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformItemListEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformServiceEntity;

import java.io.Serializable;
import java.util.List;

public class POAAccountDetailEntity implements Serializable {


    /**
     * A fixed serialVersionUID keeps serialized instances readable after fields are added or
     * removed, where a JVM-computed value would change and fail deserialization.
     */
    private static final long serialVersionUID = 1L;

    private POADetailEntity account;
    private PlatformServiceEntity service;
    private List<PlatformCategoryEntity> category;//集合
    /**
     * Despite the trailing note, this is a single PlatformItemListEntity object, not a List.
     */
    private PlatformItemListEntity content;//集合
    private ShareEntity share;
    /**
     * Kept as a raw String; no format or comparison rule is applied here.
     */
    private String version;

    public POADetailEntity getAccount() {
        return account;
    }

    public void setAccount(POADetailEntity account) {
        this.account = account;
    }

    public PlatformServiceEntity getService() {
        return service;
    }

    public void setService(PlatformServiceEntity service) {
        this.service = service;
    }

    public List<PlatformCategoryEntity> getCategory() {
        return category;
    }

    public void setCategory(List<PlatformCategoryEntity> category) {
        this.category = category;
    }

    public PlatformItemListEntity getContent() {
        return content;
    }

    public void setContent(PlatformItemListEntity content) {
        this.content = content;
    }

    public ShareEntity getShare() {
        return share;
    }

    public void setShare(ShareEntity share) {
        this.share = share;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}

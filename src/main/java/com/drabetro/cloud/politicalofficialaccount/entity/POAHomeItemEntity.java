/*
 * Describes one block of a home feed: a title, a banner, and lists of services, information items
 * and political consultation items. It extends BaseViewDataEntity and adds plain accessors.
 * POAServiceItemEntity subclasses it and overrides getService and getTitle, so code reading a
 * block through these getters may get that subclass's values instead of the fields stored here.
 */
package com.drabetro.cloud.politicalofficialaccount.entity;

import com.drabetro.cloud.consult.entity.ConsultNewsItem;
import com.drabetro.ctmediacloud.base.BaseViewDataEntity;

import java.io.Serializable;
import java.util.List;

public class POAHomeItemEntity extends BaseViewDataEntity implements Serializable {

    private List<POAServiceEntity> service;//便民服务集合
    private String banner;//横幅
    private String title;
    private List<POAInfoItemEntity> information;//集合
    private List<ConsultNewsItem> politics;//集合
    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }
    /**
     * On a POAServiceItemEntity this call returns that subclass's lists field, and a value set
     * through setService is not returned.
     */
    public List<POAServiceEntity> getService() {
        return service;
    }

    public void setService(List<POAServiceEntity> service) {
        this.service = service;
    }
    public List<ConsultNewsItem> getPolitics() {
        return politics;
    }

    public void setPolitics(List<ConsultNewsItem> politics) {
        this.politics = politics;
    }
    public List<POAInfoItemEntity> getInformation() {
        return information;
    }

    public void setInformation(List<POAInfoItemEntity> information) {
        this.information = information;
    }
    /**
     * On a POAServiceItemEntity this returns type_name, so setTitle has no visible effect through
     * this getter there.
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

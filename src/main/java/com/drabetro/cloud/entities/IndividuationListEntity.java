/*
 * Describes one module of a configurable list as a serializable bean: component and module type
 * strings, an icon URL, a content id, a title, and three separate child lists holding services,
 * NewItem entries and POADetailEntity entries. The class only stores and returns these values and
 * does not decide which list is filled.
 */
package com.drabetro.cloud.entities;

import com.drabetro.cloud.politicalofficialaccount.entity.POADetailEntity;

import java.io.Serializable;
import java.util.List;

public class IndividuationListEntity implements Serializable{

    /**
     * Both type values are kept as strings, not numbers, so comparisons against them must use
     * string equality.
     */
    private String component_type;
    private String module_type;
    private String icon_url;        //模快图标
    private String content_id;
    private String title;
    /**
     * The three child lists are independent of each other; each getter returns the stored list
     * itself, which is null until set.
     */
    private List<IndividuationService> service;
     private List<NewItem> lists;
    private List<POADetailEntity> ctmedia;

    public String getContent_id() {
        return content_id;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }
    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getModule_type() {
        return module_type;
    }

    public void setModule_type(String module_type) {
        this.module_type = module_type;
    }

    public String getComponent_type() {
        return component_type;
    }

    public void setComponent_type(String component_type) {
        this.component_type = component_type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<NewItem> getLists() {
        return lists;
    }

    public void setLists(List<NewItem> lists) {
        this.lists = lists;
    }

    public List<IndividuationService> getService() {
        return service;
    }

    public void setService(List<IndividuationService> service) {
        this.service = service;
    }

    public List<POADetailEntity> getCtmedia() {
        return ctmedia;
    }

    public void setCtmedia(List<POADetailEntity> ctmedia) {
        this.ctmedia = ctmedia;
    }
}

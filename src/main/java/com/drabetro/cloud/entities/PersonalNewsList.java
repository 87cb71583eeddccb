/*
 * Describes one section by an order key, module and component type strings, a heading, a content
 * id, an icon string and an interval. It also holds two content fields, a NewItem list and a
 * PersonalServiceEntity. Nothing here ties either content field to module_type or component_type,
 * and either may be null.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * A section of the personal page.
 */
public class PersonalNewsList implements Serializable {

    /**
     * Nothing in this class sorts sections by this key, so ordering is left to the code that reads
     * the sections.
     */
    private int sort;
    private String module_type;
    private String component_type;
    private String part_name;
    private String content_id;
    private String icon_url;
    /**
     * A float that defaults to 0.0f when not set; this class does not fix its unit.
     */
    private float interval;
    private List<NewItem> lists;
    private PersonalServiceEntity services;

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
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

    public String getPart_name() {
        return part_name;
    }

    public void setPart_name(String part_name) {
        this.part_name = part_name;
    }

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

    public float getInterval() {
        return interval;
    }

    public void setInterval(float interval) {
        this.interval = interval;
    }

    public List<NewItem> getLists() {
        return lists;
    }

    public void setLists(List<NewItem> lists) {
        this.lists = lists;
    }

    public PersonalServiceEntity getServices() {
        return services;
    }

    public void setServices(PersonalServiceEntity services) {
        this.services = services;
    }
}

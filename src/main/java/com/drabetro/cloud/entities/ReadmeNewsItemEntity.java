/*
 * Describes one section with strings for its type, heading, status, link, menu id and content id,
 * plus a NewItem list and a nextpage flag. Every field has a plain getter and setter.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

public class ReadmeNewsItemEntity implements Serializable {

    private String type;
    private String part_name;
    /**
     * status, menu_id and content_id are kept as strings, not numbers, so comparing them needs
     * equals rather than numeric checks.
     */
    private String status;
    private String link;
    private String menu_id;
    private String content_id;
    private List<NewItem> lists;
    /**
     * A separate boolean that is not derived from lists; it defaults to false unless set.
     */
    private boolean nextpage;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPart_name() {
        return part_name;
    }

    public void setPart_name(String part_name) {
        this.part_name = part_name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getMenu_id() {
        return menu_id;
    }

    public void setMenu_id(String menu_id) {
        this.menu_id = menu_id;
    }

    public String getContent_id() {
        return content_id;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public List<NewItem> getLists() {
        return lists;
    }

    public void setLists(List<NewItem> lists) {
        this.lists = lists;
    }

    public boolean isNextpage() {
        return nextpage;
    }

    public void setNextpage(boolean nextpage) {
        this.nextpage = nextpage;
    }
}

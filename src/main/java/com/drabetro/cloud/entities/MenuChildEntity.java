/*
 * Describes one channel. Only its first six fields, menuid through categoryid, carry the
 * ColumnName annotation. Three constructors build it: an empty one, one that sets eight id and
 * display values, and one that adds channelId by calling the eight-argument form first. The
 * remaining fields, such as url, cohereType, slider and content, are filled only through setters.
 */
package com.drabetro.cloud.entities;

import app.util2.ColumnName;
import app.util2.TableName;

import java.io.Serializable;

/**
 * A channel (sub-menu). Rows of the local table menuchilds keep the user's channel order: isuse 0 = shown,
 * -1 = not shown; recommend marks the recommended channels.
 */
@TableName("menuchilds")
public class MenuChildEntity implements Serializable {

    /**
     * A fixed serialVersionUID stops Java serialization from rejecting older streams over a
     * recomputed id. Incompatible field changes will still fail when reading old data.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Only menuid, sort, listid, type, parentid and categoryid carry ColumnName. name, isuse and
     * recommend do not, so they are not marked as columns here.
     */
    @ColumnName
    private int menuid;
    @ColumnName
    private int sort;
    @ColumnName
    private int listid;
    @ColumnName
    private String type;
    @ColumnName
    private int parentid;
    @ColumnName
    private int categoryid;
    private String name;
    private String icon;
    private String iconcolor;
    private int appid;
    private String siteid;
    private String url;
    private String title;
    private String contentId;
    private String channelId;
    private String cohereType;
    private String channelBanner;
    /**
     * recommend and isuse default to false and 0. A new entity from either constructor therefore
     * reads as not recommended and, by the values in the class comment, as shown.
     */
    private boolean recommend;
    private int isuse;
    /**
     * position is separate from sort. Neither constructor sets it, so it reads 0 until a setter
     * runs.
     */
    private int position;
    private IdEntity slider;
    private IdEntity content;

    public MenuChildEntity() {
    }

    /**
     * Sets the eight given values and leaves parentid, categoryid, siteid, channelId and every
     * later field at their defaults of 0, null or false.
     */
    public MenuChildEntity(int menuid, int sort, int listid, String type, String name, String icon, String iconcolor, int appid) {
        this.menuid = menuid;
        this.sort = sort;
        this.listid = listid;
        this.type = type;
        this.name = name;
        this.icon = icon;
        this.iconcolor = iconcolor;
        this.appid = appid;
    }

    public MenuChildEntity(int menuid, int sort, int listid, String type, String name, String icon, String iconcolor, int appid,
                           String channelId) {
        // Calls the eight-argument constructor first so the shared fields are set in one place,
        // then adds channelId. For example, passing channelId "7" gives the same object as the
        // shorter form plus that one string.
        this(menuid, sort, listid, type, name, icon, iconcolor, appid);
        this.channelId = channelId;
    }

    public int getMenuid() {
        return menuid;
    }

    public void setMenuid(int menuid) {
        this.menuid = menuid;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getListid() {
        return listid;
    }

    public void setListid(int listid) {
        this.listid = listid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getParentid() {
        return parentid;
    }

    public void setParentid(int parentid) {
        this.parentid = parentid;
    }

    public int getCategoryid() {
        return categoryid;
    }

    public void setCategoryid(int categoryid) {
        this.categoryid = categoryid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIconcolor() {
        return iconcolor;
    }

    public void setIconcolor(String iconcolor) {
        this.iconcolor = iconcolor;
    }

    public int getAppid() {
        return appid;
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }

    public String getSiteid() {
        return siteid;
    }

    public void setSiteid(String siteid) {
        this.siteid = siteid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getCohereType() {
        return cohereType;
    }

    public void setCohereType(String cohereType) {
        this.cohereType = cohereType;
    }

    public String getChannelBanner() {
        return channelBanner;
    }

    public void setChannelBanner(String channelBanner) {
        this.channelBanner = channelBanner;
    }

    public boolean isRecommend() {
        return recommend;
    }

    public void setRecommend(boolean recommend) {
        this.recommend = recommend;
    }

    public int getIsuse() {
        return isuse;
    }

    public void setIsuse(int isuse) {
        this.isuse = isuse;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public IdEntity getSlider() {
        return slider;
    }

    public void setSlider(IdEntity slider) {
        this.slider = slider;
    }

    public IdEntity getContent() {
        return content;
    }

    public void setContent(IdEntity content) {
        this.content = content;
    }

    /**
     * Id of the slider or content block of a channel.
     */
    public static class IdEntity implements Serializable {

        /**
         * id reads 0 until set, so a slider or content block with id 0 cannot be told apart from
         * one whose id was never filled.
         */
        private int id;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }
}

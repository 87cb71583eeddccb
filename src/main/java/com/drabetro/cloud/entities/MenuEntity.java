/*
 * Holds one menu entry as plain mutable state. Every field is private, and its getter and setter
 * store or return it unchanged, with no checks or derived values. The no-argument constructor
 * leaves all fields at Java defaults (0, false, null), so a filled instance depends on its setters
 * being called. The three-argument constructor fills only the id, name and type.
 */
package com.drabetro.cloud.entities;

import com.drabetro.ctmediacloud.base.BaseDataEntity;

import java.util.List;

/**
 * A menu of the app (tab, side menu or grid entry); haschild marks menus that hold channels (submenu).
 */
public class MenuEntity extends BaseDataEntity {

    /**
     * Fixed serialization version id. Without it, Java derives one from the class shape, so adding
     * or removing a field would stop earlier serialized copies from being read back.
     */
    private static final long serialVersionUID = 1L;

    private int menuid;
    private String name;
    private String type;
    private int appid;
    private String url;
    private String title;
    private String icon;
    private String iconcolor;
    private int sort;
    private int listid;
    /**
     * Kept separately from submenu and never derived from it. Nothing here keeps the two in step,
     * so haschild can be true while submenu is null or empty.
     */
    private boolean haschild;
    /**
     * Stays null until setSubmenu is called, including for entries built with the three-argument
     * constructor, so readers must check for null and not only for an empty list. The setter
     * stores the caller's list itself, so later changes to that list show through here.
     */
    private List<MenuChildEntity> submenu;
    private int version;
    private int selected_index;
    private String channelId;
    private String cohereType;
    private String channelBanner;
    private int tabID;

    public MenuEntity() {
    }

    /**
     * A local menu entry (weather, settings, ...) that the server does not send; ids are negative.
     */
    public MenuEntity(int menuid, String name, String type) {
        // Only these three fields are set. url, icon, sort and the rest keep their defaults (null
        // or 0), so code handling such entries cannot rely on them.
        this.menuid = menuid;
        this.name = name;
        this.type = type;
    }

    public int getMenuid() {
        return menuid;
    }

    public void setMenuid(int menuid) {
        this.menuid = menuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getAppid() {
        return appid;
    }

    public void setAppid(int appid) {
        this.appid = appid;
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

    public boolean isHaschild() {
        return haschild;
    }

    public void setHaschild(boolean haschild) {
        this.haschild = haschild;
    }

    public List<MenuChildEntity> getSubmenu() {
        return submenu;
    }

    public void setSubmenu(List<MenuChildEntity> submenu) {
        this.submenu = submenu;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getSelected_index() {
        return selected_index;
    }

    public void setSelected_index(int selected_index) {
        this.selected_index = selected_index;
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

    public int getTabID() {
        return tabID;
    }

    public void setTabID(int tabID) {
        this.tabID = tabID;
    }
}

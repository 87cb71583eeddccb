/*
 * Serializable holder for start-up settings: the splash entry, home menu and app lists, update
 * info, cache time, local-data flag, version, background/icon setting, share switches, invite
 * settings, a youliao section and a resource base path. It only stores and returns values through
 * plain getters and setters, with no checks, and the setters keep the given lists and objects by
 * reference.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

public class StartEntity implements Serializable {

    /**
     * Fixed at 1; changing it makes instances serialized with the old value fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    private SplashStartEntity start;
    //首页栏目
    private List<MenuEntity> menu;
    private List<MenuEntity> apps;
    //升级
    private UpdateAppEntity app;
    /**
     * Cache time is held as a String, so any parsing into a number is up to the caller.
     */
    private String cachetime;
    //是否使用本地数据
    private boolean localdata;
    //版本
    private String version;
    //背景及图标
    private String backicon;
    /**
     * Kept as an int rather than a boolean; its getter's comment says it chooses between
     * background and icon, but the class attaches no meaning to particular values.
     */
    private int shareUseBackicon;
    /**
     * Like localdata, this primitive reads false until set, while the object fields read null.
     */
    private boolean share;
    //邀请好友
    private InviteSettingEntity invited;
    private YouLiaoEntity youliao;
    //系统资源请求路径
    private String res_url;

    public YouLiaoEntity getYouliao() {
        return youliao;
    }

    public void setYouliao(YouLiaoEntity youliao) {
        this.youliao = youliao;
    }

    public String getBackicon() {
        return backicon;
    }

    public void setBackicon(String backicon) {
        this.backicon = backicon;
    }

    public List<MenuEntity> getApps() {
        return apps;
    }

    public void setApps(List<MenuEntity> apps) {
        this.apps = apps;
    }

    public SplashStartEntity getStart() {
        return start;
    }

    public void setStart(SplashStartEntity start) {
        this.start = start;
    }

    public List<MenuEntity> getMenu() {
        return menu;
    }

    public void setMenu(List<MenuEntity> menu) {
        this.menu = menu;
    }

    public UpdateAppEntity getApp() {
        return app;
    }

    public void setApp(UpdateAppEntity app) {
        this.app = app;
    }

    public String getCachetime() {
        return cachetime;
    }

    public void setCachetime(String cachetime) {
        this.cachetime = cachetime;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean isLocaldata() {
        return localdata;
    }

    public void setLocaldata(boolean localdata) {
        this.localdata = localdata;
    }

    /**
     * 判断分享功能使用背景还是图标
     */
    public int getShareUseBackicon() {
        return shareUseBackicon;
    }

    public void setShareUseBackicon(int shareUseBackicon) {
        this.shareUseBackicon = shareUseBackicon;
    }

    public InviteSettingEntity getInvited() {
        return invited;
    }

    public void setInvited(InviteSettingEntity invited) {
        this.invited = invited;
    }

    public boolean isShare() {
        return share;
    }

    public void setShare(boolean share) {
        this.share = share;
    }

    public String getRes_url() {
        return res_url;
    }

    public void setRes_url(String res_url) {
        this.res_url = res_url;
    }

}

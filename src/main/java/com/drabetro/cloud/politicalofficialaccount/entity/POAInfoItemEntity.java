/*
 * Adapts an information item to the NewItem interface by overriding its getters to read this
 * class's own fields. Some overrides translate codes: content_type becomes an app id and model
 * becomes a thumbnail ratio. Others forward fields directly, such as createdStr as the published
 * time, or reach into the optional videos object, returning null when it is absent. Code that
 * handles items as NewItem therefore sees these derived values, not NewItem's own state.
 */
package com.drabetro.cloud.politicalofficialaccount.entity;

import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.PublicPlatformVideo;

public class POAInfoItemEntity extends NewItem {

    /**
     * Backs getContentid, getContent_id and setContent_id, so all three share this one field.
     */
    private String content_id;
    private String account_id;// 机构ID
    private String account_name;// 机构名称
    private String description;// 机构描述
    private String avatar;// 机构头像
    private int subscribe_num;
    private int isrecomment;// 是否推荐 1.推荐 2.取消推荐
    /**
     * Read only by getAppid, which turns it into an app id.
     */
    private int content_type;// 内容类型 1.普通类型 2.音频类型3.视频类型
    private PublicPlatformVideo videos;//视频
    /**
     * Returned by getPublished, so this is the time NewItem callers see.
     */
    private String createdStr;//时间

    /**
     * Filled only by the one-argument constructor or setTime; no NewItem override returns it.
     */
    private String time;//时间

    /**
     * Read by getThumb_ratio; an unset value of 0 maps to ratio 2 there.
     */
    private int model;
    /**
     * Returned both by isIs_subscribed and by getIssubscribed.
     */
    private int issubscribed;//是否关注 0:否 1:是
    private int politics_type;
    public POAInfoItemEntity(){

    }

    /**
     * Sets only time, leaving every other field at its default, such as content_type 0, which
     * getAppid maps to 1.
     */
    public POAInfoItemEntity(String time){
        this.time = time;
    }
    @Override
    public String getContentid() {
        return content_id;
    }

    /**
     * Returns the raw int, so 0 and 1 come back unchanged.
     */
    @Override
    public int isIs_subscribed() {
        return issubscribed;
    }

    /**
     * Maps content_type as follows: 2 gives 2, 3 gives 4, and any other value, including 1, an
     * unset 0, or an unknown 7, gives 1.
     */
    @Override
    public int getAppid() {
        switch (content_type){
            case 2:
                return 2;
            case 3:
                return 4;
            default:return 1;
        }
    }

    /**
     * Maps model as follows: 0 gives 2, 2 gives 0, and anything else, such as 1 or 5, gives 1;
     * since model defaults to 0, an unset item reports 2.
     */
    @Override
    public int getThumb_ratio() {
        switch (model){
            case 0:return 2;
            case 2:return 0;
            default:return 1;
        }
    }

    /**
     * Returns createdStr, not the time field, so a value set by the time constructor does not
     * appear here.
     */
    @Override
    public String getPublished() {
        return createdStr;
    }

    /**
     * Returns null when no video object was set, instead of throwing; otherwise it forwards the
     * video's own value.
     */
    @Override
    public String getVideo() {
        return videos!=null?videos.getVideo():null;
    }

    /**
     * Uses the same null guard as getVideo and returns the video's duration string.
     */
    @Override
    public String getPalytime() {
        return videos!=null?videos.getDuration():null;
    }

    /**
     * Passes isrecomment through unchanged, so a stored 2 is returned as 2.
     */
    @Override
    public int getOntop() {
        return isrecomment;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }

    public String getAccount_id() {
        return account_id;
    }
    public String getAccount_name() {
        return account_name;
    }

    public void setAccount_name(String account_name) {
        this.account_name = account_name;
    }
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
    public int getSubscribe_num() {
        return subscribe_num;
    }

    public void setSubscribe_num(int subscribe_num) {
        this.subscribe_num = subscribe_num;
    }
    public int getIsrecomment() {
        return isrecomment;
    }

    public void setIsrecomment(int isrecomment) {
        this.isrecomment = isrecomment;
    }
    public int getContent_type() {
        return content_type;
    }

    public void setContent_type(int content_type) {
        this.content_type = content_type;
    }
    public PublicPlatformVideo getVideos() {
        return videos;
    }

    public void setVideos(PublicPlatformVideo videos) {
        this.videos = videos;
    }
    public String getCreatedStr() {
        return createdStr;
    }

    public void setCreatedStr(String createdStr) {
        this.createdStr = createdStr;
    }
    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
    public int getModel() {
        return model;
    }

    public void setModel(int model) {
        this.model = model;
    }

    public int getIssubscribed() {
        return issubscribed;
    }

    public void setIssubscribed(int issubscribed) {
        this.issubscribed = issubscribed;
    }

    /**
     * Both spellings of the content id getter read the same field.
     */
    @Override
    public String getContent_id() {
        return content_id;
    }

    @Override
    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public int getPolitics_type() {
        return politics_type;
    }

    public void setPolitics_type(int politics_type) {
        this.politics_type = politics_type;
    }
}

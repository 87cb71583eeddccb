/*
 * Holds the full profile of one account: identity, display text and images, counts, and several
 * int-coded flags controlling subscription, blacklist, header background, FAQ section, rating and
 * verification. Every member is a plain accessor, so no code range-checks the codes. Because the
 * flags are primitives, any flag that is never set reads 0, which is a listed meaning for some
 * flags and an unlisted value for others. A fixed serialVersionUID keeps serialized copies
 * loadable after the field set changes.
 */
package com.drabetro.cloud.politicalofficialaccount.entity;

import java.io.Serializable;

public class POADetailEntity implements Serializable {


    private static final long serialVersionUID = 1L;

    /**
     * An int key, so it reads 0 when unset.
     */
    private int accountId;//主键ID
    private String member_id;//会员ID
    private String siteid;//站点ID
    private String accountName;//名称
    private String desc;//描述
    private String avatar;//头像
    /**
     * An int count, so values above 2147483647 cannot be held, and it reads 0 when unset.
     */
    private int subscribeNum;
    /**
     * Defaults to 0 when unset, which matches none of the four listed kinds.
     */
    private int type;//类型：1.预置机构，2.个人，3.创作者，4.讲解员
    /**
     * Defaults to 0 when unset, so an unfilled object reads as not followed.
     */
    private int issubscribed;//是否已经关注公众号，0.未关注，1.已关注
    /**
     * Kept as a String; nothing here parses it.
     */
    private String areaId;
    /**
     * Together with contentTime, this holds one piece of content's title and time as plain strings
     * with no format applied.
     */
    private String contentTitle;
    /**
     * An int count that defaults to 0.
     */
    private int dotnum;
    private String contentTime;
    private String station;//所属行业
    private String platformName;//所属平台
    /**
     * Defaults to 0, so an unfilled object reads as not blacklisted.
     */
    private int isblack;//是否是黑名单，1.是，0.否
    private int issubscribeNum;//关注数，bu是黑名单显示
    private String bgimg;//顶部背景
    /**
     * Defaults to 0 when unset, which lies outside the listed modes 1 to 3.
     */
    private int bgmode; //顶部背景模式 1.展示全部内容 2.一键展开内容 3.不展开内容
    private String faqDes; // 公众号基本信息"常见问题"的描述
    /**
     * An int flag rather than a boolean; it defaults to 0 and is stored as given without checking.
     */
    private int isFaq; // 是否显示基本信息"常见问题"部分
    /**
     * As an int it holds whole numbers only, such as 4, never 4.5, and nothing limits it to five.
     */
    private int score;//5星评价分数
    /**
     * An int status code that reads 0 when unset; no meanings for its values are checked here.
     */
    private int hasScored;//5星评价状态
    /**
     * The accessor names getIs_verify and setIs_verify keep the underscore, so the property name
     * seen by accessor-based tools is is_verify.
     */
    private int is_verify;//是否政务认证 1.是 0.不是

    public int getBgmode() {
        return bgmode;
    }

    public void setBgmode(int bgmode) {
        this.bgmode = bgmode;
    }

    public String getFaqDes() {
        return faqDes;
    }

    public void setFaqDes(String faqDes) {
        this.faqDes = faqDes;
    }

    public int getIsFaq() {
        return isFaq;
    }

    public void setIsFaq(int isFaq) {
        this.isFaq = isFaq;
    }

    public String getBgimg() {
        return bgimg;
    }

    public void setBgimg(String bgimg) {
        this.bgimg = bgimg;
    }

    public int getIs_verify() {
        return is_verify;
    }

    public void setIs_verify(int is_verify) {
        this.is_verify = is_verify;
    }

    public int getAccountId() {
        return accountId;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public String getSiteid() {
        return siteid;
    }

    public void setSiteid(String siteid) {
        this.siteid = siteid;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSubscribeNum() {
        return subscribeNum;
    }

    public void setSubscribeNum(int subscribeNum) {
        this.subscribeNum = subscribeNum;
    }

    public int getIssubscribed() {
        return issubscribed;
    }

    public void setIssubscribed(int issubscribed) {
        this.issubscribed = issubscribed;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public void setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
    }

    public int getDotnum() {
        return dotnum;
    }

    public void setDotnum(int dotnum) {
        this.dotnum = dotnum;
    }

    public String getContentTime() {
        return contentTime;
    }

    public void setContentTime(String contentTime) {
        this.contentTime = contentTime;
    }

    public String getStation() {
        return station;
    }

    public void setStation(String station) {
        this.station = station;
    }

    public String getPlatformName() {
        return platformName;
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }

    public int getIsblack() {
        return isblack;
    }

    public void setIsblack(int isblack) {
        this.isblack = isblack;
    }

    public int getIssubscribeNum() {
        return issubscribeNum;
    }

    public void setIssubscribeNum(int issubscribeNum) {
        this.issubscribeNum = issubscribeNum;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getHasScored() {
        return hasScored;
    }

    public void setHasScored(int hasScored) {
        this.hasScored = hasScored;
    }
}

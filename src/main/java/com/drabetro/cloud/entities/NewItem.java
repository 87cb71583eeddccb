/*
 * Models one news list entry as a view entity extending BaseViewDataEntity, carrying article data,
 * media links, live and vote state, account flags, exposure tracking and recommendation-module
 * fields. Pictures exist in two forms, a list (thumbs) and one $-joined string (images); getThumbs
 * and getImages each fill their form from the other when empty, through imagesToThumbs and
 * thumbsToImages. A nested lists field lets one item stand for a recommendation module holding
 * further items. Equality and hashing use content id, app id, site id, title, url, type, poster id
 * and row area, so the same article in two row areas stays distinct.
 */
package com.drabetro.cloud.entities;

import android.text.TextUtils;

import com.drabetro.ctmediacloud.base.BaseViewDataEntity;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.netease.youliao.newsfeeds.model.NNFNewsInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻列表项
 */
public class NewItem extends BaseViewDataEntity {

    protected static final long serialVersionUID = 1L;
    // 文章id
    protected String contentid;
    // 模型ID
    protected int appid;
    // 链接地址
    protected String url;
    // 标题
    protected String title;
    // 文章摘要
    protected String summary;
    // 文章发布时间
    protected String published;
    // 图片地址列表
    protected List<String> thumbs;

    // 图片地址，以$分隔
    protected String images;

    // 缩略图地址
    protected String thumb;

    // 评论数量
    protected int comments;

    // 图片数量
    protected int thumbs_view_count;

    // 栏目id
    protected int menuid;

    // 图集播放时间
    protected String palytime;

    protected String wapurl;

    // 栏目id
    protected int rootMenuId;

    // 新闻id
    protected int newsid;

    protected int poster_id;

    protected String audio_url;

    protected String video;     // 视频地址

    protected int live_stat;            // 直播状态

    protected String live_starttime;    // 直播切换时间

    /**
     * Defaults to -1, so a value never set differs from an explicit 0.
     */
    protected int live_is_start = -1;   // 直播是否开始

    protected String commonid;

    /**
     * Default site id kept by the no-arg and two-argument constructors; it takes part in equals
     * and hashCode.
     */
    protected String siteid = "12163";

    protected String recId; // 推荐id

    protected int type; // 样式类型

    /**
     * Defaults to 1 rather than 0.
     */
    protected int thumb_ratio = 1; // 缩略图图片比例

    protected int is_verify; //是否认证

    protected int account_type; //认证类型

    protected int is_subscribed; //是否关注该公众号

    protected boolean is_hot_content; //是否是融合号热门内容

    protected int row_area; //所在版块

    /**
     * PersonalMenuEntity copies a section's interval here when the item stands for a
     * recommendation module.
     */
    private float interval; //推荐轮播图的轮播间隔时间

    /**
     * Defaults to true, unlike the other boolean flags here.
     */
    protected boolean has_ident = true;

    private String list_id;

    private int total;//接口返回推荐数据的总数

    private int ontop;       //是否置顶

    private String share_url;

    private String share_image;

    private boolean is_digg;
    private int digg;

    protected String timepoint;   //时间轴

    /**
     * Source for getInfoid, getInfotype and getProducer, which read this object rather than the
     * infoid, infotype and producer fields.
     */
    protected NNFNewsInfo nnfNewsInfo;

    /**
     * Defaults to -1, so a vote status never set differs from an explicit 0.
     */
    protected int vote_status = -1;  //投票状态

    protected boolean show_read_label;// 阅读标识

    private PropertyEntity property;

    protected int pv;                    //浏览量
    protected String source;   //来源

    //推荐组件返回参数
    private String content_id;
    /**
     * Together with lists and interval, these are the fields PersonalMenuEntity fills when a whole
     * section becomes one NewItem.
     */
    private String icon_url;
    private String module_type;
    private String component_type;
    /**
     * Child items when this entry stands for a recommendation module.
     */
    private List<NewItem> lists;

    protected String algInfo;

    protected String infoid;
    protected String infotype;
    protected String producer;

    protected boolean isExplosured;// 是否曝光
    protected long explosureTime;// 自定义的曝光时间
    private boolean isSpecial;

    /**
     * Transient, so Java serialization skips it and a deserialized copy holds null.
     */
    public transient String highlightWord;

    /**
     * Also transient; after deserialization it reads 0.
     */
    public transient int position;    //新闻在列表的第几个位置
    /**
     * Not transient, so unlike position it survives serialization.
     */
    public String savedFileName;      //新闻截图保存的文件名

    /**
     * Keeps all field defaults, including siteid, thumb_ratio 1 and the -1 markers.
     */
    public NewItem() {
    }

    /**
     * Sets only the content id and app id; siteid keeps its default.
     */
    public NewItem(String contentid, int appid) {
        this.contentid = contentid;
        this.appid = appid;
    }

    /**
     * siteid is overwritten by siteId even when that argument is null, which then drops the
     * default site id.
     */
    public NewItem(String contentid, String title, String summary, String thumb, int appid, int comments, int menuID,
                   String images, String url, String palytime, List<String> thumbs, String siteId) {
        this.contentid = contentid;
        this.title = title;
        this.summary = summary;
        this.thumb = thumb;
        this.appid = appid;
        this.comments = comments;
        this.menuid = menuID;
        this.images = images;
        this.url = url;
        this.palytime = palytime;
        this.thumbs = thumbs;
        this.siteid = siteId;
    }

    /**
     * Joins thumbs into images with $ between entries; for example a.jpg and b.jpg give
     * a.jpg$b.jpg. A null or empty list leaves images unchanged.
     */
    public void thumbsToImages() {
        if(thumbs != null && thumbs.size()>0){
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < thumbs.size(); i++) {
                sb.append(thumbs.get(i));
                // The separator goes only between entries, so the last one gets none.
                if(i != thumbs.size()-1){
                    sb.append("$");
                }
            }
            images = sb.toString();
        }
    }

    /**
     * Splits images on $ into a new thumbs list, replacing any earlier list; a null or empty
     * string leaves thumbs unchanged.
     */
    public void imagesToThumbs() {
        if((!TextUtils.isEmpty(images))){
            thumbs = new ArrayList<String>();
            // The $ is escaped because split takes a regular expression; split drops trailing
            // empty pieces, so a$b$ yields a and b, while a$$b yields a, an empty string and b.
            String[] imageArray = images.split("\\$") ;
            for(int i=0;i<imageArray.length;i++){
                thumbs.add(imageArray[i]);
            }
        }
    }

    public float getInterval() {
        return interval;
    }

    public void setInterval(float interval) {
        this.interval = interval;
    }

    public String getList_id() {
        return list_id;
    }

    public void setList_id(String list_id) {
        this.list_id = list_id;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getShare_image() {
        return share_image;
    }

    public void setShare_image(String share_image) {
        this.share_image = share_image;
    }

    public boolean isIs_digg() {
        return is_digg;
    }

    public void setIs_digg(boolean is_digg) {
        this.is_digg = is_digg;
    }

    public int getDigg() {
        return digg;
    }

    public void setDigg(int digg) {
        this.digg = digg;
    }

    public List<NewItem> getLists() {
        return lists;
    }

    public void setLists(List<NewItem> lists) {
        this.lists = lists;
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

    public boolean isShow_read_label() {
        return show_read_label;
    }

    public void setShow_read_label(boolean show_read_label) {
        this.show_read_label = show_read_label;
    }

    /**
     * Returns null when no nnfNewsInfo is set, otherwise that object's infoType; the infotype
     * field is not read.
     */
    public String getInfotype() {
        if(nnfNewsInfo== null)return null;
        return nnfNewsInfo.infoType;
    }


    /**
     * Same pattern as getInfotype, reading infoId from nnfNewsInfo.
     */
    public String getInfoid() {
        if(nnfNewsInfo== null)return null;
        return nnfNewsInfo.infoId;
    }

    /**
     * Same pattern, reading producer from nnfNewsInfo.
     */
    public String getProducer() {
        if(nnfNewsInfo== null)return null;
        return nnfNewsInfo.producer;
    }

    public String getAudio_url() {
        return audio_url;
    }

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public int getLive_stat() {
        return live_stat;
    }

    public void setLive_stat(int live_stat) {
        this.live_stat = live_stat;
    }

    public String getLive_starttime() {
        return live_starttime;
    }

    public void setLive_starttime(String live_starttime) {
        this.live_starttime = live_starttime;
    }

    public int getLive_is_start() {
        return live_is_start;
    }

    public void setLive_is_start(int live_is_start) {
        this.live_is_start = live_is_start;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getOntop() {
        return ontop;
    }

    public void setOntop(int ontop) {
        this.ontop = ontop;
    }

    public String getTimepoint() {
        return timepoint;
    }

    public void setTimepoint(String timepoint) {
        this.timepoint = timepoint;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPoster_id() {
        return poster_id;
    }

    public void setPoster_id(int poster_id) {
        this.poster_id = poster_id;
    }

    public String getWapurl ()
    {
        return wapurl ;
    }

    public void setWapurl (String wapurl )
    {
        this.wapurl  = wapurl ;
    }

    public String getCommonid() {
        return commonid;
    }

    public void setCommonid(String commonid) {
        this.commonid = commonid;
    }

    public int getPv() {
        return pv;
    }

    public void setPv(int pv) {
        this.pv = pv;
    }

    protected String created;

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getSiteid() {
        return siteid;
    }

    public void setSiteid(String siteid) {
        this.siteid = siteid;
    }

    protected int isReaded; // 已读标识

    public int getIsReaded() {
        return isReaded;
    }

    public void setIsReaded(int isReaded) {
        this.isReaded = isReaded;
    }

    public String getContentid() {
        return contentid;
    }

    public void setContentid(String contentid) {
        this.contentid = contentid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public int getAppid() {
        return appid;
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }

    public int getComments() {
        return comments;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public int getMenuId() {
        return menuid;
    }

    public void setMenuId(int menuId) {
        this.menuid = menuId;
    }

    /**
     * When thumbs is null or empty it rebuilds the list from images first, so the result may be a
     * new list. If images is also empty, the null or empty list comes back as it was.
     */
    public List<String> getThumbs() {
        if(thumbs == null || thumbs.size()==0){
            imagesToThumbs();
        }
        return thumbs;
    }

    public void setThumbs(List<String> thumbs) {
        this.thumbs = thumbs;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPalytime()
    {
        return palytime;
    }

    public void setPalytime(String playtime)
    {
        this.palytime=playtime;
    }

    /**
     * When images is null or empty it builds the string from the thumbs field directly, not
     * through getThumbs, so the two getters never call each other in a loop.
     */
    public String getImages() {
        if(TextUtils.isEmpty(images)){
            thumbsToImages();
        }
        return images;
    }

    public void setImages(String iimages) {
        this.images = iimages;
    }

    public int getNewsid() {
        return newsid;
    }

    public void setNewsid(int newsid) {
        this.newsid = newsid;
    }

    public int getThumb_ratio() {
        return thumb_ratio;
    }

    public void setThumb_ratio(int thumb_ratio) {
        this.thumb_ratio = thumb_ratio;
    }

    /**
     * Requires the other item's content id and title to be non-null and equal to this item's; url
     * and siteid match when both are null or both are equal; appid, poster_id, type and row_area
     * must be equal. No other field is compared.
     */
    @Override
    public boolean equals(Object o) {
        // Rejects null and any object that is not a NewItem.
        if (!(o instanceof NewItem)) {
            return false;
        }
        NewItem newsItem = (NewItem) o;
        return newsItem != null && newsItem.getContentid() != null && newsItem.getContentid().equals(contentid)
                && ((newsItem.getUrl() == null && url == null) || (newsItem.getUrl() != null && newsItem.getUrl()
                .equals(url))) && newsItem.getTitle() != null && newsItem.getTitle().equals(title)
                && (newsItem.getAppid() == appid) && (newsItem.getPoster_id() == poster_id)
                && ((newsItem.getSiteid() == null && siteid == null) || (newsItem.getSiteid() != null && newsItem
                .getSiteid().equals(siteid))) && (newsItem.getType() == type) && (newsItem.getRow_area() == row_area);
    }

    /**
     * Joins the fields equals compares into one string with no separators and hashes it, with null
     * written as the text null. For example, contentid 7, appid 1, siteid s, title T, url null and
     * zeros for the rest give 71sTnull000. Items equal under equals therefore always produce the
     * same string.
     */
    @Override
    public int hashCode() {
        String newsString = contentid + appid + siteid + title + url + type + poster_id + row_area;
        return newsString.hashCode();
    }

    public int getRootMenuId() {
        return rootMenuId;
    }

    public void setRootMenuId(int rootMenuId) {
        this.rootMenuId = rootMenuId;
    }

    public boolean isHas_ident() {
        return has_ident;
    }

    public void setHas_ident(boolean has_ident) {
        this.has_ident = has_ident;
    }

    /**
     * Hands the base class an empty string when StringUtils.isEmpty reports the value empty,
     * otherwise the value unchanged.
     */
    @Override
    public void setPageSource(String pageSource) {
        super.setPageSource(StringUtils.isEmpty(pageSource) ? "" : pageSource);
    }

    public int getThumbs_view_count() {
        return thumbs_view_count;
    }

    public void setThumbs_view_count(int thumbs_view_count) {
        this.thumbs_view_count = thumbs_view_count;
    }

    public int getVote_status() {
        return vote_status;
    }

    public void setVote_status(int vote_status) {
        this.vote_status = vote_status;
    }

    public NNFNewsInfo getNnfNewsInfo() {
        return nnfNewsInfo;
    }

    public void setNnfNewsInfo(NNFNewsInfo nnfNewsInfo) {
        this.nnfNewsInfo = nnfNewsInfo;
    }

    public boolean isIsExplosured() {
        return isExplosured;
    }

    public void setIsExplosured(boolean isExplosured) {
        this.isExplosured = isExplosured;
    }

    /**
     * Named like a boolean getter but returns the int flag.
     */
    public int isIs_verify() {
        return is_verify;
    }

    public void setIs_verify(int is_verify) {
        this.is_verify = is_verify;
    }

    /**
     * Named like a boolean getter but returns the int flag.
     */
    public int isIs_subscribed() {
        return is_subscribed;
    }

    public void setIs_subscribed(int is_subscribed) {
        this.is_subscribed = is_subscribed;
    }

    public int getAccount_type() {
        return account_type;
    }

    public void setAccount_type(int account_type) {
        this.account_type = account_type;
    }

    public boolean isIs_hot_content() {
        return is_hot_content;
    }

    public void setIs_hot_content(boolean is_hot_content) {
        this.is_hot_content = is_hot_content;
    }

    public long getExplosureTime() {
        return explosureTime;
    }

    public void setExplosureTime(long explosureTime) {
        this.explosureTime = explosureTime;
    }

    public int getRow_area() {
        return row_area;
    }

    public void setRow_area(int row_area) {
        this.row_area = row_area;
    }

    public String getPublished() {
        return published;
    }

    public void setPublished(String published) {
        this.published = published;
    }

    public PropertyEntity getProperty() {
        return this.property;
    }

    public void setProperty(PropertyEntity property) {
        this.property = property;
    }

    public boolean isIsSpecial() {
        return isSpecial;
    }

    public void setIsSpecial(boolean isSpecial) {
        this.isSpecial = isSpecial;
    }
}

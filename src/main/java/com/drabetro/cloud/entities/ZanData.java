/*
 * Serializable record mapped, through the @TableName and @ColumnName annotations, to a "zans"
 * table with one column per field: the content id, its site id, the request URL and poster_id.
 */
package com.drabetro.cloud.entities;

import app.util2.ColumnName;
import app.util2.TableName;

import java.io.Serializable;

@TableName(value = "zans")
public class ZanData implements Serializable {
    private static final long serialVersionUID = 1L;
    @ColumnName
    private int poster_id;
    @ColumnName
    private String contentid;// 哪个资讯
    @ColumnName
    private String siteid;// 哪个频道下的资讯
    @ColumnName
    private String url;// 点赞接口

    public ZanData() {

    }

    /**
     * Argument order is contentid, url, siteid, unlike the field order, so callers must not swap
     * siteid and url.
     */
    public ZanData(String contentid, String url, String siteid) {
        this.contentid = contentid;
        this.url = url;
        this.siteid = siteid;
    }

    public int getPoster_id() {
        return poster_id;
    }

    public void setPoster_id(int poster_id) {
        this.poster_id = poster_id;
    }

    public String getSiteid() {
        return siteid;
    }

    public void setSiteid(String siteid) {
        this.siteid = siteid;
    }

    public String getContentid() {
        return contentid;
    }

    public void setContentid(String contentid) {
        this.contentid = contentid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}

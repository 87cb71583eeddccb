/*
 * Records a news read mark as a bean annotated for the table named in @TableName, with @ColumnName
 * on each of its three fields. readid is marked @Insertable(insertable = false), contentid ties
 * the record to an article, and readed holds the mark.
 */
package com.drabetro.cloud.entities;

import app.util2.ColumnName;
import app.util2.Insertable;
import app.util2.TableName;

import java.io.Serializable;

/**
 * 新闻已读记录
 */
@TableName("newsReadedTable")
public class NewReadedItem implements Serializable {

    private static final long serialVersionUID = 1L;
    @ColumnName
    @Insertable(insertable = false)
    private int readid;
    @ColumnName
    private String contentid;
    @ColumnName
    private int readed;

    public NewReadedItem() {
    }

    /**
     * Sets contentid and readed from the capitalised Readed argument; readid stays 0.
     */
    public NewReadedItem(String contentid, int Readed) {
        super();
        this.contentid = contentid;
        this.readed = Readed;
    }

    public String getContentid() {
        return contentid;
    }

    public void setContentid(String contentid) {
        this.contentid = contentid;
    }

    public int getReadid() {
        return readid;
    }

    public void setReadid(int readid) {
        this.readid = readid;
    }

    /**
     * Named like a boolean getter but returns the int value.
     */
    public int isReaded() {
        return readed;
    }

    public void setReaded(int readed) {
        this.readed = readed;
    }
}

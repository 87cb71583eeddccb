/*
 * Holds two strings, article and wechat, one level down under data, so both are read through
 * getData() and data may be null.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class ArticleDetailRelativeEntity implements Serializable {

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public static class DataEntity implements Serializable {

        /**
         * Both values are raw Strings that this class does not parse.
         */
        private String article;
        private String wechat;

        public String getArticle() {
            return article;
        }

        public void setArticle(String article) {
            this.article = article;
        }

        public String getWechat() {
            return wechat;
        }

        public void setWechat(String wechat) {
            this.wechat = wechat;
        }
    }
}

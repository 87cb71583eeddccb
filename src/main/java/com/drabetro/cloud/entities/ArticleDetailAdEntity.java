/*
 * Wraps an article's ad three levels deep, so reading it takes getData().getArticle().getAd(), and
 * any of data, article or ad may be null.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class ArticleDetailAdEntity implements Serializable {

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public static class DataEntity implements Serializable {

        private ArticleEntity article;

        public ArticleEntity getArticle() {
            return article;
        }

        public void setArticle(ArticleEntity article) {
            this.article = article;
        }

        public static class ArticleEntity implements Serializable {

            /**
             * The ad is a single String that this class stores without reading or checking.
             */
            private String ad;

            public String getAd() {
                return ad;
            }

            public void setAd(String ad) {
                this.ad = ad;
            }
        }
    }
}

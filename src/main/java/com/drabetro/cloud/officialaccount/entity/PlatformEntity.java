/*
 * Bundles the three parts of the official-account home: a paged list of news items, a list of
 * question entries, and a list of recommended accounts typed by the political-account package.
 * Each getter returns the stored reference, so a caller that edits a returned list edits this
 * object's data. Nothing is copied or checked, and every part stays null until its setter runs.
 */
package com.drabetro.cloud.officialaccount.entity;

import com.drabetro.cloud.politicalofficialaccount.entity.POADetailEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Home of the official accounts: the news of the subscribed accounts, the latest questions and the recommended accounts.
 */
public class PlatformEntity implements Serializable {

    private PlatformItemPage list;
    private List<PlatformQAEntity> faq;
    private List<POADetailEntity> recommend;

    public PlatformItemPage getList() {
        return list;
    }

    public void setList(PlatformItemPage list) {
        this.list = list;
    }

    public List<PlatformQAEntity> getFaq() {
        return faq;
    }

    public void setFaq(List<PlatformQAEntity> faq) {
        this.faq = faq;
    }

    public List<POADetailEntity> getRecommend() {
        return recommend;
    }

    public void setRecommend(List<POADetailEntity> recommend) {
        this.recommend = recommend;
    }

    /**
     * Static nested, so a page can be built and serialized without a PlatformEntity; it has the
     * same shape as PlatformItemListEntity, news items plus a nextpage flag.
     */
    public static class PlatformItemPage implements Serializable {

        private List<PlatformItem> data;
        /**
         * Defaults to false when never set, which reads as no further page.
         */
        private boolean nextpage;

        public List<PlatformItem> getData() {
            return data;
        }

        public void setData(List<PlatformItem> data) {
            this.data = data;
        }

        public boolean isNextpage() {
            return nextpage;
        }

        public void setNextpage(boolean nextpage) {
            this.nextpage = nextpage;
        }
    }
}

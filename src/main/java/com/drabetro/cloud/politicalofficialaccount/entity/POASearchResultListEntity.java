/*
 * Groups three paged search result sets, one for information items, one for accounts and one for
 * consultations. Each set keeps its own nextpage flag, so the three can be paged separately, and
 * any set may be null when no data is returned.
 */
package com.drabetro.cloud.politicalofficialaccount.entity;

import java.io.Serializable;

public class POASearchResultListEntity implements Serializable {
    private POASearchInfoListEntity information;
    /**
     * Carries account results as a POAAccountListEntity with its own paging flag.
     */
    private POAAccountListEntity gov;
    private POAConsultNewsListEntity politics;

    public POASearchInfoListEntity getInformation() {
        return information;
    }

    public void setInformation(POASearchInfoListEntity information) {
        this.information = information;
    }

    public POAAccountListEntity getGov() {
        return gov;
    }

    public void setGov(POAAccountListEntity gov) {
        this.gov = gov;
    }

    public POAConsultNewsListEntity getPolitics() {
        return politics;
    }

    public void setPolitics(POAConsultNewsListEntity politics) {
        this.politics = politics;
    }
}

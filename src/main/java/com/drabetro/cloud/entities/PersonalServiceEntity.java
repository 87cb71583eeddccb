/*
 * Models the service block as an outer object holding an order key, a page count and a nested
 * Services holder with five separate lists of PersonalServiceItemEntity. The lists are independent
 * fields. Nothing here copies entries between them or checks that an item appears in only one, so
 * code that moves a service between the show and hide lists must update both itself.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * The service block of the personal page; number is how many pages of eight services it shows.
 */
public class PersonalServiceEntity implements Serializable {

    private int sort;
    /**
     * Not derived from the list sizes. For example, 20 shown services would fill three pages of
     * eight (8, 8, 4), yet number holds only whatever value was set.
     */
    private int number;
    private Services services;

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public Services getServices() {
        return services;
    }

    public void setServices(Services services) {
        this.services = services;
    }

    /**
     * recommends and service come from the server; showServices, notRecommendShowServices and
     * notRecommendHideServices hold what the user chose to show or hide.
     */
    public static class Services implements Serializable {

        /**
         * Each of the five lists stays null until set and is stored by reference. A caller that
         * keeps the list it passed in and changes it also changes what this holder returns.
         */
        private List<PersonalServiceItemEntity> recommends;
        private List<PersonalServiceItemEntity> service;
        private List<PersonalServiceItemEntity> showServices;
        private List<PersonalServiceItemEntity> notRecommendShowServices;
        private List<PersonalServiceItemEntity> notRecommendHideServices;

        public List<PersonalServiceItemEntity> getRecommends() {
            return recommends;
        }

        public void setRecommends(List<PersonalServiceItemEntity> recommends) {
            this.recommends = recommends;
        }

        public List<PersonalServiceItemEntity> getService() {
            return service;
        }

        public void setService(List<PersonalServiceItemEntity> service) {
            this.service = service;
        }

        public List<PersonalServiceItemEntity> getShowServices() {
            return showServices;
        }

        public void setShowServices(List<PersonalServiceItemEntity> showServices) {
            this.showServices = showServices;
        }

        public List<PersonalServiceItemEntity> getNotRecommendShowServices() {
            return notRecommendShowServices;
        }

        public void setNotRecommendShowServices(List<PersonalServiceItemEntity> notRecommendShowServices) {
            this.notRecommendShowServices = notRecommendShowServices;
        }

        public List<PersonalServiceItemEntity> getNotRecommendHideServices() {
            return notRecommendHideServices;
        }

        public void setNotRecommendHideServices(List<PersonalServiceItemEntity> notRecommendHideServices) {
            this.notRecommendHideServices = notRecommendHideServices;
        }
    }
}

/*
 * Serves only as an outer holder for the nested MetaData type; the outer class has no fields of
 * its own. MetaData groups an account's name, icon, time and wechatid with a list of
 * TwoWeiCommonEntity entries, with no logic between them.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

public class TwoWeiEntity implements Serializable {

    /**
     * A WeChat or Weibo account with its latest articles.
     */
    public static class MetaData implements Serializable {

        private String name;
        private String icon;
        /**
         * Kept as text; no parsing or format is applied here.
         */
        private String time;
        private String wechatid;
        /**
         * May be null or empty; the getter returns the stored list itself, not a copy.
         */
        private List<TwoWeiCommonEntity> list;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getWechatid() {
            return wechatid;
        }

        public void setWechatid(String wechatid) {
            this.wechatid = wechatid;
        }

        public List<TwoWeiCommonEntity> getList() {
            return list;
        }

        public void setList(List<TwoWeiCommonEntity> list) {
            this.list = list;
        }
    }
}

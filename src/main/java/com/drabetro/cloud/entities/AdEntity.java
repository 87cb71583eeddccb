/*
 * Holds the ad settings for video playback. The outer object wraps a Banner, and the Banner holds
 * two AdContent slots: begin for the pre-roll and pause for the pause ad. Each slot says whether
 * it is shown, whether its resource is a video or an image, where the resource and its link are,
 * and how long it lasts. None of the three types has any logic or defaults, so a reader going
 * getBanner, then getBegin or getPause, must allow for null at each step.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * Video ads: the pre-roll (begin) and the pause ad.
 */
public class AdEntity implements Serializable {

    /**
     * Null until set; nothing here creates a default Banner.
     */
    private Banner banner;

    public Banner getBanner() {
        return banner;
    }

    public void setBanner(Banner banner) {
        this.banner = banner;
    }

    /**
     * Static nested and Serializable; Java serialization of an AdEntity fails unless every nested
     * object it holds is Serializable too.
     */
    public static class Banner implements Serializable {

        private AdContent begin;
        private AdContent pause;

        public AdContent getBegin() {
            return begin;
        }

        public void setBegin(AdContent begin) {
            this.begin = begin;
        }

        public AdContent getPause() {
            return pause;
        }

        public void setPause(AdContent pause) {
            this.pause = pause;
        }

        /**
         * One ad slot: enable is 1 when shown, restype 0 = video, other = image; len is the length in seconds.
         */
        public static class AdContent implements Serializable {

            /**
             * An int, so a missing value reads as 0, which counts as not shown because only 1
             * means shown.
             */
            private int enable;
            /**
             * Also 0 when missing, which the rule above treats as video.
             */
            private int restype;
            private String ressource;
            private String url;
            /**
             * A String although it holds seconds, so a caller must parse it and allow for null or
             * non-numeric text.
             */
            private String len;

            public int getEnable() {
                return enable;
            }

            public void setEnable(int enable) {
                this.enable = enable;
            }

            public int getRestype() {
                return restype;
            }

            public void setRestype(int restype) {
                this.restype = restype;
            }

            public String getRessource() {
                return ressource;
            }

            public void setRessource(String ressource) {
                this.ressource = ressource;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getLen() {
                return len;
            }

            public void setLen(String len) {
                this.len = len;
            }
        }
    }
}

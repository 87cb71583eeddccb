/*
 * Has no fields of its own and only contains the nested LiveItemEntity type, which in turn nests
 * Member, Media and ImageEntity. A LiveItemEntity holds the author as a Member, a datetime string,
 * text, a list of ImageEntity pictures, video and audio as Media, and digg and share counters. All
 * nested classes are static, so each can be built without an outer instance.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

public class LiveNewsEntity implements Serializable {

    /**
     * video and audio share the Media type, so any change to Media affects both. Either stays null
     * until set.
     */
    public static class LiveItemEntity implements Serializable {

        private Member member;
        private String datetime;
        private String text;
        private List<ImageEntity> images;
        private Media video;
        private Media audio;
        /**
         * digg and share are ints that read 0 until set, with no bounds kept.
         */
        private int digg;
        private int share;

        public Member getMember() {
            return member;
        }

        public void setMember(Member member) {
            this.member = member;
        }

        public String getDatetime() {
            return datetime;
        }

        public void setDatetime(String datetime) {
            this.datetime = datetime;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public List<ImageEntity> getImages() {
            return images;
        }

        public void setImages(List<ImageEntity> images) {
            this.images = images;
        }

        public Media getVideo() {
            return video;
        }

        public void setVideo(Media video) {
            this.video = video;
        }

        public Media getAudio() {
            return audio;
        }

        public void setAudio(Media audio) {
            this.audio = audio;
        }

        public int getDigg() {
            return digg;
        }

        public void setDigg(int digg) {
            this.digg = digg;
        }

        public int getShare() {
            return share;
        }

        public void setShare(int share) {
            this.share = share;
        }

        /**
         * Member keeps only display values: avatar, name and type_name, all strings and null until
         * set. It holds no id, so two Members with the same name cannot be told apart by their
         * fields.
         */
        public static class Member implements Serializable {

            private String avatar;
            private String name;
            private String type_name;

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getType_name() {
                return type_name;
            }

            public void setType_name(String type_name) {
                this.type_name = type_name;
            }
        }

        public static class Media implements Serializable {

            private String url;
            private String thumb;
            /**
             * duration reads 0 until set, so an unknown length and a zero length look the same.
             * thumb is kept exactly as given.
             */
            private int duration;

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getThumb() {
                return thumb;
            }

            public void setThumb(String thumb) {
                this.thumb = thumb;
            }

            public int getDuration() {
                return duration;
            }

            public void setDuration(int duration) {
                this.duration = duration;
            }
        }

        /**
         * ImageEntity wraps a single url string, so images is a list of these wrappers rather than
         * a list of plain strings.
         */
        public static class ImageEntity implements Serializable {

            private String url;

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}

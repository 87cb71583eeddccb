package com.drabetro.cloud.entities;

import java.io.Serializable;

public class TvLivesEntity implements Serializable {

    public static class TvLiveItem implements Serializable {

        private String name;
        private String thumb;
        private String current_playlist;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public String getCurrent_playlist() {
            return current_playlist;
        }

        public void setCurrent_playlist(String current_playlist) {
            this.current_playlist = current_playlist;
        }
    }
}

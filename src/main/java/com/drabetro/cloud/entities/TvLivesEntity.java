package com.drabetro.cloud.entities;

import java.io.Serializable;

public class TvLivesEntity implements Serializable {

    /**
     * A TV channel in the live list: its name and the programme now playing.
     */
    public static class TvLiveItem extends NewItem {

        private String name;
        private String current_playlist;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCurrent_playlist() {
            return current_playlist;
        }

        public void setCurrent_playlist(String current_playlist) {
            this.current_playlist = current_playlist;
        }
    }
}

// Stand-in for the com.zt.player video player library (an ijkplayer wrapper), which no registry serves: one selectable stream of a video.
package com.zt.player;

/**
 * A stream url with the name shown in the quality popup (e.g. SD, HD).
 */
public class VideoQuality {
    private String url;
    private String name;

    public VideoQuality(String url, String name) {
        this.url = url;
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }
}

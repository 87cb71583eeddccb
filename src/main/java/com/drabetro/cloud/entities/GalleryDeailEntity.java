package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * Gallery detail: the pictures and the recommended galleries.
 */
public class GalleryDeailEntity implements Serializable {

    private String contentid;
    private String title;
    private String description;
    private String summary;
    /**
     * infoType is a free string, and this class does not restrict its values.
     */
    private String infoType;
    private String stat_url;
    private String share_url;
    private String share_image;
    private String content_source;
    /**
     * digg is a count held as an int, so an absent value reads as 0.
     */
    private int digg;
    /**
     * enablecopyright is an int flag rather than a boolean, and its values are not interpreted
     * here.
     */
    private int enablecopyright;
    /**
     * Both lists stay null until they are set, so callers must check them before iterating.
     */
    private List<GalleryImages> images;
    private List<CommendsImgs> commends;

    public String getContentid() {
        return contentid;
    }

    public void setContentid(String contentid) {
        this.contentid = contentid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getInfoType() {
        return infoType;
    }

    public void setInfoType(String infoType) {
        this.infoType = infoType;
    }

    public String getStat_url() {
        return stat_url;
    }

    public void setStat_url(String stat_url) {
        this.stat_url = stat_url;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getShare_image() {
        return share_image;
    }

    public void setShare_image(String share_image) {
        this.share_image = share_image;
    }

    public String getContent_source() {
        return content_source;
    }

    public void setContent_source(String content_source) {
        this.content_source = content_source;
    }

    public int getDigg() {
        return digg;
    }

    public void setDigg(int digg) {
        this.digg = digg;
    }

    public int getEnablecopyright() {
        return enablecopyright;
    }

    public void setEnablecopyright(int enablecopyright) {
        this.enablecopyright = enablecopyright;
    }

    public List<GalleryImages> getImages() {
        return images;
    }

    public void setImages(List<GalleryImages> images) {
        this.images = images;
    }

    public List<CommendsImgs> getCommends() {
        return commends;
    }

    public void setCommends(List<CommendsImgs> commends) {
        this.commends = commends;
    }

    /**
     * One picture of the gallery. The last page may carry the recommended galleries instead (commendsImgs).
     */
    public class GalleryImages implements Serializable {

        /**
         * Non-static, so creating one in code needs an existing gallery, written as gallery.new
         * GalleryImages(). Serializing it also serializes that enclosing gallery through its
         * hidden outer reference.
         */
        private String image;
        private String note;
        /**
         * Uses the same CommendsImgs type as the outer commends list, so one piece of rendering
         * code can handle both.
         */
        private List<CommendsImgs> commendsImgs;

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public List<CommendsImgs> getCommendsImgs() {
            return commendsImgs;
        }

        public void setCommendsImgs(List<CommendsImgs> commendsImgs) {
            this.commendsImgs = commendsImgs;
        }
    }

    /**
     * Static, unlike GalleryImages, so it can be created and serialized without a gallery
     * instance. It carries only an id, a title and a thumbnail for linking to another gallery.
     */
    public static class CommendsImgs implements Serializable {

        private String contentid;
        private String title;
        private String thumb;

        public String getContentid() {
            return contentid;
        }

        public void setContentid(String contentid) {
            this.contentid = contentid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }
    }
}

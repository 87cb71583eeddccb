/*
 * Holds one topic page as plain serializable data: scalar head fields, the NewItem news list, a
 * list of TagListEntity tags and an optional Toparea for the page top. Both nested classes are
 * static, so each can be built and serialized without an enclosing instance. None of the three
 * classes declares serialVersionUID, so changing their fields changes the computed identifier and
 * copies serialized earlier can no longer be read.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * A special (topic page): its head, the tags and the news of the current tag.
 */
public class SpecialItemListEntity implements Serializable {

    private String contentid;
    private String title;
    private String desc;
    private String thumb;
    private String link;
    /**
     * type and qtime are primitives, so when never set they read as 0 and 0.0f rather than null.
     */
    private int type;
    private float qtime;
    /**
     * setList stores the given reference, so later changes to the caller's list show through this
     * entity.
     */
    private List<NewItem> list;
    private List<TagListEntity> tags;
    /**
     * toparea stays null until setToparea is called, and getToparea returns it unchecked.
     */
    private Toparea toparea;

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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public float getQtime() {
        return qtime;
    }

    public void setQtime(float qtime) {
        this.qtime = qtime;
    }

    public List<NewItem> getList() {
        return list;
    }

    public void setList(List<NewItem> list) {
        this.list = list;
    }

    public List<TagListEntity> getTags() {
        return tags;
    }

    public void setTags(List<TagListEntity> tags) {
        this.tags = tags;
    }

    public Toparea getToparea() {
        return toparea;
    }

    public void setToparea(Toparea toparea) {
        this.toparea = toparea;
    }

    /**
     * A tag of the special, made of id and tagname strings that are both null until set.
     */
    public static class TagListEntity implements Serializable {

        private String id;
        private String tagname;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTagname() {
            return tagname;
        }

        public void setTagname(String tagname) {
            this.tagname = tagname;
        }
    }

    /**
     * Top of a special: a picture, a slider (thumbs) or a live stream, by toptype.
     */
    public static class Toparea implements Serializable {

        private String contentid;
        /**
         * All three top variants share this one class, so thumb, thumbs and stream sit side by
         * side, and any of them that is never set stays null.
         */
        private int toptype;
        private String thumb;
        private List<NewItem> thumbs;
        /**
         * thumbstotal is a separate int, not computed from thumbs, so nothing here keeps it equal
         * to thumbs.size().
         */
        private int thumbstotal;
        private String stream;

        public String getContentid() {
            return contentid;
        }

        public void setContentid(String contentid) {
            this.contentid = contentid;
        }

        public int getToptype() {
            return toptype;
        }

        public void setToptype(int toptype) {
            this.toptype = toptype;
        }

        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public List<NewItem> getThumbs() {
            return thumbs;
        }

        public void setThumbs(List<NewItem> thumbs) {
            this.thumbs = thumbs;
        }

        public int getThumbstotal() {
            return thumbstotal;
        }

        public void setThumbstotal(int thumbstotal) {
            this.thumbstotal = thumbstotal;
        }

        public String getStream() {
            return stream;
        }

        public void setStream(String stream) {
            this.stream = stream;
        }
    }
}

/*
 * Holds one entry: two ids, text, author name, avatar, user id and type name, a publish time
 * string, a liked flag, media, an optional replied entry and attached links. replied has this same
 * type, so a reply nests its target, and code walking a chain of replies must stop at null. date
 * is the only public field and has no accessors.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * A post or a chat message of a live room. date is set by the list to head the first entry of each day.
 */
public class LiveMetaDataEntity implements Serializable {

    /**
     * No method here sets date; it stays null until outside code assigns it directly.
     */
    public String date;
    private int id;
    /**
     * id and comment_id are separate ints that both read 0 until set, and getId(boolean) picks one
     * of them. Passing the wrong flag silently returns the other id, often 0. For example, an
     * entry with id 12 and comment_id 0 gives 12 for true and 0 for false.
     */
    private int comment_id;
    private String text;
    private String name;
    private String avatar;
    private String user_id;
    private String type_name;
    /**
     * published_ts is kept as a string, so ordering entries by time requires the caller to parse
     * it.
     */
    private String published_ts;
    private boolean liked;
    private String mediatype;
    private List<LiveCommonEntity> images;
    private LiveCommonEntity mdaddr;
    private LiveMetaDataEntity replied;
    private List<NewItem> link;

    /**
     * @param isPost true for the id of a live post, false for the id of a chat comment
     */
    public int getId(boolean isPost) {
        return isPost ? id : comment_id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getComment_id() {
        return comment_id;
    }

    public void setComment_id(int comment_id) {
        this.comment_id = comment_id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getPublished_ts() {
        return published_ts;
    }

    public void setPublished_ts(String published_ts) {
        this.published_ts = published_ts;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public String getMediatype() {
        return mediatype;
    }

    public void setMediatype(String mediatype) {
        this.mediatype = mediatype;
    }

    public List<LiveCommonEntity> getImages() {
        return images;
    }

    public void setImages(List<LiveCommonEntity> images) {
        this.images = images;
    }

    public LiveCommonEntity getMdaddr() {
        return mdaddr;
    }

    public void setMdaddr(LiveCommonEntity mdaddr) {
        this.mdaddr = mdaddr;
    }

    public LiveMetaDataEntity getReplied() {
        return replied;
    }

    public void setReplied(LiveMetaDataEntity replied) {
        this.replied = replied;
    }

    public List<NewItem> getLink() {
        return link;
    }

    public void setLink(List<NewItem> link) {
        this.link = link;
    }
}

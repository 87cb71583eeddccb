/*
 * Describes one feedback entry as plain fields with getters and setters: its content, creation
 * date, a reply with its own date, a list of image strings, a type name, an email and a mobile. No
 * field is checked or derived.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.ArrayList;

public class MyFeedbackItemEntity implements Serializable {

    private String content;
    /**
     * Both dates are kept as strings exactly as set. Nothing here parses or orders them, so
     * sorting entries by date requires the reader to parse them.
     */
    private String createdDate;
    private String reply;
    private String replyDate;
    /**
     * Declared as ArrayList rather than List, so the setter accepts only an ArrayList or a
     * subclass of it. It stays null until set.
     */
    private ArrayList<String> images;
    private String type_name;
    private String email;
    private String mobile;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public String getReplyDate() {
        return replyDate;
    }

    public void setReplyDate(String replyDate) {
        this.replyDate = replyDate;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public void setImages(ArrayList<String> images) {
        this.images = images;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}

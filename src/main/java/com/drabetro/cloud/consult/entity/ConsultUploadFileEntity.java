/*
 * Serializable draft of a consult question, holding what the ask form collects until the question
 * is sent. Every field is set and read through plain accessors, with no checks.
 */
package com.drabetro.cloud.consult.entity;

import com.drabetro.cloud.broken.entities.BrokeMediaIndex;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A question being written: department, texts, address, media and whether it is public (secede).
 */
public class ConsultUploadFileEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String groupId;
    private String title;
    private String content;
    private String submit_address;
    /**
     * An int flag, not a boolean, so the values it may take are decided by its callers.
     */
    private int secede;
    /**
     * Declared as ArrayList, which implements Serializable; the List interface does not.
     */
    private ArrayList<BrokeMediaIndex> mediaList;

    public ConsultUploadFileEntity() {
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSubmit_address() {
        return submit_address;
    }

    public void setSubmit_address(String submit_address) {
        this.submit_address = submit_address;
    }

    public int getSecede() {
        return secede;
    }

    public void setSecede(int secede) {
        this.secede = secede;
    }

    public ArrayList<BrokeMediaIndex> getMediaList() {
        return mediaList;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show here.
     */
    public void setMediaList(ArrayList<BrokeMediaIndex> mediaList) {
        this.mediaList = mediaList;
    }
}

package com.drabetro.cloud.entities;

/**
 * Payload of a push notification (the EXTRA JSON); content holds the alert text.
 */
public class PushNotificationEntity extends NewItem {

    private String content;
    private int modelid;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getModelid() {
        return modelid;
    }

    public void setModelid(int modelid) {
        this.modelid = modelid;
    }
}

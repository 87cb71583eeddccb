package com.drabetro.cloud.entities;

/**
 * Payload of a push notification (the EXTRA JSON); content holds the alert text.
 */
public class PushNotificationEntity extends NewItem {

    private String content;
    private String modelid;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getModelid() {
        return modelid;
    }

    public void setModelid(String modelid) {
        this.modelid = modelid;
    }
}

/*
 * Holds one reply: its id, message text, creation time as text, a url, the answering group, and
 * the rating fields also found in ConsultEvaluationEntity. Here the rating comment sits under
 * rate_message rather than text. Accessors store and return values as they are. A rate field reads
 * 0 until set, which a reader cannot tell apart from a rating of 0.
 */
package com.drabetro.cloud.politicalofficialaccount.entity;

import java.io.Serializable;

/**
 * An answer to a consult question with its rating.
 */
public class ConsultReply implements Serializable {

    private String replyid;
    private String message;
    private String created;
    private String url;
    /**
     * Group is static nested, so it serializes without holding a ConsultReply; this field is null
     * until set, so reading group.getName() needs a null check.
     */
    private Group group;
    private int rate1;
    private int rate2;
    private int rate3;
    private int reply_day;
    /**
     * Holds the rating comment; ConsultEvaluationEntity calls the same text "text", so copying
     * between the two needs the name mapped by hand.
     */
    private String rate_message;

    public String getReplyid() {
        return replyid;
    }

    public void setReplyid(String replyid) {
        this.replyid = replyid;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    public int getRate1() {
        return rate1;
    }

    public void setRate1(int rate1) {
        this.rate1 = rate1;
    }

    public int getRate2() {
        return rate2;
    }

    public void setRate2(int rate2) {
        this.rate2 = rate2;
    }

    public int getRate3() {
        return rate3;
    }

    public void setRate3(int rate3) {
        this.rate3 = rate3;
    }

    public int getReply_day() {
        return reply_day;
    }

    public void setReply_day(int reply_day) {
        this.reply_day = reply_day;
    }

    public String getRate_message() {
        return rate_message;
    }

    public void setRate_message(String rate_message) {
        this.rate_message = rate_message;
    }

    /**
     * The department that answered.
     */
    public static class Group implements Serializable {

        private String groupid;
        private String name;

        public String getGroupid() {
            return groupid;
        }

        public void setGroupid(String groupid) {
            this.groupid = groupid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}

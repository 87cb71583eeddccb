/*
 * Holds one rating sent for the reply named by replyid: three int scores, a reply_day count and a
 * comment text. Fields default to 0 or null, and no ranges are checked. The same scores and
 * reply_day appear on ConsultReply.
 */
package com.drabetro.cloud.politicalofficialaccount.entity;

import java.io.Serializable;

/**
 * Rating of an answer: rate1 attitude, rate2 solved, rate3 satisfaction, with a comment.
 */
public class ConsultEvaluationEntity implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable across compatible field
     * changes; ConsultReply declares none.
     */
    private static final long serialVersionUID = 1L;

    private String replyid;
    private int rate1;
    private int rate2;
    private int rate3;
    private int reply_day;
    private String text;

    public ConsultEvaluationEntity() {
    }

    public String getReplyid() {
        return replyid;
    }

    public void setReplyid(String replyid) {
        this.replyid = replyid;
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

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}

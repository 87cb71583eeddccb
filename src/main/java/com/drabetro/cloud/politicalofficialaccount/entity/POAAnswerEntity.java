/*
 * Plain serializable holder for one answer: the answering account's id, name and avatar, the
 * answer text, its creation time as ready-made text, and a list of thumbnail strings. It has no
 * logic; each getter returns what its setter last stored, and fields never set stay at the Java
 * defaults of 0, false or null.
 */
package com.drabetro.cloud.politicalofficialaccount.entity;

import java.io.Serializable;
import java.util.List;

public class POAAnswerEntity implements Serializable {

    /**
     * An int, so an answer whose faq_id was never set reads as 0 rather than null.
     */
    private int faq_id;
    private String answer_account_id;
    private String accountName;
    private String avatar;
    private String answer;
    private String createdStr;
    /**
     * Set on its own and not derived from answer_thumbs, so the flag and the list agree only if
     * the code filling this object sets both.
     */
    private boolean hasAnswernThumbs;
    private List<String> answer_thumbs;

    public int getFaq_id() {
        return faq_id;
    }

    public void setFaq_id(int faq_id) {
        this.faq_id = faq_id;
    }

    public String getAnswer_account_id() {
        return answer_account_id;
    }

    public void setAnswer_account_id(String answer_account_id) {
        this.answer_account_id = answer_account_id;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getCreatedStr() {
        return createdStr;
    }

    public void setCreatedStr(String createdStr) {
        this.createdStr = createdStr;
    }

    public boolean isHasAnswernThumbs() {
        return hasAnswernThumbs;
    }

    public void setHasAnswernThumbs(boolean hasAnswernThumbs) {
        this.hasAnswernThumbs = hasAnswernThumbs;
    }

    public List<String> getAnswer_thumbs() {
        return answer_thumbs;
    }

    public void setAnswer_thumbs(List<String> answer_thumbs) {
        this.answer_thumbs = answer_thumbs;
    }
}

/*
 * Holds one question-and-answer entry, used both in pages of questions and inside the home bundle.
 * It carries the question and answer texts with their times as text, a member's id, nickname and
 * avatar, an account's id, name and avatar, three boolean flags, two image lists and nested
 * entries of the same type, so a thread forms a tree. Accessors only store and return references,
 * and the flags are set on their own: nothing keeps them in step with the answer text or the image
 * lists.
 */
package com.drabetro.cloud.officialaccount.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A question to an official account with its answer; children are the follow-up questions.
 */
public class PlatformQAEntity implements Serializable {

    private String faqid;
    /**
     * An int code this class does not interpret; 0 when never set.
     */
    private int type;
    private String question;
    private String answer;
    /**
     * Both times are ready-made strings, not dates; this class does no parsing or validation of
     * them.
     */
    private String createdStr;
    private String answertimeStr;
    private String memberId;
    private String nickname;
    private String memberAvatar;
    private String accountId;
    private String account_name;
    private String avatar;
    /**
     * An int flag rather than a boolean; 0 when never set.
     */
    private int is_verify;
    private int syscomments;
    /**
     * Set independently of answer, so hasAnswer may be false while answer holds text, or the
     * reverse, unless whoever fills the entry keeps them in step.
     */
    private boolean hasAnswer;
    private boolean hasQuestionThumbs;
    /**
     * Pairs with answer_thumbs as hasQuestionThumbs pairs with question_thumbs; nothing here
     * enforces either pairing.
     */
    private boolean hasAnswernThumbs;
    /**
     * Declared as ArrayList rather than List, so the setters accept only ArrayList instances; both
     * lists are null until set.
     */
    private ArrayList<String> question_thumbs;
    private ArrayList<String> answer_thumbs;
    /**
     * Entries of this same type, so follow-ups can nest to any depth; children is null until set,
     * so a recursive walk has to handle null at every level.
     */
    private List<PlatformQAEntity> children;

    public String getFaqid() {
        return faqid;
    }

    public void setFaqid(String faqid) {
        this.faqid = faqid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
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

    public String getAnswertimeStr() {
        return answertimeStr;
    }

    public void setAnswertimeStr(String answertimeStr) {
        this.answertimeStr = answertimeStr;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMemberAvatar() {
        return memberAvatar;
    }

    public void setMemberAvatar(String memberAvatar) {
        this.memberAvatar = memberAvatar;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccount_name() {
        return account_name;
    }

    public void setAccount_name(String account_name) {
        this.account_name = account_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getIs_verify() {
        return is_verify;
    }

    public void setIs_verify(int is_verify) {
        this.is_verify = is_verify;
    }

    public int getSyscomments() {
        return syscomments;
    }

    public void setSyscomments(int syscomments) {
        this.syscomments = syscomments;
    }

    public boolean isHasAnswer() {
        return hasAnswer;
    }

    public void setHasAnswer(boolean hasAnswer) {
        this.hasAnswer = hasAnswer;
    }

    public boolean isHasQuestionThumbs() {
        return hasQuestionThumbs;
    }

    public void setHasQuestionThumbs(boolean hasQuestionThumbs) {
        this.hasQuestionThumbs = hasQuestionThumbs;
    }

    public boolean isHasAnswernThumbs() {
        return hasAnswernThumbs;
    }

    public void setHasAnswernThumbs(boolean hasAnswernThumbs) {
        this.hasAnswernThumbs = hasAnswernThumbs;
    }

    public ArrayList<String> getQuestion_thumbs() {
        return question_thumbs;
    }

    public void setQuestion_thumbs(ArrayList<String> question_thumbs) {
        this.question_thumbs = question_thumbs;
    }

    public ArrayList<String> getAnswer_thumbs() {
        return answer_thumbs;
    }

    public void setAnswer_thumbs(ArrayList<String> answer_thumbs) {
        this.answer_thumbs = answer_thumbs;
    }

    public List<PlatformQAEntity> getChildren() {
        return children;
    }

    public void setChildren(List<PlatformQAEntity> children) {
        this.children = children;
    }
}

/*
 * Serializable holder for one question: the asker's id, nickname and avatar, the question text and
 * creation text, thumbnail strings and the attached POAAnswerEntity list. POADataEntity carries a
 * list of these for each page, and POAQADetailEntity wraps a single one. No logic runs here;
 * values come back as stored.
 */
package com.drabetro.cloud.politicalofficialaccount.entity;

import java.io.Serializable;
import java.util.List;

public class POAItemEntity implements Serializable {

    /**
     * Named faqid here but faq_id in POAAnswerEntity; they are separate int fields, and nothing in
     * either class links an answer back to its question.
     */
    private int faqid;
    private String memberId;
    private String nickname;
    private String memberAvatar;
    private String question;
    private String createdStr;
    /**
     * Stored on its own rather than computed from answers, so it can disagree with that list if
     * only one of the two is set.
     */
    private boolean hasAnswer;
    /**
     * Likewise independent of question_thumbs; a null or empty list with this flag true is not
     * caught here.
     */
    private boolean hasQuestionThumbs;
    private List<String> question_thumbs;
    private List<POAAnswerEntity> answers;

    public int getFaqid() {
        return faqid;
    }

    public void setFaqid(int faqid) {
        this.faqid = faqid;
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

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getCreatedStr() {
        return createdStr;
    }

    public void setCreatedStr(String createdStr) {
        this.createdStr = createdStr;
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

    public List<String> getQuestion_thumbs() {
        return question_thumbs;
    }

    public void setQuestion_thumbs(List<String> question_thumbs) {
        this.question_thumbs = question_thumbs;
    }

    public List<POAAnswerEntity> getAnswers() {
        return answers;
    }

    public void setAnswers(List<POAAnswerEntity> answers) {
        this.answers = answers;
    }
}

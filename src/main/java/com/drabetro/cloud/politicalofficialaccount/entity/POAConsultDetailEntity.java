/*
 * Serializable holder for one consultation's details: id, title, status, creation text, group
 * name, several int counters and flags, the asking Member, a list of BrokeMedia objects and a list
 * of ConsultReply entries. Nothing here computes or checks anything; each getter hands back the
 * very value or list its setter stored, so changing a returned list changes this object too.
 */
package com.drabetro.cloud.politicalofficialaccount.entity;

import com.drabetro.cloud.broken.entities.BrokeMedia;

import java.io.Serializable;
import java.util.List;

/**
 * Detail of a question to a government account.
 */
public class POAConsultDetailEntity implements Serializable {

    private String cid;
    private String title;
    /**
     * A raw int; no constants or checks in this class give its values a meaning, and an unset
     * status reads as 0.
     */
    private int status;
    private String created;
    private String groupname;
    private int pv;
    /**
     * Like is_follow and rated_open below, an int rather than a boolean, so any number passes
     * through unchecked.
     */
    private int anonymity;
    private int digg;
    private int is_follow;
    private int rated_open;
    /**
     * The member and both lists stay null until set, because the implicit default constructor
     * creates none of them.
     */
    private Member member;
    private List<BrokeMedia> datainfo;
    private List<ConsultReply> reply;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public int getPv() {
        return pv;
    }

    public void setPv(int pv) {
        this.pv = pv;
    }

    public int getAnonymity() {
        return anonymity;
    }

    public void setAnonymity(int anonymity) {
        this.anonymity = anonymity;
    }

    public int getDigg() {
        return digg;
    }

    public void setDigg(int digg) {
        this.digg = digg;
    }

    public int getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }

    public int getRated_open() {
        return rated_open;
    }

    public void setRated_open(int rated_open) {
        this.rated_open = rated_open;
    }

    public Member getMember() {
        return member;
    }

    public void setMember(Member member) {
        this.member = member;
    }

    public List<BrokeMedia> getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(List<BrokeMedia> datainfo) {
        this.datainfo = datainfo;
    }

    public List<ConsultReply> getReply() {
        return reply;
    }

    public void setReply(List<ConsultReply> reply) {
        this.reply = reply;
    }

    /**
     * Static, so it can be created and serialized without an enclosing POAConsultDetailEntity; it
     * only keeps the member id and nickname as given.
     */
    public static class Member implements Serializable {

        private String memberid;
        private String nickname;

        public String getMemberid() {
            return memberid;
        }

        public void setMemberid(String memberid) {
            this.memberid = memberid;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }
    }
}

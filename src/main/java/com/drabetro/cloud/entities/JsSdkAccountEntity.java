/*
 * Wraps an account answer as a state flag plus a nested JSAccount holding identity and signing
 * values. state and data are separate fields, and nothing ties a true state to a non-null data, so
 * callers must null-check data themselves. JSAccount keeps every value, timestamp included, as a
 * string exactly as given.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * Answer to a JS-SDK account request; state is false when nobody is logged in.
 */
public class JsSdkAccountEntity implements Serializable {

    private boolean state;
    private JSAccount data;

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public JSAccount getData() {
        return data;
    }

    public void setData(JSAccount data) {
        this.data = data;
    }

    /**
     * Holds the account's id, userid, nickname and avatar, with the timestamp, nonce and signature
     * strings. No value is checked or derived, and each stays null until set.
     */
    public static class JSAccount implements Serializable {

        private String id;
        private String userid;
        private String nickname;
        private String avatar;
        /**
         * timestamp is a string here, unlike the long createAt in JsSdkPictureEntity.Imgs, so any
         * time comparison has to parse it first.
         */
        private String timestamp;
        private String nonce;
        private String signature;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public String getNonce() {
            return nonce;
        }

        public void setNonce(String nonce) {
            this.nonce = nonce;
        }

        public String getSignature() {
            return signature;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }
    }
}

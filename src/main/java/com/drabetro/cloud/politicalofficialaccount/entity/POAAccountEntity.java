/*
 * Adds one account row to BaseViewDataEntity: id, name, avatar and the searched word stored beside
 * them. The class only stores the word and does no matching against the name. Every field stays
 * null until its setter runs.
 */
package com.drabetro.cloud.politicalofficialaccount.entity;

import com.drabetro.ctmediacloud.base.BaseViewDataEntity;

/**
 * A government account in the search results; highlightWord is the searched word.
 */
public class POAAccountEntity extends BaseViewDataEntity {

    private String account_id;
    private String account_name;
    private String avatar;
    private String highlightWord;

    public String getAccount_id() {
        return account_id;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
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

    public String getHighlightWord() {
        return highlightWord;
    }

    public void setHighlightWord(String highlightWord) {
        this.highlightWord = highlightWord;
    }
}

/*
 * Pairs one PlatformNewsDetailEntity content object with the POADetailEntity account it belongs
 * to. It is a serializable holder without logic, and each part stays null until set.
 */
package com.drabetro.cloud.politicalofficialaccount.entity;

import com.drabetro.cloud.officialaccount.entity.PlatformNewsDetailEntity;

import java.io.Serializable;

public class POANewsEntity implements Serializable {

    private PlatformNewsDetailEntity content;
    private POADetailEntity account;

    public PlatformNewsDetailEntity getContent() {
        return content;
    }

    public void setContent(PlatformNewsDetailEntity content) {
        this.content = content;
    }

    public POADetailEntity getAccount() {
        return account;
    }

    public void setAccount(POADetailEntity account) {
        this.account = account;
    }
}

/*
 * Lets invite pages pass up a code or request the my-invite page.
 */
package com.drabetro.cloud.invite;

/**
 * 邀请回调
 **/
public interface InviteCallback {
    void setInviteCode(String inviteCode);

    void showMyInvite();
}

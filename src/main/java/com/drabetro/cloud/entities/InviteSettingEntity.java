/*
 * Stores two int settings, isfloat and login, with no range checks. Each reads 0 until set, so a 0
 * cannot be told apart from a missing value.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class InviteSettingEntity implements Serializable {

    private int isfloat;
    private int login;

    public int getIsfloat() {
        return isfloat;
    }

    public void setIsfloat(int isfloat) {
        this.isfloat = isfloat;
    }

    public int getLogin() {
        return login;
    }

    public void setLogin(int login) {
        this.login = login;
    }
}

// Stand-in for Sohu Changyan's signed-in account (com.sohu.cyan.android.sdk.entity), which no registry serves: the app user handed to CyanSdk.setAccountInfo.
package com.sohu.cyan.android.sdk.entity;

public class AccountInfo {

    /**
     * The user's id in the app.
     */
    public String isv_refer_id;
    public String nickname;
    public String img_url;
}

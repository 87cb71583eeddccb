/*
 * Reads and clears the signed-in account, which is kept as JSON under the key account_info through
 * AccountXmlUtils, and pulls the member id and token out of it.
 */
package com.drabetro.ctmediacloud.util;

import android.content.Context;
import android.text.TextUtils;

import com.drabetro.ctmediacloud.entity.AccountEntity;

public class AccountUtil {

    public static void clearAccount(Context context) {
        try {
            AccountXmlUtils.getInstance(context).removeKey("account_info");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getMemberId(Context context) {
        AccountEntity accountEntity = getAccountEntity(context);
        // A missing account and an empty member id both give the empty string, so callers never
        // receive null.
        if (null != accountEntity && !TextUtils.isEmpty(accountEntity.getMemberid())) {
            return accountEntity.getMemberid();
        }
        return "";
    }

    public static AccountEntity getAccountEntity(Context context) {

        AccountEntity accountEntity = null;

        // Any failure while reading or parsing is printed and leaves accountEntity null, which is
        // what is returned.
        try {
            String json = AccountXmlUtils.getInstance(context).getKeyStringValue("account_info", "");
            accountEntity = FastJsonTools.createJsonBean(json, AccountEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }


        return accountEntity;
    }

    public static String getToken(Context context) {

        AccountEntity accountEntity = getAccountEntity(context);

        // The token follows the same rule as the member id: absent or empty gives the empty
        // string.
        if (null != accountEntity && !TextUtils.isEmpty(accountEntity.getToken())) {
            return accountEntity.getToken();
        }

        return "";
    }

}

/*
 * Sets or removes the logged-in member's id as the JPush alias. Both methods read the member id
 * and do nothing when it is empty. The id is passed as the alias string and, parsed to an int, as
 * the sequence number.
 */
package com.drabetro.cloud.service.drabetro;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.drabetro.cloud.base.AccountUtils;

public class PushAliasUtils {

    /**
     * 添加推送别名
     *
     * @param context
     */
    public static void setPushAlias(Context context) {
        String memberId = AccountUtils.getMemberId(context);
        if (!TextUtils.isEmpty(memberId)) {
            // The numeric id is the sequence argument and the string is the alias; an id that is
            // not a number makes parseInt throw NumberFormatException.
            JPushInterface.setAlias(context, Integer.parseInt(memberId), memberId);
        }
    }

    /**
     * 删除推送别名
     *
     * @param context
     */
    public static void deletePushAlias(Context context) {
        String memberId = AccountUtils.getMemberId(context);
        if (!TextUtils.isEmpty(memberId)) {
            // Removes the alias, with the same parsed id as the sequence number.
            JPushInterface.deleteAlias(context, Integer.parseInt(memberId));
        }
    }

}

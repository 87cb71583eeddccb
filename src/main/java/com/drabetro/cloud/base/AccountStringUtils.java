/*
 * Builds account-related display text by formatting a string resource with the app's short name.
 * The name comes from the cached splash start settings and falls back to the app_name resource.
 */
package com.drabetro.cloud.base;

import android.content.Context;

import com.drabetro.cloud.entities.SplashStartEntity;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.calnolor.cj_yun.R;

public class AccountStringUtils {

    public static String getCloudAccount(Context context) {
        return String.format(context.getString(R.string.account),getCloudName(context));
    }

    public static String getCloudAccountOther(Context context,int stringId){
        return String.format(context.getString(stringId),getCloudName(context));
    }

    private static String getCloudName(Context context){
        SplashStartEntity entity = AppData.getInstance().getSplashStartEntity(context);
        String appName = context.getString(com.zt.player.R.string.app_name);
        // The short name replaces app_name only when the start entity, its supersetting and a
        // non-empty short name all exist. A missing link anywhere in that chain keeps the resource
        // name.
        if (entity != null && entity.getSupersetting() != null && !StringUtils.isEmpty(entity.getSupersetting().getShortname())) {
            appName = entity.getSupersetting().getShortname();
        }
        return appName;
    }
}

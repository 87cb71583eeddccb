/*
 * Looks up the app's versionName through PackageManager.
 */
package com.drabetro.ctmediacloud.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppUtil {
    public static String getAppCodeName(Context context) {
        String codeName = "";
        try {

            PackageManager manager = context.getApplicationContext().getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            codeName = info.versionName;

        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null versionName gives 1.0.0, but a failed lookup leaves codeName as the empty string,
        // so that is returned.
        return null == codeName ? "1.0.0" : codeName;
    }
}

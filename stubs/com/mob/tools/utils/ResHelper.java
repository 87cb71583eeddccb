// Stand-in for MobSDK's ResHelper (com.mob.tools.utils), which no registry serves: looks up the app's string resources by name.
package com.mob.tools.utils;

import android.content.Context;

public class ResHelper {

    /**
     * Returns the id of the string resource called name in the app's package, or 0 if none.
     */
    public static int getStringRes(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}

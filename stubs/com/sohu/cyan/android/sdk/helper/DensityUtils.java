// Stand-in for Sohu Changyan's helper DensityUtils (com.sohu.cyan.android.sdk.helper), which no registry serves: dp to pixels for EmojiHelper.
package com.sohu.cyan.android.sdk.helper;

import android.content.Context;

public class DensityUtils {

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}

package app.base.core.data;

import android.content.Context;

import com.cmstopcloud.librarys.utils.AppUtil;

import java.util.HashMap;

/**
 * Keeps the reserved programmes of each TV/radio channel on disk: a map from a programme's start
 * time to whether it is reserved, one file per channel id.
 */
public class ProgramReserveUtils {

    private static final String CACHE_PREFIX = "program_reserve_cache_";

    /**
     * Saves a copy of the channel's map on a background thread, so the caller's later changes do
     * not race with the write.
     */
    public static void saveReserveCache(final Context context, final int channelId, HashMap<Long, Boolean> reserveCache) {
        final HashMap<Long, Boolean> copy = reserveCache == null ? new HashMap<Long, Boolean>() : new HashMap<>(reserveCache);
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                AppUtil.saveDataToLocate(appContext, CACHE_PREFIX + channelId, copy);
            }
        }).start();
    }

    /**
     * The saved map of the channel, or null when nothing was reserved yet.
     */
    @SuppressWarnings("unchecked")
    public static HashMap<Long, Boolean> getReserveCache(Context context, int channelId) {
        return (HashMap<Long, Boolean>) AppUtil.loadDataFromLocate(context, CACHE_PREFIX + channelId);
    }
}

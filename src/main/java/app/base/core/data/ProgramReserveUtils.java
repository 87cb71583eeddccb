package app.base.core.data;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.cmstopcloud.librarys.utils.AppUtil;
import com.drabetro.cloud.entities.TvBroadcastItemEntity;
import com.drabetro.cloud.receiver.TvBroadcastProgramReceiver;
import com.drabetro.ctmediacloud.util.FastJsonTools;

import java.util.HashMap;

/**
 * Keeps the reserved programmes of each TV/radio channel on disk: a map from a programme's start
 * time to whether it is reserved, one file per channel id.
 */
public class ProgramReserveUtils {

    private static final String CACHE_PREFIX = "program_reserve_cache_";
    private static final String TIMER_ACTION = "com.drabetro.cloud.receiver.TvBroadcastProgramReceiver.TV_BROADCAST_TIMER";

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

    /**
     * Sets (reserved) or cancels the reminder of a programme of the channel: at the programme's
     * start (in seconds) TvBroadcastProgramReceiver gets the channel as JSON under "itemEntity".
     */
    public static void setReminder(Context context, TvBroadcastItemEntity channel, long startTime, boolean reserved) {
        String channelJson;
        try {
            channelJson = FastJsonTools.createJsonString(channel);
        } catch (Exception e) {
            return;
        }
        Intent intent = new Intent(TIMER_ACTION);
        intent.setClass(context, TvBroadcastProgramReceiver.class);
        intent.putExtra("itemEntity", channelJson);
        int requestCode = (channel.getId() + "_" + startTime).hashCode();
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (reserved) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, startTime * 1000L, pendingIntent);
        } else {
            alarmManager.cancel(pendingIntent);
        }
    }
}

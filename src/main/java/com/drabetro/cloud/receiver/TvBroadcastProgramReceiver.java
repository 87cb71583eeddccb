/*
 * Shows an appointment reminder notification when the TV broadcast timer action arrives. The
 * intent carries a programme as JSON in "itemEntity", which is parsed into a
 * TvBroadcastItemEntity. Tapping the notification opens the detail screen or, when no activity of
 * the app is counted as open, the splash screen. Both routes carry the entity and the detail class
 * name as extras.
 */
package com.drabetro.cloud.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import app.cloud.common.article.AppStateManager;
import app.util.Logger2;
import app.util.NotificationUtils;

import com.drabetro.cloud.activities.SplashActivity;
import com.drabetro.cloud.activities.TvBroadcastDetailActivity;
import com.drabetro.cloud.entities.TvBroadcastItemEntity;
import com.drabetro.ctmediacloud.util.FastJsonTools;
import com.calnolor.cj_yun.R;

public class TvBroadcastProgramReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        // Any other action delivered to this receiver is ignored.
        if ("com.drabetro.cloud.receiver.TvBroadcastProgramReceiver.TV_BROADCAST_TIMER".equals(intent.getAction())) {
            Logger2.error("TvBroadcastProgramReceiver", "onReceive");
            String itemEntityJson = intent.getStringExtra("itemEntity");
            if (TextUtils.isEmpty(itemEntityJson)) {
                return;
            }
            // A parse failure is only printed, so the entity stays null and the null check below
            // ends the method.
            TvBroadcastItemEntity itemEntity = null;
            try {
                itemEntity = FastJsonTools.createJsonBean(itemEntityJson, TvBroadcastItemEntity.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (itemEntity == null) {
                Logger2.error("TvBroadcastProgramReceiver", "onReceive " + "  itemEntity == null");
                return;
            }
            Intent detailIntent = new Intent();
            // With no activity open, the tap goes through SplashActivity in a new task; the extras
            // are the same on both paths.
            if (AppStateManager.getInstance().getActivityCount() == 0) {
                detailIntent.setClass(context, SplashActivity.class);
                detailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                detailIntent.setClass(context, TvBroadcastDetailActivity.class);
            }
            detailIntent.putExtra("itemEntity", itemEntity);
            detailIntent.putExtra("class", TvBroadcastDetailActivity.class.getName());
            PendingIntent pendingIntent = PendingIntent.getActivities(context, 0, new Intent[]{detailIntent}, Intent.FLAG_ACTIVITY_NEW_TASK);

            final String channelId = "notification_drabetro";
            // This channel id must match the channel created through NotificationUtils before
            // notify, since newer Android versions drop notifications posted to a missing channel.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
            builder.setSmallIcon(R.drawable.ic_launcher);
            builder.setTicker(context.getResources().getString(R.string.appointment_reminder_title));
            builder.setContentTitle(context.getResources().getString(R.string.appointment_reminder_title));
            String text = String.format(context.getResources().getString(R.string.appointment_reminder_text), itemEntity.getName());
            builder.setContentText(text);
            builder.setContentIntent(pendingIntent);

            Notification oNotification = builder.build();
            // Auto-cancel removes the reminder once the user taps it.
            oNotification.flags = oNotification.flags | Notification.FLAG_AUTO_CANCEL;
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationUtils.createNotificationChannel(manager, channelId);
            // The fixed id 1 means a newer reminder replaces one that is still showing instead of
            // stacking.
            manager.notify(1, oNotification);
            Logger2.error("TvBroadcastProgramReceiver", "onReceive " + " 通知完成");
        }
    }
}

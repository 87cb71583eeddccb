// Stand-in for JPush (cn.jpush.android.api.JPushInterface), which no registry serves: keeps the alias, and hands the app's receiver the JPush broadcasts a run sends.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * No push service is contacted. A run or test delivers a push with {@link #send}, which
 * broadcasts it the way the service does: the JPush action (for example
 * "cn.jpush.android.intent.NOTIFICATION_OPENED"), the app's package as category, and the extras
 * under their JPush keys (for example "cn.jpush.android.ALERT", "cn.jpush.android.EXTRA").
 */
public class JPushInterface {

    private static final String TAG = "JPushInterface";

    private static String alias;

    /**
     * The app's start-up call; there is no service to connect, so it only logs.
     */
    public static void init(Context context) {
        Log.d(TAG, "init " + context.getPackageName());
    }

    public static void setAlias(Context context, int sequence, String alias) {
        JPushInterface.alias = alias;
    }

    public static void deleteAlias(Context context, int sequence) {
        alias = null;
    }

    /**
     * The alias last set and not deleted, or null.
     */
    public static String getAlias() {
        return alias;
    }

    /**
     * The service's click statistics; only logged here.
     */
    public static void reportNotificationOpened(Context context, String msgId, byte whichPushSDK) {
        Log.d(TAG, "notification opened: " + msgId + " (" + whichPushSDK + ")");
    }

    /**
     * Broadcasts one JPush action with the given extras to the app's own receivers.
     */
    public static void send(Context context, String action, Bundle extras) {
        Intent intent = new Intent(action);
        intent.addCategory(context.getPackageName());
        intent.setPackage(context.getPackageName());
        // The service always sends a bundle, and the app's receiver reads it unguarded.
        intent.putExtras(extras != null ? extras : new Bundle());
        context.sendBroadcast(intent);
    }
}

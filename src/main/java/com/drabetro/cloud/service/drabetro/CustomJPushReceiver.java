/*
 * Receives the JPush SDK broadcasts, logs each one with its extras and acts only when the user
 * opens a notification. Then it parses the EXTRA JSON into a PushNotificationEntity, adds the
 * alert text, copies modelid into appid and sends the entity in an explicit broadcast to
 * NotificationReceiver. Registration, custom messages, received notifications, rich push callbacks
 * and connection changes are only logged, and the custom message and received notification
 * handlers are empty.
 */
package com.drabetro.cloud.service.drabetro;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.util.Logger2;

import com.drabetro.cloud.entities.PushNotificationEntity;
import com.drabetro.ctmediacloud.util.FastJsonTools;
import com.cmstopcloud.librarys.utils.StringUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class CustomJPushReceiver extends BroadcastReceiver {

    private static final String TAG = "CustomJPushReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // bundleToString runs on every broadcast, before the action is checked.
        Logger2.debug(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + bundleToString(bundle));

        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            Logger2.debug(TAG, "[MyReceiver] 接收Registration Id : " + regId);
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            Logger2.debug(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
            handleCustomMessage(context, bundle);
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            Logger2.debug(TAG, "[MyReceiver] 接收到推送下来的通知");
            // getInt returns 0 when the key is absent.
            int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
            Logger2.debug(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
            handleNotificationReceived();
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            Logger2.debug(TAG, "[MyReceiver] 用户点击打开了通知");
            handleNotificationOpened(context, bundle);
        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
            Logger2.debug(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
        } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
            // Defaults to false when the extra is missing.
            boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
            Logger2.warn(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            Logger2.debug(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    // 打印所有的 intent extra 数据
    private static String bundleToString(Bundle bundle) {
        // Writes one "\nkey:..., value:..." line per key. The notification id and connection flag
        // use getInt and getBoolean because getString returns null for values that are not
        // strings. Example: a bundle holding only the id 5 gives
        // "\nkey:cn.jpush.android.NOTIFICATION_ID, value:5".
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty EXTRA adds nothing to the text and only logs a message.
                if (bundle.getString("cn.jpush.android.EXTRA").isEmpty()) {
                    Logger2.info(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    // EXTRA is expanded into one line per JSON field, each listed under the EXTRA
                    // key; for example, two fields give two lines in the order the JSON iterator
                    // returns them.
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" + myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    Logger2.error(TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    // Custom messages are not handled.
    private void handleCustomMessage(Context context, Bundle bundle) {
    }

    // Received notifications need no extra handling.
    private void handleNotificationReceived() {
    }

    /**
     * Forwards an opened notification to NotificationReceiver. It returns without sending when the
     * context, the bundle, the EXTRA payload, the parsed entity or the ALERT text is missing.
     */
    private void handleNotificationOpened(Context context, Bundle bundle) {
        if ((context == null) || (bundle == null))
            return;
        String extras = bundle.getString("cn.jpush.android.EXTRA");
        // An absent or empty EXTRA means there is no payload to open.
        if (StringUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA")))
            return;

        String content = bundle.getString("cn.jpush.android.ALERT");
        try {
            // Parse failures are thrown here and end in the catch below, so nothing is sent.
            PushNotificationEntity pushNotificationEntity = FastJsonTools.createJsonBean(extras, PushNotificationEntity.class);
            if (pushNotificationEntity == null || content == null)
                return;
            pushNotificationEntity.setContent(content);
            // NotificationReceiver opens an article only for a non-zero appid; the payload carries modelid.
            pushNotificationEntity.setAppid(pushNotificationEntity.getModelid());
            // The action is the package name, which is the only action NotificationReceiver
            // handles.
            Intent intent = new Intent(context.getPackageName());
            intent.putExtra("pushnotification", pushNotificationEntity);
            // An explicit component means only NotificationReceiver receives the broadcast.
            intent.setComponent(new ComponentName(context, NotificationReceiver.class));
            context.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * A tap on a push notification opens this screen, which shows no UI of its own and finishes on
 * every path. It first tries to take a ready PushNotificationEntity from the "pushnotification"
 * extra. Failing that, it parses the JPush message JSON from the intent data or the
 * "JMessageExtra" extra, reports the open to JPush and builds the entity from the message extras.
 * Any entity it ends up with is handed to NotificationReceiver in an explicit broadcast.
 */
package com.drabetro.cloud.jg;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import app.util.Logger2;

import cn.jpush.android.api.JPushInterface;

import com.drabetro.cloud.entities.PushNotificationEntity;
import com.drabetro.cloud.service.drabetro.NotificationReceiver;
import com.drabetro.ctmediacloud.util.FastJsonTools;

import org.json.JSONObject;

public class SXOpenClickActivity extends AppCompatActivity {
    private static final String TAG = "OpenClickActivity";
    /**
     * Set from the intent extra or from the parsed message; only a non-null value is broadcast.
     */
    private PushNotificationEntity notificationEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.debug(TAG, "OpenClickActivity  onCreate");
        handleIntent();
    }

    /**
     * 处理点击事件
     */
    private void handleIntent() {
        if (getIntent() != null) {
            // 普通通知
            notificationEntity = (PushNotificationEntity) getIntent().getSerializableExtra("pushnotification");
        }
        // No serialized entity was attached, so the tap is treated as a plain JPush notification
        // whose payload must be parsed.
        if (notificationEntity == null) {
            // 极光平台非自定义消息的处理
            Logger2.debug(TAG, "用户点击打开了通知");
            String messageContent = null;

            // The data URI is preferred; the "JMessageExtra" string is only read when the URI text
            // is missing or empty.
            if (getIntent().getData() != null) {
                messageContent = getIntent().getData().toString();
            }
            if (TextUtils.isEmpty(messageContent)) {
                if (getIntent().getExtras() != null) {
                    messageContent = getIntent().getExtras().getString("JMessageExtra");
                }
            }

            Logger2.error(TAG, "msg content is " + messageContent);
            // With neither source present there is nothing to parse or forward, so the screen
            // closes at once.
            if (TextUtils.isEmpty(messageContent)) {
                finish();
                return;
            }

            try {
                JSONObject object = new JSONObject(messageContent);
                String msgId = object.optString("msg_id");
                // A missing "rom_type" yields 0 and maps to the default name; the value is
                // narrowed to byte because reportNotificationOpened is called with a byte here.
                byte rom = (byte) object.optInt("rom_type");
                String nTitle = object.optString("n_title");
                String nContent = object.optString("n_content");
                String nExtras = object.optString("n_extras");
                Logger2.error(TAG, "msgId:" + msgId + "\ntitle:" + nTitle + "\ncontent:" + nContent + "\nextras:" + nExtras + "\nplatform:" + platformName(rom));

                // 上报点击事件
                JPushInterface.reportNotificationOpened(this, msgId, rom);
                // The "n_extras" JSON becomes the entity, and the notification text then overrides
                // its content field.
                notificationEntity = FastJsonTools.createJsonBean(nExtras, PushNotificationEntity.class);
                if (notificationEntity != null && nContent != null) {
                    notificationEntity.setContent(nContent);
                }
            } catch (Exception e) {
                Logger2.error(TAG, "parse notification error");
            }
        }

        // 通知跳转
        if (notificationEntity != null) {
            // The action is the package name and the component is set explicitly, so only
            // NotificationReceiver in this app gets it.
            Intent pushIntent = new Intent(getPackageName());
            // Appid is overwritten with the model id before forwarding, for both the extra-based
            // and the parsed entity.
            notificationEntity.setAppid(notificationEntity.getModelid());
            pushIntent.putExtra("pushnotification", notificationEntity);
            pushIntent.setComponent(new ComponentName(this, NotificationReceiver.class));
            sendBroadcast(pushIntent);
        }

        finish();
    }

    /**
     * 获取厂商英文名
     */
    private String platformName(byte rom) {
        // Turns the vendor code into a name used only in the debug log line. Codes 1, 2, 3, 4 and
        // 8 have names, and any other code falls back to "jpush".
        String name;
        switch (rom) {
            case 1:
                name = "xiaomi";
                break;
            case 2:
                name = "huawei";
                break;
            case 3:
                name = "meizu";
                break;
            case 4:
                name = "oppo";
                break;
            case 8:
                name = "fcm";
                break;
            default:
                name = "jpush";
                break;
        }
        return name;
    }
}

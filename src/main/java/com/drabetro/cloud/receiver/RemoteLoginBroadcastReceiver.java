/*
 * Turns a remote-login broadcast into a DialogActivity launch, passing the broadcast's message
 * string on under the "RemoteLogin" extra.
 */
package com.drabetro.cloud.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.drabetro.cloud.activities.DialogActivity;

public class RemoteLoginBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra("RemoteLoginBroadcastReceiver");
        /**将消息推送到另一个界面（DialogActivity）***/
        Intent targetIntent = new Intent(context, DialogActivity.class);
        // A receiver's context is not an activity, so the new-task flag is needed to start an
        // activity from it.
        targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        targetIntent.putExtra("RemoteLogin", message);
        context.startActivity(targetIntent);
    }

}

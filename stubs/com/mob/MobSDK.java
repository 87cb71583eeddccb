// Stand-in for MobSDK (com.mob.MobSDK), which no registry serves: takes the user's privacy-policy answer and confirms it on the main thread.
package com.mob;

import android.os.Handler;
import android.os.Looper;

public class MobSDK {

    /**
     * The app's start-up call; the stand-in keeps nothing.
     */
    public static void init(android.content.Context context) {
    }

    /**
     * Nothing is sent anywhere; the submission always succeeds.
     */
    public static void submitPolicyGrantResult(boolean granted, final OperationCallback<Void> callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onComplete(null);
            }
        });
    }
}

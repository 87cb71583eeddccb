package com.drabetro.cloud.base;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Keeps the screen on while a player screen shows (the window's keep-screen-on flag, which needs
 * no permission and ends with the window).
 */
public class WakeLockManager {

    private final Activity activity;

    public WakeLockManager(Activity activity) {
        this.activity = activity;
    }

    public void acquireWakeLock() {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void releaseWakeLock() {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}

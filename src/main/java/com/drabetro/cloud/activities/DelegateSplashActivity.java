/*
 * Receives a launch or deep-link intent and forwards it. Its extras are parsed by DeepLinkHelper;
 * when DeepLinkHelper.handled is set, the link is opened directly, otherwise the splash screen
 * starts with those extras. The activity finishes itself in both cases.
 */
package com.drabetro.cloud.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.article.web.DeepLinkHelper;

public class DelegateSplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        routeToTarget();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // This re-routes using getIntent(), which still returns the intent that first started the
        // activity.
        routeToTarget();
    }

    private void routeToTarget() {
        if (DeepLinkHelper.handled) {
            Intent arrivedIntent = new Intent();
            arrivedIntent.putExtras(DeepLinkHelper.parseDeepLink(getIntent()));
            DeepLinkHelper.openDeepLink(this, arrivedIntent);
        } else {
            Intent openApp = new Intent(this, SplashActivity.class);
            // NEW_TASK lets the splash screen start its own task even when no task is open yet.
            openApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            openApp.putExtras(DeepLinkHelper.parseDeepLink(getIntent()));
            startActivity(openApp);
        }
        finish();
    }
}

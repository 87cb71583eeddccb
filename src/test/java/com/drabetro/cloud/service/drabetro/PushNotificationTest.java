/*
 * Drives a cold start from a tapped push. Example CMS data is served, and a notification-opened
 * action carrying the push extras goes through JPushInterface. The test waits for the app to start
 * SplashActivity, then runs a launcher start through the splash to home. It checks that home's
 * next screen is the article detail carrying the pushed contentid.
 */
package com.drabetro.cloud.service.drabetro;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.drabetro.cloud.activities.DetailNewsItemFiveActivity;
import com.drabetro.cloud.activities.SplashActivity;
import com.drabetro.cloud.entities.NewItem;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import cn.jpush.android.api.JPushInterface;
import testsupport.AppRun;
import testsupport.Cms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The user taps a pushed notification while the app is closed; the app starts and, once at home,
 * opens the pushed article.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {
    @BeforeClass
    public static void server() {
        Cms.putAll(new File("stubs/cms-data"));
    }

    @Test
    public void tappedPushStartsTheAppAndOpensThePushedArticle() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle extras = new Bundle();
        extras.putString("cn.jpush.android.ALERT", "Bridge reopens");
        extras.putString("cn.jpush.android.EXTRA", "{\"contentid\":\"42\",\"modelid\":1,\"title\":\"Bridge reopens\"}");
        JPushInterface.send(app, "cn.jpush.android.intent.NOTIFICATION_OPENED", extras);

        // peekNextStartedActivity leaves the intent queued, so the get on the next line takes the
        // same one.
        Cms.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Home is reached from a new launcher-started splash, not from the intent just taken.
        Activity home = AppRun.startToHome();
        Intent detail = nextScreen(home);
        assertEquals(DetailNewsItemFiveActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("42", ((NewItem) detail.getSerializableExtra("newItem")).getContentid());
    }

    /** The next screen of this app the activity starts (system prompts such as permissions are passed over). */
    private static Intent nextScreen(Activity activity) {
        Intent next;
        // Intents with no component, such as a system permission prompt, are taken off the queue
        // and skipped; each wait gives up after 15 seconds.
        do {
            Cms.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
            next = shadowOf(activity).getNextStartedActivity();
        } while (next.getComponent() == null);
        return next;
    }
}

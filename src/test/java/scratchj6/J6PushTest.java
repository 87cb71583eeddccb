package scratchj6;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import cn.jpush.android.api.JPushInterface;
import testsupport.AppRun;
import testsupport.Cms;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class J6PushTest {
    @BeforeClass
    public static void server() {
        Cms.putAll(new File("stubs/cms-data"));
    }

    @Test
    public void push() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle extras = new Bundle();
        extras.putString("cn.jpush.android.ALERT", "Bridge reopened");
        extras.putString("cn.jpush.android.EXTRA", "{\"contentid\":\"42\",\"modelid\":1,\"title\":\"Bridge reopened\"}");
        JPushInterface.send(app, "cn.jpush.android.intent.NOTIFICATION_OPENED", extras);
        Cms.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent launch = shadowOf(app).getNextStartedActivity();
        System.out.println("LAUNCH " + launch);
        Activity home = AppRun.startToHome();
        Intent detail;
        do {
            Cms.await(() -> shadowOf(home).peekNextStartedActivity() != null);
            detail = shadowOf(home).getNextStartedActivity();
        } while (detail.getComponent() == null);
        System.out.println("DETAIL " + detail + " " + detail.getExtras());
    }
}

/*
 * Checks the app's reaction when the member service answers getmember with state false and code
 * 401: the member is signed out, and a DialogActivity is started whose confirm button leads on to
 * the home and login screens. Each test starts signed in from fresh settings. The dialog screen is
 * built by hand from the captured intent, because Robolectric records started activities rather
 * than launching them.
 */
package com.drabetro.cloud.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.calnolor.cj_yun.R;
import com.drabetro.cloud.base.AccountUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import testsupport.AppRun;
import testsupport.Cms;
import testsupport.Member;
import testsupport.Screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The server answers 401 (signed in elsewhere); the member is signed out and asked to log in again.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteLoginTest {
    @BeforeClass
    public static void server() {
        Cms.putAll(new File("stubs/cms-data"));
    }

    @Before
    public void signedIn() {
        Member.freshSettings();
        Member.signedIn("{\"memberid\":\"7\",\"nickname\":\"Ann\",\"token\":\"t7\"}");
    }

    @Test
    public void answer401SignsOutAndOffersToLogInAgain() {
        // Stubbed before the home screen starts, so that the Me tab receives the 401 answer.
        Cms.put("member", "getmember:2", "{\"state\":false,\"code\":401,\"error\":\"Signed in on another device\"}");
        Activity home = AppRun.startToHome();
        Screen.tap(home, "Me");

        // Peeking does not take the intent off the queue; getNextStartedActivity on the next line
        // takes it.
        Cms.await(() -> shadowOf(home.getApplication()).peekNextStartedActivity() != null);
        Intent prompt = shadowOf(home.getApplication()).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), prompt.getComponent().getClassName());
        assertFalse(AccountUtils.isLogin(home));

        Activity dialogActivity = Robolectric.buildActivity(DialogActivity.class, prompt).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Signed in on another device",
                ((TextView) dialog.findViewById(R.id.txt_content_ensure_cancel)).getText().toString());
        dialog.findViewById(R.id.txt_right).performClick();
        Cms.await(dialogActivity::isFinishing);

        // The two started screens go into a set, so the test passes whichever order home and login
        // are started in.
        Set<String> started = new HashSet<>();
        started.add(shadowOf(dialogActivity).getNextStartedActivity().getComponent().getClassName());
        started.add(shadowOf(dialogActivity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(new HashSet<>(Arrays.asList(HomeAppFiveActivity.class.getName(), LoginCloudActivity.class.getName())), started);
    }
}

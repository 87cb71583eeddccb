/*
 * Drives account cancellation from the home screen's "Me" tab through the notice, verification and
 * confirmation screens, each reached with AppRun.follow from the screen before it. verifyScreen
 * and confirmCancellation hold the path the two tests share. The tests differ in the signed-in
 * account, and so in how verification goes: by an SMS code when the account has a mobile, and by
 * tapping the nickname row when it has none. Server answers come from the example data of
 * stubs/cms-data, loaded once for the class, with member answers put before each test.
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import testsupport.AppRun;
import testsupport.Cms;
import testsupport.Member;
import testsupport.Screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Cancel the account from the "me" page: notice, verification, confirmation.
 */
@RunWith(RobolectricTestRunner.class)
public class CancelAccountTest {
    @BeforeClass
    public static void server() {
        // Loaded once for the class; the @Before method only adds or replaces member answers on
        // top of it.
        Cms.putAll(new File("stubs/cms-data"));
    }

    @Before
    public void settings() {
        // Each test starts from fresh settings, so a sign-in or cancellation left by the other
        // test does not carry over. The destroy answer carries the same memberid 7 that both
        // signed-in accounts use.
        Member.freshSettings();
        Cms.put("member", "destroy:1", "{\"memberid\":\"7\"}");
    }

    private static void signedIn(String accountJson) {
        // Signs the account in locally and serves the same JSON as the getmember info, so a
        // refresh of the member from the server returns the fields it was signed in with.
        Member.signedIn(accountJson);
        Cms.put("member", "getmember:2", "{\"info\":" + accountJson + "}");
    }

    /** From the "me" page through the cancellation notice to the verification screen. */
    private static Activity verifyScreen() {
        Activity home = AppRun.startToHome();
        Screen.tap(home, "Me");
        // The cancel-account entry is found by its string resource, so the tap follows the app's
        // own label.
        Screen.tap(Screen.withRoom(home, home.getString(R.string.mine_cancel_account)));
        Activity notice = AppRun.follow(home);
        assertEquals(UserAgreementPrivacyActivity.class, notice.getClass());
        // Agreeing on the notice is what leads on; the next screen must be VerifyActivity.
        notice.findViewById(R.id.txt_agree).performClick();
        Activity verify = AppRun.follow(notice);
        assertEquals(VerifyActivity.class, verify.getClass());
        return verify;
    }

    /** Confirms twice on the last screen; the account is cancelled and the app returns home. */
    private static void confirmCancellation(Activity confirm) {
        assertEquals(ConfirmCancellationActivity.class, confirm.getClass());
        confirm.findViewById(R.id.txt_confirm).performClick();
        // The first confirmation opens a dialog whose txt_known button goes on with the
        // cancellation. The await then waits for the result dialog, which becomes the latest
        // dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_known).performClick();
        Cms.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txt_confirm).isShown());
        Dialog cancelled = ShadowDialog.getLatestDialog();
        assertEquals("您的账号已被注销", ((TextView) cancelled.findViewById(R.id.txt_content)).getText().toString());
        cancelled.findViewById(R.id.txt_confirm).performClick();
        // The started intent is read from the confirm screen's shadow, because that screen, not
        // home, starts the home activity.
        Intent next = shadowOf(confirm).getNextStartedActivity();
        assertEquals(HomeAppFiveActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void memberWithAMobileCancelsAfterAnSmsCheck() {
        signedIn("{\"memberid\":\"7\",\"nickname\":\"Ann\",\"mobile\":\"13812345678\",\"token\":\"t7\"}");
        // Answers for the member calls made along the SMS path, from asking for a code to checking
        // it.
        Cms.put("member", "needcaptcha:1", "0");
        Cms.put("member", "verifymobile:1", "{}");
        Cms.put("member", "checkphone:1", "{\"message\":\"success\"}");
        Activity verify = verifyScreen();
        // The mobile 13812345678 is shown grouped 3-4-4, as 138 1234 5678.
        assertEquals("138 1234 5678", ((TextView) verify.findViewById(R.id.txt_phone_num)).getText().toString());

        verify.findViewById(R.id.txt_verify_code).performClick();
        // Waits until the code button shows its countdown text, which ends in that suffix, before
        // a code is typed.
        Cms.await(() -> ((TextView) verify.findViewById(R.id.txt_verify_code)).getText().toString().endsWith("s后重新获取"));
        Member.type(verify, R.id.et_phone, "5678");
        verify.findViewById(R.id.txt_next).performClick();
        Activity confirm = AppRun.follow(verify);
        // The confirm screen's list names the account by its nickname, here Ann.
        assertTrue(AppRun.texts(confirm).toString(), AppRun.texts(confirm).contains("• “Ann”账户所有数据将会被抹除"));

        confirmCancellation(confirm);
        assertFalse(AccountUtils.isLogin(confirm));
    }

    @Test
    public void memberWithoutAMobileConfirmsByNickname() {
        signedIn("{\"memberid\":\"7\",\"nickname\":\"Ann\",\"token\":\"t7\"}");
        Activity verify = verifyScreen();

        // Without a mobile, the nickname row takes the place of the SMS code, and one tap leads
        // straight to the confirm screen.
        verify.findViewById(R.id.rl_nickname).performClick();
        confirmCancellation(AppRun.follow(verify));
        assertFalse(AccountUtils.isLogin(verify));
    }
}

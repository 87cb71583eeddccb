/*
 * Drives the login screen's register and forgot-password flows against the Cms stub server, each
 * test first stubbing the member answers it needs, then following every screen it opens with
 * AppRun.follow and checking a result code, the stored account or a toast. The stub files are
 * loaded once for the class, while member settings are reset before each test so that an account
 * stored by one test is not still there in the next. Both recovery tests start from the same
 * account screen, one with a phone number and one with an e-mail address, and check which screen
 * follows.
 */
package com.drabetro.cloud.activities;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calnolor.cj_yun.R;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.listener.LoginType;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import testsupport.AppRun;
import testsupport.Cms;
import testsupport.Member;
import testsupport.Screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Register with an SMS code, and recover a password by phone or by e-mail, from the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterAndRecoverTest {
    /**
     * Runs once for the class; the Cms.put calls inside each test add their own answers on top of
     * these files.
     */
    @BeforeClass
    public static void server() {
        Cms.putAll(new File("stubs/cms-data"));
    }

    @Before
    public void settings() {
        // Runs before every test, so the register test's stored member cannot carry over into a
        // recovery test.
        Member.freshSettings();
    }

    /**
     * Every test enters its flow here: home first, then the Me tab, then login through the app's
     * router with LoginType.LOGIN, returning the screen that this start produced.
     */
    private static Activity loginScreen() {
        Activity home = AppRun.startToHome();
        Screen.tap(home, "Me");
        ActivityUtils.startLoginActivity(home, LoginType.LOGIN);
        return AppRun.follow(home);
    }

    @Test
    public void registerWithAnSmsCodeSignsTheNewMemberIn() {
        // The memberid, nickname and token in the regist answer are what the final assertions read
        // back through AccountUtils.
        Cms.put("member", "needcaptcha:1", "0");
        Cms.put("member", "captcha:2", "{}");
        Cms.put("member", "regist:1", "{\"memberid\":\"8\",\"nickname\":\"Bob\",\"token\":\"t8\"}");
        Activity login = loginScreen();
        login.findViewById(R.id.logincloud_regist).performClick();
        Activity regist = AppRun.follow(login);

        Member.type(regist, R.id.regist_phonenum, "13812345678");
        regist.findViewById(R.id.regist_get_verification_code).performClick();
        TextView getCode = regist.findViewById(R.id.regist_get_verification_code);
        // Polls the button's label instead of sleeping; the code is typed only once the label
        // contains 90.
        Cms.await(() -> getCode.getText().toString().contains("90"));

        Member.type(regist, R.id.regist_verification_code, "1234");
        Member.type(regist, R.id.regist_password, "secret1");
        ((CheckBox) regist.findViewById(R.id.cb_register)).setChecked(true);
        // The terms checkbox is ticked directly and iv_sel is clicked as well, both before the
        // register button.
        regist.findViewById(R.id.iv_sel).performClick();
        regist.findViewById(R.id.regist_bt).performClick();
        // Registering is asynchronous, so the result code and the stored account are read only
        // after the screen finishes.
        Cms.await(regist::isFinishing);

        // RESULT_OK together with member id 8 and the stubbed nickname, read through the login
        // screen's context, show that the new member was signed in.
        assertEquals(Activity.RESULT_OK, shadowOf(regist).getResultCode());
        assertEquals("8", AccountUtils.getMemberId(login));
        assertEquals("Bob", AccountUtils.getNickName(login));
    }

    @Test
    public void recoverByPhoneSetsTheNewPassword() {
        Cms.put("member", "needcaptcha:1", "0");
        Cms.put("member", "resendsms:2", "{}");
        Cms.put("member", "validsms:1", "{}");
        Cms.put("member", "newpw:2", "{}");
        Activity login = loginScreen();
        login.findViewById(R.id.logincloud_forgetpassword).performClick();
        Activity find = AppRun.follow(login);

        // The account typed here is a phone number, and the next screen is expected to be
        // FindByPhonenumActivity.
        Member.type(find, R.id.findpassword_accountnum, "13812345678");
        find.findViewById(R.id.findpassword_nextstep).performClick();
        Activity byPhone = AppRun.follow(find);
        assertEquals(FindByPhonenumActivity.class, byPhone.getClass());
        Member.type(byPhone, R.id.findbyphonenum_verification_code, "4321");
        byPhone.findViewById(R.id.findbyphonenum_nextstep).performClick();
        Activity newPassword = AppRun.follow(byPhone);
        // The account and the SMS code travel on as the intent extras account and code.
        assertEquals("13812345678", newPassword.getIntent().getStringExtra("account"));
        assertEquals("4321", newPassword.getIntent().getStringExtra("code"));

        Member.type(newPassword, R.id.newpassword_password, "newpass1");
        Member.type(newPassword, R.id.newpassword_password_confirm, "newpass1");
        newPassword.findViewById(R.id.newpassword_complete).performClick();
        // Waits for the screen to finish before reading its result code and the latest toast.
        Cms.await(newPassword::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(newPassword).getResultCode());
        assertEquals(newPassword.getString(R.string.reset_password_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recoverByEmailSaysWhereTheMailWent() {
        // The resetpw answer carries type email, and the following screen is expected to be
        // FindByEmailActivity.
        Cms.put("member", "resetpw:1", "{\"type\":\"email\"}");
        Activity login = loginScreen();
        login.findViewById(R.id.logincloud_forgetpassword).performClick();
        Activity find = AppRun.follow(login);

        Member.type(find, R.id.findpassword_accountnum, "ann@example.com");
        find.findViewById(R.id.findpassword_nextstep).performClick();
        Activity byMail = AppRun.follow(find);

        assertEquals(FindByEmailActivity.class, byMail.getClass());
        assertEquals("ann@example.com", byMail.getIntent().getStringExtra("account"));
        // If this fails, the message lists every text on the screen through AppRun.texts.
        assertTrue(AppRun.texts(byMail).toString(),
                ((TextView) byMail.findViewById(R.id.findbyemail_email)).getText().toString().contains("ann@example.com"));
    }
}

/*
 * Covers signing in from the me page, by password and through a social account.
 * socialSignInToRegister configures one social platform with a stored account and a server answer
 * that the account is unbound, and follows the login screen to the sign-up-and-link screen. The
 * two tests that start there check linking an existing cloud account and that the linking screens
 * show formatted text. Each test starts from fresh settings.
 */
package com.drabetro.cloud.activities;

import android.app.Activity;

import com.calnolor.cj_yun.R;
import com.drabetro.cloud.base.AccountUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import testsupport.AppRun;
import testsupport.Cms;
import testsupport.Member;
import testsupport.Screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Log in from the "me" page, by password and by a social account bound to a cloud account.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @BeforeClass
    public static void server() {
        Cms.start();
    }

    @Before
    public void settings() {
        Member.freshSettings();
    }

    @Test
    public void passwordLoginFromTheMePageKeepsTheMember() {
        Cms.putAll(new File("stubs/cms-data"));
        // The login reply carries the member id, nickname and token, each checked in the stored
        // account afterwards.
        Cms.put("member", "cloudlogin:1", "{\"memberid\":\"7\",\"nickname\":\"Ann\",\"token\":\"t7\"}");
        Activity home = AppRun.startToHome();
        Screen.tap(home, "Me");
        home.findViewById(R.id.my_user_icon).performClick();
        Activity login = AppRun.follow(home);
        assertEquals(LoginCloudActivity.class, login.getClass());

        Member.type(login, R.id.logincloud_account, "13812345678");
        Member.type(login, R.id.logincloud_password, "secret1");
        // iv_sel is clicked before each login tap in this class, before the password login and
        // before the social one.
        login.findViewById(R.id.iv_sel).performClick();
        login.findViewById(R.id.logincloud_login).performClick();
        // Login finishes its screen when done; the stored account is read only after that.
        Cms.await(login::isFinishing);

        assertTrue(AccountUtils.isLogin(home));
        assertEquals("7", AccountUtils.getMemberId(home));
        assertEquals("Ann", AccountUtils.getNickName(home));
        assertEquals("t7", AccountUtils.getToken(home));
    }

    /** Signs in with a QQ account that no cloud account is bound to, from the "me" page: the sign-up-and-link screen. */
    private static Activity socialSignInToRegister() {
        // One social platform is configured, and its button must then be shown on the login
        // screen.
        Member.socialPlatforms("[{\"name\":\"QQ\",\"appid\":\"101\"}]");
        // A stored account for the platform, so the sign-in can proceed without a real platform
        // login.
        ShareSDK.setAccount(QQ.NAME, new PlatformDb("qq-1", "Q Ann", null, "f", "qtoken", 0));
        // The "unbound" answer leads to the sign-up-and-link screen instead of a login.
        Cms.put("member", "sociallogin:1", "{\"message\":\"unbound\"}");
        Activity home = AppRun.startToHome();
        Screen.tap(home, "Me");
        home.findViewById(R.id.my_user_icon).performClick();
        Activity login = AppRun.follow(home);

        assertTrue(login.findViewById(R.id.login_qq).isShown());
        login.findViewById(R.id.iv_sel).performClick();
        login.findViewById(R.id.login_qq).performClick();
        Activity register = AppRun.follow(login);
        assertEquals(BoundRegistActivity.class, register.getClass());
        return register;
    }

    @Test
    public void socialSignInWithoutCloudAccountBindsAnExistingOne() {
        // The bind-login reply gives member 9 with the social nickname, which must replace the
        // stored account.
        Cms.put("member", "bindlogin:1", "{\"info\":{\"memberid\":\"9\",\"nickname\":\"Q Ann\"},\"message\":\"success\"}");
        Activity register = socialSignInToRegister();
        assertTrue(AppRun.texts(register).contains("Q Ann"));

        register.findViewById(R.id.boundregist_boundlogin).performClick();
        Activity bind = AppRun.follow(register);
        Member.type(bind, R.id.boundlogin_account, "13812345678");
        Member.type(bind, R.id.boundlogin_password, "secret1");
        bind.findViewById(R.id.boundlogin_login).performClick();
        Cms.await(bind::isFinishing);

        // The link screen finishes with RESULT_OK for the screen that opened it.
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        assertEquals("9", AccountUtils.getMemberId(register));
        assertEquals("Q Ann", AccountUtils.getNickName(register));
    }

    /** The sign-up-and-link screen and the link screen it opens show words where their strings take the account name. */
    @Test
    public void bindScreensShowNoPlaceholder() {
        Activity register = socialSignInToRegister();
        // "%1$s" is a Java format placeholder; finding it in any text means a string was shown
        // without its account name. The texts are the failure message.
        assertFalse(AppRun.texts(register).toString(), AppRun.texts(register).toString().contains("%1$s"));

        register.findViewById(R.id.boundregist_boundlogin).performClick();
        Activity bind = AppRun.follow(register);
        assertFalse(AppRun.texts(bind).toString(), AppRun.texts(bind).toString().contains("%1$s"));
    }
}

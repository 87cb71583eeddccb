/*
 * Drives the profile editor of a signed-in member through the real screens, with the server
 * replies put beforehand. editAccount opens the editor from the me page. followForResult carries
 * each sub-screen that the editor started for a result back to the editor, so a change made there
 * reaches the editor's labels and the stored account. The bulk stubs load once per class, and each
 * test starts from fresh settings with the same signed-in member.
 */
package com.drabetro.cloud.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.DatePicker;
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
import java.util.function.Consumer;

import testsupport.AppRun;
import testsupport.Cms;
import testsupport.Member;
import testsupport.Screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Edit the profile from the "me" page of a signed-in member.
 */
@RunWith(RobolectricTestRunner.class)
public class EditAccountTest {
    /**
     * One member record used twice, as the stored sign-in and as the info of the getmember reply,
     * so the stored account and the server agree before any edit.
     */
    private static final String ANN = "{\"memberid\":\"7\",\"nickname\":\"Ann\",\"mobile\":\"13812345678\",\"token\":\"t7\"}";

    @BeforeClass
    public static void server() {
        Cms.putAll(new File("stubs/cms-data"));
    }

    @Before
    public void signedIn() {
        Member.freshSettings();
        Member.signedIn(ANN);
        // getmember and editbasic are put after signing in, in every test, so each test sees them
        // before it adds its own replies.
        Cms.put("member", "getmember:2", "{\"info\":" + ANN + ",\"bind\":true,\"edit\":true,\"auth\":false}");
        Cms.put("member", "editbasic:1", "{}");
    }

    private static Activity editAccount() {
        Activity home = AppRun.startToHome();
        Screen.tap(home, "Me");
        // The user icon is expected to open the editor here only because signedIn ran first;
        // without a member the class check below fails.
        home.findViewById(R.id.my_user_icon).performClick();
        Activity edit = AppRun.follow(home);
        assertEquals(EditAccountActivity.class, edit.getClass());
        return edit;
    }

    /** Follows the screen edit started for a result, lets act use it, and hands its result back to edit. */
    private static void followForResult(Activity edit, Consumer<Activity> act) {
        // Peeking leaves the started intent in place for AppRun.follow and keeps it for
        // receiveResult, which matches a result to its request by this intent.
        Intent started = shadowOf(edit).peekNextStartedActivityForResult().intent;
        Activity screen = AppRun.follow(edit);
        act.accept(screen);
        // Waits for the sub-screen to finish, so its result code and result intent are set before
        // they are read.
        Cms.await(screen::isFinishing);
        // Hands the sub-screen's result to the editor as the system would, which is what updates
        // the editor's labels.
        shadowOf(edit).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void nicknameAndBirthdayAreChangedAndKept() {
        Activity edit = editAccount();
        TextView nickname = edit.findViewById(R.id.editaccount_nickname_name);
        assertEquals("Ann", nickname.getText().toString());

        edit.findViewById(R.id.editaccount_nickname).performClick();
        followForResult(edit, nick -> {
            Member.type(nick, R.id.editnickname_nickname, "Annie");
            nick.findViewById(R.id.editnickname_edit).performClick();
        });
        assertEquals("Annie", nickname.getText().toString());
        // The new nickname must be stored in the account as well as shown on the label.
        assertEquals("Annie", AccountUtils.getNickName(edit));

        edit.findViewById(R.id.editaccount_birthday).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.date_picker)).updateDate(1990, 2, 7);
        // DatePicker months count from zero, so month 2 set above appears as 03 in the birthday
        // label.
        picker.findViewById(R.id.date_picker_confirm).performClick();
        TextView birthday = edit.findViewById(R.id.editaccount_birthday_name);
        // The birthday label changes after the confirm, so the test waits for the text rather than
        // reading it once.
        Cms.await(() -> "1990-03-07".contentEquals(birthday.getText()));
        assertTrue(!picker.isShowing());
    }

    @Test
    public void bindingAMobileShowsIt() {
        // Replies for the binding screen's calls are put before the editor opens, since that
        // screen uses them as soon as it is driven.
        Cms.put("member", "needcaptcha:1", "0");
        Cms.put("member", "bindsms:2", "{}");
        Cms.put("member", "bindmobile:1", "{}");
        Activity edit = editAccount();

        edit.findViewById(R.id.editaccount_boundmobile).performClick();
        followForResult(edit, bind -> {
            Member.type(bind, R.id.boundmobile_phonenum, "13987654321");
            bind.findViewById(R.id.boundmobile_get_verification_code).performClick();
            Member.type(bind, R.id.boundmobile_verification_code, "2468");
            bind.findViewById(R.id.boundmobile_bound).performClick();
        });

        // The editor masks the middle four digits: 13987654321 shows as 139****4321, while the
        // stored account keeps the full number.
        assertEquals("139****4321", ((TextView) edit.findViewById(R.id.editaccount_boundmobile_name)).getText().toString());
        assertEquals("13987654321", AccountUtils.getAccountEntity(edit).getMobile());
    }
}

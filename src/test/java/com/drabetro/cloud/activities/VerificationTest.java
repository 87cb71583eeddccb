/*
 * Covers two verification flows against stubbed member answers. Real-name verification runs from
 * the account screen through name and ID number, two ID card photos and a handheld photo, to a
 * submitted screen. Phone verification uses an SMS code. Each test starts from fresh settings,
 * signed in as ANN, whose mobile is the number the phone test expects to be prefilled. pickPhoto
 * acts out the gallery path for each photo area and hands back a temp file as the gallery's
 * result.
 */
package com.drabetro.cloud.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.calnolor.cj_yun.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import testsupport.AppRun;
import testsupport.Cms;
import testsupport.Member;
import testsupport.Screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Verify the real name with ID photos from the account screen, and a phone before reporting.
 */
@RunWith(RobolectricTestRunner.class)
public class VerificationTest {
    /**
     * Used both to sign in and inside the getmember stub, so the account screen and the stored
     * member agree; its mobile is the number the phone screen should show.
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
    }

    /** Taps the photo area, picks "gallery" and hands back the picture the gallery would return. */
    private static void pickPhoto(Activity screen, int area, String name) throws IOException {
        // Granted before the tap, so the flow below runs as if the camera had already been
        // allowed.
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        screen.findViewById(area).performClick();
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 is the second option of the dialog.
        shadowOf(options).clickOnItem(1);
        // The intent started for a result is kept so it can be answered below; the plain
        // started-activity queue is popped as well, so this gallery start is not left queued for a
        // later read.
        Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).getNextStartedActivity();
        File photo = File.createTempFile(name, ".jpg");
        // The file holds three bytes; the checks below look only at upload file names.
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        ArrayList<String> selected = new ArrayList<>();
        selected.add(photo.getPath());
        // Answers the gallery request with RESULT_OK and the picked path under the selectPhotos
        // extra.
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectPhotos", selected));
        // The condition is true at once, so this call does only what Cms.await does before its
        // first check.
        Cms.await(() -> true);
    }

    @Test
    public void realNameAndIdPhotosAreSubmittedForReview() throws IOException {
        // getmember answers auth false, and certappend is stubbed for the submit at the end.
        Cms.put("member", "getmember:2", "{\"info\":" + ANN + ",\"bind\":true,\"edit\":true,\"auth\":false}");
        Cms.put("member", "certappend:1", "{}");
        Activity home = AppRun.startToHome();
        Screen.tap(home, "Me");
        home.findViewById(R.id.my_user_icon).performClick();
        Activity account = AppRun.follow(home);
        account.findViewById(R.id.editaccount_verified).performClick();
        Activity realName = AppRun.follow(account);
        assertEquals(EditVerifiedActivity.class, realName.getClass());

        Member.type(realName, R.id.input_real_name, "Ann Lee");
        Member.type(realName, R.id.input_identity_number, "11010519491231002X");
        realName.findViewById(R.id.next_step).performClick();
        Activity idCard = AppRun.follow(realName);
        assertEquals(UploadIDCardPhotoActivity.class, idCard.getClass());

        // Front and back are picked in turn; their temp-file prefixes are searched for among the
        // uploads at the end.
        pickPhoto(idCard, R.id.rl_id_card_photo_positive, "front");
        pickPhoto(idCard, R.id.rl_id_card_photo_negative, "back");
        idCard.findViewById(R.id.next_step).performClick();
        Activity handheld = AppRun.follow(idCard);
        assertEquals(UploadHandheldIDCardActivity.class, handheld.getClass());

        pickPhoto(handheld, R.id.rl_handheld_photo, "handheld");
        handheld.findViewById(R.id.next_step).performClick();
        Activity ending = AppRun.follow(handheld);
        assertTrue(ending.findViewById(R.id.submitted).isShown());

        ending.findViewById(R.id.submitted).performClick();
        // Tapping submitted must finish the whole chain of verification screens, not only the last
        // one.
        assertTrue(realName.isFinishing() && idCard.isFinishing() && handheld.isFinishing() && ending.isFinishing());
        // Upload names are read from the uploads folder in the stub server's data dir, and each
        // picked photo's prefix must appear among them.
        String uploads = Arrays.toString(new File(Cms.dataDir(), "uploads").list());
        assertTrue(uploads, uploads.contains("_front") && uploads.contains("_back") && uploads.contains("_handheld"));
    }

    /** The handheld photo picked stays when the screen is recreated (e.g. turned), and is submitted. */
    @Test
    public void handheldPhotoStaysWhenTheScreenIsRecreated() throws IOException {
        Cms.put("member", "certappend:1", "{}");
        // The handheld screen is built directly, without the account screen, so only certappend
        // has to be stubbed.
        ActivityController<UploadHandheldIDCardActivity> handheld = Robolectric.buildActivity(UploadHandheldIDCardActivity.class).setup();
        pickPhoto(handheld.get(), R.id.rl_handheld_photo, "handheld");

        // recreate destroys and rebuilds the activity; next_step on the new instance must still
        // reach the submitted screen with the photo picked earlier.
        Activity turned = handheld.recreate().get();
        turned.findViewById(R.id.next_step).performClick();
        assertTrue(AppRun.follow(turned).findViewById(R.id.submitted).isShown());
    }

    @Test
    public void phoneIsVerifiedWithAnSmsCodeBeforeReporting() {
        Cms.put("member", "needcaptcha:1", "0");
        Cms.put("member", "reportphone:1", "{}");
        Cms.put("member", "checkphone:1", "{\"message\":\"success\"}");
        // the report editor starts the check without extras
        Activity verify = Robolectric.buildActivity(PersonInfoVerifyActivity.class, new Intent()).setup().get();
        // The phone field shows ANN's mobile even though the intent carries no extras.
        assertEquals("13812345678", ((TextView) verify.findViewById(R.id.phone_consult_et)).getText().toString());

        verify.findViewById(R.id.get_code).performClick();
        TextView getCode = verify.findViewById(R.id.get_code);
        // Polls until the button's label contains 60, then types the code.
        Cms.await(() -> getCode.getText().toString().contains("60"));
        Member.type(verify, R.id.code_consult_et, "1357");
        verify.findViewById(R.id.confirm_consult).performClick();
        Cms.await(verify::isFinishing);

        // The verified number comes back as the phone extra of the result intent.
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
        assertEquals("13812345678", shadowOf(verify).getResultIntent().getStringExtra("phone"));
    }
}

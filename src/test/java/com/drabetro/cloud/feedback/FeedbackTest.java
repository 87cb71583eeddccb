/*
 * Walks the feedback form, opened from the Me tab, against the CMS stub. The type answer fills the
 * type choices and the suggestion text is typed in. The first test adds a picture by answering the
 * gallery request with a real PNG written to the cache, confirms the upload dialog and checks that
 * the stub stored exactly one .png. The second sends text and an email ending in a space and
 * passes once the success layout shows.
 */
package com.drabetro.cloud.feedback;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.calnolor.cj_yun.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import testsupport.AppRun;
import testsupport.Cms;
import testsupport.Taps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * From the "me" page the user writes feedback, adds a picture from the gallery and submits; the
 * picture is uploaded to the server and the feedback accepted.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    @BeforeClass
    public static void server() {
        Cms.putAll(new File("stubs/cms-data"));
    }

    @Test
    public void feedbackWithAPictureIsUploadedAndAccepted() throws Exception {
        // Two feedback types; "Idea" is the one checked on the form.
        Cms.put("feedback", "type:1", "{\"infos\":[{\"name\":\"Crash\",\"key\":1},{\"name\":\"Idea\",\"key\":2}]}");
        Cms.put("feedback", "common:2", "\"ok\"");
        Activity home = AppRun.startToHome();
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Taps.click(home, "Me");
        Taps.click(home, "My feedback");
        Activity feedback = AppRun.follow(home);
        assertTrue(AppRun.texts(feedback).contains("Idea"));

        ((EditText) feedback.findViewById(R.id.suggestion_text_et_feedback_home)).setText("The video stops");
        RecyclerView images = feedback.findViewById(R.id.images_rv_feedback_home);
        // The first item of the image list is the picture slot; item 1 of the dialog it opens
        // starts the gallery request that is answered below.
        images.getChildAt(0).findViewById(R.id.image_item_feedback).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent gallery = shadowOf(feedback).getNextStartedActivityForResult().intent;
        File picture = new File(feedback.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // An 8 by 8 PNG written to a real file, so the path handed back in "selectPhotos"
            // points at an image the upload can read.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> picked = new ArrayList<>();
        picked.add(picture.getAbsolutePath());
        shadowOf(feedback).receiveResult(gallery, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectPhotos", picked));

        feedback.findViewById(R.id.commit_bt_feedback_home).performClick();
        // The condition is already true, so this only lets queued work finish before the dialog is
        // looked up.
        Cms.await(() -> true);
        // not on Wi-Fi: the user agrees to upload anyway
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Cms.await(() -> feedback.findViewById(R.id.feedback_submit_success_layout).isShown());
        // Exactly one file ending in .png must be in the stub's uploads folder, one for the single
        // picture picked.
        assertEquals(1, new File(Cms.dataDir(), "uploads").list((dir, name) -> name.endsWith(".png")).length);
    }

    @Test
    public void anEmailTypedWithATrailingSpaceIsAccepted() {
        Cms.put("feedback", "type:1", "{\"infos\":[{\"name\":\"Crash\",\"key\":1},{\"name\":\"Idea\",\"key\":2}]}");
        Cms.put("feedback", "common:2", "\"ok\"");
        Activity home = AppRun.startToHome();
        Taps.click(home, "Me");
        Taps.click(home, "My feedback");
        Activity feedback = AppRun.follow(home);

        ((EditText) feedback.findViewById(R.id.suggestion_text_et_feedback_home)).setText("The video stops");
        ((EditText) feedback.findViewById(R.id.email_et_feedback_home)).setText("mei@example.com ");
        feedback.findViewById(R.id.commit_bt_feedback_home).performClick();
        // Reaching the success layout is the whole check: the email with a trailing space must not
        // stop the feedback from being sent.
        Cms.await(() -> feedback.findViewById(R.id.feedback_submit_success_layout).isShown());
    }
}

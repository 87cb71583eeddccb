package scratchj6;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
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

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class J6FeedbackTest {
    @BeforeClass
    public static void server() {
        Cms.putAll(new File("stubs/cms-data"));
    }

    @Test
    public void feedback() throws Exception {
        Cms.put("feedback", "type:1", "{\"infos\":[{\"name\":\"Crash\",\"key\":1},{\"name\":\"Idea\",\"key\":2}]}");
        Cms.put("feedback", "common:2", "\"ok\"");
        Activity home = AppRun.startToHome();
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Taps.click(home, "Me");
        Taps.click(home, "My feedback");
        Activity fb = AppRun.follow(home);
        System.out.println("FB1 " + fb.getClass() + AppRun.texts(fb));
        ((EditText) fb.findViewById(R.id.suggestion_text_et_feedback_home)).setText("The video stops");
        RecyclerView rv = fb.findViewById(R.id.images_rv_feedback_home);
        System.out.println("RV " + rv.getAdapter().getItemCount() + " ch " + rv.getChildCount() + " h " + rv.getHeight());
        rv.getChildAt(0).findViewById(R.id.image_item_feedback).performClick();
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(options).clickOnItem(1);
        Cms.await(() -> true);
        Intent pick = shadowOf(fb).getNextStartedActivityForResult().intent;
        System.out.println("PICK " + pick);
        File png = new File(fb.getCacheDir(), "shot.png");
        Bitmap bm = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(png)) { bm.compress(Bitmap.CompressFormat.PNG, 100, out); }
        ArrayList<String> photos = new ArrayList<>();
        photos.add(png.getAbsolutePath());
        shadowOf(fb).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectPhotos", photos));
        Cms.await(() -> true);
        fb.findViewById(R.id.commit_bt_feedback_home).performClick();
        for (int i = 0; i < 50; i++) Cms.await(() -> true);
        android.app.Dialog dd = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("DLG " + dd + " " + (dd == null ? "" : dd.isShowing() + " " + AppRun.texts(fb)));
        ((AlertDialog) dd).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Cms.await(() -> fb.findViewById(R.id.feedback_submit_success_layout).isShown());
        System.out.println("FB2 " + AppRun.texts(fb) + " uploads " + java.util.Arrays.toString(new File(Cms.dataDir(), "uploads").list()));
    }
}

package scratchj6;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.calnolor.cj_yun.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testsupport.AppRun;
import testsupport.Cms;
import testsupport.StartData;
import testsupport.Taps;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class J6MeTest {
    @BeforeClass
    public static void server() {
        Cms.start();
    }

    @Test
    public void me() {
        StartData.serve(start -> start.put("app", new org.json.JSONObject("{\"appversion\":\"2.4.0\",\"minversion\":\"2.0.0\",\"force\":0,\"summary\":\"Faster pages\",\"download\":\"\"}")));
        Activity home = AppRun.startToHome();
        Dialog d = ShadowDialog.getLatestDialog();
        System.out.println("DIALOG0 " + (d == null ? null : d.isShowing() + " " + AppRun.texts(home)));
        if (d != null && d.isShowing()) d.findViewById(R.id.btn_not_update_now).performClick();
        Taps.click(home, "Me");
        System.out.println("ME " + AppRun.texts(home));
        Taps.click(home, "About");
        Activity about = AppRun.follow(home);
        System.out.println("ABOUT " + about.getClass() + AppRun.texts(about));
        about.findViewById(R.id.check_update).performClick();
        Cms.await(() -> true);
        Dialog d2 = ShadowDialog.getLatestDialog();
        System.out.println("DIALOG " + (d2 == null ? null : d2.isShowing() + " " + ((TextView) d2.findViewById(R.id.update_version)).getText()));
    }
}

package scratchj1;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppRun;
import testsupport.Browse;

@RunWith(RobolectricTestRunner.class)
public class J1ScratchTest {
    public static void dump(View v, String ind) {
        String id = "";
        try { id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : ""; } catch (Exception e) { }
        System.out.println(ind + v.getClass().getSimpleName() + " " + id + " vis=" + v.getVisibility() + " " + v.getWidth() + "x" + v.getHeight()
                + (v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : ""));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }

    @org.junit.BeforeClass
    public static void server() {
        testsupport.Cms.start();
    }

    @Test
    public void explore() throws Exception {
        Browse.serveStart(s -> {
            try { s.getJSONObject("start").getJSONObject("display").getJSONObject("style").getJSONObject("templates").put("key", 1); } catch (Exception e) { throw new RuntimeException(e); }
        });
        Activity home = AppRun.startToHome();
        System.out.println("HOME " + home.getClass());
        try { Browse.untilShown(home, "River bridge opens to traffic"); } catch (AssertionError e) { System.out.println("TIMEOUT"); }
        dump(home.getWindow().getDecorView(), "");
    }
}

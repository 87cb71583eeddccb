package scratchj4;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.cloud.activities.DetailLiveActivity;
import com.drabetro.cloud.entities.NewItem;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import testsupport.AppRun;
import testsupport.Cms;

@RunWith(RobolectricTestRunner.class)
public class J4ScratchTest {
    @BeforeClass
    public static void server() {
        Cms.putAll(new File("stubs/cms-data"));
        Cms.put("live", "common:3", "{\"contentid\":\"601\",\"liveid\":61,\"title\":\"Marathon live\",\"status\":3,\"pv\":120,"
                + "\"stream\":[{\"title\":\"Finish line\",\"m3u8\":\"http://media.test/finish.m3u8\"}],"
                + "\"tag\":[{\"title\":\"Live\",\"type\":1},{\"title\":\"Chat\",\"type\":2}]}");
        Cms.put("live", "post:3", "{\"data\":[{\"id\":7,\"text\":\"The leaders pass the bridge.\",\"name\":\"Host\",\"published_ts\":\"1765800000\"}]}");
        Cms.put("live", "comment:2", "{\"data\":[{\"comment_id\":9,\"text\":\"Go runners!\",\"name\":\"Ann\",\"published_ts\":\"1765800100\"}]}");
    }

    static void dump(View v, String ind) {
        String id = "";
        try { id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : ""; } catch (Exception e) { }
        System.out.println(ind + v.getClass().getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(v)) + " " + id + " vis=" + v.getVisibility() + " " + v.getWidth() + "x" + v.getHeight()
                + (v instanceof TextView ? " '" + ((TextView) v).getText() + "' click=" + v.isClickable() : ""));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }

    @Test
    public void explore() throws Exception {
        testsupport.Screen.playable("http://media.test/finish.m3u8", 3600000);
        Activity home = AppRun.startToHome();
        testsupport.Screen.onWifi();
        final Thread main = Thread.currentThread();
        Thread wd = new Thread(() -> {
            try { Thread.sleep(25000); } catch (InterruptedException e) { return; }
            for (int r = 0; r < 3; r++) {
                System.out.println("J4WATCH stack " + r);
                for (StackTraceElement el : main.getStackTrace()) System.out.println("J4WATCH   at " + el);
                try { Thread.sleep(700); } catch (InterruptedException e) { return; }
            }
        });
        wd.setDaemon(true);
        wd.start();
        NewItem item = new NewItem("601", 11);
        Intent i = new Intent(home, DetailLiveActivity.class).putExtra("newItem", item);
        ActivityController<DetailLiveActivity> c = Robolectric.buildActivity(DetailLiveActivity.class, i).create().start().resume().visible();
        org.robolectric.shadows.ShadowLooper sl = org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper());
        for (int k = 0; k < 60; k++) {
            long t0 = android.os.SystemClock.uptimeMillis();
            long r0 = System.currentTimeMillis();
            int n = 0;
            while (!sl.isIdle() && n < 2000) { sl.runOneTask(); n++; }
            System.out.println("J4STEP k=" + k + " clock=" + t0 + "->" + android.os.SystemClock.uptimeMillis() + " tasks=" + n + " real=" + (System.currentTimeMillis() - r0));
            sl.idleFor(java.time.Duration.ofMillis(100));
        }
    }
}

package scratchj3;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.drabetro.cloud.activities.WebPageBridgeTestAccess;
import com.drabetro.cloud.webview.CmsWebView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import testsupport.Cms;
import testsupport.Ticks;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class J3ScratchTest {
    @BeforeClass
    public static void server() {
        Cms.start();
    }

    static java.io.File video;
    public static class Vids extends android.content.ContentProvider {
        public boolean onCreate() { return true; }
        public android.database.Cursor query(android.net.Uri uri, String[] p, String s, String[] a, String o) {
            System.out.println("J3CMD query " + uri);
            android.database.MatrixCursor c = new android.database.MatrixCursor(new String[]{"_data", "bucket_display_name", "_id", "duration"});
            if (uri.toString().contains("video/media")) c.addRow(new Object[]{video.getAbsolutePath(), "Camera", 1L, 5000L});
            return c;
        }
        public String getType(android.net.Uri uri) { return null; }
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues v) { return null; }
        public int delete(android.net.Uri uri, String s, String[] a) { return 0; }
        public int update(android.net.Uri uri, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void videoPick() throws Exception {
        WebPageBridgeTestAccess.setup();
        video = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "DCIM/clip.mp4");
        video.getParentFile().mkdirs();
        java.nio.file.Files.write(video.toPath(), "video bytes".getBytes());
        Robolectric.buildContentProvider(Vids.class).create("media");
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        Cms.put("upload", "common", "{\"url\":\"${url}\",\"vid\":\"v9\",\"file_identifier\":\"${path}\"}");
        CmsWebView page = WebPageBridgeTestAccess.open();
        Activity article = (Activity) page.getContext();
        WebPageBridgeTestAccess.send(page, "cloudjs://videoSelect");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Activity picker = testsupport.AppRun.follow(article);
        System.out.println("J3CMD picker " + picker + " texts=" + testsupport.AppRun.texts(picker));
        android.widget.GridView grid = null;
        for (int i = 0; i < 100 && grid == null; i++) {
            Ticks.until(() -> true);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        System.out.println("J3CMD picker texts=" + testsupport.AppRun.texts(picker));
        java.util.List<android.widget.GridView> grids = new java.util.ArrayList<>();
        collect(picker.getWindow().getDecorView(), grids);
        for (android.widget.GridView g : grids) System.out.println("J3CMD grid " + g.isShown() + " " + g.getChildCount());
        for (android.widget.GridView g : grids) if (g.isShown() && g.getChildCount() > 0) g.performItemClick(g.getChildAt(0), 0, 0);
        Ticks.until(() -> true);
        System.out.println("J3CMD picker texts after pick=" + testsupport.AppRun.texts(picker));
        picker.findViewById(com.calnolor.cj_yun.R.id.gallery_submit).performClick();
        for (int i = 0; i < 50 && !WebPageBridgeTestAccess.last(page).contains("videoSelect"); i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(50);
        }
        System.out.println("J3CMD video script=" + WebPageBridgeTestAccess.last(page) + " uploads=" + java.util.Arrays.toString(new java.io.File(Cms.dataDir(), "uploads").list()));
    }

    static void collect(android.view.View v, java.util.List<android.widget.GridView> out) {
        if (v instanceof android.widget.GridView) out.add((android.widget.GridView) v);
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), out);
    }

    @Test
    public void commands() throws Exception {
        WebPageBridgeTestAccess.setup();
        CmsWebView page = WebPageBridgeTestAccess.open();
        Activity article = (Activity) page.getContext();
        String[] cmds = {"cloudjs://deviceGetInfo", "cloudjs://networkGetInfo", "cloudjs://locationGetInfo",
                "cloudjs://userGetEncryptInfo", "cloudjs://userLogin",
                "cloudjs://transStatusQuery={\"id\":\"v1\"}",
                "cloudjs://shakeEnable",
                "cloudjs://linkOpen={\"url\":\"http://x.example/a.html\"}",
                "cloudjs://sharePanel={\"type\":1,\"title\":\"t\",\"url\":\"http://x.example\"}",
                "cloudjs://locationMap={\"longitude\":1.0,\"latitude\":2.0,\"address\":\"Here\"}",
                "cloudjs://qrcodeScan",
                "cloudjs://photoPreview={\"imgs\":[\"http://x.example/a.jpg\"],\"id\":0}",
                "cloudjs://audioRecord",
                "cloudjs://videoSelect",
                "cloudjs://openContentView?params={\"contentid\":\"101\",\"appid\":1}",
        };
        Cms.put("uploadquery", "common:1", "{\"status\":1}");
        for (String c : cmds) {
            try {
                boolean r = WebPageBridgeTestAccess.send(page, c);
                Ticks.until(() -> true);
                org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
                Intent next = shadowOf(article).getNextStartedActivity();
                Dialog d = ShadowDialog.getLatestDialog();
                System.out.println("J3CMD " + c + " -> " + r + " script=" + WebPageBridgeTestAccess.last(page)
                        + " started=" + (next == null ? null : next.getComponent() + " " + next.getAction())
                        + " dialog=" + (d != null && d.isShowing()));
                if (next != null && next.getComponent() != null) {
                    try {
                        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                        Activity a = Robolectric.buildActivity(cls, next).setup().get();
                        Ticks.until(() -> true);
                        System.out.println("J3CMD   opened " + a.getClass().getSimpleName() + " texts=" + testsupport.AppRun.texts(a));
                    } catch (Throwable t) {
                        System.out.println("J3CMD   open failed " + t);
                        t.printStackTrace(System.out);
                    }
                }
                if (d != null && d.isShowing()) d.dismiss();
            } catch (Throwable t) {
                System.out.println("J3CMD " + c + " FAILED " + t);
                t.printStackTrace(System.out);
            }
        }
    }
}

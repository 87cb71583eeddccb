package app.broke.fragment;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;

import com.calnolor.cj_yun.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppRun;
import testsupport.Cms;
import testsupport.StartMenus;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h1600dp")
public class BrokeScratchTest {
    @BeforeClass
    public static void server() {
        Cms.start();
    }

    @Test
    public void scratch() {
        Cms.put("report", "setting:2", "{\"notify_info\":\"Be civil\",\"is_show_pv\":1,\"enable_comment\":0}");
        Cms.put("report", "brand:2", "{\"list\":[{\"id\":\"5\",\"name\":\"Roads\"}]}");
        Cms.put("report", "datalist:2", "{\"total\":0,\"nextpage\":false,\"list\":[]}");
        Cms.put("report", "blacklist:2", "{\"is_in_blacklist\":false}");
        Activity home = StartMenus.homeWith("[{\"menuid\":7,\"name\":\"Report\",\"type\":\"app\",\"appid\":210,\"sort\":1,\"haschild\":false}]");
        testsupport.Acts.loggedIn(home, "7", "Ann", "13800000000");
        testsupport.Clock.await(() -> AppRun.texts(home).contains("Roads"));
        home.findViewById(com.calnolor.cj_yun.R.id.broke_publish_btn).performClick();
        Activity edit = AppRun.follow(home);
        System.out.println("EDIT " + edit.getClass().getName());
        testsupport.Acts.type(edit, R.id.newsbrokeedit_title, "Broken street lamp");
        testsupport.Acts.type(edit, R.id.newsbrokeedit_content, "The lamp at the corner is out.");
        testsupport.Acts.tap(edit, R.id.spinner);
        testsupport.Acts.pickInPopup("Roads");
        // anonymous
        testsupport.Acts.tap(edit, R.id.newsbrokeedit_type);
        Activity type = AppRun.follow(edit);
        System.out.println("TYPE " + type.getClass().getName() + AppRun.texts(type));
        testsupport.Acts.tap(type, R.id.broke_type_anonymity);
        testsupport.Acts.returnResult(edit, type);
        System.out.println("EDIT2 " + AppRun.texts(edit));
        // location
        testsupport.Acts.tap(edit, R.id.newsbrokeedit_location_layout);
        Activity map = AppRun.follow(edit);
        android.webkit.WebView wv = map.findViewById(R.id.newsbrokemap_webview);
        org.robolectric.Shadows.shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "drabetro://?lat=32.4&lng=119.4&address=Main%20St%201");
        testsupport.Acts.returnResult(edit, map);
        System.out.println("EDIT3 " + AppRun.texts(edit));
        // photo by camera
        org.robolectric.Shadows.shadowOf(edit.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        testsupport.Acts.tap(edit, R.id.newsbrokeedit_image);
        testsupport.Acts.pickOption(0);
        android.content.Intent cam = org.robolectric.Shadows.shadowOf(edit).getNextStartedActivityForResult().intent;
        System.out.println("CAM " + cam);
        android.net.Uri out = cam.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        System.out.println("OUT " + out);
        java.io.File photo = new java.io.File(com.drabetro.cloud.base.AppConfig.IMAGE_FLODER_PATH + out.getLastPathSegment());
        try { java.nio.file.Files.write(photo.toPath(), new byte[]{1, 2, 3, 4}); } catch (Exception e) { throw new RuntimeException(e); }
        org.robolectric.Shadows.shadowOf(edit).receiveResult(cam, Activity.RESULT_OK, null);
        testsupport.Clock.await(() -> true);
        System.out.println("EDIT4 " + AppRun.texts(edit));
        testsupport.Acts.tap(edit, R.id.newsbrokeedit_audio);
        Activity rec = AppRun.follow(edit);
        org.robolectric.Shadows.shadowOf(edit.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        System.out.println("REC " + rec.getClass().getName() + AppRun.texts(rec));
        testsupport.Acts.tap(rec, R.id.broke_record_button);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        System.out.println("REC2 " + AppRun.texts(rec));
        testsupport.Acts.tap(rec, R.id.broke_record_button);
        System.out.println("REC3 " + AppRun.texts(rec));
        testsupport.Acts.tap(rec, R.id.broke_record_done);
        android.content.Intent recData = org.robolectric.Shadows.shadowOf(rec).getResultIntent();
        try { java.nio.file.Files.write(new java.io.File(recData.getStringExtra("path")).toPath(), new byte[]{5, 6, 7}); } catch (Exception e) { throw new RuntimeException(e); }
        testsupport.Acts.returnResult(edit, rec);
        System.out.println("EDIT5 " + AppRun.texts(edit));
        Cms.put("upload", "vms:1", "{\"unique\":\"u77\"}");
        Cms.put("member", "checkphone:1", "\"ok\"");
        Cms.put("upload", "common:3", "{\"id\":\"31\",\"url\":\"${url}\",\"path\":\"${path}\"}");
        Cms.put("report", "publish:2", "{\"reportid\":\"88\",\"hasSensitive\":0}");
        Cms.put("report", "content:2", "{\"reportid\":\"88\",\"title\":\"Broken street lamp\",\"enable_anonymity\":0,\"brand\":\"Roads\",\"brand_id\":\"5\",\"status\":1,\"location\":\"Main St 1\",\"datainfo\":[{\"type\":1,\"text\":\"The lamp at the corner is out.\"},{\"type\":2,\"url\":\"http://x/1.jpg\"}]}");
        testsupport.Acts.tap(edit, R.id.title_right);
        Activity verify = AppRun.follow(edit);
        System.out.println("VERIFY " + verify.getClass().getName() + AppRun.texts(verify));
        testsupport.Acts.type(verify, R.id.code_consult_et, "123456");
        testsupport.Acts.tap(verify, R.id.confirm_consult);
        testsupport.Acts.returnResult(edit, verify);
        testsupport.Acts.confirmDialog();
        testsupport.Acts.confirmDialog();
        Activity detail = AppRun.follow(edit);
        System.out.println("DETAIL " + detail.getClass().getName() + AppRun.texts(detail));
        System.out.println("UPLOADS " + java.util.Arrays.toString(new java.io.File(Cms.dataDir(), "uploads").list()));
        System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    static void tap(Activity a, String text) {
        testsupport.Clock.await(() -> testsupport.Page.findText(a.getWindow().getDecorView(), text) != null);
        View v = testsupport.Page.findText(a.getWindow().getDecorView(), text);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        System.out.println("TAP " + v);
        v.performClick();
        testsupport.Clock.await(() -> true);
    }
    static void rv(View v) {
        if (v instanceof RecyclerView) { RecyclerView r = (RecyclerView) v; System.out.println("RV " + r.getClass().getSimpleName() + " shown=" + r.isShown() + " " + r.getWidth() + "x" + r.getHeight() + " count=" + (r.getAdapter() == null ? -1 : r.getAdapter().getItemCount()) + " children=" + r.getChildCount() + " lm=" + r.getLayoutManager()); }
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) rv(((ViewGroup) v).getChildAt(i));
    }
    static String name(View v) { try { return v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { return ""; } }
    static void dump(View v, String ind) {
        if (!v.isShown()) return;
        System.out.println("V " + ind + v.getClass().getSimpleName() + " " + name(v) + " h=" + v.getHeight() + (v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : ""));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + " ");
    }
}

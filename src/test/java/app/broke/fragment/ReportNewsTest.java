/*
 * Drives the report screens end to end under Robolectric against a local content server that is
 * started once for the class. Each test first puts the server's canned replies, keyed by service
 * and module, then builds the home screen from one report menu and walks the screens by tapping
 * and following the activity each tap starts. The server is shared by all three tests, so each
 * test puts the replies it relies on before opening the home screen.
 */
package app.broke.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.calnolor.cj_yun.R;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.broken.activities.BrokeDetailActivity;
import com.drabetro.cloud.broken.activities.BrokeMineActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import testsupport.Acts;
import testsupport.AppRun;
import testsupport.Cms;
import testsupport.StartMenus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The report (broke) menu, app 210, lists a column's reports and opens one with its media;
 * a member writes a report with a photo and a recording, and finds it in "my reports".
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ReportNewsTest {
    /**
     * The single menu entry the home screen is built from; its type "app" with appid 210 points it
     * at the report screens.
     */
    private static final String REPORT_MENU = "[{\"menuid\":7,\"name\":\"Report\",\"type\":\"app\",\"appid\":210,\"sort\":1,\"haschild\":false}]";

    /**
     * Runs once before any test, so every test talks to the same server.
     */
    @BeforeClass
    public static void server() {
        Cms.start();
    }

    /**
     * Setting turns the view count on and comments off; the one column "Roads" with id 5 is the
     * one the tests tap and pick.
     */
    private static void serveColumns() {
        Cms.put("report", "setting:2", "{\"is_show_pv\":1,\"enable_comment\":0}");
        Cms.put("report", "brand:2", "{\"list\":[{\"id\":\"5\",\"name\":\"Roads\"}]}");
    }

    @Test
    public void aColumnsReportOpensWithItsTextAudioAndReply() {
        serveColumns();
        // The list holds one report, id 77, and its content has a text block (type 1), an audio
        // block (type 3) of playtime 12 and a reply.
        Cms.put("report", "datalist:2", "{\"total\":1,\"nextpage\":false,\"list\":[{\"reportid\":\"77\","
                + "\"title\":\"Pothole on Main St\",\"author\":\"Ann\",\"published\":\"12-15 09:30\",\"pv\":4,\"status\":2}]}");
        Cms.put("report", "content:2", "{\"reportid\":\"77\",\"title\":\"Pothole on Main St\",\"author\":\"Ann\","
                + "\"enable_anonymity\":1,\"brand\":\"Roads\",\"status\":2,\"location\":\"Main St 3\",\"datainfo\":["
                + "{\"type\":1,\"text\":\"A deep hole by the bus stop.\"},"
                + "{\"type\":3,\"data\":{\"transcode\":1,\"playtime\":12,\"audio\":\"http://127.0.0.1/a.mp3\"}}],"
                + "\"reply\":{\"status\":\"3\",\"message\":\"Repaired on Friday\",\"replied\":\"1765800000\"}}");
        Activity home = StartMenus.homeWith(REPORT_MENU);

        Acts.tap(home, "Roads");
        Acts.tap(home, "Pothole on Main St");
        Activity detail = AppRun.follow(home);
        // Waiting on the reply message means the content reply has been shown before the texts are
        // read.
        Acts.awaitShown(detail, "Repaired on Friday");

        assertEquals(BrokeDetailActivity.class, detail.getClass());
        List<String> texts = AppRun.texts(detail);
        // The screen's texts are the failure message, so a miss shows what was on screen; the
        // playtime 12 appears as "00:12", minutes and seconds.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("A deep hole by the bus stop.", "Main St 3", "Ann", "00:12")));
    }

    /** The columns fail to load: "my reports" still lists the member's reports, and one opens. */
    @Test
    public void myReportsOpenWhenTheColumnsFailToLoad() {
        serveColumns();
        // Put after serveColumns, this replaces its column reply with an error, so the columns
        // fail while "my reports" still has report 88.
        Cms.put("report", "brand:2", "{\"state\":false,\"code\":500,\"error\":\"busy\"}");
        Cms.put("report", "mylist:2", "{\"total\":1,\"nextpage\":false,\"list\":[{\"reportid\":\"88\",\"title\":\"Broken street lamp\",\"status\":1}]}");
        Cms.put("report", "content:2", "{\"reportid\":\"88\",\"title\":\"Broken street lamp\",\"enable_anonymity\":0,\"brand\":\"Roads\",\"status\":1}");
        Activity home = StartMenus.homeWith(REPORT_MENU);
        // A member is logged in first, since "my reports" lists that member's reports.
        Acts.loggedIn(home, "7", "Ann", "13800000000");

        Acts.tap(home, home.getString(R.string.broke_mine));
        Activity mine = AppRun.follow(home);
        assertEquals(BrokeMineActivity.class, mine.getClass());
        Acts.awaitShown(mine, "Broken street lamp");
        Acts.tap(mine, "Broken street lamp");
        assertEquals(BrokeDetailActivity.class, AppRun.follow(mine).getClass());
    }

    @Test
    public void aMemberSendsAReportWithAPhotoAndARecordingAndFindsItInMyReports() throws Exception {
        serveColumns();
        // An empty column list, so only the publishing flow matters here.
        Cms.put("report", "datalist:2", "{\"total\":0,\"nextpage\":false,\"list\":[]}");
        Cms.put("report", "blacklist:2", "{\"is_in_blacklist\":false}");
        Cms.put("member", "checkphone:1", "\"ok\"");
        Cms.put("upload", "common:3", "{\"id\":\"31\",\"url\":\"${url}\",\"path\":\"${path}\"}");
        // The recording's upload reply names it "rec77", which later shows up as the stored file
        // rec77.amr.
        Cms.put("upload", "vms:1", "{\"unique\":\"rec77\"}");
        // Publishing answers with report 88 and no sensitive words; content and mylist then serve
        // 88 for the detail and "my reports".
        Cms.put("report", "publish:2", "{\"reportid\":\"88\",\"hasSensitive\":0}");
        Cms.put("report", "content:2", "{\"reportid\":\"88\",\"title\":\"Broken street lamp\",\"enable_anonymity\":0,"
                + "\"brand\":\"Roads\",\"brand_id\":\"5\",\"status\":1}");
        Cms.put("report", "mylist:2", "{\"total\":1,\"nextpage\":false,\"list\":[{\"reportid\":\"88\",\"title\":\"Broken street lamp\",\"status\":1}]}");
        Activity home = StartMenus.homeWith(REPORT_MENU);
        Acts.loggedIn(home, "7", "Ann", "13800000000");
        // Granting both permissions lets the camera and recorder screens open without a prompt.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Acts.awaitShown(home, "Roads"); // publishing waits for the columns

        Acts.tap(home, R.id.broke_publish_btn);
        Activity edit = AppRun.follow(home);
        Acts.tap(edit, R.id.spinner);
        Acts.pickInPopup("Roads");
        Acts.type(edit, R.id.newsbrokeedit_title, "Broken street lamp");
        Acts.type(edit, R.id.newsbrokeedit_content, "The lamp at the corner is out.");
        Acts.tap(edit, R.id.newsbrokeedit_type);
        Activity type = AppRun.follow(edit);
        Acts.tap(type, R.id.broke_type_anonymity);
        // Delivers the type screen's result back to the edit screen, which then shows the
        // anonymity label checked at 361.
        Acts.returnResult(edit, type);
        Acts.tap(edit, R.id.newsbrokeedit_location_layout);
        Activity map = AppRun.follow(edit);
        WebView page = map.findViewById(R.id.newsbrokemap_webview);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "drabetro://?lat=32.4&lng=119.4&address=Main%20St%201");
        Acts.returnResult(edit, map);
        // a photo from the camera app
        Acts.tap(edit, R.id.newsbrokeedit_image);
        Acts.pickOption(0);
        // The camera intent's EXTRA_OUTPUT names the file the app expects; no camera runs, so the
        // test writes three bytes under that name in the image folder.
        Intent camera = shadowOf(edit).getNextStartedActivityForResult().intent;
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(new File(AppConfig.IMAGE_FLODER_PATH + output.getLastPathSegment()).toPath(), new byte[]{1, 2, 3});
        // RESULT_OK with null data: the app has to take the photo from the output path, not from
        // the intent.
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
        // a recording of three seconds
        Acts.tap(edit, R.id.newsbrokeedit_audio);
        Activity recorder = AppRun.follow(edit);
        Acts.tap(recorder, R.id.broke_record_button);
        // Three idle seconds between start and stop make the recording read "00:03".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Acts.tap(recorder, R.id.broke_record_button);
        Acts.tap(recorder, R.id.broke_record_done);
        // The recorder's result names its file in the "path" extra; two bytes are written there so
        // the upload finds a file.
        Files.write(new File(shadowOf(recorder).getResultIntent().getStringExtra("path")).toPath(), new byte[]{4, 5});
        Acts.returnResult(edit, recorder);
        assertTrue(AppRun.texts(edit).toString(), AppRun.texts(edit).containsAll(Arrays.asList("Main St 1",
                edit.getString(R.string.type_anonymity_publish), "00:03")));

        Acts.tap(edit, R.id.title_right);
        // Sending first opens the phone verification screen, answered with the code 123456.
        Activity verify = AppRun.follow(edit);
        Acts.type(verify, R.id.code_consult_et, "123456");
        Acts.tap(verify, R.id.confirm_consult);
        Acts.returnResult(edit, verify);
        Acts.confirmDialog(); // send the report
        Acts.confirmDialog(); // upload without Wi-Fi
        Activity detail = AppRun.follow(edit);
        Acts.awaitShown(detail, "Broken street lamp");

        assertEquals(edit.getString(R.string.send_success), ShadowToast.getTextOfLatestToast());
        // the report carries the phone the verification returned
        assertTrue(Cms.requests().stream().anyMatch(r -> r.startsWith("report ") && r.contains("modules=publish:2") && r.contains("phone=13800000000&")));
        // The edit screen closes once the report is sent.
        assertTrue(edit.isFinishing());
        List<String> uploaded = Arrays.asList(new File(Cms.dataDir(), "uploads").list());
        // The photo is matched with endsWith, so a stored name that adds a prefix to the camera
        // file's name still counts.
        assertTrue(uploaded.toString(), uploaded.contains("rec77.amr") && uploaded.stream().anyMatch(f -> f.endsWith(output.getLastPathSegment())));

        // Back on the detail opened after publishing leads to "my reports", not to the closed edit
        // screen.
        detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Activity mine = AppRun.follow(detail);
        assertEquals(BrokeMineActivity.class, mine.getClass());
        Acts.awaitShown(mine, "Broken street lamp");
    }
}

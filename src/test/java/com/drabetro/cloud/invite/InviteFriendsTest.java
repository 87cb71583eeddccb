/*
 * Drives the invite flow end to end under Robolectric, with the stub server started once for the
 * class and member settings reset before each test. The test edits the stock start answer so the
 * invite app and its floating badge are offered, and stubs each invited-module answer. It then
 * finds the badge among the window manager's views, opens the invite page, submits a code, and
 * checks the code and record tabs. All stubs and the sign-in are set before AppRun.startToHome, so
 * they are in place when the app starts.
 */
package com.drabetro.cloud.invite;

import android.app.Activity;
import android.view.View;

import com.calnolor.cj_yun.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import testsupport.AppRun;
import testsupport.Browse;
import testsupport.Cms;
import testsupport.Member;
import testsupport.Page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Start data that offers the invite app (10016) with the floating badge on; the badge on the
 * home screen opens the invite page, which takes the inviter's code and shows the member's own code and
 * invite records.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class InviteFriendsTest {
    @BeforeClass
    public static void server() {
        Cms.start();
    }

    @Before
    public void settings() {
        Member.freshSettings();
    }

    @Test
    public void floatingBadgeOpensInvitePageWhereTheInvitersCodeIsAccepted() throws Exception {
        Cms.putAll(new File("stubs/cms-data"));
        // Reads the stock start answer from the stub folder and edits it, instead of writing a
        // whole start answer, so only apps and invited differ from the other stubs.
        JSONObject start = new JSONObject(new String(Files.readAllBytes(new File("stubs/cms-data/start/common.5.json").toPath()),
                StandardCharsets.UTF_8));
        start.put("apps", new JSONArray("[{\"menuid\":70,\"name\":\"Invite friends\",\"type\":\"app\",\"appid\":10016}]"));
        // isfloat 1 turns the floating badge on, which the window search below depends on.
        start.put("invited", new JSONObject("{\"isfloat\":1,\"login\":1}"));
        Cms.put("start", "common:5", start.toString());
        Cms.put("app/invited", "incheck:2", "{\"invited\":false}");
        Cms.put("app/invited", "mycode:1", "{\"code\":\"K7Q2\"}");
        Cms.put("app/invited", "incode:1", "{\"membername\":\"Bob\",\"created\":\"2026-12-01\"}");
        Cms.put("app/invited", "mylist:1", "{\"total\":1,\"nextpage\":false,\"lists\":[{\"time\":\"2026-11-30\",\"invitenum\":\"3\",\"invitenumok\":\"2\"}]}");
        Member.signedIn("{\"memberid\":\"7\",\"nickname\":\"Ann\"}");
        Activity home = AppRun.startToHome();

        // The badge is not inside the activity's own layout, so every view added to the window
        // manager is searched, and the last one holding the invite_others text is kept.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(home.getWindowManager())).getViews();
        View badge = null;
        for (View v : windows) {
            if (Page.findText(v, home.getString(R.string.invite_others)) != null) {
                badge = v;
            }
        }
        // Putting the window list in the message shows what was on screen when no badge matched.
        assertTrue("no invite badge among " + windows, badge != null);
        badge.performClick();
        Activity invite = AppRun.follow(home);
        assertEquals(InviteActivity.class, invite.getClass());
        Browse.untilShown(invite, home.getString(R.string.invite_submit));

        // Any code is accepted here, because the incode:1 stub always answers with Bob; the
        // accepted message below is formatted with that membername.
        Member.type(invite, R.id.et_invite, "A1B2");
        Page.clickText(invite, invite.getString(R.string.invite_submit));
        Browse.untilShown(invite, String.format(invite.getString(R.string.invite_code_accepted_from), "Bob"));

        Page.clickText(invite, invite.getString(R.string.invite_tab_mine));
        // K7Q2 comes from the mycode:1 stub, and the awaited record text is the time of the single
        // mylist:1 entry.
        Browse.untilShown(invite, "K7Q2");
        Page.clickText(invite, invite.getString(R.string.invite_tab_record));
        Browse.untilShown(invite, "2026-11-30");
    }
}

/*
 * Drives the contribution screens against the CMS stub. The first test adds a menu entry with the
 * contribute app id to the served start answer and checks that the find page opens
 * ContributeActivity from it. The second signs a member in, writes and submits a contribution,
 * then lists "my contributions" and opens a returned one in the editor again. Each of those steps
 * is served from the same "contribute" common:1 key, so the answer is replaced right before the
 * click that uses it.
 */
package com.drabetro.cloud.contribute;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.calnolor.cj_yun.R;
import com.drabetro.cloud.base.AppConfig;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

import testsupport.AppRun;
import testsupport.Browse;
import testsupport.Cms;
import testsupport.Member;
import testsupport.Page;
import testsupport.Taps;

import static org.junit.Assert.assertEquals;

/**
 * A served menu with app id 1010 opens the contribution screen; a member writes a contribution
 * and sends it for review, then finds a returned one among "my contributions" and opens it again in the editor.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ContributeTest {
    @BeforeClass
    public static void server() {
        Cms.start();
    }

    @Before
    public void settings() {
        // Settings are reset before each test, so a member signed in by one test does not carry
        // into the next.
        Member.freshSettings();
    }

    @Test
    public void contributionOpensFromAServedMenu() {
        // Appends to the start answer's menu array a menu of type app with the contribute app id
        // and the title the test taps.
        Browse.serveStart(start -> start.optJSONArray("menu").put(new JSONObject(Map.of("menuid", 80, "name", "Send us news",
                "type", "app", "appid", AppConfig.APPID_CONTRIBUTE))));
        Activity home = AppRun.startToHome();
        // The served menu is listed on the find page, so that tab is opened first.
        Page.clickText(home, home.getString(R.string.find));
        Taps.click(home, "Send us news");
        assertEquals(ContributeActivity.class, AppRun.follow(home).getClass());
    }

    @Test
    public void contributionIsSentAndAReturnedOneIsEditedAgain() {
        Cms.putAll(new File("stubs/cms-data"));
        Member.signedIn("{\"memberid\":\"7\",\"nickname\":\"Ann\"}");
        Activity home = AppRun.startToHome();
        // started directly here; a served menu with app id 1010 opens it too (contributionOpensFromAServedMenu)
        home.startActivity(new Intent(home, ContributeActivity.class));
        Activity contribute = AppRun.follow(home);

        // The answer the submit request gets; the edit screen is then expected to finish and show
        // contribution_submitted.
        Cms.put("contribute", "common:1", "\"ok\"");
        Page.clickText(contribute, contribute.getString(R.string.create_contribution));
        Activity edit = AppRun.follow(contribute);
        assertEquals(ContributeEditActivity.class, edit.getClass());
        Member.type(edit, R.id.contribute_edit_title, "Bridge at dawn");
        Member.type(edit, R.id.contribute_edit_content, "Photos of the new bridge.");
        Page.clickText(edit, edit.getString(R.string.contribution_submit));
        // The edit screen finishes once the send has succeeded, so the toast is checked only after
        // that.
        Browse.until(edit::isFinishing);
        assertEquals(edit.getString(R.string.contribution_submitted), ShadowToast.getTextOfLatestToast());

        // one answer serves both the counts (data) and the list (lists) of "my contributions"
        Cms.put("contribute", "common:1", "{\"data\":{\"total\":1,\"item_0\":0,\"item_1\":0,\"item_2\":0,\"item_3\":1},"
                + "\"total\":1,\"nextpage\":false,\"lists\":[{\"contribution_id\":\"91\",\"title\":\"Old town walk\","
                + "\"created\":\"2026-12-01\",\"status\":\"3\"}]}");
        Page.clickText(contribute, contribute.getString(R.string.my_contribution));
        Activity mine = AppRun.follow(contribute);
        assertEquals(MyContributionActivity.class, mine.getClass());
        Browse.untilShown(mine, "Old town walk");

        // Detail answer holding both plain content and content_h5 markup for contribution 91.
        Cms.put("contribute", "common:1", "{\"data\":{\"contribution_id\":\"91\",\"title\":\"Old town walk\","
                + "\"content\":\"Streets of the old town.\",\"content_h5\":\"<p>Streets of the old town.</p>\"}}");
        Taps.click(mine, "Old town walk");
        Activity detail = AppRun.follow(mine);
        assertEquals(ContributionDetailActivity.class, detail.getClass());
        // a returned contribution (status 3) may be edited
        Page.clickText(detail, detail.getString(R.string.contribution_edit));
        Activity again = AppRun.follow(detail);
        assertEquals(ContributeEditActivity.class, again.getClass());
        // The editor must be filled with the plain content, not the markup from content_h5.
        assertEquals("Streets of the old town.", ((EditText) again.findViewById(R.id.contribute_edit_content)).getText().toString());
    }
}

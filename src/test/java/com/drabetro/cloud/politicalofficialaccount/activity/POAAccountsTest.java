/*
 * Covers the political accounts screens in three Robolectric tests: subscribing from the accounts
 * list, then opening the account and its consult pop-up; rating an account after logging in from
 * its stars; and switching areas quickly. The stub server is started once for the class, and
 * member settings are reset before each test. Each test loads the stub folder, then overrides the
 * govmedia answers it needs before the app starts. It asserts on what the screens show and on the
 * requests that Cms recorded, matched by module name and query parameters.
 */
package com.drabetro.cloud.politicalofficialaccount.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calnolor.cj_yun.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import testsupport.AppRun;
import testsupport.Browse;
import testsupport.Cms;
import testsupport.Member;
import testsupport.Page;
import testsupport.Taps;
import testsupport.Ticks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The political accounts list ("subscribe more") shows the accounts of the recommended area;
 * the member subscribes to one and opens its page with its information and its consult options.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class POAAccountsTest {
    @BeforeClass
    public static void server() {
        Cms.start();
    }

    @Before
    public void settings() {
        Member.freshSettings();
    }

    @Test
    public void accountIsSubscribedAndOpened() {
        Cms.putAll(new File("stubs/cms-data"));
        Cms.put("govmedia", "arealist:1", "{\"list\":[{\"area_id\":\"3\",\"name\":\"East District\"}]}");
        Cms.put("govmedia", "subscribelist:1", "{\"nextpage\":false,\"data\":[{\"accountId\":41,\"accountName\":\"City Tax Office\","
                + "\"desc\":\"Taxes and fees\",\"issubscribed\":0,\"subscribeNum\":2}]}");
        // The subscribe answer that makes the list show booked and raise the success toast checked
        // below.
        Cms.put("govmedia", "subscribe:1", "{\"data\":1}");
        // The list entry starts unsubscribed with two subscribers, while account:2 comes back
        // subscribed with three, so the detail page can show the attentioned label after the
        // subscription.
        Cms.put("govmedia", "account:2", "{\"account\":{\"accountId\":41,\"accountName\":\"City Tax Office\",\"desc\":\"Taxes and fees\","
                + "\"issubscribed\":1,\"subscribeNum\":3}}");
        Cms.put("govmedia", "contentlist:1", "{\"nextpage\":false,\"data\":[{\"content_id\":\"801\",\"contentid\":\"801\",\"title\":\"New tax forms\","
                + "\"createdStr\":\"Today\",\"content_type\":1}]}");
        Member.signedIn("{\"memberid\":\"7\",\"nickname\":\"Ann\"}");
        Activity home = AppRun.startToHome();
        // the accounts list is opened as SubscribeView's "more" opens it (no screen of the tree hosts that view)
        home.startActivity(new Intent(home, POAMoreActivity.class));
        Activity more = AppRun.follow(home);
        Browse.untilShown(more, "City Tax Office");

        Page.clickText(more, more.getString(R.string.subscribe));
        Browse.untilShown(more, more.getString(R.string.booked));
        // The toast is read only after booked shows, so it is the latest toast raised by the
        // subscription.
        assertEquals(more.getString(R.string.attention_success), ShadowToast.getTextOfLatestToast());

        Taps.click(more, "City Tax Office");
        Activity account = AppRun.follow(more);
        assertEquals(POADetailActivity.class, account.getClass());
        Browse.untilShown(account, "New tax forms");
        Browse.untilShown(account, "Taxes and fees");
        Browse.untilShown(account, account.getString(R.string.attentioned_label));

        // the consult pop-up shows each of its options with room
        account.findViewById(R.id.poa_detail_consult).performClick();
        Cms.await(() -> true);
        View popup = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Each option must be found in the dialog's decor view and measured with a nonzero width
        // and height; the assertion message names the option that failed.
        for (int option : new int[]{R.string.poa_go_to_submit_question, R.string.poa_history_question}) {
            TextView shown = Browse.text(popup, account.getString(option));
            assertTrue(account.getString(option), shown != null && shown.getWidth() > 0 && shown.getHeight() > 0);
        }
    }

    /** A member who logs in from an account's rating stars sends the rating as that member. */
    @Test
    public void ratingAfterLoggingInIsSentAsTheMember() {
        Cms.putAll(new File("stubs/cms-data"));
        Cms.put("govmedia", "account:2", "{\"account\":{\"accountId\":41,\"accountName\":\"City Tax Office\",\"desc\":\"Taxes and fees\"}}");
        Cms.put("govmedia", "contentlist:1", "{\"nextpage\":false,\"data\":[]}");
        // The login answer carries memberid 7, which the last assertion expects in an evaluation
        // request.
        Cms.put("member", "cloudlogin:1", "{\"memberid\":\"7\",\"nickname\":\"Ann\",\"token\":\"t7\"}");
        Cms.put("govmedia", "evaluation:1", "\"ok\"");
        Activity home = AppRun.startToHome();
        // The detail is started directly with accountid 41 as a string extra, so the account:2
        // stub is the only account data it gets.
        home.startActivity(new Intent(home, POADetailActivity.class).putExtra("accountid", "41"));
        Activity account = AppRun.follow(home);
        Browse.untilShown(account, "Taxes and fees");

        account.findViewById(R.id.star_view).performClick();
        Page.clickText(Page.dialog().getWindow().getDecorView(), account.getString(R.string.login));
        Activity login = AppRun.follow(account);
        Member.type(login, R.id.logincloud_account, "13812345678");
        Member.type(login, R.id.logincloud_password, "secret1");
        login.findViewById(R.id.iv_sel).performClick();
        login.findViewById(R.id.logincloud_login).performClick();
        // The rating dialog is read only after the login screen is finishing, so the dialog found
        // is the one on the account page.
        Cms.await(login::isFinishing);

        View rating = Page.dialog().getWindow().getDecorView();
        rating.findViewById(R.id.star_four).performClick();
        rating.findViewById(R.id.certain).performClick();
        // The wait matches an evaluation request with score 4 from the fourth star; the assertion
        // then separately looks for an evaluation request carrying memberid 7.
        Cms.await(() -> Cms.requests().stream().anyMatch(r -> r.contains("modules=evaluation:1") && r.contains("score=4")));
        assertTrue(Cms.requests().stream().anyMatch(r -> r.contains("modules=evaluation:1") && r.contains("memberid=7")));
    }

    /** A member who taps one area and at once another sees the second area's accounts, no spinner left. */
    @Test
    public void quickSecondAreaTapShowsThatAreasAccounts() {
        Cms.putAll(new File("stubs/cms-data"));
        Cms.put("govmedia", "arealist:1", "{\"list\":[{\"area_id\":\"3\",\"name\":\"East District\"},"
                + "{\"area_id\":\"4\",\"name\":\"West District\"}]}");
        Cms.put("govmedia", "subscribelist:1", accounts("City Tax Office"));
        Activity home = AppRun.startToHome();
        home.startActivity(new Intent(home, POAMoreActivity.class));
        Activity more = AppRun.follow(home);
        Browse.untilShown(more, "City Tax Office");
        // Rows are found by area name and clicked with positions 1 and 2 and the matching item ids
        // from the adapter.
        ListView areas = more.findViewById(R.id.lv_platform_type);
        View east = Ticks.row(areas, "East District");
        View west = Ticks.row(areas, "West District");

        // the second tap comes before the first area's answer is handed to the screen
        areas.performItemClick(east, 1, areas.getItemIdAtPosition(1));
        // The answer is swapped between the two taps, so West Water Office can only come from a
        // request made after the swap. That text, the loading view gone and a request with areaid
        // 4 together show that the second area's answer won.
        Cms.put("govmedia", "subscribelist:1", accounts("West Water Office"));
        areas.performItemClick(west, 2, areas.getItemIdAtPosition(2));
        Browse.untilShown(more, "West Water Office");
        assertEquals(View.GONE, more.findViewById(R.id.platform_type_loading_view).getVisibility());
        assertTrue(Cms.requests().stream().anyMatch(r -> r.contains("modules=subscribelist:1") && r.contains("areaid=4")));
    }

    /**
     * Builds a one-account subscribelist answer with the given name, unsubscribed and with no next
     * page.
     */
    private static String accounts(String name) {
        return "{\"nextpage\":false,\"data\":[{\"accountId\":41,\"accountName\":\"" + name + "\",\"issubscribed\":0}]}";
    }
}

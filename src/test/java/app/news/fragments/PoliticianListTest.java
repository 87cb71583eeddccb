/*
 * Checks the politicians menu (app 400) on a home screen built by StartMenus.homeWith, with the
 * "political" responses staged through Cms.put. Each test loads the list, opens the area screen,
 * re-stages "home:1" before picking an area, and then checks what the reloaded list shows. The
 * first test follows a news item into the detail page's web view. The second checks the requests
 * recorded by Cms to see which page the reload asked for.
 */
package app.news.fragments;

import android.app.Activity;

import com.calnolor.cj_yun.R;
import com.drabetro.cloud.activities.PoliticianDetailActivity;
import com.drabetro.cloud.activities.PoliticianLocationListActivity;
import com.drabetro.cloud.webview.CmsWebView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.stream.Collectors;

import testsupport.AppRun;
import testsupport.Browse;
import testsupport.Cms;
import testsupport.Member;
import testsupport.Page;
import testsupport.StartMenus;
import testsupport.Taps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The politicians menu (app 400) lists politician news; the user picks an area, the list
 * reloads for it, and a news item opens the politician detail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class PoliticianListTest {
    @BeforeClass
    public static void server() {
        Cms.start();
    }

    @Before
    public void settings() {
        // Runs before each test so that no settings saved by one test reach the next.
        Member.freshSettings();
    }

    @Test
    public void areaChosenListsItsPoliticiansAndOneOpens() {
        // One list item with nextpage false, so the first load has no further page.
        Cms.put("political", "home:1", "{\"list\":{\"total\":1,\"nextpage\":false,\"lists\":[{\"contentid\":\"61\",\"appid\":1,"
                + "\"title\":\"Mayor visits the port\",\"published\":\"1765800000\",\"siteid\":12163}]}}");
        Cms.put("political", "area:1", "{\"data\":[{\"id\":5,\"name\":\"East District\"}]}");
        Cms.put("political", "content:1", "{\"contentid\":\"62\",\"title\":\"Councillor opens a school\","
                + "\"content\":\"<p>The new school has twelve classrooms.</p>\"}");
        // The only menu is app 400, so the home screen opens straight on the politicians list.
        Activity home = StartMenus.homeWith("[{\"menuid\":9,\"name\":\"Politicians\",\"type\":\"app\",\"appid\":400,\"sort\":1,\"haschild\":false}]");
        Browse.untilShown(home, "Mayor visits the port");

        Taps.click(home, home.getString(R.string.politician_local));
        Activity areas = AppRun.follow(home);
        assertEquals(PoliticianLocationListActivity.class, areas.getClass());
        // Re-staged before the area is picked, so the reload triggered by the choice returns the
        // new item.
        Cms.put("political", "home:1", "{\"list\":{\"total\":1,\"nextpage\":false,\"lists\":[{\"contentid\":\"62\",\"appid\":1,"
                + "\"title\":\"Councillor opens a school\",\"published\":\"1765800000\",\"siteid\":12163}]}}");
        Taps.click(areas, "East District");
        // Choosing an area finishes the area screen at once and hands control back to home.
        assertTrue(areas.isFinishing());
        Browse.untilShown(home, "Councillor opens a school");

        Taps.click(home, "Councillor opens a school");
        Activity detail = AppRun.follow(home);
        assertEquals(PoliticianDetailActivity.class, detail.getClass());
        CmsWebView page = detail.findViewById(R.id.webView);
        // The detail loads its HTML into the web view asynchronously, so the test waits until
        // loadDataWithBaseURL has been called before reading the data.
        Browse.until(() -> Page.engine(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(Page.engine(page).getLastLoadDataWithBaseURL().data.contains("twelve classrooms"));
    }

    /** A list with a further page, then another area: the new area's list starts from its first page. */
    @Test
    public void anotherAreaListsFromItsFirstPage() {
        // total 40 with nextpage true sets up a list that has a further page before the area
        // changes.
        Cms.put("political", "home:1", "{\"list\":{\"total\":40,\"nextpage\":true,\"lists\":[{\"contentid\":\"61\",\"appid\":1,"
                + "\"title\":\"Mayor visits the port\",\"published\":\"1765800000\",\"siteid\":12163}]}}");
        Cms.put("political", "area:1", "{\"data\":[{\"id\":5,\"name\":\"East District\"}]}");
        Activity home = StartMenus.homeWith("[{\"menuid\":9,\"name\":\"Politicians\",\"type\":\"app\",\"appid\":400,\"sort\":1,\"haschild\":false}]");
        Browse.untilShown(home, "Mayor visits the port");

        Taps.click(home, home.getString(R.string.politician_local));
        Activity areas = AppRun.follow(home);
        Cms.put("political", "home:1", "{\"list\":{\"total\":1,\"nextpage\":false,\"lists\":[{\"contentid\":\"62\",\"appid\":1,"
                + "\"title\":\"Councillor opens a school\",\"published\":\"1765800000\",\"siteid\":12163}]}}");
        Taps.click(areas, "East District");
        Browse.untilShown(home, "Councillor opens a school");

        // The old item is gone, so the new area's list replaced the old one rather than being
        // appended to it.
        assertFalse(AppRun.texts(home).contains("Mayor visits the port"));
        // Keeps only the list requests (modules=home:1), in the order they were made.
        List<String> lists = Cms.requests().stream().filter(r -> r.contains("modules=home:1")).collect(Collectors.toList());
        // The trailing "&" makes "page=1&" match page 1 only, not page 10 or 12; the message shows
        // every list request if the check fails.
        assertTrue(lists.toString(), lists.get(lists.size() - 1).contains("page=1&"));
    }
}

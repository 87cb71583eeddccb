/*
 * Drives the home screen against a stubbed CMS server. Each test loads the stub folder or puts
 * answers for single keys, starts the app to its home activity and waits for titles to show. It
 * then taps rows, tabs or views and checks the started intent, the shared news cache, the
 * read-news store or the list fragment's items. The server starts once for the class, and every
 * test puts its answers before calling startToHome, so that order has to be kept.
 */
package app.news.fragments;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.calnolor.cj_yun.R;
import com.drabetro.cloud.activities.DetailNewsItemFiveActivity;
import com.drabetro.cloud.activities.HomeAppTabActivity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.views.ArticleWebView;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationManager;

import org.json.JSONException;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

import app.article.web.NewsCache;
import app.db.ReadedNewsHelper;
import testsupport.AppRun;
import testsupport.Browse;
import testsupport.Cms;
import testsupport.Member;
import testsupport.Page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen's channel tab shows the page of news the server sends for it; a tapped
 * row opens its article with the whole list and is remembered as read.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseChannelTest {
    /**
     * Runs once for the whole class; the tests only change the server's answers and never start it
     * again.
     */
    @BeforeClass
    public static void server() {
        Cms.start();
    }

    @Test
    public void channelShowsServedNewsAndOpensTheTappedArticle() {
        // The titles waited on and tapped below come from this stub folder, not from this file.
        Cms.putAll(new File("stubs/cms-data"));
        Activity home = AppRun.startToHome();
        // Waiting for the first row first keeps the next assertion from running before the list is
        // filled.
        Browse.untilShown(home, "River bridge opens to traffic");
        assertTrue(AppRun.texts(home).contains("Library extends its opening hours"));

        Browse.tap(home, "Library extends its opening hours");

        // getNextStartedActivity takes the intent off the queue, so this is the first screen the
        // tap started.
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(DetailNewsItemFiveActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("102", ((NewItem) detail.getSerializableExtra("newItem")).getContentid());
        // Position 1 and a list of 2 mean the detail screen got the whole channel list, with the
        // tapped row as its second entry.
        assertEquals(1, NewsCache.getInstance().getNewsItemEntity().getPosition());
        assertEquals(2, NewsCache.getInstance().getNewsItemEntity().getLists().size());
        // The read mark can be stored after the tap returns, so it is polled rather than asserted
        // at once.
        Browse.until(() -> ReadedNewsHelper.isNewsRead(home, "102"));
    }

    /** The first page a channel loads is kept, and shows on the next start while the server fails. */
    @Test
    public void keptPageShowsOnTheNextStartWhenTheServerFails() {
        Cms.putAll(new File("stubs/cms-data"));
        Browse.untilShown(AppRun.startToHome(), "River bridge opens to traffic");

        // The channel's answer becomes a 500 error before the second start, so a list can only
        // come from what the first start kept.
        Cms.put("menudata", "common:3", "{\"state\":false,\"code\":500,\"error\":\"server down\"}");
        Browse.untilShown(AppRun.startToHome(), "River bridge opens to traffic");
    }

    /** The tab home (template 2) lays out each kind of news row (left picture, three pictures, big video). */
    @Test
    public void tabTemplateShowsEachKindOfRow() {
        Browse.serveStart(start -> Browse.set(start, "start.display.style.templates.key", 2));
        String thumb = "http://127.0.0.1/pic.png";
        // Three rows that differ only in their picture fields: a single thumb, a thumbs array of
        // three, and thumb_ratio 2 with a thumb.
        Cms.put("menudata", "common:3", "{\"list\":{\"nextpage\":false,\"lists\":["
                + "{\"contentid\":\"201\",\"appid\":1,\"title\":\"Left picture row\",\"thumb\":\"" + thumb + "\"},"
                + "{\"contentid\":\"202\",\"appid\":2,\"title\":\"Three pictures row\",\"thumbs\":[\"" + thumb + "\",\"" + thumb + "\",\"" + thumb + "\"]},"
                + "{\"contentid\":\"203\",\"appid\":1,\"thumb_ratio\":2,\"title\":\"Big video row\",\"thumb\":\"" + thumb + "\"}]}}");

        Activity home = AppRun.startToHome();
        assertEquals(HomeAppTabActivity.class, home.getClass());
        Browse.untilShown(home, "Left picture row");
        // containsAll checks the other two rows without depending on their order.
        assertTrue(AppRun.texts(home).containsAll(Arrays.asList("Three pictures row", "Big video row")));
    }

    /** Reading a local channel's article and paging to the next one marks that one read, not the row at its place in the other channel. */
    @Test
    public void pagingToTheNextArticleMarksOnlyThatArticleRead() {
        Member.freshSettings();
        Browse.serveStart(start -> {
            Browse.set(start, "start.display.style.templates.key", 2);
            Browse.set(start, "start.display.style.nav.key", 2);
            try {
                // The second sub-channel of the first menu becomes a local channel; it is the tab
                // tapped as "City" below.
                start.getJSONArray("menu").getJSONObject(0).getJSONArray("submenu").getJSONObject(1).put("type", "lbs");
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        });
        // The local list holds 501 then 502, so the next article after 501 is 502, at index 1.
        Cms.put("share", "lbs:1", "{\"location\":{\"areaname\":\"Riverside\"},\"list\":{\"nextpage\":false,\"lists\":["
                + "{\"contentid\":\"501\",\"appid\":1,\"title\":\"Night market opens by the river\"},"
                + "{\"contentid\":\"502\",\"appid\":1,\"title\":\"Ferry adds a late crossing\"}]}}");
        Cms.put("article", "common:3", "{\"contentid\":\"501\",\"title\":\"Night market opens by the river\","
                + "\"content\":\"<html><body><p>Stalls open at six.</p></body></html>\"}");
        // A fixed location lets the local channel load; the finally block clears it, because the
        // location manager is set statically and later tests would see it.
        TencentLocationManager.setLocation(new TencentLocation(32.39, 119.41, "China", "Jiangsu", "Riverside",
                "", "", "", "", "", ""));
        try {
            Activity home = AppRun.startToHome();
            Browse.untilShown(home, "Library extends its opening hours");
            Browse.tap(home, "City");
            Browse.tap(home, "Night market opens by the river");
            Activity article = AppRun.follow(home);
            ArticleWebView web = article.findViewById(R.id.newsdetail_webview);
            // Waits until HTML has been loaded into the article's web view, so the next button
            // acts on an opened article.
            Cms.await(() -> Page.engine(web).getLastLoadDataWithBaseURL() != null);

            article.findViewById(R.id.newsdetail_bottom_more_next).performClick();

            Browse.until(() -> ReadedNewsHelper.isNewsRead(home, "502"));
            // Row 102 sits at index 1 of the headlines list, the same index 502 has in the local
            // list, so it must stay unread.
            assertFalse(ReadedNewsHelper.isNewsRead(home, "102"));
        } finally {
            TencentLocationManager.setLocation(null);
        }
    }

    /** The carousel above a channel turns by itself again when the user comes back to its tab. */
    @Test
    public void slideCarouselTurnsAgainWhenItsTabComesBack() {
        Cms.putAll(new File("stubs/cms-data"));
        // The slide block has two slides, so a turn shows up as the second title appearing.
        Cms.put("menudata", "common:3", "{\"slide\":{\"qtime\":3,\"lists\":["
                + "{\"contentid\":\"301\",\"appid\":1,\"title\":\"First slide\"},"
                + "{\"contentid\":\"302\",\"appid\":1,\"title\":\"Second slide\"}]},"
                + "\"list\":{\"nextpage\":false,\"lists\":[{\"contentid\":\"101\",\"appid\":1,\"title\":\"A row\"}]}}");
        Activity home = AppRun.startToHome();
        Browse.untilShown(home, "First slide");

        // Leaving for another tab and coming back; the second slide must still appear afterwards.
        Browse.tap(home, "Video");
        Browse.tap(home, "Headlines");

        Browse.untilShown(home, "Second slide");
    }

    /** Scrolling to the end of a channel's list adds the server's next page below the first. */
    @Test
    public void scrollingToTheEndAppendsTheNextPage() {
        Cms.putAll(new File("stubs/cms-data"));
        // nextpage true on the first page is what lets reaching the end ask for more.
        Cms.put("menudata", "common:3", page("Morning", true));
        Activity home = AppRun.startToHome();
        Browse.untilShown(home, "Morning item 0");
        FiveNewsItemFragment2 list = Browse.fragment(home, FiveNewsItemFragment2.class);
        RecyclerView rows = Browse.view(list.getView(), RecyclerView.class);

        // Swapping the answer before scrolling makes the next request return the Evening page,
        // whose nextpage false ends the loading.
        Cms.put("menudata", "common:3", page("Evening", false));
        // Scrolls 1000 pixels per poll until both pages are in: 20 + 20 = 40 items.
        Browse.until(() -> {
            rows.scrollBy(0, 1000);
            return list.getItemCount() == 40;
        });
        assertEquals("Morning item 0", list.getItems().get(0).getTitle());
        // The first item is still from the Morning page and the last is Evening's row 19, so the
        // new page was added after the first rather than replacing it.
        assertEquals("Evening item 19", list.getItems().get(39).getTitle());
    }

    /**
     * Builds one page of 20 rows whose contentid is the name plus the index and whose title is
     * "<name> item <index>". For example, page("Evening", false) ends with contentid "Evening19"
     * and title "Evening item 19".
     */
    private static String page(String name, boolean nextpage) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < 20; i++) {
            // A comma goes before every row except the first, which keeps the JSON array valid.
            rows.append(i > 0 ? "," : "").append("{\"contentid\":\"").append(name).append(i)
                    .append("\",\"appid\":1,\"title\":\"").append(name).append(" item ").append(i).append("\"}");
        }
        return "{\"list\":{\"nextpage\":" + nextpage + ",\"lists\":[" + rows + "]}}";
    }
}

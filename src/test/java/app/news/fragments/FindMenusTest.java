package app.news.fragments;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.calnolor.cj_yun.R;
import com.drabetro.cloud.activities.FindNewsContainersActivity;
import com.drabetro.cloud.activities.HomeAppGridActivity;
import com.drabetro.cloud.activities.HomeAppSlidingActivity;
import com.drabetro.cloud.activities.IntegarlMallActivity;
import com.drabetro.cloud.activities.WeatherActivity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.webview.CmsWebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import testsupport.AppRun;
import testsupport.Browse;
import testsupport.Cms;
import testsupport.Page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The "find" tab lists the menus beyond the first three; a tapped one opens in its own
 * screen with its channel tabs and news. The sliding home's side menus do the same for its menus
 * and kits.
 */
@RunWith(RobolectricTestRunner.class)
public class FindMenusTest {
    @BeforeClass
    public static void server() {
        Cms.start();
    }

    @Test
    public void findTabOpensAFurtherMenuInItsOwnScreen() {
        Cms.putAll(new File("stubs/cms-data"));
        Activity home = AppRun.startToHome();
        Browse.tap(home, "Find");
        Browse.untilShown(home, "Services");

        Browse.tap(home, "Culture");

        Intent intent = shadowOf(home).peekNextStartedActivity();
        assertEquals(FindNewsContainersActivity.class.getName(), intent.getComponent().getClassName());
        MenuEntity menu = (MenuEntity) intent.getSerializableExtra("MenuEntity");
        assertEquals(5, menu.getMenuid());
        assertEquals("Find", menu.getPageSource());
        Activity culture = AppRun.follow(home);
        Browse.untilShown(culture, "Arts");
        Browse.untilShown(culture, "River bridge opens to traffic");
    }

    /** The sliding home (template 1): the left menu switches the content, the right one opens a kit. */
    @Test
    public void slidingHomeSideMenusSwitchTheContentAndOpenAKit() {
        Browse.serveStart(start -> Browse.set(start, "start.display.style.templates.key", 1));
        Activity home = AppRun.startToHome();
        assertEquals(HomeAppSlidingActivity.class, home.getClass());
        Browse.untilShown(home, "River bridge opens to traffic");

        Browse.tap(home.findViewById(R.id.header_left));
        Browse.tap(home, "Culture");
        Browse.untilShown(home, "Arts");

        Browse.tap(home.findViewById(R.id.header_right));
        Browse.tap(home, "Weather");
        assertEquals(WeatherActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** The sliding home showing a link page: the points mall entry opens its own screen, and Back then still steps back in the page. */
    @Test
    public void slidingHomeLinkPageStillGoesBackAfterTheMallOpens() {
        Browse.serveStart(start -> {
            Browse.set(start, "start.display.style.templates.key", 1);
            try {
                start.put("menu", new JSONArray("[{\"menuid\":7,\"name\":\"City expo\",\"type\":\"link\",\"url\":\"http://expo.example/index.html\"},"
                        + "{\"menuid\":8,\"name\":\"Points mall\",\"type\":\"app\",\"appid\":10010}]"));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        });
        Activity home = AppRun.startToHome();
        Browse.until(() -> home.findViewById(R.id.link_webview) != null);
        CmsWebView web = home.findViewById(R.id.link_webview);
        Page.engine(web).pushEntryToHistory("http://expo.example/index.html");
        Page.engine(web).pushEntryToHistory("http://expo.example/map.html");

        Browse.tap(home.findViewById(R.id.header_left));
        Browse.tap(home, "Points mall");
        assertEquals(IntegarlMallActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, Page.engine(web).getGoBackInvocations());
        assertFalse(home.isFinishing());
    }

    /** The grid home (template 3) when the news answer has no slide: the menu grid gets the room. */
    @Test
    public void gridHomeWithoutSlideShowsItsMenuGrid() {
        Browse.serveStart(start -> Browse.set(start, "start.display.style.templates.key", 3));
        Activity home = AppRun.startToHome();
        assertEquals(HomeAppGridActivity.class, home.getClass());
        Browse.until(() -> !home.findViewById(R.id.grid_slideview).isShown());
        Browse.untilShown(home, "Culture");
        assertTrue(home.findViewById(R.id.gridview_home).getHeight() > 0);
        assertTrue(Browse.text(home.getWindow().getDecorView(), "Culture").getHeight() > 0);
    }
}

/*
 * Checks a service-hall channel (app 212) on the home screen. serveServiceHall rewrites the first
 * channel to app 212 and stages the service list through serveServices. The first test taps a web
 * service and the built-in hub and checks the started intents; the second restages the list and
 * pulls to refresh.
 */
package app.news.fragments;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;

import com.drabetro.cloud.activities.NewServiceActivity;

import org.json.JSONException;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.modules.common.nav.fragment.HiddenNavFiveFragment;
import testsupport.AppRun;
import testsupport.Browse;
import testsupport.Cms;
import testsupport.Screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A service-hall channel (app 212) lists the served services; a web service opens as a
 * page in the service screen and a built-in one (10018, the public accounts hub) as its module.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceHallTest {
    @BeforeClass
    public static void server() {
        Cms.start();
    }

    /**
     * local true with from "10018" makes this entry a built-in module, not a web page.
     */
    private static final String HUB = "{\"name\":\"Accounts hub\",\"from\":\"10018\",\"local\":true}";

    /** The first channel is a service hall serving the recommended services given and one category. */
    private static void serveServiceHall(String recommends) {
        // Sets both type and appid, because it is the app id that selects the service hall.
        Browse.serveStart(start -> {
            try {
                start.getJSONArray("menu").getJSONObject(0).getJSONArray("submenu").getJSONObject(0)
                        .put("type", "app").put("appid", 212);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        });
        serveServices(recommends);
    }

    private static void serveServices(String recommends) {
        // recommends is pasted inside the array brackets as it is, so "" gives an empty
        // recommended list and HUB gives one entry.
        Cms.put("service", "common:1", "{\"recommends\":[" + recommends + "],"
                + "\"service_type\":[{\"name\":\"Living\",\"services\":["
                + "{\"name\":\"Bus card\",\"from\":\"http://127.0.0.1/buscard\",\"local\":false},"
                + "{\"name\":\"Water bill\",\"from\":\"http://127.0.0.1/water\",\"local\":false},"
                + "{\"name\":\"Power bill\",\"from\":\"http://127.0.0.1/power\",\"local\":false}]}]}");
    }

    @Test
    public void serviceHallOpensWebAndBuiltInServices() {
        serveServiceHall(HUB);
        // Data for the hub's screen, staged before it opens, so "City police" can show there.
        Cms.put("app/twowei", "wx:1", "[{\"name\":\"City police\",\"wechatid\":\"citypolice\",\"list\":[]}]");
        Activity home = AppRun.startToHome();
        Browse.untilShown(home, "Living");
        assertEquals(ServiceFragment.class, Browse.fragment(home, ServiceFragment.class).getClass());
        // every service of a category (two rows of the grid) and the recommended one have room
        for (String service : new String[]{"Bus card", "Water bill", "Power bill", "Accounts hub"}) {
            Screen.withRoom(home, service);
        }

        Browse.tap(home, "Bus card");
        // getNextStartedActivity removes this intent, so the peek after tapping the hub sees the
        // hub's intent.
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(NewServiceActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1/buscard", web.getStringExtra("url"));
        assertEquals("Bus card", web.getStringExtra("name"));
        assertFalse(web.getBooleanExtra("local", true));

        Browse.tap(home, "Accounts hub");
        Intent module = shadowOf(home).peekNextStartedActivity();
        // The default is false, so this passes only if the extra is true.
        assertTrue(module.getBooleanExtra("local", false));
        assertEquals("10018", module.getStringExtra("from"));
        // Follows the peeked intent to open the hub's activity.
        Activity hub = AppRun.follow(home);
        Browse.untilShown(hub, "City police");
        assertEquals(HiddenNavFiveFragment.class, Browse.fragment(hub, HiddenNavFiveFragment.class).getClass());
    }

    @Test
    public void recommendedServicesShowAfterARefreshThatBringsThem() {
        // Starts with no recommended services, so "Accounts hub" is absent until the refresh.
        serveServiceHall("");
        Activity home = AppRun.startToHome();
        Browse.untilShown(home, "Living");
        // Restages the list with HUB before the pull, so the refresh request gets the new data.
        serveServices(HUB);
        View hall = Browse.fragment(home, ServiceFragment.class).getView();
        Browse.view(hall, PullToRefreshListView.class).doPullRefreshing(false, 0);
        Browse.untilShown(home, "Accounts hub");
    }
}

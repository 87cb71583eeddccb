package app.news.fragments;

import android.app.Activity;
import android.content.Intent;

import com.drabetro.cloud.activities.NewServiceActivity;
import com.drabetro.cloud.activities.PersonalMoreActivity;
import com.drabetro.cloud.entities.PersonalEntity;

import org.json.JSONException;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import testsupport.AppRun;
import testsupport.Browse;
import testsupport.Cms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 26: a personalised channel shows its sections of news and the user's service grid; a service
 * opens in the service screen and "more" lists the services to add. (A common phone's screen, so
 * that the news and the service grid both fit.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class PersonalFeedTest {
    @BeforeClass
    public static void server() {
        Cms.start();
    }

    @Test
    public void personalChannelShowsNewsAndServicesThatOpen() {
        Browse.serveStart(start -> {
            try {
                start.getJSONArray("menu").getJSONObject(0).getJSONArray("submenu").getJSONObject(0).put("type", "individualization");
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        });
        Cms.put("menudata", "common:3", "{\"menu\":{"
                + "\"lists\":[{\"sort\":1,\"part_name\":\"For you\",\"lists\":[{\"contentid\":\"601\",\"appid\":1,\"title\":\"Your street gets new lights\"}]}],"
                + "\"service\":{\"sort\":2,\"number\":1,\"services\":{"
                + "\"recommends\":[{\"id\":\"1\",\"name\":\"Bus times\",\"from\":\"http://127.0.0.1/bus\",\"local\":false,\"recommend\":1}],"
                + "\"service\":[{\"id\":\"2\",\"name\":\"Library card\",\"from\":\"http://127.0.0.1/library\",\"local\":false}]}}}}");
        Activity home = AppRun.startToHome();
        Browse.untilShown(home, "Your street gets new lights");
        assertEquals(PersonalFragment.class, Browse.fragment(home, PersonalBaseFragment.class).getClass());
        assertTrue(AppRun.texts(home).contains("For you"));
        // the service grid gets the list's width: each service's name has room
        assertTrue(Browse.text(home.getWindow().getDecorView(), "Library card").getWidth() > 0);

        Browse.tap(home, "Library card");
        Intent service = shadowOf(home).getNextStartedActivity();
        assertEquals(NewServiceActivity.class.getName(), service.getComponent().getClassName());
        assertEquals("http://127.0.0.1/library", service.getStringExtra("url"));
        assertFalse(service.getBooleanExtra("local", true));

        Cms.put("menudata", "service:1", "{\"service_type\":[{\"name\":\"Transport\",\"services\":["
                + "{\"name\":\"Parking\",\"from\":\"http://127.0.0.1/parking\",\"local\":false}]}]}");
        Browse.tap(home, "More");
        Intent more = shadowOf(home).peekNextStartedActivity();
        assertEquals(PersonalMoreActivity.class.getName(), more.getComponent().getClassName());
        PersonalEntity shown = (PersonalEntity) more.getSerializableExtra("entity");
        assertEquals(2, shown.getMenu().getService().getServices().getShowServices().size());
        Activity moreScreen = AppRun.follow(home);
        Browse.untilShown(moreScreen, "Parking");
        assertTrue(AppRun.texts(moreScreen).contains("Transport"));
    }
}

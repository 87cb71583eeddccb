/*
 * Runs the app under Robolectric and checks personalised channels against JSON that Cms.put stages
 * before each screen loads. serveFirstChannelOfType rewrites the start data so that the first
 * menu's first channel has the tested type, and AppRun.startToHome then opens the home screen on
 * that channel. Each test drives the screen through Browse and Screen, then checks the intents
 * started, the activities followed and the texts shown. Data for a screen is always staged before
 * the tap that opens that screen.
 */
package app.news.fragments;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.calnolor.cj_yun.R;

import com.drabetro.cloud.activities.NewServiceActivity;
import com.drabetro.cloud.activities.PersonalMoreActivity;
import com.drabetro.cloud.activities.SubscrberServiceActivity;
import com.drabetro.cloud.entities.PersonalEntity;

import org.json.JSONException;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import testsupport.AppRun;
import testsupport.Browse;
import testsupport.Cms;
import testsupport.Member;
import testsupport.Screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A personalised channel shows its sections of news and the user's service grid; a service
 * opens in the service screen and "more" lists the services to add. (A common phone's screen, so
 * that the news and the service grid both fit.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class PersonalFeedTest {
    /**
     * Runs once before all tests of the class, so every test stages its own responses on the same
     * started Cms.
     */
    @BeforeClass
    public static void server() {
        Cms.start();
    }

    @Test
    public void personalChannelShowsNewsAndServicesThatOpen() {
        // The channel type alone picks the personalised layout; the menu data below fills it.
        serveFirstChannelOfType("individualization");
        // The menu has a news part (sort 1, "For you") and a service part (sort 2) with one
        // recommended and one saved service. "Library card" carries the url and local flag that
        // the started intent must repeat.
        Cms.put("menudata", "common:3", "{\"menu\":{"
                + "\"lists\":[{\"sort\":1,\"part_name\":\"For you\",\"lists\":[{\"contentid\":\"601\",\"appid\":1,\"title\":\"Your street gets new lights\"}]}],"
                + "\"service\":{\"sort\":2,\"number\":1,\"services\":{"
                + "\"recommends\":[{\"id\":\"1\",\"name\":\"Bus times\",\"from\":\"http://127.0.0.1/bus\",\"local\":false,\"recommend\":1}],"
                + "\"service\":[{\"id\":\"2\",\"name\":\"Library card\",\"from\":\"http://127.0.0.1/library\",\"local\":false}]}}}}");
        Activity home = AppRun.startToHome();
        // The fragment is checked only after the news title shows, so the channel has finished
        // loading.
        Browse.untilShown(home, "Your street gets new lights");
        // The lookup goes by the base class, and the exact-class comparison proves that this
        // channel type got the PersonalFragment subclass.
        assertEquals(PersonalFragment.class, Browse.fragment(home, PersonalBaseFragment.class).getClass());
        assertTrue(AppRun.texts(home).contains("For you"));
        // the service grid gets the list's width: each service's name has room
        Browse.tap(Screen.withRoom(home, "Library card"));
        // getNextStartedActivity takes this intent off Robolectric's queue, so the later peek for
        // "More" sees only the next one.
        Intent service = shadowOf(home).getNextStartedActivity();
        assertEquals(NewServiceActivity.class.getName(), service.getComponent().getClassName());
        assertEquals("http://127.0.0.1/library", service.getStringExtra("url"));
        // The default is true, so this passes only if the extra is present and false.
        assertFalse(service.getBooleanExtra("local", true));

        // Staged before "More" is tapped, so the more screen's one category "Transport" with two
        // services comes from this data.
        Cms.put("menudata", "service:1", "{\"service_type\":[{\"name\":\"Transport\",\"services\":["
                + "{\"name\":\"Parking\",\"from\":\"http://127.0.0.1/parking\",\"local\":false},"
                + "{\"name\":\"Taxi\",\"from\":\"http://127.0.0.1/taxi\",\"local\":false}]}]}");
        Browse.tap(home, "More");
        // peekNextStartedActivity leaves the intent queued, so AppRun.follow can still open the
        // same screen.
        Intent more = shadowOf(home).peekNextStartedActivity();
        assertEquals(PersonalMoreActivity.class.getName(), more.getComponent().getClassName());
        PersonalEntity shown = (PersonalEntity) more.getSerializableExtra("entity");
        // 2 = the recommended "Bus times" plus the saved "Library card", both handed over in the
        // entity.
        assertEquals(2, shown.getMenu().getService().getServices().getShowServices().size());
        Activity moreScreen = AppRun.follow(home);
        Screen.withRoom(moreScreen, "Parking");
        Screen.withRoom(moreScreen, "Taxi");
        assertTrue(AppRun.texts(moreScreen).contains("Transport"));
    }

    @Test
    public void savedServicesShowInTheChannel() {
        serveFirstChannelOfType("individualization");
        // The services here have no url, since this test only edits which services are saved.
        Cms.put("menudata", "common:3", "{\"menu\":{"
                + "\"lists\":[{\"sort\":1,\"part_name\":\"For you\",\"lists\":[{\"contentid\":\"601\",\"appid\":1,\"title\":\"Your street gets new lights\"}]}],"
                + "\"service\":{\"sort\":2,\"number\":1,\"services\":{"
                + "\"recommends\":[{\"id\":\"1\",\"name\":\"Bus times\",\"recommend\":1}],"
                + "\"service\":[{\"id\":\"2\",\"name\":\"Library card\"},{\"id\":\"3\",\"name\":\"Parking\"}]}}}}");
        // An empty category list keeps the more screen down to the services already in the menu.
        Cms.put("menudata", "service:1", "{\"service_type\":[]}");
        Activity home = AppRun.startToHome();
        Browse.untilShown(home, "Library card");
        Browse.tap(home, "More");
        Activity moreScreen = AppRun.follow(home);
        Browse.tap(moreScreen, moreScreen.getString(R.string.subscribe));
        Activity editor = AppRun.follow(moreScreen);
        assertEquals(SubscrberServiceActivity.class, editor.getClass());
        Browse.untilShown(editor, "Library card");
        ((View) Browse.text(editor.getWindow().getDecorView(), "Library card").getParent()).findViewById(R.id.deleteindicators).performClick();
        Browse.tap(editor, editor.getString(R.string.complete));

        // The home channel updates only after the editor completes, so the test waits for "Library
        // card" to disappear rather than asserting at once.
        Browse.until(() -> Browse.text(home.getWindow().getDecorView(), "Library card") == null);
        // The other saved service and the news remain, which shows that the edit removed one entry
        // and did not reload an empty channel.
        assertTrue(AppRun.texts(home).contains("Parking"));
        assertTrue(AppRun.texts(home).contains("Your street gets new lights"));
    }

    /** Type individual2: a row of services and a row of accounts; a member subscribes to an account there. */
    @Test
    public void individual2ChannelShowsServicesAndAccountsToSubscribe() {
        serveFirstChannelOfType("individual2");
        // The "Accounts" row's account has issubscribed 0, so its follow button is shown.
        Cms.put("menudata", "common:3", "{\"lists\":["
                + "{\"title\":\"Services\",\"service\":[{\"name\":\"Bus times\",\"from\":\"http://127.0.0.1/bus\",\"local\":false}]},"
                + "{\"title\":\"Accounts\",\"ctmedia\":[{\"accountId\":31,\"accountName\":\"City Daily\",\"desc\":\"News of the city\",\"issubscribed\":0}]}]}");
        Cms.put("ctmedia", "subscribe:1", "{\"data\":1}");
        Activity home = AppRun.startToHome();
        Browse.untilShown(home, "Bus times");
        Browse.untilShown(home, "City Daily");
        assertTrue(AppRun.texts(home).contains("News of the city"));
        // Signs in after the channel has loaded and before the follow tap, which needs a member.
        Member.signedIn("{\"memberid\":\"7\",\"nickname\":\"Ann\"}");

        View follow = home.findViewById(R.id.individuation_platform_follow_iv);
        assertTrue(follow.isShown());
        follow.performClick();
        // A successful subscribe (served as data 1) hides the follow button with GONE, which the
        // test waits for before reading the toast.
        Browse.until(() -> follow.getVisibility() == View.GONE);
        assertEquals(home.getString(R.string.attention_success), ShadowToast.getTextOfLatestToast());
    }

    /** Serves the example data with the first menu's first channel of the given type. */
    private static void serveFirstChannelOfType(String type) {
        // The callback receives the start JSON and edits it in place before it is served.
        Browse.serveStart(start -> {
            try {
                start.getJSONArray("menu").getJSONObject(0).getJSONArray("submenu").getJSONObject(0).put("type", type);
            } catch (JSONException e) {
                // JSONException is checked and the lambda cannot throw it, so it is rethrown
                // unchecked to fail the test.
                throw new IllegalStateException(e);
            }
        });
    }
}

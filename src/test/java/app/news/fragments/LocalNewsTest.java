/*
 * Makes the second sub-channel of the first menu a local ("lbs") channel and serves its news. Each
 * test then either sets a fixed location or answers the app's location prompt, and checks the
 * local fragment, the city label and the news shown. Member.freshSettings runs before each test
 * and the fixed location is cleared after it. A city change goes through ChangeLocalCityActivity,
 * whose result the test hands back to the home itself.
 */
package app.news.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.calnolor.cj_yun.R;
import com.drabetro.cloud.activities.ChangeLocalCityActivity;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppRun;
import testsupport.Browse;
import testsupport.Cms;
import testsupport.Member;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A "lbs" channel lists the news of the place the phone is in; the user picks another city
 * and the channel shows that city's news.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalNewsTest {
    @BeforeClass
    public static void server() {
        Cms.start();
    }

    @Before
    public void settings() {
        Member.freshSettings();
    }

    @After
    public void noFix() {
        // Runs even when a test fails, so a location set by one test never reaches the next.
        TencentLocationManager.setLocation(null);
    }

    @Test
    public void localChannelShowsTheNewsOfTheChosenCity() throws Exception {
        serveLocalChannel();
        // The area list offers two cities, so the picker has Hillside to tap.
        Cms.put("share", "arealist:1", "{\"lists\":[{\"areaname\":\"Riverside\"},{\"areaname\":\"Hillside\"}]}");
        // Riverside as the city matches the areaname in the first local answer.
        TencentLocationManager.setLocation(new TencentLocation(32.39, 119.41, "China", "Jiangsu", "Riverside",
                "", "", "", "", "", ""));
        Activity home = AppRun.startToHome();

        Browse.tap(home, "City");
        Browse.untilShown(home, "Night market opens by the river");
        // The lookup by LocalFragment returns the FiveLocalFragment subclass in use here.
        assertEquals(FiveLocalFragment.class, Browse.fragment(home, LocalFragment.class).getClass());
        assertEquals("Riverside", ((android.widget.TextView) home.findViewById(R.id.btn_city)).getText().toString());

        Browse.tap(home.findViewById(R.id.city_switch_layout));
        Intent pick = shadowOf(home).peekNextStartedActivity();
        assertEquals(ChangeLocalCityActivity.class.getName(), pick.getComponent().getClassName());
        // The second coordinate given to the location reaches the picker as text under "longitue".
        assertEquals("119.41", pick.getStringExtra("longitue"));
        Activity picker = AppRun.follow(home);
        // The answer is swapped before the tap, so the reload that follows the pick returns
        // Hillside's news.
        Cms.put("share", "lbs:1", localNews("Hillside", "Hill park reopens"));
        Browse.tap(picker, "Hillside");

        // Robolectric does not hand the picker's result back by itself, so it is passed to the
        // home with the recorded request intent and the picker's result code and data.
        shadowOf(home).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Browse.untilShown(home, "Hill park reopens");
        assertEquals("Hillside", ((android.widget.TextView) home.findViewById(R.id.btn_city)).getText().toString());
    }

    @Test
    public void localChannelLoadsOnceItsOwnLocationPromptIsAllowed() throws Exception {
        serveLocalChannel();
        // This start leads to a location request when the channel opens, and the next lines wait
        // for that request.
        Activity home = AppRun.startToHome(false);
        Browse.tap(home, "City");
        // Polls until the app has asked for a permission, then checks the first one asked for is
        // fine location.
        Cms.await(() -> shadowOf(home).getLastRequestedPermission() != null);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        // The grant is recorded before the callback, so a permission check made inside the
        // callback passes.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The same request code the app used is sent back with a granted result, as the system
        // would do.
        home.onRequestPermissionsResult(shadowOf(home).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        // News shows only after the grant, because this test sets no fixed location.
        Browse.untilShown(home, "Night market opens by the river");
    }

    /** Serves the start data with the second channel a local ("lbs") one, and Riverside's news for it. */
    private static void serveLocalChannel() throws JSONException {
        // Edits the start answer before it is served; a JSON error is rethrown unchecked because
        // the lambda cannot throw a checked exception.
        Browse.serveStart(start -> {
            try {
                start.getJSONArray("menu").getJSONObject(0).getJSONArray("submenu").getJSONObject(1).put("type", "lbs");
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        });
        Cms.put("share", "lbs:1", localNews("Riverside", "Night market opens by the river"));
    }

    /**
     * Builds one local answer with the city as areaname and a single row. Every city uses
     * contentid 501, so only the title tells two answers apart.
     */
    private static String localNews(String city, String title) throws JSONException {
        return new JSONObject().put("location", new JSONObject().put("areaname", city))
                .put("list", new JSONObject().put("nextpage", false).put("lists", new org.json.JSONArray()
                        .put(new JSONObject().put("contentid", "501").put("appid", 1).put("title", title)))).toString();
    }
}

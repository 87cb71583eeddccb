/*
 * Turns the first sub-channel into a media channel and serves one video column plus that column's
 * full list. The test checks that the channel shows the column in a ReadmeFragment and that a
 * tapped video opens with its content id. It also checks that "More" opens the column screen with
 * the column's ids, where the video's row sits above the "No more data" footer.
 */
package app.news.fragments;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.drabetro.cloud.activities.ReadmeVideoNewsActvity;
import com.drabetro.cloud.entities.NewItem;

import org.json.JSONException;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppRun;
import testsupport.Browse;
import testsupport.Cms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A "media" channel shows its columns of videos; a tapped video opens, and a column's
 * "more" opens the whole column, each video shown above the column's footer.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaColumnsTest {
    @BeforeClass
    public static void server() {
        Cms.start();
    }

    @Test
    public void mediaChannelShowsColumnsThatOpen() {
        Browse.serveStart(start -> {
            try {
                // As the first sub-channel, the media channel is the one shown at start, fed by
                // the common:2 answer below.
                start.getJSONArray("menu").getJSONObject(0).getJSONArray("submenu").getJSONObject(0).put("type", "media");
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        });
        // One column of type video, with menu_id 71, content_id 700 and the single video 701.
        Cms.put("menudata", "common:2", "{\"lists\":[{\"type\":\"video\",\"part_name\":\"Street food\",\"menu_id\":\"71\","
                + "\"content_id\":\"700\",\"lists\":[{\"contentid\":\"701\",\"appid\":4,\"title\":\"Noodle stall tour\"}]}]}");
        // The full column holds a different video, 702, so rows on the column screen cannot be
        // mistaken for the channel's.
        Cms.put("menudata", "contentlist:1", "{\"nextpage\":false,\"lists\":["
                + "{\"contentid\":\"702\",\"appid\":4,\"title\":\"Dumpling masterclass\"}]}");
        Activity home = AppRun.startToHome();
        Browse.untilShown(home, "Noodle stall tour");
        assertEquals(ReadmeFragment.class, Browse.fragment(home, ReadmeFragment.class).getClass());

        Browse.tap(home, "Noodle stall tour");
        // Taking this intent off the queue lets the peek after "More" see the column screen's
        // intent.
        Intent video = shadowOf(home).getNextStartedActivity();
        assertEquals("701", ((NewItem) video.getSerializableExtra("newItem")).getContentid());

        Browse.tap(home, "More");
        Intent column = shadowOf(home).peekNextStartedActivity();
        assertEquals(ReadmeVideoNewsActvity.class.getName(), column.getComponent().getClassName());
        assertEquals("71", column.getStringExtra("module_menu_id"));
        // The column's menu_id and content_id are passed as strings, matching the strings in the
        // served JSON.
        assertEquals("700", column.getStringExtra("content_id"));
        Activity columnScreen = AppRun.follow(home);
        Browse.untilShown(columnScreen, "Dumpling masterclass");
        Browse.untilShown(columnScreen, "Street food");
        // the video gets a row of its own above the grid's "No more data" footer
        Browse.untilShown(columnScreen, "No more data");
        // The title's parent is used as the row, so the height and place checked below cover the
        // whole item.
        View item = (View) Browse.text(columnScreen.getWindow().getDecorView(), "Dumpling masterclass").getParent();
        int[] itemAt = new int[2];
        int[] footerAt = new int[2];
        item.getLocationOnScreen(itemAt);
        Browse.text(columnScreen.getWindow().getDecorView(), "No more data").getLocationOnScreen(footerAt);
        // The row's bottom, its top y plus its height, must not pass the footer's top. For
        // example, a row at 100 that is 200 high passes only if the footer starts at 300 or lower.
        assertTrue(item.getHeight() > 0 && itemAt[1] + item.getHeight() <= footerAt[1]);
    }
}

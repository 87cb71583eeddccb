/*
 * Opens a live item from the home list and checks its live screen. All replies are put once in the
 * class setup: the home list item, the live record with two streams and two tags, the host's posts
 * and the chat comments. The test makes the first stream playable, waits for playback and the
 * posts, then switches to the chat tab and checks that writing starts the reply screen with the
 * live's id.
 */
package com.drabetro.cloud.activities;

import android.app.Activity;
import android.content.Intent;

import com.calnolor.cj_yun.R;
import com.zt.player.BaseIjkVideoView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import testsupport.AppRun;
import testsupport.Browse;
import testsupport.Cms;
import testsupport.Screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A live item of the home list opens the live screen, which plays the live stream and
 * shows the host's posts; the chat tab shows the viewers' messages, and writing opens the reply
 * screen for this live.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveEventTest {
    @BeforeClass
    public static void server() {
        Cms.putAll(new File("stubs/cms-data"));
        // The home list item's appid 11 is what routes the tap to the live screen.
        Cms.put("menudata", "common:3", "{\"offset\":0,\"total\":1,\"list\":{\"total\":1,\"nextpage\":false,\"lists\":["
                + "{\"contentid\":\"601\",\"appid\":11,\"title\":\"Marathon live\",\"siteid\":\"12163\",\"thumbs\":[]}]}}");
        // Two streams and two tags; only the first stream is made playable below, and the player
        // is expected to be playing it.
        Cms.put("live", "common:3", "{\"contentid\":\"601\",\"liveid\":61,\"title\":\"Marathon live\",\"status\":3,\"pv\":120,"
                + "\"stream\":[{\"id\":\"1\",\"title\":\"Finish line\",\"m3u8\":\"http://media.test/finish.m3u8\"},"
                + "{\"id\":\"2\",\"title\":\"Start line\",\"m3u8\":\"http://media.test/start.m3u8\"}],"
                + "\"tag\":[{\"title\":\"Live\",\"type\":1},{\"title\":\"Chat\",\"type\":2}]}");
        Cms.put("live", "post:3", "{\"data\":[{\"id\":7,\"text\":\"The leaders pass the bridge.\",\"name\":\"Host\",\"published_ts\":\"1765800000\"}]}");
        Cms.put("live", "comment:2", "{\"data\":[{\"comment_id\":9,\"text\":\"Go runners!\",\"name\":\"Ann\",\"published_ts\":\"1765800100\"}]}");
    }

    @Test
    public void liveItemPlaysTheStreamWithPostsAndChat() {
        // Only the first stream's address is made playable, so the playing check below depends on
        // the first stream being chosen.
        Screen.playable("http://media.test/finish.m3u8", 3600000);
        Activity home = AppRun.startToHome();
        // Set after the home screen starts and before the live item is tapped, so the live screen
        // opens on Wi-Fi.
        Screen.onWifi();
        Browse.tap(home, "Marathon live");
        Activity live = AppRun.follow(home);
        assertEquals(DetailLiveActivity.class, live.getClass());

        BaseIjkVideoView player = live.findViewById(R.id.live_player);
        Cms.await(player::isPlaying);
        Browse.untilShown(live, "The leaders pass the bridge.");
        // two cameras: each is offered with room to tap
        assertTrue(Browse.text(live.getWindow().getDecorView(), live.getString(R.string.live_line, 2)).getHeight() > 0);
        Browse.tap(live, "Chat");
        // Chat lines show the name and the text joined as "name: text".
        Browse.untilShown(live, "Ann: Go runners!");

        live.findViewById(R.id.comment_write).performClick();
        Intent reply = shadowOf(live).getNextStartedActivity();
        assertEquals(LiveReplyCommentActivity.class.getName(), reply.getComponent().getClassName());
        // liveid is the live record's 61, not the content id 601.
        assertEquals(61, reply.getIntExtra("liveid", 0));
    }
}

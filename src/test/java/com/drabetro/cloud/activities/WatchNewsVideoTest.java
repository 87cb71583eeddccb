package com.drabetro.cloud.activities;

import android.app.Activity;
import android.widget.TextView;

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
import testsupport.Page;
import testsupport.Screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * Job 12: a video item of the home list opens the video screen, which plays the pre-roll ad of the
 * player settings and then the video.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchNewsVideoTest {
    @BeforeClass
    public static void server() {
        Cms.putAll(new File("stubs/cms-data"));
        Cms.put("menudata", "common:3", "{\"offset\":0,\"total\":1,\"list\":{\"total\":1,\"nextpage\":false,\"lists\":["
                + "{\"contentid\":\"201\",\"appid\":4,\"title\":\"Harbour fireworks\",\"siteid\":\"12163\",\"thumbs\":[]}]}}");
        Cms.put("video", "common:2", "{\"contentid\":\"201\",\"title\":\"Harbour fireworks\",\"type\":\"upload\","
                + "\"video\":\"http://media.test/fireworks.mp4\",\"content\":\"<p>Ten minutes of fireworks.</p>\"}");
        Cms.put("player", "setting:1", "{\"banner\":{\"begin\":{\"enable\":1,\"restype\":0,\"len\":\"3\","
                + "\"ressource\":\"http://media.test/ad.mp4\",\"url\":\"http://ad.test/\"}}}");
    }

    @Test
    public void videoItemPlaysTheAdThenTheVideo() {
        Screen.playable("http://media.test/ad.mp4", 3000);
        Screen.playable("http://media.test/fireworks.mp4", 60000);
        Activity home = AppRun.startToHome();
        Screen.onWifi();
        Browse.tap(home, "Harbour fireworks");
        Activity video = AppRun.follow(home);
        assertEquals(DetailNewsVideoFiveActivity.class, video.getClass());
        BaseIjkVideoView player = video.findViewById(R.id.video_ad_view);
        Cms.await(player::isPlaying);
        assertEquals(3000, player.getDuration());
        assertEquals("2", ((TextView) video.findViewById(R.id.video_ad_count)).getText().toString());

        Page.idleFor(3500);
        Cms.await(() -> player.isPlaying() && player.getDuration() == 60000);
        assertFalse(video.findViewById(R.id.video_ad_count).isShown());
    }
}

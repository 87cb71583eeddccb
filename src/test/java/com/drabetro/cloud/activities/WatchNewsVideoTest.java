package com.drabetro.cloud.activities;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.calnolor.cj_yun.R;
import com.zt.player.BaseIjkVideoView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import testsupport.AppRun;
import testsupport.Browse;
import testsupport.Cms;
import testsupport.Page;
import testsupport.Screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A video item of the home list opens the video screen, which plays the pre-roll ad of the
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
    public void videoItemPlaysTheAdThenTheVideo() throws Exception {
        Activity video = openFiveLayoutVideo();
        BaseIjkVideoView player = video.findViewById(R.id.video_ad_view);
        assertEquals(3000, player.getDuration());
        assertEquals("2", ((TextView) video.findViewById(R.id.video_ad_count)).getText().toString());

        Page.idleFor(3500);
        Cms.await(() -> player.isPlaying() && player.getDuration() == 60000);
        assertFalse(video.findViewById(R.id.video_ad_count).isShown());
    }

    /** The user leaves the app while the video plays: it pauses; back in the app it plays on. */
    @Test
    public void videoPausesWhenTheUserLeavesAndPlaysOnWhenBack() throws Exception {
        Activity video = fiveLayoutVideoPlaying();
        BaseIjkVideoView player = video.findViewById(R.id.video_ad_view);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(video);
        assertFalse(player.isPlaying());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(video);
        assertTrue(player.isPlaying());
    }

    /** The user presses the mute key while the video plays: the screen leaves it to the system's volume control. */
    @Test
    public void muteKeyIsLeftToTheSystem() throws Exception {
        Activity video = fiveLayoutVideoPlaying();
        assertFalse(video.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_MUTE)));
    }

    /** Opens the video item in the Five-style detail layout (nav 5); returns the video screen once its ad plays. */
    private static Activity openFiveLayoutVideo() throws Exception {
        detailLayout(5);
        Screen.playable("http://media.test/ad.mp4", 3000);
        Screen.playable("http://media.test/fireworks.mp4", 60000);
        Activity home = AppRun.startToHome();
        Screen.onWifi();
        Browse.tap(home, "Harbour fireworks");
        Activity video = AppRun.follow(home);
        assertEquals(DetailNewsVideoFiveActivity.class, video.getClass());
        Cms.await(((BaseIjkVideoView) video.findViewById(R.id.video_ad_view))::isPlaying);
        return video;
    }

    /** The Five-style detail layout (nav 5) playing the video after its ad; returns the video screen. */
    private static Activity fiveLayoutVideoPlaying() throws Exception {
        Activity video = openFiveLayoutVideo();
        BaseIjkVideoView player = video.findViewById(R.id.video_ad_view);
        Page.idleFor(3500);
        Cms.await(() -> player.isPlaying() && player.getDuration() == 60000);
        return video;
    }

    /** The classic detail layout (nav 1): the ad plays in its own view; when it ends the video plays. */
    @Test
    public void classicLayoutPlaysTheVideoWhenTheAdEnds() throws Exception {
        classicLayoutVideoPlaying();
    }

    /** The classic layout: a video the user paused stays paused when the user leaves the app and comes back. */
    @Test
    public void aPausedVideoStaysPausedAfterLeavingAndComingBack() throws Exception {
        Activity video = classicLayoutVideoPlaying();
        VideoView main = videoOf(video, "http://media.test/fireworks.mp4");
        leaveAndComeBack(video);
        video.findViewById(R.id.play_btn).performClick();
        leaveAndComeBack(video);
        assertEquals(ShadowVideoView.PAUSE, shadowOf(main).getCurrentVideoState());
    }

    private static void leaveAndComeBack(Activity activity) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
    }

    /** The classic detail layout (nav 1) playing the video after its ad; returns the video screen. */
    private static Activity classicLayoutVideoPlaying() throws Exception {
        detailLayout(1);
        Activity home = AppRun.startToHome();
        Screen.onWifi();
        Browse.tap(home, "Harbour fireworks");
        Activity video = AppRun.follow(home);
        assertEquals(DetailNewsVideoActivity.class, video.getClass());

        // the engine prepares the 3 s ad; the screen starts it, and when it ends, the video
        Cms.await(() -> videoOf(video, "http://media.test/ad.mp4") != null);
        VideoView ad = videoOf(video, "http://media.test/ad.mp4");
        shadowOf(ad).setDuration(3000);
        shadowOf(ad).getOnPreparedListener().onPrepared(null);
        Browse.until(() -> shadowOf(ad).getCurrentVideoState() == ShadowVideoView.START);
        shadowOf(ad).getOnCompletionListener().onCompletion(null);
        Browse.until(() -> videoOf(video, "http://media.test/fireworks.mp4") != null);
        VideoView main = videoOf(video, "http://media.test/fireworks.mp4");
        shadowOf(main).setDuration(60000);
        shadowOf(main).getOnPreparedListener().onPrepared(null);
        Browse.until(() -> shadowOf(main).getCurrentVideoState() == ShadowVideoView.START);
        return video;
    }

    /** The example start data with the given detail layout ("nav"). */
    private static void detailLayout(int nav) throws Exception {
        String start = new String(Files.readAllBytes(Paths.get("stubs/cms-data/start/common.5.json")), StandardCharsets.UTF_8);
        Cms.put("start", "common:5", start.replaceFirst("\"nav\"\\s*:\\s*\\{\\s*\"key\"\\s*:\\s*5", "\"nav\": {\"key\": " + nav));
    }

    /** The shown VideoView of the screen that was given the path. */
    private static VideoView videoOf(Activity activity, String path) {
        List<View> views = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), views);
        for (View v : views) {
            if (v instanceof VideoView && v.isShown() && path.equals(shadowOf((VideoView) v).getVideoPath())) {
                return (VideoView) v;
            }
        }
        return null;
    }

    private static void collect(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}

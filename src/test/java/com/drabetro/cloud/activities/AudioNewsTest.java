package com.drabetro.cloud.activities;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.calnolor.cj_yun.R;
import com.drabetro.cloud.service.AudioPlayerService;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import testsupport.AppRun;
import testsupport.Browse;
import testsupport.Cms;
import testsupport.Screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * With the classic detail layout (nav 1), an audio item of the home list opens the audio
 * screen; its play button has the audio player service play the item, which posts its notification.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioNewsTest {
    private static String start;

    @BeforeClass
    public static void server() throws IOException {
        Cms.putAll(new File("stubs/cms-data"));
        start = new String(Files.readAllBytes(Paths.get("stubs/cms-data/start/common.5.json")), StandardCharsets.UTF_8)
                .replaceFirst("\"nav\"\\s*:\\s*\\{\\s*\"key\"\\s*:\\s*5", "\"nav\": {\"key\": 1");
        Cms.put("start", "common:5", start);
        Cms.put("menudata", "common:3", "{\"offset\":0,\"total\":1,\"list\":{\"total\":1,\"nextpage\":false,\"lists\":["
                + "{\"contentid\":\"501\",\"appid\":5,\"title\":\"Evening bulletin\",\"siteid\":\"12163\",\"thumbs\":[]}]}}");
        Cms.put("audio", "common:2", "{\"contentid\":\"501\",\"title\":\"Evening bulletin\",\"audio\":\"http://media.test/bulletin.mp3\","
                + "\"content\":\"<p>Today's news in ten minutes.</p>\"}");
    }

    @Test
    public void audioItemPlaysInTheServiceWithItsNotification() {
        Activity audio = openBulletin();
        assertEquals(DetailNewsAudioActivity.class, audio.getClass());
        Screen.followService(audio, AudioPlayerService.class);

        Browse.untilShown(audio, "Evening bulletin");
        audio.findViewById(R.id.albums_audio_play).performClick();
        NotificationManager nm = (NotificationManager) audio.getSystemService(Context.NOTIFICATION_SERVICE);
        Cms.await(() -> shadowOf(nm).getNotification(17) != null);
        Notification n = shadowOf(nm).getNotification(17);
        assertEquals("Evening bulletin", n.tickerText.toString());
        Browse.untilShown(audio, "10:00");
        // the position moves on only while the service's player plays
        Browse.untilShown(audio, "00:02");
    }

    /** A call pauses the playing item, which plays on once the call ends. */
    @Test
    public void audioPlaysOnAfterACall() {
        Activity audio = openBulletin();
        AudioPlayerService service = Screen.followService(audio, AudioPlayerService.class);
        Browse.untilShown(audio, "Evening bulletin");
        audio.findViewById(R.id.albums_audio_play).performClick();
        Browse.untilShown(audio, "00:02");

        TelephonyManager phone = (TelephonyManager) service.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        Browse.untilShown(audio, "00:04");
        // ends its progress thread, which would post this item's position to the next test's screens
        service.onDestroy();
    }

    /** Opens the bulletin from the home list, its audio playable for ten minutes. */
    private static Activity openBulletin() {
        Screen.playable("http://media.test/bulletin.mp3", 600000);
        Activity home = AppRun.startToHome();
        Browse.tap(home, "Evening bulletin");
        return AppRun.follow(home);
    }

    /** The card home (template 4) opens an audio item in its full-screen detail, with its bottom bar. */
    @Test
    public void cardHomeOpensAudioInItsFullScreenDetail() throws JSONException {
        JSONObject card = new JSONObject(start);
        Browse.set(card, "start.display.style.templates.key", 4);
        Cms.put("start", "common:5", card.toString());
        try {
            Activity home = AppRun.startToHome();
            Browse.tap(home, "Evening bulletin");
            Activity audio = AppRun.follow(home);
            assertEquals(DetailNewsAudioFourActivity.class, audio.getClass());
            assertTrue(audio.findViewById(R.id.newsdetail_bottom_layout).isShown());
        } finally {
            Cms.put("start", "common:5", start);
        }
    }
}

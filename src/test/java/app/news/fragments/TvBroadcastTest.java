/*
 * Checks the "TV" tab that server() adds to the start data loaded from stubs/cms-data, and the
 * channel screen it opens. All programme times are seconds counted from START, so a live
 * programme, a past one and a coming one exist whenever the tests run. Screen.playable sets how
 * long each stream lasts, and playMorningShowBack gathers the Robolectric media players in
 * creation order so the tests can tell which stream plays last. The first test reserves "Late
 * film" and fires its alarm by hand; the other two switch from a replay back to live.
 */
package app.news.fragments;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.calnolor.cj_yun.R;
import com.drabetro.cloud.activities.TvBroadcastDetailActivity;
import com.drabetro.cloud.entities.TvBroadcastItemEntity;

import com.zt.player.BaseIjkVideoView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import testsupport.AppRun;
import testsupport.Browse;
import testsupport.Clock;
import testsupport.Cms;
import testsupport.Screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The "TV" channel tab of the home screen lists the live channels; a channel opens its
 * screen, which plays it, with today's programmes; reserving a coming programme sets its reminder,
 * which posts a notification for the channel when it goes off.
 */
@RunWith(RobolectricTestRunner.class)
public class TvBroadcastTest {
    /**
     * Seconds, computed once per class: now + 600. "Evening news" runs from START-1800 to START,
     * so it is on air now; "Late film" starts at START, ten minutes ahead; "Morning show" ended at
     * START-5400, about 80 minutes ago.
     */
    private static final long START = System.currentTimeMillis() / 1000 + 600;
    private static final String LIVE = "http://media.test/citytv.m3u8";

    @BeforeClass
    public static void server() throws Exception {
        Cms.putAll(new File("stubs/cms-data"));
        JSONObject start = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/cms-data/start/common.5.json")), StandardCharsets.UTF_8));
        JSONArray submenu = start.getJSONArray("menu").getJSONObject(0).getJSONArray("submenu");
        // Appends the "TV" channel (type stream, sort 3) to the first menu's channels, then serves
        // the changed start data in place of the file's.
        submenu.put(new JSONObject("{\"menuid\":13,\"parentid\":1,\"name\":\"TV\",\"type\":\"stream\",\"sort\":3}"));
        Cms.put("start", "common:5", start.toString());
        Cms.put("streamradio", "datalist:2", "{\"type\":1,\"stream\":[{\"id\":\"31\",\"name\":\"City TV\",\"video\":\"http://media.test/citytv.m3u8\","
                + "\"playbill\":{\"name\":\"Evening news\",\"starttime\":" + (START - 1800) + ",\"endtime\":" + START + "}}]}");
        // Only "Morning show" has replay true, which makes it the programme that can be played
        // back.
        Cms.put("streamradio", "content:3", "[{\"name\":\"Morning show\",\"starttime\":" + (START - 9000) + ",\"endtime\":" + (START - 5400) + ",\"replay\":true},"
                + "{\"name\":\"Late film\",\"starttime\":" + START + ",\"endtime\":" + (START + 7200) + "}]");
    }

    @Test
    public void channelShowsProgrammesAndAReservedOneReminds() {
        // 3600000 ms, one hour, so the live stream keeps playing for the whole test.
        Screen.playable("http://media.test/citytv.m3u8", 3600000);
        Activity home = AppRun.startToHome();
        // Put on wifi before the channel opens, so the player starts.
        Screen.onWifi();
        Browse.tap(home, "TV");
        Browse.tap(home, "City TV");
        Activity channel = AppRun.follow(home);
        assertEquals(TvBroadcastDetailActivity.class, channel.getClass());
        assertEquals("City TV", ((TvBroadcastItemEntity) channel.getIntent().getSerializableExtra("itemEntity")).getName());

        BaseIjkVideoView player = channel.findViewById(R.id.tv_player_view);
        Cms.await(player::isPlaying);
        Browse.untilShown(channel, "Late film");
        Screen.tap(channel, "Reserve");
        Browse.untilShown(channel, "Reserved");

        AlarmManager alarms = (AlarmManager) channel.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        // The reminder is set for the programme's start: START seconds times 1000 in milliseconds.
        assertEquals(START * 1000L, alarm.getTriggerAtMs());
        // The alarm's pending intent is broadcast by hand, since Robolectric does not fire alarms
        // by itself.
        Intent reminder = shadowOf(alarm.operation).getSavedIntent();
        channel.sendBroadcast(reminder);
        Cms.await(() -> true);
        NotificationManager nm = (NotificationManager) channel.getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the notification posted with id 1.
        Notification n = shadowOf(nm).getNotification(1);
        assertTrue(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)),
                String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)).contains("City TV"));
    }

    @Test
    public void aPastProgrammePlaysBackAndLiveReturns() {
        // Filled by the create listener in creation order, so the last element is the latest
        // player.
        List<ShadowMediaPlayer> players = new ArrayList<>();
        Activity channel = playMorningShowBack(3600000, players);
        BaseIjkVideoView player = channel.findViewById(R.id.tv_player_view);
        // Tapping the playing past programme again goes back to the live stream.
        Screen.tap(channel, "Morning show");
        Cms.await(() -> player.isPlaying() && DataSource.toDataSource(LIVE).equals(players.get(players.size() - 1).getDataSource()));
    }

    @Test
    public void livePlaysAfterAReplayEnded() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // A look-back of only 2000 ms, so the replay ends by itself.
        Activity channel = playMorningShowBack(2000, players);
        BaseIjkVideoView player = channel.findViewById(R.id.tv_player_view);
        // Clock.await waits until the replay has ended before tapping.
        Clock.await(() -> !player.isPlaying());
        Screen.tap(channel, "Morning show");
        Cms.await(() -> player.isPlaying() && DataSource.toDataSource(LIVE).equals(players.get(players.size() - 1).getDataSource()));
    }

    /** Opens City TV from the home screen and taps the past Morning show, whose look-back lasts lookBackMs, until it plays. */
    private static Activity playMorningShowBack(int lookBackMs, List<ShadowMediaPlayer> players) {
        // The control_url below with the "Morning show" start and end seconds, the url the player
        // must end up playing.
        String lookBack = "http://media.test/citytv-back.m3u8?starttime=" + (START - 9000) + "&endtime=" + (START - 5400);
        Screen.playable(LIVE, 3600000);
        Screen.playable(lookBack, lookBackMs);
        Cms.put("streamradio", "control:1", "{\"control_url\":\"http://media.test/citytv-back.m3u8\"}");
        // The listener records every media player created after this point.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(shadow));
        Activity home = AppRun.startToHome();
        Screen.onWifi();
        Browse.tap(home, "TV");
        Browse.tap(home, "City TV");
        Activity channel = AppRun.follow(home);
        BaseIjkVideoView player = channel.findViewById(R.id.tv_player_view);
        Cms.await(player::isPlaying);

        Browse.untilShown(channel, "Morning show");
        Screen.tap(channel, "Morning show");
        // Waits until the newest player is playing the look-back url, and not just any player.
        Cms.await(() -> player.isPlaying() && DataSource.toDataSource(lookBack).equals(players.get(players.size() - 1).getDataSource()));
        return channel;
    }
}

/*
 * Checks the home video module row against stubbed CMS answers. Tapping a video opens
 * TikTokShortVideoActivity on that video's page, which plays, and a like raises the count and
 * stores a per-member flag. The row's More opens HorizontalMoreNewsActivity listing the module's
 * videos. A page is located by climbing from its title text to the view that holds a video
 * container.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnolor.cj_yun.R;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.drabetro.cloud.activities.HorizontalMoreNewsActivity;
import com.drabetro.cloud.activities.TikTokShortVideoActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.dueeeke.videoplayer.player.VideoView;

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

/**
 * A video of the home list's video module row opens the short-video pager on that video,
 * which plays; a like reaches the server, counts up on the page and is kept for the member. The
 * row's "More" lists the module's videos.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoTest {
    @BeforeClass
    public static void server() {
        Cms.putAll(new File("stubs/cms-data"));
        // These puts come after putAll, so they replace the example home list, the More list and
        // the like answer; the home list holds one video module with two videos whose like counts
        // are 7 and 4.
        Cms.put("menudata", "common:3", "{\"offset\":0,\"total\":1,\"list\":{\"total\":1,\"nextpage\":false,\"lists\":["
                + "{\"title\":\"Short videos\",\"module_type\":\"4\",\"component_type\":\"4\",\"content_id\":\"31\",\"list_id\":\"31\",\"total\":2,\"lists\":["
                + "{\"contentid\":\"301\",\"appid\":4,\"title\":\"Cat on a skateboard\",\"video\":\"http://media.test/cat.mp4\",\"digg\":7},"
                + "{\"contentid\":\"302\",\"appid\":4,\"title\":\"Morning market\",\"video\":\"http://media.test/market.mp4\",\"digg\":4}]}]}}");
        Cms.put("menudata", "contentlist:1", "{\"total\":1,\"lists\":[{\"contentid\":\"303\",\"appid\":4,\"title\":\"Night ferry crossing\",\"thumbs\":[]}]}");
        Cms.put("digg", "common:2", "{\"state\":true,\"code\":200,\"error\":\"\",\"data\":{\"digg\":{\"contentid\":\"302\"}}}");
    }

    @Test
    public void moduleVideoPlaysInThePagerAndTakesALike() {
        Screen.playable("http://media.test/cat.mp4", 15000);
        Screen.playable("http://media.test/market.mp4", 20000);
        Activity home = AppRun.startToHome();
        Screen.onWifi();
        Browse.tap(home, "Morning market");
        Activity pager = AppRun.follow(home);
        assertEquals(TikTokShortVideoActivity.class, pager.getClass());

        View page = page(pager, "Morning market");
        ViewGroup container = page.findViewById(R.id.video_container);
        // Playback is proven by the first child of the page's container being a VideoView that
        // reports isPlaying.
        Cms.await(() -> container.getChildAt(0) instanceof VideoView && ((VideoView) container.getChildAt(0)).isPlaying());

        page.findViewById(R.id.ll_like).performClick();
        // Morning market has 4 likes in the stubbed list, so one like reads 5.
        assertEquals("5", ((TextView) page.findViewById(R.id.txt_like_num)).getText().toString());
        // The like is kept under the key made of the member id followed by the content id 302,
        // read with false as the default.
        Cms.await(() -> XmlUtils.getInstance(pager).getKeyBooleanValue(AccountUtils.getMemberId(pager) + "302", false));
    }

    @Test
    public void moreOfTheModuleListsItsVideos() {
        Activity home = AppRun.startToHome();
        Browse.untilShown(home, "Short videos");
        Browse.tap(home, "More");
        Activity more = AppRun.follow(home);
        assertEquals(HorizontalMoreNewsActivity.class, more.getClass());
        // This title comes from the contentlist:1 answer put in server().
        Browse.untilShown(more, "Night ferry crossing");
        assertTrue(AppRun.texts(more).contains("Short videos"));
    }

    /** The pager's page that shows the title. */
    private static View page(Activity pager, String title) {
        Cms.await(() -> Screen.text(pager.getWindow().getDecorView(), title) != null);
        View v = Screen.text(pager.getWindow().getDecorView(), title);
        // findViewById also searches descendants, so the climb stops at the first ancestor whose
        // subtree holds a video container, taken as that title's page.
        while (v.findViewById(R.id.video_container) == null) {
            v = (View) v.getParent();
        }
        return v;
    }
}

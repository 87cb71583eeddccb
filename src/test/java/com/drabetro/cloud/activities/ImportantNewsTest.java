/*
 * Checks the important-news path that starts from unread pushes. The pushlog replies give an
 * unread count that should light the dot on the me tab, and a day-grouped list that the
 * important-news screen renders under day headers. Opening the entry must mark pushes as read
 * before the list screen is followed, and tapping an item must start the detail with that item
 * attached.
 */
package com.drabetro.cloud.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.calnolor.cj_yun.R;
import com.drabetro.cloud.base.SharePreferenceHelper;
import com.drabetro.cloud.entities.NewItem;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import testsupport.AppRun;
import testsupport.Browse;
import testsupport.Cms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Unread pushes put a red dot on the "me" tab; its important-news entry lists the pushed
 * news by day and opens the tapped one.
 */
@RunWith(RobolectricTestRunner.class)
public class ImportantNewsTest {
    @BeforeClass
    public static void server() {
        Cms.start();
    }

    @Test
    public void unreadPushesLeadToTheImportantNewsList() {
        Cms.putAll(new File("stubs/cms-data"));
        // An unread count of 2 is what should light the me tab's dot.
        Cms.put("pushlog", "common:2", "{\"no_view_count\":2}");
        Cms.put("pushlog", "common:3", "{\"hasMore\":false,"
                + "\"today\":[{\"contentid\":\"401\",\"appid\":1,\"title\":\"Storm warning for the coast\"}],\"yesterday\":[],"
                + "\"past\":[{\"contentid\":\"402\",\"appid\":1,\"title\":\"Ferry timetable changes\"}]}");
        Activity home = AppRun.startToHome();
        ViewGroup tabs = home.findViewById(R.id.hometab_itemgroup);
        // The me tab is the last child of the tab group, so its dot is found by index.
        View meDot = tabs.getChildAt(tabs.getChildCount() - 1).findViewById(R.id.indicator_new);
        Browse.until(() -> meDot.getVisibility() == View.VISIBLE);

        Browse.tap(home, "Me");
        // The me page shows its own indicator on the important-news entry before that entry is
        // tapped.
        Browse.until(() -> home.findViewById(R.id.my_important_news_indicator).isShown());
        Browse.tap(home.findViewById(R.id.my_important_news));

        // Tapping the entry marks the pushes as read in preferences; this is checked before the
        // new screen is followed.
        assertTrue(SharePreferenceHelper.getPushListReaded(home));
        Activity important = AppRun.follow(home);
        assertEquals(FiveImportNewsActivity.class, important.getClass());
        Browse.untilShown(important, "Storm warning for the coast");
        assertTrue(AppRun.texts(important).contains("Today"));

        Browse.tap(important, "Storm warning for the coast");
        Intent detail = shadowOf(important).getNextStartedActivity();
        // The started detail carries the tapped item as a serialized NewItem under "newItem", here
        // content 401.
        assertEquals("401", ((NewItem) detail.getSerializableExtra("newItem")).getContentid());
    }

    @Test
    public void aListWithOnlyTodaysNewsIsShown() {
        Cms.putAll(new File("stubs/cms-data"));
        // Only the today key is present; yesterday and past are absent, and the list must still
        // show the item under its Today header.
        Cms.put("pushlog", "common:3", "{\"hasMore\":false,"
                + "\"today\":[{\"contentid\":\"401\",\"appid\":1,\"title\":\"Storm warning for the coast\"}]}");
        Activity home = AppRun.startToHome();
        Browse.tap(home, "Me");
        Browse.tap(home.findViewById(R.id.my_important_news));

        Activity important = AppRun.follow(home);
        Browse.untilShown(important, "Storm warning for the coast");
        assertTrue(AppRun.texts(important).contains("Today"));
    }
}

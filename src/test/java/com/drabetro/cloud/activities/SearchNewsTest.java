/*
 * Runs the search flow from the home search bar against stubbed search answers: recommendwords
 * gives one hot word and common gives one result. The test taps the word, waits for the result
 * title, reads the history that the app saved to local storage, then taps the result and checks
 * the started intent. The detail screen itself is never launched.
 */
package com.drabetro.cloud.activities;

import android.app.Activity;
import android.content.Intent;

import com.calnolor.cj_yun.R;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.SearchHistoryHotItem;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import testsupport.AppRun;
import testsupport.Clock;
import testsupport.Cms;
import testsupport.Taps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * From the home's search bar, the search screen offers the server's hot words; tapping one searches,
 * lists the results, keeps the word as recent history and opens a result.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchNewsTest {
    @BeforeClass
    public static void server() {
        Cms.putAll(new File("stubs/cms-data"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void hotWordSearchListsResultsKeepsHistoryAndOpensAResult() {
        Cms.put("search", "recommendwords:1", "{\"data\":[\"bridge\"]}");
        Cms.put("search", "common:1", "{\"lists\":[{\"contentid\":\"42\",\"appid\":1,\"title\":\"Bridge reopens\","
                + "\"published\":\"1700000000\"}],\"nextpage\":false,\"total\":1}");
        Activity home = AppRun.startToHome();
        home.findViewById(R.id.search_layout).performClick();
        Activity search = AppRun.follow(home);
        // Clock.await polls until the hot word appears among the screen's texts.
        Clock.await(() -> AppRun.texts(search).contains("bridge"));

        Taps.click(search, "bridge");
        Clock.await(() -> AppRun.texts(search).contains("Bridge reopens"));
        // History is saved asynchronously; waiting for the stored file keeps the read below from
        // getting null.
        Cms.await(() -> AppUtil.loadDataFromLocate(search, "SEARCH_HISTORY_HOT_FILE") != null);
        List<SearchHistoryHotItem> history = (List<SearchHistoryHotItem>) AppUtil.loadDataFromLocate(search, "SEARCH_HISTORY_HOT_FILE");
        // The word is expected in the entry at index 1 of the stored list; index 0 is not checked.
        assertTrue(history.get(1).contents.contains("bridge"));

        Taps.click(search, "Bridge reopens");
        // Only the started intent is read, checking its class and the newItem extra's content id
        // 42.
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(DetailNewsItemFiveActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("42", ((NewItem) detail.getSerializableExtra("newItem")).getContentid());
    }
}

/*
 * Opens a one-item home list whose item has appid 10 and expects SpecialItemActivity. It then
 * waits for the stubbed title and description to appear, taps the topic's single news item and
 * expects DetailNewsItemFiveActivity.
 */
package com.drabetro.cloud.activities;

import android.app.Activity;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import testsupport.AppRun;
import testsupport.Cms;
import testsupport.Page;

import static org.junit.Assert.assertEquals;

/**
 * A special topic opened from the home screen shows its title, description and news list,
 * and a news item of the topic opens as an article.
 */
@RunWith(RobolectricTestRunner.class)
public class SpecialTopicTest {
    @BeforeClass
    public static void server() {
        Cms.putAll(new File("stubs/cms-data"));
    }

    @Test
    public void specialTopicListsItsNewsAndOpensOne() {
        // The list in the newcom answer holds the one news item that is tapped below.
        Cms.put("special", "newcom:2", "{\"contentid\":\"301\",\"title\":\"Spring festival\",\"desc\":\"Ten days of lanterns and music.\","
                + "\"type\":2,\"list\":[{\"contentid\":\"302\",\"appid\":1,\"title\":\"Lantern show tonight\"}]}");
        Activity special = Page.openFromHome("[{\"contentid\":\"301\",\"appid\":10,\"title\":\"Spring festival\"}]", 0);
        assertEquals(SpecialItemActivity.class, special.getClass());

        // Texts are searched in the whole window's decor view; awaitText waits for each one
        // instead of expecting it to be there at once.
        View screen = special.getWindow().getDecorView();
        Page.awaitText(screen, "Spring festival");
        Page.awaitText(screen, "Ten days of lanterns and music.");
        Page.clickText(special, "Lantern show tonight");
        Activity article = AppRun.follow(special);
        assertEquals(DetailNewsItemFiveActivity.class, article.getClass());
    }
}

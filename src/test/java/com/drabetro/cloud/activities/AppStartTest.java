package com.drabetro.cloud.activities;

import android.app.Activity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

import testsupport.AppRun;
import testsupport.Browse;
import testsupport.Cms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The app started from its launcher against the stand-in CMS server with the example data of
 * stubs/cms-data. Also the README's start command: it prints what the home screen shows and saves
 * it as target/screenshots/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    @BeforeClass
    public static void server() {
        Cms.putAll(new File("stubs/cms-data"));
    }

    @Test
    public void startReachesTheHomeScreenWithTheServedMenus() throws Exception {
        Activity home = AppRun.startToHome();
        // the first channel's list is requested 50 ms after the home starts: wait for its items
        Browse.untilShown(home, "River bridge opens to traffic");
        List<String> texts = AppRun.texts(home);
        System.out.println("Home screen " + home.getClass().getSimpleName() + " shows: " + texts);
        System.out.println("Screenshot: " + AppRun.screenshot(home, "home").getAbsolutePath());
        assertEquals(HomeAppFiveActivity.class, home.getClass());
        assertTrue(texts.toString(), texts.contains("Headlines"));
        assertTrue(texts.toString(), texts.contains("Top stories"));
        assertTrue(texts.toString(), texts.contains("Library extends its opening hours"));
    }
}

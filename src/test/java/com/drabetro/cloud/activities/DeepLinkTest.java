package com.drabetro.cloud.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.NewItem;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.URLEncoder;

import testsupport.AppRun;
import testsupport.Cms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A yangzhoufabu:// link opened from outside while the app runs: newsdetail opens the item,
 * app opens the menu's channel list.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {
    @BeforeClass
    public static void server() {
        Cms.putAll(new File("stubs/cms-data"));
    }

    private static Activity open(String link) {
        // An ACTION_VIEW intent carrying the link, as another app would send it; setup runs the
        // delegate through create, start and resume.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        return Robolectric.buildActivity(DelegateSplashActivity.class, view).setup().get();
    }

    @Test
    public void newsLinkOpensTheItem() throws Exception {
        // Home is reached first, so the link arrives while the app is running.
        AppRun.startToHome();
        // URLEncoder escapes the JSON's braces, quotes and spaces, so it survives as one query
        // value.
        Activity delegate = open("yangzhoufabu://newsdetail?params="
                + URLEncoder.encode("{\"contentid\":\"42\",\"appid\":1,\"title\":\"Bridge reopens\"}", "UTF-8"));
        Intent detail = shadowOf(delegate).getNextStartedActivity();
        assertEquals(DetailNewsItemFiveActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("42", ((NewItem) detail.getSerializableExtra("newItem")).getContentid());
        assertTrue(delegate.isFinishing());
    }

    @Test
    public void appLinkOpensTheMenusChannel() throws Exception {
        AppRun.startToHome();
        Activity delegate = open("yangzhoufabu://app?params="
                + URLEncoder.encode("{\"menuid\":11,\"name\":\"Top stories\",\"type\":\"list\"}", "UTF-8"));
        Activity channel = AppRun.follow(delegate);
        assertEquals(FindNewsContainersActivity.class, channel.getClass());
        // Menuid 11 from the link's params must reach the channel's intent unchanged.
        assertEquals(11, ((MenuEntity) channel.getIntent().getSerializableExtra("MenuEntity")).getMenuid());
        assertTrue(AppRun.texts(channel).toString(), AppRun.texts(channel).contains("Top stories"));
    }
}

/*
 * Follows a property from a news tag to its page, then finds it in the me page's followed list.
 * The test puts the server replies for each step just before that step, and replaces the property
 * summary between the first view and the follow tap so the refreshed screen reports the new state.
 * The tall screen qualifier gives the screens room to lay out the items the test taps and waits
 * for.
 */
package com.drabetro.cloud.activities;

import android.app.Activity;

import com.calnolor.cj_yun.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import testsupport.AppRun;
import testsupport.Browse;
import testsupport.Cms;
import testsupport.Member;
import testsupport.Page;
import testsupport.Taps;

import static org.junit.Assert.assertEquals;

/**
 * A news item's property tag opens the property page with its news; the member follows the
 * property and then finds it among the followed properties of the "me" page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class FollowPropertyTest {
    @BeforeClass
    public static void server() {
        // Only starts the server; the bulk data is loaded inside the test, before its own replies
        // override parts of it.
        Cms.start();
    }

    @Before
    public void settings() {
        Member.freshSettings();
    }

    @Test
    public void propertyTagOpensThePropertyWhichIsFollowed() {
        Cms.putAll(new File("stubs/cms-data"));
        // One home list item carrying property p5, whose name is the tag text tapped below.
        Cms.put("menudata", "common:3", "{\"offset\":0,\"total\":1,\"list\":{\"total\":1,\"nextpage\":false,\"lists\":["
                + "{\"contentid\":\"101\",\"appid\":1,\"title\":\"River bridge opens to traffic\",\"published\":\"1765800000\","
                + "\"type\":1,\"siteid\":12163,\"thumbs\":[],\"property\":{\"propertyid\":\"p5\",\"propertyName\":\"Harbour\"}}]}}");
        Cms.put("property", "summary:1", "{\"propertyid\":\"p5\",\"propertyName\":\"Harbour\",\"propertyDesc\":\"All about the harbour\","
                + "\"memberFollowProperty\":false}");
        Cms.put("property", "common:1", "{\"total\":1,\"nextpage\":false,\"lists\":[{\"contentid\":\"102\",\"appid\":1,"
                + "\"title\":\"Ferry timetable changes\",\"published\":\"1765790000\",\"siteid\":12163,\"thumbs\":[]}]}");
        // Signed in before the home screen starts, so following and the followed list belong to
        // this member.
        Member.signedIn("{\"memberid\":\"7\",\"nickname\":\"Ann\"}");
        Activity home = AppRun.startToHome();

        Page.clickText(home, "Harbour");
        Activity property = AppRun.follow(home);
        assertEquals(DetailPropertyActivity.class, property.getClass());
        // Waits for both the property's news and its description, which come from separate
        // replies.
        Browse.untilShown(property, "Ferry timetable changes");
        Browse.untilShown(property, "All about the harbour");

        // Both replies are replaced before the follow tap: the follow call succeeds and the
        // reloaded summary reports the property as followed, which the screen must show as the
        // followed label.
        Cms.put("property", "follow:1", "{\"data\":true}");
        Cms.put("property", "summary:1", "{\"propertyid\":\"p5\",\"propertyName\":\"Harbour\",\"propertyDesc\":\"All about the harbour\","
                + "\"memberFollowProperty\":true}");
        Page.clickText(property, property.getString(R.string.attention_label));
        Browse.untilShown(property, property.getString(R.string.attentioned_label));
        // The follow also shows the success toast.
        assertEquals(property.getString(R.string.attention_success), ShadowToast.getTextOfLatestToast());

        // The followed list is put before the me page opens and holds only p5.
        Cms.put("property", "mycommon:1", "{\"nextpage\":false,\"lists\":[{\"propertyid\":\"p5\",\"propertyName\":\"Harbour\"}]}");
        Page.clickText(home, home.getString(R.string.me));
        home.findViewById(R.id.my_follow_layout).performClick();
        Activity follows = AppRun.follow(home);
        assertEquals(MyDetailPropertyActivity.class, follows.getClass());
        Taps.click(follows, "Harbour");
        // Tapping the followed property opens the same property screen the tag opened.
        assertEquals(DetailPropertyActivity.class, AppRun.follow(follows).getClass());
    }
}

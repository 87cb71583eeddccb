package app.news.fragments;

import android.app.Activity;
import android.content.Intent;

import com.drabetro.cloud.activities.FindNewsContainersActivity;
import com.drabetro.cloud.entities.MenuEntity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import testsupport.AppRun;
import testsupport.Browse;
import testsupport.Cms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 3: the "find" tab lists the menus beyond the first three; a tapped one opens in its own
 * screen with its channel tabs and news.
 */
@RunWith(RobolectricTestRunner.class)
public class FindMenusTest {
    @BeforeClass
    public static void server() {
        Cms.putAll(new File("stubs/cms-data"));
    }

    @Test
    public void findTabOpensAFurtherMenuInItsOwnScreen() {
        Activity home = AppRun.startToHome();
        Browse.tap(home, "Find");
        Browse.untilShown(home, "Services");

        Browse.tap(home, "Culture");

        Intent intent = shadowOf(home).peekNextStartedActivity();
        assertEquals(FindNewsContainersActivity.class.getName(), intent.getComponent().getClassName());
        MenuEntity menu = (MenuEntity) intent.getSerializableExtra("MenuEntity");
        assertEquals(5, menu.getMenuid());
        assertEquals("Find", menu.getPageSource());
        Activity culture = AppRun.follow(home);
        Browse.untilShown(culture, "Arts");
        Browse.untilShown(culture, "River bridge opens to traffic");
    }
}

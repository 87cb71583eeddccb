/*
 * Opens the channel editor from the home's tab row and checks that the intent carries the
 * container's menu id. It then picks a channel and compares the container fragment's tabs with the
 * rows saved under parent id 1. A second test reads the editor's "more" grid to see which channels
 * it offers. Both tests use stub data loaded once for the class.
 */
package app.news.fragments;

import android.app.Activity;
import android.content.Intent;
import android.widget.Adapter;
import android.widget.GridView;

import com.calnolor.cj_yun.R;
import com.drabetro.cloud.activities.IndicatorSelectAty;
import com.drabetro.cloud.entities.MenuChildEntity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.db.DatabaseExecutor;
import app.db.DatabaseManager;
import testsupport.AppRun;
import testsupport.Browse;
import testsupport.Cms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The channel editor opened from a news container's tab row adds a channel as a new tab;
 * the container shows it and the tab order is saved for that container.
 */
@RunWith(RobolectricTestRunner.class)
public class EditChannelTabsTest {
    @BeforeClass
    public static void server() {
        // Both tests run on the same stub answers, loaded a single time before any of them.
        Cms.putAll(new File("stubs/cms-data"));
    }

    @Test
    public void addedChannelBecomesATabAndIsSaved() {
        Activity home = AppRun.startToHome();
        Browse.untilShown(home, "City");
        // The drag-view layout in the tab row is the way into the editor.
        Browse.tap(home.findViewById(R.id.mfragedragview_layout));

        // peek leaves the intent queued, so follow can still open the editor from it.
        Intent intent = shadowOf(home).peekNextStartedActivity();
        assertEquals(IndicatorSelectAty.class.getName(), intent.getComponent().getClassName());
        // Menu id 1 is the container whose saved rows are queried with parentid 1 below.
        assertEquals(1, intent.getIntExtra("menuID", 0));
        Activity editor = AppRun.follow(home);
        Browse.tap(editor, "Clips");

        // Waiting on the home shows that the new tab reaches the container after the editor's tap.
        Browse.untilShown(home, "Clips");
        List<MenuChildEntity> saved = DatabaseManager.getInstance(home).queryList(new DatabaseExecutor<MenuChildEntity>(home),
                MenuChildEntity.class, "menuchilds", " where parentid =?", new String[]{"1"});
        List<MenuChildEntity> tabs = Browse.fragment(home, NewsContainerFragment.class).adapter.getChildEntities();
        List<String> tabNames = new ArrayList<>();
        List<Integer> tabIds = new ArrayList<>();
        for (MenuChildEntity tab : tabs) {
            tabNames.add(tab.getName());
            tabIds.add(tab.getMenuid());
        }
        List<Integer> savedIds = new ArrayList<>();
        for (MenuChildEntity channel : saved) {
            savedIds.add(channel.getMenuid());
        }
        // The tabs are compared in display order, with the added channel last.
        assertEquals("[Top stories, City, Clips]", tabNames.toString());
        // The saved menu ids must match the tabs in the same order, so the saved rows keep the tab
        // order, not just the set of tabs.
        assertEquals(tabIds, savedIds);
    }

    @Test
    public void noTabIsOfferedAgain() {
        Activity home = AppRun.startToHome();
        Browse.untilShown(home, "City");
        Browse.tap(home.findViewById(R.id.mfragedragview_layout));
        Activity editor = AppRun.follow(home);

        Adapter more = ((GridView) editor.findViewById(R.id.more_channel_grid)).getAdapter();
        List<String> offered = new ArrayList<>();
        for (int i = 0; i < more.getCount(); i++) {
            offered.add(((MenuChildEntity) more.getItem(i)).getName());
        }
        // Sorting keeps the check free of the grid's order; the shown tabs Top stories and City
        // are not among the offered names.
        Collections.sort(offered);
        assertEquals("[Arts, Clips, Guides, Nearby]", offered.toString());
    }
}

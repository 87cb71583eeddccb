package app.news.fragments;

import android.app.Activity;
import android.content.Intent;

import com.drabetro.cloud.activities.DetailNewsItemFiveActivity;
import com.drabetro.cloud.entities.NewItem;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import app.article.web.NewsCache;
import app.db.ReadedNewsHelper;
import testsupport.AppRun;
import testsupport.Browse;
import testsupport.Cms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 4: the home screen's channel tab shows the page of news the server sends for it; a tapped
 * row opens its article with the whole list and is remembered as read.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseChannelTest {
    @BeforeClass
    public static void server() {
        Cms.putAll(new File("stubs/cms-data"));
    }

    @Test
    public void channelShowsServedNewsAndOpensTheTappedArticle() {
        Activity home = AppRun.startToHome();
        Browse.untilShown(home, "River bridge opens to traffic");
        assertTrue(AppRun.texts(home).contains("Library extends its opening hours"));

        Browse.tap(home, "Library extends its opening hours");

        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(DetailNewsItemFiveActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("102", ((NewItem) detail.getSerializableExtra("newItem")).getContentid());
        assertEquals(1, NewsCache.getInstance().getNewsItemEntity().getPosition());
        assertEquals(2, NewsCache.getInstance().getNewsItemEntity().getLists().size());
        Browse.until(() -> ReadedNewsHelper.isNewsRead(home, "102"));
    }
}

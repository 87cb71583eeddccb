/*
 * Opens galleries from the home screen and checks what the viewer shows page by page. Each test
 * puts a gallery reply, opens it through Page.openFromHome with a one-item list, and waits for the
 * first caption before reading labels. The first test moves to the second photo and checks the
 * count and caption. The second moves past the only photo to the recommendations page and opens
 * one of them.
 */
package com.drabetro.cloud.activities;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.calnolor.cj_yun.R;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.views.CommendPicsView;
import com.drabetro.cloud.views.PhotoViewPager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

import testsupport.AppRun;
import testsupport.Browse;

import testsupport.Cms;
import testsupport.Page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A gallery opened from the home screen shows its title and, photo by photo, the page
 * count and each photo's caption.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoGalleryTest {
    @BeforeClass
    public static void server() {
        Cms.putAll(new File("stubs/cms-data"));
    }

    @Test
    public void galleryShowsEachPhotoWithItsCaption() {
        Cms.put("gallery", "common:1", "{\"contentid\":\"201\",\"title\":\"Harbour at dawn\",\"images\":["
                + "{\"image\":\"http://photos.example/1.jpg\",\"note\":\"Boats leave at five.\"},"
                + "{\"image\":\"http://photos.example/2.jpg\",\"note\":\"The fish market opens.\"}]}");
        // A one-item home list; appid 2 routes the item at index 0 to the gallery viewer.
        Activity gallery = Page.openFromHome("[{\"contentid\":\"201\",\"appid\":2,\"title\":\"Harbour at dawn\"}]", 0);
        assertEquals(DetailPicItemFiveActivity.class, gallery.getClass());

        TextView caption = gallery.findViewById(R.id.photo_content);
        TextView pages = gallery.findViewById(R.id.page_current_total);
        // The caption fills in after the reply arrives, so the test waits for it before reading
        // the other labels.
        Cms.await(() -> "Boats leave at five.".equals(caption.getText().toString()));
        assertEquals("Harbour at dawn", ((TextView) gallery.findViewById(R.id.photo_title)).getText().toString());
        // The counter reads current/total: the first of two photos is "1/2".
        assertEquals("1/2", pages.getText().toString());

        ((PhotoViewPager) gallery.findViewById(R.id.photo_viewpager)).setCurrentItem(1);
        // The condition is already true; the reads below rely on this call letting the page change
        // reach the labels.
        Cms.await(() -> true);
        // After moving to page index 1, the counter and caption follow the second image.
        assertEquals("2/2", pages.getText().toString());
        assertEquals("The fish market opens.", caption.getText().toString());
    }

    /** A gallery with recommended galleries: its last page shows them, and one opens in the gallery viewer. */
    @Test
    public void lastPageShowsRecommendedGalleriesThatOpen() {
        // One photo and two recommendations, so page index 1 exists only as the page after the
        // last photo.
        Cms.put("gallery", "common:1", "{\"contentid\":\"201\",\"title\":\"Harbour at dawn\",\"images\":["
                + "{\"image\":\"http://photos.example/1.jpg\",\"note\":\"Boats leave at five.\"}],"
                + "\"commends\":[{\"contentid\":\"202\",\"title\":\"Night market\",\"thumb\":\"http://photos.example/3.jpg\"},"
                + "{\"contentid\":\"203\",\"title\":\"Old lighthouse\",\"thumb\":\"http://photos.example/4.jpg\"}]}");
        Activity gallery = Page.openFromHome("[{\"contentid\":\"201\",\"appid\":2,\"title\":\"Harbour at dawn\"}]", 0);
        TextView caption = gallery.findViewById(R.id.photo_content);
        Cms.await(() -> "Boats leave at five.".equals(caption.getText().toString()));

        ((PhotoViewPager) gallery.findViewById(R.id.photo_viewpager)).setCurrentItem(1);
        Cms.await(() -> true);
        // The recommendations view is looked up by type anywhere under the window.
        CommendPicsView commends = Browse.view(gallery.getWindow().getDecorView(), CommendPicsView.class);
        assertNotNull(commends);
        assertTrue(AppRun.texts(gallery).toString(), AppRun.texts(gallery).containsAll(Arrays.asList("Night market", "Old lighthouse")));

        // The top-right cell opens the second recommendation, 203, in the same viewer, and the
        // current gallery finishes.
        commends.findViewById(R.id.view_comment_topright).performClick();
        Intent next = shadowOf(gallery).getNextStartedActivity();
        assertEquals(DetailPicItemFiveActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("203", ((NewItem) next.getSerializableExtra("newItem")).getContentid());
        assertTrue(gallery.isFinishing());
    }
}

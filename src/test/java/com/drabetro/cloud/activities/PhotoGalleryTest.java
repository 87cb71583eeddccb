package com.drabetro.cloud.activities;

import android.app.Activity;
import android.widget.TextView;

import com.calnolor.cj_yun.R;
import com.drabetro.cloud.views.PhotoViewPager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import testsupport.Cms;
import testsupport.Page;

import static org.junit.Assert.assertEquals;

/**
 * Job 11: a gallery opened from the home screen shows its title and, photo by photo, the page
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
        Activity gallery = Page.openFromHome("[{\"contentid\":\"201\",\"appid\":2,\"title\":\"Harbour at dawn\"}]", 0);
        assertEquals(DetailPicItemFiveActivity.class, gallery.getClass());

        TextView caption = gallery.findViewById(R.id.photo_content);
        TextView pages = gallery.findViewById(R.id.page_current_total);
        Cms.await(() -> "Boats leave at five.".equals(caption.getText().toString()));
        assertEquals("Harbour at dawn", ((TextView) gallery.findViewById(R.id.photo_title)).getText().toString());
        assertEquals("1/2", pages.getText().toString());

        ((PhotoViewPager) gallery.findViewById(R.id.photo_viewpager)).setCurrentItem(1);
        Cms.await(() -> true);
        assertEquals("2/2", pages.getText().toString());
        assertEquals("The fish market opens.", caption.getText().toString());
    }
}

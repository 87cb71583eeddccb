/*
 * Runs a page's photoSelect request from start to finish. PhoneGallery stands in for the media
 * store and returns one photo file written in setup, and the storage permissions are granted so
 * the picker screens can read it. The test chooses the gallery source, selects the photo in the
 * grid and passes the result through a parcel to the upload screen. It then checks the script sent
 * back to the page and the bytes that arrived on the server.
 */
package com.drabetro.cloud.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcel;
import android.provider.MediaStore;
import android.widget.GridView;

import com.calnolor.cj_yun.R;
import com.drabetro.cloud.webview.CmsWebView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import testsupport.AppRun;
import testsupport.Cms;
import testsupport.Ticks;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A page asks for a photo through the bridge's photoSelect, the user picks one from the phone's
 * gallery, it is uploaded to the server, and the page that asked is told where it is.
 */
@RunWith(RobolectricTestRunner.class)
public class PickAndUploadPhotoTest {
    /**
     * The photo's bytes, compared byte for byte with the uploaded file.
     */
    private static final byte[] PHOTO = "bridge photo bytes".getBytes(StandardCharsets.UTF_8);
    /**
     * Static so PhoneGallery, which Robolectric builds, can read the path; it is set in setup
     * before the provider is built.
     */
    private static File photo;

    /** The phone's gallery (MediaStore) holding the one photo. */
    public static class PhoneGallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The row's path and bucket columns, pointing at the file written in setup.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME});
            cursor.addRow(new Object[]{photo.getAbsolutePath(), "Camera"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The remaining methods accept no writes: they return null uris and zero counts.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @BeforeClass
    public static void server() {
        Cms.start();
    }

    @Before
    public void phoneAndServer() throws Exception {
        // Reuses the example data and signed-in member of WebPageBridgeTest.
        new WebPageBridgeTest().exampleDataAndMember();
        photo = new File(Environment.getExternalStorageDirectory(), "DCIM/bridge.jpg");
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), PHOTO);
        // Registered under MediaStore.AUTHORITY, so the gallery screen's media queries reach
        // PhoneGallery.
        Robolectric.buildContentProvider(PhoneGallery.class).create(MediaStore.AUTHORITY);
        // Both storage permissions are granted before any screen asks for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // The upload reply is a template with ${url} and ${path} fields for the server to fill.
        Cms.put("upload", "common", "{\"url\":\"${url}\",\"file_identifier\":\"${path}\"}");
    }

    /** The result as the system hands it over: written to a parcel and read back. */
    private static Intent parceled(Intent intent) {
        // Writing the intent to a parcel and reading it back checks that the result's extras
        // survive the trip the system would make.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // The read must start from the beginning of the parcel, which writing left at its end.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    @Test
    public void pagePhotoSelectUploadsThePickedPhotoAndAnswersThePage() throws Exception {
        CmsWebView page = WebPageBridgeTest.openArticlePage();
        Activity article = (Activity) page.getContext();
        assertTrue(WebPageBridgeTest.pageSends(page, "cloudjs://photoSelect={\"max\":1}"));
        AlertDialog source = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(source).clickOnItem(1); // the gallery

        Activity picker = AppRun.follow(article);
        assertEquals(PicUploadActivity.class, picker.getClass());
        // The picker screen opens the gallery screen by itself, and the test follows it.
        Activity gallery = AppRun.follow(picker);
        assertEquals(PicGalleryActivity.class, gallery.getClass());
        GridView grid = gallery.findViewById(R.id.galleryitem_grid);
        // Waits until the grid has laid out at least one photo cell from the provider's row.
        Ticks.until(() -> grid.getChildCount() > 0);
        grid.getChildAt(0).findViewById(R.id.item_picturelist_select).performClick();
        gallery.findViewById(R.id.gallery_submit).performClick();
        assertTrue(gallery.isFinishing());
        // The gallery's own start intent identifies the request, and the result is passed through
        // a parcel.
        shadowOf(picker).receiveResult(gallery.getIntent(), shadowOf(gallery).getResultCode(), parceled(shadowOf(gallery).getResultIntent()));

        // Sending starts the upload and finishes the picker screen.
        picker.findViewById(R.id.pictureupload_send_layout).performClick();
        assertTrue(picker.isFinishing());
        // The page's answer arrives later as a script; the wait is over for one that names
        // photoSelect.
        Ticks.until(() -> WebPageBridgeTest.lastScript(page).contains("photoSelect"));
        String callback = WebPageBridgeTest.lastScript(page);
        assertTrue(callback, callback.startsWith("javascript:mediaCloudCallback(") && callback.contains("complete")
                && callback.contains("/uploads/"));
        // The uploaded file is kept under the server's uploads directory; exactly one name there
        // must end with the photo's name.
        File[] uploads = new File(Cms.dataDir(), "uploads").listFiles((dir, name) -> name.endsWith("bridge.jpg"));
        assertEquals(1, uploads.length);
        assertArrayEquals(PHOTO, Files.readAllBytes(uploads[0].toPath()));
    }
}

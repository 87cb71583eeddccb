/*
 * Puts an update description into the "app" block of the start answer, starts the home, closes any
 * update dialog offered at start and opens the Me tab. From there the tests go to text size or
 * About and read the saved setting, the update dialog or the toast. homeWithUpdate is the shared
 * entry, and checkUpdateInAbout builds on it.
 */
package app.news.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.calnolor.cj_yun.R;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.drabetro.cloud.activities.AboutActivity;
import com.drabetro.cloud.activities.TextSizeActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.AppRun;
import testsupport.Browse;
import testsupport.Cms;
import testsupport.Screen;
import testsupport.Taps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The "me" tab of the home leads to the settings: the article text size is chosen and kept, and the
 * about page checks the server's version for an update.
 */
@RunWith(RobolectricTestRunner.class)
public class MePageTest {
    @BeforeClass
    public static void server() {
        Cms.start();
    }

    /**
     * Replaces the start answer's "app" object with the given JSON; an invalid string fails the
     * test through the rethrown exception.
     */
    private static Activity homeWithUpdate(String update) {
        Browse.serveStart(start -> {
            try {
                start.put("app", new JSONObject(update));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        Activity home = AppRun.startToHome();
        // The start itself can offer the update, and that dialog would sit over the Me tab.
        Dialog offered = ShadowDialog.getLatestDialog();
        // It is closed only when it is showing and has the not-now button, so any other dialog is
        // left alone.
        if (offered != null && offered.isShowing() && offered.findViewById(R.id.btn_not_update_now) != null) {
            offered.findViewById(R.id.btn_not_update_now).performClick();
        }
        Taps.click(home, "Me");
        return home;
    }

    @Test
    public void settingsKeepTheTextSizeAndAboutOffersTheServersVersion() {
        Activity home = homeWithUpdate("{\"appversion\":\"2.4.0\",\"minversion\":\"2.0.0\",\"force\":0,\"summary\":\"Faster pages\",\"download\":\"\"}");
        // Entries are found by their string resources, so the test follows whatever the resources
        // say.
        Screen.tap(Screen.withRoom(home, home.getString(R.string.change_textsize)));
        Activity textSize = AppRun.follow(home);
        assertEquals(TextSizeActivity.class, textSize.getClass());
        Screen.tap(Screen.withRoom(textSize, textSize.getString(R.string.huge)));
        // Choosing "huge" stores 3 under FIVE_TEXT_SIZE; the default of 1 would come back if
        // nothing had been saved.
        assertEquals(3, XmlUtils.getInstance(textSize).getKeyIntValue("FIVE_TEXT_SIZE", 1));

        Screen.tap(Screen.withRoom(home, home.getString(R.string.about)));
        Activity about = AppRun.follow(home);
        assertEquals(AboutActivity.class, about.getClass());
        Screen.tap(Screen.withRoom(about, about.getString(R.string.about_check_update)));
        // getLatestDialog returns the dialog from the About check, because the one from the start
        // was already closed.
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        // The server's 2.4.0 is above the installed 2.3.0, so the dialog shows it together with
        // its summary.
        assertEquals("2.4.0", ((TextView) update.findViewById(R.id.update_version)).getText().toString());
        assertEquals("Faster pages", ((TextView) update.findViewById(R.id.update_content)).getText().toString());
    }

    @Test
    public void forcedUpdateOfTheInstalledVersionNeedsNone() {
        // The server version equals the installed 2.3.0, so even with force set to 1 the check
        // ends in a no-update toast.
        Activity about = checkUpdateInAbout("{\"appversion\":\"2.3.0\",\"minversion\":\"2.0.0\",\"force\":1,\"summary\":\"\",\"download\":\"\"}");
        assertEquals(about.getString(R.string.noneedupdate), ShadowToast.getTextOfLatestToast());
    }

    /** A server version written with fewer parts than the installed 2.3.0, such as 3.0, is still offered. */
    @Test
    public void aboutOffersANewerVersionWithFewerParts() {
        // 3.0 has two parts against the installed 2.3.0's three and must still be offered, as the
        // dialog check below requires.
        checkUpdateInAbout("{\"appversion\":\"3.0\",\"minversion\":\"2.0\",\"force\":0,\"summary\":\"\",\"download\":\"\"}");
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        assertEquals("3.0", ((TextView) update.findViewById(R.id.update_version)).getText().toString());
    }

    /** Serves the update, opens About from the Me page and taps its update check. */
    private static Activity checkUpdateInAbout(String update) {
        Activity home = homeWithUpdate(update);
        Taps.click(home, "About");
        Activity about = AppRun.follow(home);
        // The check is clicked on its view directly rather than found by text.
        about.findViewById(R.id.check_update).performClick();
        return about;
    }
}

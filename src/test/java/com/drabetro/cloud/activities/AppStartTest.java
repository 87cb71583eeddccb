package com.drabetro.cloud.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.calnolor.cj_yun.R;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.views.RoundProgressBar;

import org.json.JSONArray;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import testsupport.AppRun;
import testsupport.Browse;
import testsupport.Cms;
import testsupport.Member;
import testsupport.SplashRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

    /** A second start from the launcher merges the saved tabs with the served ones and shows them again. */
    @Test
    public void secondStartShowsTheSavedTabs() {
        Browse.untilShown(AppRun.startToHome(), "City");
        Browse.untilShown(AppRun.startToHome(), "City");
    }

    /** The start data of stubs/cms-data again, for the other cases. */
    @After
    public void exampleStartData() {
        Cms.putAll(new File("stubs/cms-data"));
    }

    /** With a poster in the start data: poster and countdown show; the countdown skips to home (is_skip 1). */
    @Test
    public void posterShowsWithCountdownThatSkipsToHome() throws Exception {
        Activity splash = splashWithPoster();
        RoundProgressBar countdown = splash.findViewById(R.id.roundProgressBar);
        int full = countdown.getMax();
        Cms.await(() -> countdown.getProgress() < full);

        countdown.performClick();
        assertEquals(HomeAppFiveActivity.class, AppRun.follow(splash).getClass());
    }

    /** A tap on the poster opens the item it advertises. */
    @Test
    public void tapOnPosterOpensItsItem() throws Exception {
        Activity splash = splashWithPoster();
        splash.findViewById(R.id.splashimage).performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(DetailNewsItemFiveActivity.class.getName(), next.getComponent().getClassName());
        NewItem item = (NewItem) next.getSerializableExtra("newItem");
        assertEquals("301", item.getContentid());
        assertEquals("Harbour festival", item.getTitle());
    }

    /** With start data whose launch block lists no posters: the splash goes on to home. */
    @Test
    public void emptyPosterListGoesOnToHome() {
        Browse.serveStart(start -> Browse.set(start, "start.launch.poster", new JSONArray()));
        assertEquals(HomeAppFiveActivity.class, AppRun.startToHome().getClass());
    }

    /** Starts from the launcher with a skippable poster for article 301 and waits until it shows. */
    private static Activity splashWithPoster() throws IOException {
        Member.freshSettings();
        File poster = new File(Cms.dataDir(), "www/poster.png");
        poster.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(poster)) {
            Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String url = URI.create(System.getProperty("cms.baseUrl")).resolve("/poster.png").toString();
        String start = new String(Files.readAllBytes(new File("stubs/cms-data/start/common.5.json").toPath()), StandardCharsets.UTF_8);
        Cms.put("start", "common:5", start.replaceFirst("\"ad\":\\s*\\{\\s*\"time\":\\s*2", "\"ad\": {\"time\": 30")
                .replaceFirst("\"image\":\\s*\"\",", "\"image\": \"" + url + "\", \"image_bottom\": \"" + url + "\", \"appid\": 1, \"contentid\": 301,")
                .replaceFirst("\"state\":\\s*false,\\s*\"poster_id\":\\s*0", "\"state\": true, \"poster_id\": 7")
                .replaceFirst("\"title\":\\s*\"Welcome\"", "\"title\": \"Harbour festival\""));
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        SplashRun.passPrompts(splash);
        Cms.await(() -> splash.findViewById(R.id.roundProgressBar).isShown());
        assertNotNull(((ImageView) splash.findViewById(R.id.splashimage)).getDrawable());
        assertTrue(splash.findViewById(R.id.splashimage).getHeight() > 0);
        return splash;
    }
}

/*
 * Starts the app from its launcher intent, moves the home screen through pause, stop and destroy,
 * then waits for the statistics host to receive a log. The log file in Cms.dataDir is deleted
 * first, so when it appears again it holds this run's upload.
 */
package app.upload;

import android.app.Activity;
import android.content.Intent;

import com.drabetro.cloud.activities.SplashActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import testsupport.Cms;
import testsupport.SplashRun;

import static org.junit.Assert.assertTrue;

/**
 * The usage statistics the screens collect (here the app start) reach the statistics host of the
 * configured server when the user leaves the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {
    @BeforeClass
    public static void server() {
        Cms.putAll(new File("stubs/cms-data"));
    }

    @Test
    public void leavingTheHomeSendsTheCollectedLogs() throws Exception {
        File log = new File(Cms.dataDir(), "logs/log.txt");
        // Without this delete, a file from an earlier run would end the wait at once.
        log.delete();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // Pause, stop and destroy the home controller, in that order, to leave the home screen.
        SplashRun.homeController(splash).pause().stop().destroy();

        Cms.await(log::exists);
        String sent = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        assertTrue(sent, sent.contains("\"action\":\"start\""));
        // 12163 is the site id the test expects the upload to carry.
        assertTrue(sent, sent.contains("\"site_id\":\"12163\""));
    }
}

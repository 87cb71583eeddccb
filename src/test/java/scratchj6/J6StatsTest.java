package scratchj6;

import android.app.Activity;
import android.content.Intent;

import com.drabetro.cloud.activities.SplashActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

import testsupport.AppRun;
import testsupport.Cms;
import testsupport.SplashRun;
import testsupport.Taps;

@RunWith(RobolectricTestRunner.class)
public class J6StatsTest {
    @BeforeClass
    public static void server() {
        Cms.putAll(new File("stubs/cms-data"));
    }

    @Test
    public void stats() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        ActivityController<? extends Activity> home = SplashRun.homeController(splash);
        Taps.click(home.get(), "City");
        home.pause().stop().destroy();
        File log = new File(Cms.dataDir(), "logs/log.txt");
        Cms.await(log::exists);
        System.out.println("LOG " + new String(Files.readAllBytes(log.toPath()), "UTF-8"));
    }
}

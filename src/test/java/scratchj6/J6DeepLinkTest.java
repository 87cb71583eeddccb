package scratchj6;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.drabetro.cloud.activities.DelegateSplashActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.URLEncoder;

import testsupport.AppRun;
import testsupport.Cms;
import testsupport.SplashRun;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class J6DeepLinkTest {
    @BeforeClass
    public static void server() {
        Cms.putAll(new File("stubs/cms-data"));
    }

    @Test
    public void deepLink() throws Exception {
        String item = URLEncoder.encode("{\"contentid\":\"42\",\"appid\":1,\"title\":\"Bridge reopened\"}", "UTF-8");
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("yangzhoufabu://newsdetail?params=" + item));
        Activity delegate = Robolectric.buildActivity(DelegateSplashActivity.class, view).setup().get();
        Activity splash = AppRun.follow(delegate);
        System.out.println("SPLASH " + splash.getClass() + " " + splash.getIntent().getExtras());
        Activity home = SplashRun.toHome(splash);
        System.out.println("HOME " + home.getClass());
        Intent detail;
        do {
            Cms.await(() -> shadowOf(splash).peekNextStartedActivity() != null);
            detail = shadowOf(splash).getNextStartedActivity();
        } while (detail.getComponent() == null);
        System.out.println("DETAIL " + detail + " " + detail.getExtras());
    }

    @Test
    public void menuLink() throws Exception {
        Activity home = AppRun.startToHome();
        String menu = URLEncoder.encode("{\"menuid\":11,\"name\":\"Top stories\",\"type\":\"list\"}", "UTF-8");
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("yangzhoufabu://app?params=" + menu));
        Activity delegate = Robolectric.buildActivity(DelegateSplashActivity.class, view).setup().get();
        Activity page = AppRun.follow(delegate);
        System.out.println("PAGE " + page.getClass() + AppRun.texts(page));
    }
}

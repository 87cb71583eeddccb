package scratchj2;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import testsupport.AppRun;
import testsupport.Cms;
import testsupport.Page;

@RunWith(RobolectricTestRunner.class)
public class J2ScratchTest {
    @Before
    public void data() throws Exception {
        Cms.putAll(new File("stubs/cms-data"));
    }

    private void nav(String tpl, String nav) throws Exception {
        String start = new String(Files.readAllBytes(new File("stubs/cms-data/start/common.5.json").toPath()), StandardCharsets.UTF_8);
        start = start.replaceFirst("\"nav\":\\s*\\{\\s*\"key\":\\s*5", "\"nav\": {\"key\": " + nav);
        Cms.put("start", "common:5", start);
    }

    @Test
    public void galleryNav2() throws Exception {
        nav("5", "2");
        Cms.put("gallery", "common:1", "{\"contentid\":\"201\",\"title\":\"Harbour at dawn\",\"images\":["
                + "{\"image\":\"http://photos.example/1.jpg\",\"note\":\"Boats leave at five.\"},"
                + "{\"image\":\"http://photos.example/2.jpg\",\"note\":\"The fish market opens.\"}]}");
        Activity a = Page.openFromHome("[{\"contentid\":\"201\",\"appid\":2,\"title\":\"Harbour at dawn\"}]", 0);
        Page.idleFor(1000); Cms.await(() -> true);
        System.out.println("J2DBG " + a.getClass() + " " + AppRun.texts(a));
    }

    @Test
    public void specialNav1() throws Exception {
        nav("5", "3");
        Cms.put("special", "newcom:2", "{\"contentid\":\"301\",\"title\":\"Spring festival\",\"desc\":\"Ten days of lanterns and music.\","
                + "\"type\":1,\"tags\":[{\"id\":\"1\",\"tagname\":\"Music\"}],\"list\":[{\"contentid\":\"302\",\"appid\":1,\"title\":\"Lantern show tonight\"}]}");
        Activity a = Page.openFromHome("[{\"contentid\":\"301\",\"appid\":10,\"title\":\"Spring festival\"}]", 0);
        Page.idleFor(1000); Cms.await(() -> true); Page.idleFor(1000); Cms.await(() -> true);
        System.out.println("J2DBG " + a.getClass() + " " + AppRun.texts(a));
    }

    @Test
    public void articleNav3() throws Exception {
        nav("5", "1");
        Cms.put("article", "common:3", "{\"contentid\":\"101\",\"title\":\"River bridge opens to traffic\",\"comment_on\":true,"
                + "\"content\":\"<html><body><p>The bridge opened at noon.</p></body></html>\"}");
        Activity a = Page.openFromHome("[{\"contentid\":\"101\",\"appid\":1,\"title\":\"River bridge opens to traffic\"}]", 0);
        Page.idleFor(1000); Cms.await(() -> true);
        System.out.println("J2DBG " + a.getClass() + " " + AppRun.texts(a));
    }

    @Test
    public void articleNav4() throws Exception {
        nav("5", "4");
        Cms.put("article", "common:3", "{\"contentid\":\"101\",\"title\":\"River bridge opens to traffic\",\"comment_on\":true,"
                + "\"content\":\"<html><body><p>The bridge opened at noon.</p></body></html>\"}");
        Activity a = Page.openFromHome("[{\"contentid\":\"101\",\"appid\":1,\"title\":\"River bridge opens to traffic\"}]", 0);
        Page.idleFor(1000); Cms.await(() -> true);
        System.out.println("J2DBG " + a.getClass() + " " + AppRun.texts(a));
    }

    @Test
    public void article5Share() throws Exception {
        Cms.put("article", "common:3", "{\"contentid\":\"101\",\"title\":\"River bridge opens to traffic\",\"comment_on\":true,"
                + "\"content\":\"<html><body><p>The bridge opened at noon.</p></body></html>\"}");
        Activity a = Page.openFromHome("[{\"contentid\":\"101\",\"appid\":1,\"title\":\"River bridge opens to traffic\"}]", 0);
        a.findViewById(com.calnolor.cj_yun.R.id.five_detail_news_top_view).findViewById(com.zt.player.R.id.share).performClick();
        Page.idleFor(1000); Cms.await(() -> true);
        System.out.println("J2DBG share dialog " + AppRun.texts(a));
    }
}

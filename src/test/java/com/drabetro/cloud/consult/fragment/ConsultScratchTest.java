package com.drabetro.cloud.consult.fragment;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppRun;
import testsupport.Cms;
import testsupport.Clock;
import testsupport.StartMenus;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h1600dp")
public class ConsultScratchTest {
    @BeforeClass
    public static void server() {
        Cms.start();
    }

    @Test
    public void scratch() {
        Cms.put("app/politics", "start:1", "{\"area_id\":3,\"area_name\":\"Riverside\",\"style\":1,\"is_column\":0,\"level\":2,\"current_id\":3}");
        Cms.put("app/politics", "area:1", "{\"state\":true,\"code\":200,\"error\":\"\",\"data\":{\"area\":[{\"name\":\"Riverside\",\"siteid\":3,\"list_type\":4}]}}");
        Cms.put("app/politics", "index:2", "{\"total\":1,\"nextpage\":false,\"data\":[{\"contentid\":\"901\",\"appid\":10002,\"title\":\"When will the park reopen?\",\"status\":2,\"published\":\"1765800000\"}]}");
        Cms.put("app/politics", "content:3", "{\"cid\":\"901\",\"title\":\"When will the park reopen?\",\"status\":3,\"created\":\"2025-12-15\",\"pv\":12,\"anonymity\":1,\"realname\":\"Ann\",\"digg\":2,\"contents\":{\"text\":\"The gates are closed.\"},\"reply\":[{\"replyid\":\"5\",\"message\":\"The park reopens in May\",\"created\":\"2025-12-16\",\"group\":{\"groupid\":\"44\",\"name\":\"Parks office\"}}],\"transfer\":[{\"status\":3,\"groupname\":\"Parks office\",\"createdstr\":\"12-16\"}]}");
        Activity home = StartMenus.homeWith("[{\"menuid\":9,\"name\":\"Ask\",\"type\":\"app\",\"appid\":10002,\"sort\":1,\"haschild\":false}]");
        try { Clock.await(() -> AppRun.texts(home).contains("When will the park reopen?")); } catch (AssertionError e) { System.out.println("TIMEOUT"); }
        dump(home.getWindow().getDecorView(), "");
        home.findViewById(com.calnolor.cj_yun.R.id.first_view).performClick();
        tap(home, "When will the park reopen?");
        Activity detail = AppRun.follow(home);
        System.out.println("DETAIL " + detail.getClass().getName());
        try { Clock.await(() -> AppRun.texts(detail).contains("The park reopens in May")); } catch (AssertionError e) { System.out.println("TIMEOUT2"); }
        dump(detail.getWindow().getDecorView(), "");
    }

    static void tap(Activity a, String text) {
        Clock.await(() -> testsupport.Page.findText(a.getWindow().getDecorView(), text) != null);
        View v = testsupport.Page.findText(a.getWindow().getDecorView(), text);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        System.out.println("TAP " + v);
        v.performClick();
        Clock.await(() -> true);
    }
    static String name(View v) { try { return v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { return ""; } }
    static void dump(View v, String ind) {
        if (!v.isShown()) return;
        System.out.println("V " + ind + v.getClass().getSimpleName() + " " + name(v) + " h=" + v.getHeight() + (v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : ""));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + " ");
    }
}

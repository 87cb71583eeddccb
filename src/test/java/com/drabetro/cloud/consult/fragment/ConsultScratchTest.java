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
    public void ask() {
        Cms.put("app/politics", "start:1", "{\"province_id\":1,\"province_name\":\"Jiangsu\",\"city_id\":2,\"city_name\":\"Yangzhou\",\"area_id\":3,\"area_name\":\"Riverside\",\"style\":1,\"is_column\":0,\"level\":3,\"current_id\":3}");
        Cms.put("app/politics", "area:1", "{\"state\":true,\"code\":200,\"error\":\"\",\"data\":{\"area\":[]}}");
        Cms.put("app/politics", "index:2", "{\"total\":0,\"nextpage\":false,\"data\":[{\"contentid\":\"901\",\"title\":\"Old question\"}]}");
        Cms.put("app/politics", "grouplist:2", "{\"lists\":[{\"cid\":\"44\",\"name\":\"Parks office\"},{\"cid\":\"45\",\"name\":\"Roads office\"}]}");
        Cms.put("app/politics", "sensitive:1", "{\"hasSensitive\":0}");
        Cms.put("app/politics", "area:2", "{\"lists\":[{\"areaid\":7,\"name\":\"Old town\"}]}");
        Cms.put("app/politics", "type:1", "{\"lists\":[{\"typeid\":2,\"name\":\"Advice\"}]}");
        Cms.put("member", "needcaptcha:1", "0");
        Cms.put("app/politics", "mobileverify:2", "{\"status\":1}");
        Cms.put("app/politics", "create:3", "{\"hasSensitive\":0}");
        Activity home = StartMenus.homeWith("[{\"menuid\":9,\"name\":\"Ask\",\"type\":\"app\",\"appid\":10002,\"sort\":1,\"haschild\":false}]");
        testsupport.Acts.loggedIn(home, "7", "Ann", "13800000000");
        testsupport.Acts.awaitShown(home, "Old question");
        testsupport.Acts.tap(home, com.calnolor.cj_yun.R.id.first_view);
        testsupport.Acts.tap(home, com.calnolor.cj_yun.R.id.ask_questions_rl);
        Activity ask = AppRun.follow(home);
        System.out.println("ASK " + ask.getClass().getName() + " " + AppRun.texts(ask));
        try { testsupport.Acts.awaitShown(ask, "Parks office"); } catch (AssertionError e) { System.out.println("TIMEOUT1"); }
        dump(ask.getWindow().getDecorView(), "");
        testsupport.Acts.tap(ask, com.calnolor.cj_yun.R.id.title_right);
        testsupport.Acts.type(ask, com.calnolor.cj_yun.R.id.et_title, "Park gates");
        testsupport.Acts.type(ask, com.calnolor.cj_yun.R.id.et_content, "When do they open?");
        testsupport.Acts.tap(ask, com.calnolor.cj_yun.R.id.title_right);
        System.out.println("ASK2 " + AppRun.texts(ask));
        try { testsupport.Acts.awaitShown(ask, "Advice"); } catch (AssertionError e) { System.out.println("TIMEOUT2"); }
        testsupport.Acts.type(ask, com.calnolor.cj_yun.R.id.et_name, "Ann");
        testsupport.Acts.type(ask, com.calnolor.cj_yun.R.id.et_telephone, "13800000000");
        testsupport.Acts.tap(ask, com.calnolor.cj_yun.R.id.send_code);
        testsupport.Acts.type(ask, com.calnolor.cj_yun.R.id.et_code, "1234");
        System.out.println("ASK3 " + AppRun.texts(ask));
        dump(ask.getWindow().getDecorView(), "");
        testsupport.Acts.tap(ask, "Old town");
        testsupport.Acts.tap(ask, "Advice");
        testsupport.Acts.tap(ask, com.calnolor.cj_yun.R.id.title_right);
        Activity done = AppRun.follow(ask);
        System.out.println("DONE " + done.getClass().getName() + " " + AppRun.texts(done));
        System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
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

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
    public void fill() {
        Cms.put("app/politics", "sensitive:1", "{\"hasSensitive\":0}");
        Cms.put("politicsaccount", "area:1", "{\"lists\":[]}");
        android.content.Intent in = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), com.drabetro.cloud.consult.activity.ConsultFillQuestionActivity.class).putExtra("accountId", "31");
        Activity fill = org.robolectric.Robolectric.buildActivity(com.drabetro.cloud.consult.activity.ConsultFillQuestionActivity.class, in).setup().get();
        testsupport.Acts.loggedIn(fill, "7", "Ann", "13800000000");
        System.out.println("FILL " + AppRun.texts(fill));
        testsupport.Acts.type(fill, com.calnolor.cj_yun.R.id.et_title, "Park gates");
        testsupport.Acts.type(fill, com.calnolor.cj_yun.R.id.et_content, "When do they open?");
        testsupport.Acts.tap(fill, com.calnolor.cj_yun.R.id.audio_icon);
        Activity rec = AppRun.follow(fill);
        System.out.println("REC " + rec.getClass().getName());
        org.robolectric.Shadows.shadowOf(fill.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        testsupport.Acts.tap(rec, com.calnolor.cj_yun.R.id.broke_record_button);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        testsupport.Acts.tap(rec, com.calnolor.cj_yun.R.id.broke_record_button);
        testsupport.Acts.tap(rec, com.calnolor.cj_yun.R.id.broke_record_done);
        testsupport.Acts.returnResult(fill, rec);
        System.out.println("FILL2 " + AppRun.texts(fill));
        androidx.recyclerview.widget.RecyclerView media = fill.findViewById(com.calnolor.cj_yun.R.id.recycler_view);
        System.out.println("MEDIA " + media.getAdapter().getItemCount() + " " + media.getChildCount());
        media.getChildAt(0).performClick();
        Activity play = AppRun.follow(fill);
        System.out.println("PLAY " + play.getClass().getName() + AppRun.texts(play));
        testsupport.Acts.tap(play, com.calnolor.cj_yun.R.id.title_right);
        testsupport.Acts.returnResult(fill, play);
        System.out.println("FILL3 " + AppRun.texts(fill));
        testsupport.Acts.tap(fill, com.calnolor.cj_yun.R.id.title_right);
        Activity submit = AppRun.follow(fill);
        System.out.println("SUBMIT " + submit.getClass().getName() + AppRun.texts(submit));
    }

    @Test
    public void browse() {
        Cms.put("app/politics", "start:1", "{\"area_id\":3,\"area_name\":\"Riverside\",\"style\":1,\"is_column\":0,\"level\":2,\"current_id\":3}");
        Cms.put("app/politics", "area:1", "{\"state\":true,\"code\":200,\"error\":\"\",\"data\":{\"area\":[{\"name\":\"Riverside\",\"siteid\":3,\"list_type\":4}]}}");
        Cms.put("app/politics", "index:2", "{\"total\":1,\"nextpage\":false,\"data\":[{\"contentid\":\"901\",\"appid\":10002,\"title\":\"When will the park reopen?\",\"status\":2,\"published\":\"1765800000\"}]}");
        Cms.put("app/politics", "stat:1", "{\"items\":[{\"contentid\":\"1\",\"title\":\"Parks office\"}]}");
        Cms.put("app/politics", "content:3", "{\"cid\":\"901\",\"title\":\"When will the park reopen?\",\"status\":3,\"created\":\"2025-12-15\",\"pv\":12,\"anonymity\":1,\"realname\":\"Ann\",\"digg\":2,\"contents\":{\"text\":\"The gates are closed.\",\"audio\":[{\"content\":\"http://x/a.mp3\",\"state\":\"success\",\"playtime\":12}]},\"reply\":[{\"replyid\":\"5\",\"message\":\"The park reopens in May\",\"created\":\"2025-12-16\",\"group\":{\"groupid\":\"44\",\"name\":\"Parks office\"}}],\"transfer\":[{\"status\":3,\"groupname\":\"Parks office\",\"createdstr\":\"12-16\"}]}");
        Activity home = StartMenus.homeWith("[{\"menuid\":9,\"name\":\"Ask\",\"type\":\"app\",\"appid\":10002,\"sort\":1,\"haschild\":false}]");
        try { Clock.await(() -> AppRun.texts(home).contains("When will the park reopen?")); } catch (AssertionError e) { System.out.println("TIMEOUT"); }
        home.findViewById(com.calnolor.cj_yun.R.id.first_view).performClick();
        tap(home, "Rank");
        try { Clock.await(() -> AppRun.texts(home).contains("Parks office")); } catch (AssertionError e) { System.out.println("TIMEOUT0"); }
        System.out.println("RANK " + AppRun.texts(home));
        tap(home, "Newest");
        tap(home, "When will the park reopen?");
        Activity detail = AppRun.follow(home);
        System.out.println("DETAIL " + detail.getClass().getName());
        try { Clock.await(() -> AppRun.texts(detail).contains("The park reopens in May")); } catch (AssertionError e) { System.out.println("TIMEOUT2"); }
        System.out.println("DETAIL " + AppRun.texts(detail));
        Cms.put("app/politics", "group:1", "{\"data\":[{\"contentid\":\"902\",\"title\":\"Benches in the park\"}]}");
        tap(detail, "The park reopens in May");
        Activity dep = AppRun.follow(detail);
        System.out.println("DEP " + dep.getClass().getName());
        try { Clock.await(() -> AppRun.texts(dep).contains("Benches in the park")); } catch (AssertionError e) { System.out.println("TIMEOUT3"); }
        System.out.println("DEP " + AppRun.texts(dep));
        Cms.put("app/politics", "search:1", "{\"data\":[{\"contentid\":\"903\",\"title\":\"Park lights\"}]}");
        home.findViewById(com.calnolor.cj_yun.R.id.government_consult_notes).performClick();
        Activity search = AppRun.follow(home);
        System.out.println("SEARCH0 " + AppRun.texts(search));
        ((android.widget.EditText) search.findViewById(com.calnolor.cj_yun.R.id.et_search)).setText("park");
        ((android.widget.EditText) search.findViewById(com.calnolor.cj_yun.R.id.et_search)).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        try { Clock.await(() -> AppRun.texts(search).contains("Park lights")); } catch (AssertionError e) { System.out.println("TIMEOUT4"); }
        System.out.println("SEARCH " + AppRun.texts(search));
        testsupport.Acts.loggedIn(home, "7", "Ann", "13800000000");
        Cms.put("app/politics", "mylist:3", "{\"data\":[{\"contentid\":\"904\",\"title\":\"My own question\"}]}");
        Cms.put("app/politics", "myfollow:1", "{\"items\":[{\"contentid\":\"905\",\"title\":\"A followed question\"}]}");
        home.findViewById(com.calnolor.cj_yun.R.id.government_my_consult).performClick();
        Activity mine = AppRun.follow(home);
        try { Clock.await(() -> AppRun.texts(mine).contains("My own question")); } catch (AssertionError e) { System.out.println("TIMEOUT5"); }
        System.out.println("MINE " + AppRun.texts(mine));
        tap(mine, mine.getString(com.calnolor.cj_yun.R.string.my_attention));
        try { Clock.await(() -> AppRun.texts(mine).contains("A followed question")); } catch (AssertionError e) { System.out.println("TIMEOUT6"); }
        System.out.println("MINE2 " + AppRun.texts(mine));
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

/*
 * Runs the consult screens against CMS stub answers keyed by module and a numbered entry.
 * consultHome serves the area start, the area list and the question index, opens a home with a
 * single consult menu and taps the first-visit guide away. Each test then follows the screens with
 * AppRun.follow and checks screen classes, shown texts, toasts or recorded requests. The two
 * asking tests share serveQuestionSteps for every answer the form needs and fillLastStepAndSend
 * for the final step, which only appears after the title and content step has been passed.
 */
package com.drabetro.cloud.consult.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.calnolor.cj_yun.R;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.consult.activity.ConsultCompleteActivity;
import com.drabetro.cloud.consult.activity.ConsultEditTabActivity;
import com.drabetro.cloud.consult.activity.ConsultTwoDepartmentActivity;
import com.drabetro.cloud.consult.activity.ConsultTwoDetailActivity;
import com.drabetro.cloud.consult.activity.MyConsultTwoActivity;
import com.drabetro.cloud.consult.activity.SearchConsultActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import testsupport.Acts;
import testsupport.AppRun;
import testsupport.Cms;
import testsupport.StartMenus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The consult menu (app 10002, template 5) lists the questions of the area; a question opens
 * with its reply and the replying department, questions are searched by area; a member asks a
 * department a question and finds it under "my questions".
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class AskGovernmentTest {
    /**
     * One menu of type app with appid 10002 and no children, so the home opens straight onto the
     * consult screen.
     */
    private static final String CONSULT_MENU = "[{\"menuid\":9,\"name\":\"Ask\",\"type\":\"app\",\"appid\":10002,\"sort\":1,\"haschild\":false}]";

    @BeforeClass
    public static void server() {
        Cms.start();
    }

    /** The consult home listing one question of the area, past the guide of the first visit. */
    private static Activity consultHome(String question) {
        // Places the user in the area Riverside (id 3) under its city and province; the area list
        // below offers the same name, which the search test taps.
        Cms.put("app/politics", "start:1", "{\"province_id\":1,\"province_name\":\"Jiangsu\",\"city_id\":2,\"city_name\":\"Yangzhou\","
                + "\"area_id\":3,\"area_name\":\"Riverside\",\"style\":1,\"is_column\":0,\"level\":3,\"current_id\":3}");
        Cms.put("app/politics", "area:1", "{\"state\":true,\"code\":200,\"error\":\"\",\"data\":{\"area\":[{\"name\":\"Riverside\",\"siteid\":3,\"list_type\":4}]}}");
        // nextpage false keeps the home list to this single question, so the text passed in is
        // what the caller can tap.
        Cms.put("app/politics", "index:2", "{\"nextpage\":false,\"data\":[{\"contentid\":\"901\",\"title\":\"" + question + "\",\"status\":3}]}");
        Activity home = StartMenus.homeWith(CONSULT_MENU);
        Acts.awaitShown(home, question);
        // The guide is tapped away only when it is shown, so the helper works whether or not it
        // appears.
        if (home.findViewById(R.id.first_view).isShown()) {
            Acts.tap(home, R.id.first_view);
        }
        return home;
    }

    @Test
    public void aQuestionOpensWithItsReplyAndDepartmentAndQuestionsAreSearchedByArea() {
        // Detail answer with one reply from group 44, the Parks office, and a transfer naming the
        // same office; the screen is expected to join the have_reply text and the office with a
        // middle dot.
        Cms.put("app/politics", "content:3", "{\"cid\":\"901\",\"title\":\"When will the park reopen?\",\"status\":3,\"created\":\"2025-12-15\","
                + "\"anonymity\":1,\"realname\":\"Ann\",\"contents\":{\"text\":\"The gates are closed.\"},\"reply\":[{\"replyid\":\"5\","
                + "\"message\":\"The park reopens in May\",\"group\":{\"groupid\":\"44\",\"name\":\"Parks office\"}}],"
                + "\"transfer\":[{\"status\":3,\"groupname\":\"Parks office\"}]}");
        Cms.put("app/politics", "group:1", "{\"data\":[{\"contentid\":\"902\",\"title\":\"Benches for the park\"}]}");
        Cms.put("app/politics", "search:1", "{\"data\":[{\"contentid\":\"903\",\"title\":\"Street lights in Riverside\"}]}");
        Activity home = consultHome("When will the park reopen?");

        Acts.tap(home, "When will the park reopen?");
        Activity detail = AppRun.follow(home);
        assertEquals(ConsultTwoDetailActivity.class, detail.getClass());
        Acts.awaitShown(detail, "The park reopens in May");
        List<String> texts = AppRun.texts(detail);
        // Each expected text comes from the detail answer: the contents text, the realname, and
        // the have_reply string plus " · " plus the transfer's groupname.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("The gates are closed.", "Ann",
                detail.getString(R.string.have_reply) + " \u00b7 Parks office")));

        Acts.tap(detail, "The park reopens in May");
        Activity department = AppRun.follow(detail);
        assertEquals(ConsultTwoDepartmentActivity.class, department.getClass());
        // Tapping the reply opens the department screen with the reply group's id, "44", as the
        // groupid extra.
        assertEquals("44", department.getIntent().getStringExtra("groupid"));
        Acts.awaitShown(department, "Benches for the park");

        // The home is still open under the detail screens, so its notes entry can be tapped to
        // open the search screen.
        Acts.tap(home, R.id.government_consult_notes);
        Activity search = AppRun.follow(home);
        assertEquals(SearchConsultActivity.class, search.getClass());
        Acts.tap(search, "Riverside");
        Acts.awaitShown(search, "Street lights in Riverside");
        // Tapping an area both runs the search (the search:1 answer) and puts the area's name into
        // the search box.
        assertEquals("Riverside", ((EditText) search.findViewById(R.id.et_search)).getText().toString());
    }

    @Test
    public void aMemberAsksADepartmentAndFindsTheQuestionUnderMyQuestions() {
        serveQuestionSteps();
        // The "my questions" list answer; the question in it has status -1.
        Cms.put("app/politics", "mylist:3", "{\"data\":[{\"contentid\":\"904\",\"title\":\"Park gates\",\"status\":-1}]}");
        Activity home = consultHome("Benches for the park");
        Acts.loggedIn(home, "7", "Ann", "13800000000");

        Acts.tap(home, R.id.ask_questions_rl);
        Activity ask = AppRun.follow(home);
        assertEquals(ConsultEditTabActivity.class, ask.getClass());
        // Roads office (cid 45) is picked first; title_right then moves on to the title and
        // content step.
        Acts.tap(ask, "Roads office");
        Acts.tap(ask, R.id.title_right);
        Acts.type(ask, R.id.et_title, "Park gates");
        Acts.type(ask, R.id.et_content, "When do they open?");
        Acts.tap(ask, R.id.title_right); // checks the words, then shows the last step
        fillLastStepAndSend(ask);
        // Sending leads to the completion screen, which is followed before its class is checked.
        Activity done = AppRun.follow(ask);

        assertEquals(ConsultCompleteActivity.class, done.getClass());
        assertEquals(ask.getString(R.string.send_success), ShadowToast.getTextOfLatestToast());
        assertTrue(ask.isFinishing());
        Acts.tap(done, R.id.to_my_consult);
        Activity mine = AppRun.follow(done);
        assertEquals(MyConsultTwoActivity.class, mine.getClass());
        Acts.awaitShown(mine, "Park gates");
    }

    @Test
    public void aDepartmentChangedBeforeJumpingToTheLastStepGetsTheQuestion() {
        // Same form as the previous test, but here the department is changed to the Parks office
        // from the content step before submit_question jumps to the last step.
        serveQuestionSteps();
        Activity home = consultHome("Benches for the park");
        Acts.loggedIn(home, "7", "Ann", "13800000000");

        Acts.tap(home, R.id.ask_questions_rl);
        Activity ask = AppRun.follow(home);
        Acts.tap(ask, "Roads office");
        Acts.tap(ask, R.id.title_right);
        Acts.type(ask, R.id.et_title, "Park gates");
        Acts.type(ask, R.id.et_content, "When do they open?");
        Acts.tap(ask, R.id.select_department);
        Acts.tap(ask, "Parks office");
        Acts.tap(ask, R.id.submit_question); // checks the words, then shows the last step
        fillLastStepAndSend(ask);

        assertEquals(ConsultCompleteActivity.class, AppRun.follow(ask).getClass());
        // Cms.requests records what the stub received; the create request must carry groupid 44,
        // the Parks office's cid, not 45 from the first pick.
        assertTrue(Cms.requests().stream().anyMatch(r -> r.contains("modules=create:3") && r.contains("&groupid=44&")));
    }

    /** A reader who closes a question with a voice clip leaves no clip of it held by the app. */
    @Test
    public void aClosedQuestionLeavesNoVoiceClipBehind() {
        // Question content with one audio clip, so the detail screen registers exactly one audio
        // view.
        Cms.put("app/politics", "content:3", "{\"cid\":\"905\",\"title\":\"Noise at night\",\"status\":3,\"contents\":{\"text\":\"Listen to this.\","
                + "\"audio\":[{\"content\":\"http://127.0.0.1/noise.mp3\",\"state\":\"success\",\"playtime\":5}]}}");
        Activity home = consultHome("Noise at night");
        Acts.tap(home, "Noise at night");
        Intent open;
        // Started intents without a component are skipped until the explicit one for the detail
        // screen turns up.
        do {
            open = shadowOf(home).getNextStartedActivity();
        } while (open.getComponent() == null);
        // Built with a controller instead of followed, so the test can drive the screen through
        // pause, stop and destroy.
        ActivityController<ConsultTwoDetailActivity> detail = Robolectric.buildActivity(ConsultTwoDetailActivity.class, open).setup();
        Acts.awaitShown(detail.get(), "Listen to this.");
        assertEquals(1, AppData.getInstance().getConsultTwoDetailAudioViewMap().size());

        detail.get().finish();
        // finish alone is not enough here; the clip map must be empty only after the full
        // teardown.
        detail.pause().stop().destroy();
        assertTrue(AppData.getInstance().getConsultTwoDetailAudioViewMap().isEmpty());
    }

    /**
     * Answers for every step of asking: two departments (cids 44 and 45), one area and one type
     * for the last step, no sensitive words, captcha not needed, a verify status of 1 and an
     * accepted create.
     */
    private static void serveQuestionSteps() {
        Cms.put("app/politics", "grouplist:2", "{\"lists\":[{\"cid\":\"44\",\"name\":\"Parks office\"},{\"cid\":\"45\",\"name\":\"Roads office\"}]}");
        Cms.put("app/politics", "sensitive:1", "{\"hasSensitive\":0}");
        Cms.put("app/politics", "area:2", "{\"lists\":[{\"areaid\":7,\"name\":\"Old town\"}]}");
        Cms.put("app/politics", "type:1", "{\"lists\":[{\"typeid\":2,\"name\":\"Advice\"}]}");
        Cms.put("member", "needcaptcha:1", "0");
        Cms.put("app/politics", "mobileverify:2", "{\"status\":1}");
        Cms.put("app/politics", "create:3", "{\"hasSensitive\":0}");
        Cms.put("app/politics", "recommend:1", "{\"lists\":[]}");
    }

    /**
     * The last step needs an area, a type, a name, a telephone and a code requested through
     * send_code before title_right sends the question.
     */
    private static void fillLastStepAndSend(Activity ask) {
        Acts.tap(ask, "Old town");
        Acts.tap(ask, "Advice");
        Acts.type(ask, R.id.et_name, "Ann");
        Acts.type(ask, R.id.et_telephone, "13800000000");
        Acts.tap(ask, R.id.send_code);
        Acts.type(ask, R.id.et_code, "1234");
        Acts.tap(ask, R.id.title_right);
    }
}

package com.drabetro.cloud.politicalofficialaccount.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.calnolor.cj_yun.R;
import com.drabetro.cloud.activities.LoginCloudActivity;

import androidx.recyclerview.widget.RecyclerView;

import app.poa.consult.PlatformNoAnswerFragment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import testsupport.AppRun;
import testsupport.Browse;
import testsupport.Cms;
import testsupport.Member;
import testsupport.Page;
import testsupport.Screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Q&A home of a political account; a logged-out member logs in from the "about me"
 * page, which then lists the member's questions, and asks a new question. My questions, where
 * a not-replied one is swiped open and deleted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class POAQaTest {
    @BeforeClass
    public static void server() {
        Cms.start();
    }

    @Before
    public void settings() {
        Member.freshSettings();
    }

    /** The Q&A home of account 41 listing the given questions, opened after the app's start. */
    private static Activity qaHome(String questions) {
        Cms.putAll(new File("stubs/cms-data"));
        Cms.put("govmedia", "faq:1", "{\"nextpage\":false,\"account\":{\"accountId\":41,\"accountName\":\"City Tax Office\"},\"data\":["
                + questions + "]}");
        Activity home = AppRun.startToHome();
        // nothing in the program opens the Q&A home; it is started with the extra it reads
        home.startActivity(new Intent(home, POAQaHomeActivity.class).putExtra("accountid", 41));
        return AppRun.follow(home);
    }

    @Test
    public void loginFromAboutMeListsMyQuestionsAndAQuestionIsAsked() {
        Cms.put("member", "cloudlogin:1", "{\"memberid\":\"7\",\"nickname\":\"Ann\",\"token\":\"t7\"}");
        Cms.put("govmedia", "faqpost:1", "\"ok\"");
        Activity qa = qaHome("{\"faqid\":1,\"question\":\"When is the tax deadline?\",\"nickname\":\"Bob\",\"createdStr\":\"Yesterday\"}");
        Browse.untilShown(qa, "When is the tax deadline?");

        Page.clickText(qa, qa.getString(R.string.platfom_qa_about_me));
        Cms.put("govmedia", "faq:1", "{\"nextpage\":false,\"account\":{\"accountId\":41,\"accountName\":\"City Tax Office\"},\"data\":[{\"faqid\":2,\"question\":\"Can I pay online?\","
                + "\"nickname\":\"Ann\",\"createdStr\":\"Today\"}]}");
        Page.clickText(qa, qa.getString(R.string.login));
        Activity login = AppRun.follow(qa);
        assertEquals(LoginCloudActivity.class, login.getClass());
        Member.type(login, R.id.logincloud_account, "13812345678");
        Member.type(login, R.id.logincloud_password, "secret1");
        login.findViewById(R.id.iv_sel).performClick();
        login.findViewById(R.id.logincloud_login).performClick();
        Cms.await(login::isFinishing);
        Browse.untilShown(qa, "Can I pay online?");

        Page.clickText(qa, qa.getString(R.string.platform_ask_question));
        Intent ask = shadowOf(qa).peekNextStartedActivityForResult().intent;
        Activity edit = AppRun.follow(qa);
        assertEquals(POAQaEditActivity.class, edit.getClass());
        assertEquals(41, ask.getIntExtra("accountid", 0));
        Member.type(edit, R.id.qa_edit_question, "Where is the tax office?");
        edit.findViewById(R.id.title_right).performClick();
        Browse.until(edit::isFinishing);
        assertEquals(edit.getString(R.string.platform_question_sent), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAnswersDetailOpensItsQuestion() {
        Cms.put("govmedia", "faqdetail:1", "{\"data\":{\"faqid\":5,\"question\":\"Can I pay online?\",\"answers\":[]}}");
        Activity qa = qaHome("{\"faqid\":1,\"question\":\"When is the tax deadline?\",\"answers\":[]},"
                + "{\"faqid\":5,\"question\":\"Can I pay online?\",\"answers\":[{\"faq_id\":\"5\",\"accountName\":\"City Tax Office\",\"answer\":\"Yes, on the tax site.\"}]}");
        Browse.untilShown(qa, "Yes, on the tax site.");

        Page.clickText(qa, qa.getString(R.string.poa_answer_detail));
        Activity detail = AppRun.follow(qa);
        assertEquals(POAQaDetailActivity.class, detail.getClass());
        // the detail asks for the answered question
        Cms.await(() -> Cms.requests().stream().anyMatch(r -> r.contains("modules=faqdetail:1") && r.contains("faqid=5&")));
    }

    /** The ask bar's "mine" opens my questions: the replied tab and the not-replied tab each list theirs. */
    @Test
    public void myQuestionsListRepliedAndNotRepliedOnes() {
        Activity mine = myQuestions();
        Screen.withRoom(mine, "Is the bridge open?");
        notReplied(mine);
    }

    /** A not-replied question swiped to the left by a finger shows Delete, which deletes it. */
    @Test
    public void aQuestionIsSwipedOpenAndDeleted() throws Exception {
        Activity mine = myQuestions();
        View row = notReplied(mine).getChildAt(0);
        AppRun.screenshot(mine, "my-questions"); // drawn, the pager scrolls to the tab
        int[] at = new int[2];
        row.getLocationInWindow(at);
        float x = at[0] + row.getWidth() - 10, y = at[1] + row.getHeight() / 2f;
        touch(mine, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 20; i++) {
            touch(mine, MotionEvent.ACTION_MOVE, x - 10 * i, y);
        }
        touch(mine, MotionEvent.ACTION_UP, x - 200, y);
        Page.idleFor(300);
        AppRun.screenshot(mine, "my-questions-delete");
        assertTrue("Delete shows", row.getTranslationX() < 0);

        Cms.put("govmedia", "faqdel:1", "{\"data\":1}");
        touch(mine, MotionEvent.ACTION_DOWN, x, y);
        touch(mine, MotionEvent.ACTION_UP, x, y);
        Cms.await(() -> Cms.requests().stream().anyMatch(r -> r.contains("modules=faqdel:1") && r.contains("faqid=3")));
        Browse.until(() -> mine.getString(R.string.platfom_delete_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** My questions, opened by the ask bar's "mine" for a signed-in member with one question. */
    private static Activity myQuestions() {
        Cms.putAll(new File("stubs/cms-data"));
        Cms.put("govmedia", "faq:1", "{\"nextpage\":false,\"data\":[{\"faqid\":3,\"question\":\"Is the bridge open?\",\"nickname\":\"Ann\",\"createdStr\":\"Today\"}]}");
        Activity home = AppRun.startToHome();
        Member.signedIn("{\"memberid\":\"7\",\"nickname\":\"Ann\"}");
        home.startActivity(new Intent(home, POAAskBarActivity.class));
        Activity askBar = AppRun.follow(home);
        askBar.findViewById(R.id.title_right).performClick();
        Activity mine = AppRun.follow(askBar);
        assertEquals(POAMyQaActivity.class, mine.getClass());
        return mine;
    }

    /** Opens the not-replied tab and returns its list once a row is laid out. */
    private static RecyclerView notReplied(Activity mine) {
        Page.clickText(mine, mine.getString(R.string.no_reply));
        Cms.await(() -> Cms.requests().stream().anyMatch(r -> r.contains("modules=faq:1") && r.contains("flag=2&")));
        RecyclerView notReplied = Browse.view(Browse.fragment(mine, PlatformNoAnswerFragment.class).getView(), RecyclerView.class);
        Browse.until(() -> notReplied.getChildCount() > 0 && notReplied.getChildAt(0).getHeight() > 0);
        return notReplied;
    }

    /** A finger's touch given to the screen at window coordinates. */
    private static void touch(Activity activity, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        activity.dispatchTouchEvent(event);
        event.recycle();
    }
}

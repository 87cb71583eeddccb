/*
 * Exercises the consult screens of the political accounts: rating a reply, clearing the search
 * history, the department ranking, a long ranking scrolled far down, and a question tab that
 * follows a new search. Helpers stage each flow. openConsults starts the list from home. rate
 * walks from the list to the detail and then to the evaluation, and hands the evaluation's result
 * back to the detail. openSearch, search and searchFor drive the search screen. Each test loads
 * the stub folder and overrides govmedia answers before the app starts. The stub server starts
 * once for the class, and member settings are reset before each test.
 */
package com.drabetro.cloud.politicalofficialaccount.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnolor.cj_yun.R;

import app.poa.consult.PoliticsSearchFragment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import testsupport.AppRun;
import testsupport.Browse;
import testsupport.Cms;
import testsupport.Member;
import testsupport.Page;
import testsupport.Screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The consult list of the political accounts opens a consult with its reply; its author
 * evaluates the reply and the evaluation comes back to the consult.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class POAConsultTest {
    @BeforeClass
    public static void server() {
        Cms.start();
    }

    @Before
    public void settings() {
        Member.freshSettings();
    }

    @Test
    public void replyToMyConsultIsEvaluated() {
        // Only the suggestion text returned to the detail is checked here; the chosen ratings are
        // checked in the next test.
        Activity consult = rate(R.id.worker_attitude_common, R.id.solve_satisfied, R.id.result_satisfied);
        Browse.untilShown(consult, "Quick and polite");
    }

    @Test
    public void detailShowsTheRatingGiven() {
        Activity consult = rate(R.id.worker_attitude_dissatisfied, R.id.solve_common, R.id.result_satisfied);
        Browse.untilShown(consult, "Quick and polite");
        // Attitude dissatisfied, solve common and result satisfied must show as satisfied_not,
        // part_solve and satisfied in the detail's three evaluation fields.
        assertEquals(consult.getString(R.string.satisfied_not), ((TextView) consult.findViewById(R.id.worker_attitude_reply_evaluation)).getText().toString());
        assertEquals(consult.getString(R.string.part_solve), ((TextView) consult.findViewById(R.id.is_solve_reply_evaluation)).getText().toString());
        assertEquals(consult.getString(R.string.satisfied), ((TextView) consult.findViewById(R.id.satisfy_result_reply_evaluation)).getText().toString());
    }

    /** Opens the consult list from home, as the consult module of a political account page opens it (POAConsultModuleListView). */
    private static Activity openConsults() {
        Activity home = AppRun.startToHome();
        // consult_title is the only extra given, and the new screen is followed from home like any
        // started activity.
        home.startActivity(new Intent(home, POAConsultActivity.class).putExtra("consult_title", "Ask the city"));
        return AppRun.follow(home);
    }

    /** Opens the signed-in author's consult, rates its reply with the given choices and returns the detail. */
    private static Activity rate(int attitude, int solve, int result) {
        Cms.putAll(new File("stubs/cms-data"));
        Cms.put("govmedia", "politicslist:1", "{\"nextpage\":false,\"data\":[{\"contentid\":\"301\",\"title\":\"Broken street light on Elm Road\","
                + "\"politics_type\":2,\"status\":3,\"published\":\"1765800000\"}]}");
        // The detail's member 7 is the member signed in below, with rated_open 1, status 3 and a
        // single reply 55; the test expects this data to offer the evaluate action.
        Cms.put("govmedia", "politicsdetail:1", "{\"cid\":\"301\",\"title\":\"Broken street light on Elm Road\",\"status\":3,\"digg\":2,"
                + "\"rated_open\":1,\"member\":{\"memberid\":\"7\",\"nickname\":\"Ann\"},\"reply\":[{\"replyid\":\"55\","
                + "\"message\":\"We will fix it this week.\",\"created\":\"2026-12-02\",\"group\":{\"groupid\":\"9\",\"name\":\"Roads office\"}}]}");
        Cms.put("govmedia", "politicsscore:1", "\"ok\"");
        Member.signedIn("{\"memberid\":\"7\",\"nickname\":\"Ann\"}");
        Activity consults = openConsults();

        Page.clickText(consults, "Broken street light on Elm Road");
        Activity consult = AppRun.follow(consults);
        assertEquals(POAConsultDetailActivity.class, consult.getClass());
        Browse.untilShown(consult, "We will fix it this week.");

        Page.clickText(consult, consult.getString(R.string.poa_evaluation_service));
        // The intent is peeked before it is followed, so its replyid, 55 from the reply stub, can
        // be checked and the same intent can be passed back with the result.
        Intent evaluate = shadowOf(consult).peekNextStartedActivityForResult().intent;
        assertEquals("55", evaluate.getStringExtra("replyid"));
        Activity evaluation = AppRun.follow(consult);
        assertEquals(POAConsultEvaluationActivity.class, evaluation.getClass());
        evaluation.findViewById(attitude).performClick();
        evaluation.findViewById(solve).performClick();
        evaluation.findViewById(result).performClick();
        Member.type(evaluation, R.id.et_suggestion, "Quick and polite");
        evaluation.findViewById(R.id.commit_evaluation).performClick();
        // The evaluation screen finishing after commit, together with the success toast, shows
        // that the politicsscore answer was taken.
        Browse.until(evaluation::isFinishing);
        assertEquals(evaluation.getString(R.string.evaluation_success), ShadowToast.getTextOfLatestToast());

        // Robolectric does not deliver an activity result by itself; receiveResult hands the
        // evaluation's result code and intent to the detail, and the callers then wait for the
        // suggestion to show there.
        shadowOf(consult).receiveResult(evaluate, shadowOf(evaluation).getResultCode(), shadowOf(evaluation).getResultIntent());
        return consult;
    }

    /** Search history cleared on the consult search screen stays cleared: the next search lists only its own keyword. */
    @Test
    public void clearedSearchHistoryListsOnlyTheNextKeyword() {
        Cms.putAll(new File("stubs/cms-data"));
        Cms.put("govmedia", "politicslist:1", "{\"nextpage\":false,\"data\":[]}");
        // An empty search answer, so each search ends on the no-data layout that the search helper
        // waits for.
        Cms.put("govmedia", "search:1", "{}");
        Activity search = openSearch();

        search(search, "street light");
        // delete is clicked while the history holds street light, so the second search must list
        // bridge alone.
        search.findViewById(R.id.delete).performClick();
        search(search, "bridge");
        Browse.untilShown(search, "bridge");
        // Searching only inside search_history keeps the search field and the results from
        // matching the old keyword.
        assertNull(Browse.text(search.findViewById(R.id.search_history), "street light"));
    }

    /** Opens the consult search screen from the consult list's search box. */
    private static Activity openSearch() {
        Activity consults = openConsults();
        consults.findViewById(R.id.poa_consult_search_view).performClick();
        Activity search = AppRun.follow(consults);
        assertEquals(POAConsultSearchActivity.class, search.getClass());
        return search;
    }

    /** Types the keyword, searches it and, once answered, clears the field to show the history again. */
    private static void search(Activity search, String keyword) {
        Member.type(search, R.id.et_search, keyword);
        ((TextView) search.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Cms.await(() -> search.findViewById(R.id.no_data_layout).getVisibility() == View.VISIBLE);
        // search_clean empties the field so the history shows again, and the keyword must then
        // appear on screen.
        search.findViewById(R.id.search_clean).performClick();
        Browse.untilShown(search, keyword);
    }

    /** The consult list's rank button opens the department ranking, which shows every ranked row. */
    @Test
    public void rankingShowsEveryDepartment() {
        Cms.putAll(new File("stubs/cms-data"));
        Cms.put("govmedia", "politicslist:1", "{\"nextpage\":false,\"data\":[]}");
        Cms.put("app/politics", "start:1", "{\"area_id\":3,\"area_name\":\"Riverside\",\"level\":1}");
        Cms.put("govmedia", "politicsstat:1", "{\"lists\":[{\"name\":\"Roads office\",\"rate\":\"98\"},{\"name\":\"Parks office\",\"rate\":\"91\"}]}");
        Activity consults = openConsults();
        consults.findViewById(R.id.title_right).performClick();
        Activity rank = AppRun.follow(consults);
        assertEquals(POAConsultRankActivity.class, rank.getClass());

        // Both stubbed rows, rated 98 and 91, must be shown with room.
        Screen.withRoom(rank, "Roads office");
        Screen.withRoom(rank, "Parks office");
    }

    /** A long ranking scrolls down to its 111th department. */
    @Test
    public void longRankingScrollsToThe111thDepartment() {
        Cms.putAll(new File("stubs/cms-data"));
        Cms.put("govmedia", "politicslist:1", "{\"nextpage\":false,\"data\":[]}");
        Cms.put("app/politics", "start:1", "{\"area_id\":3,\"area_name\":\"Riverside\",\"level\":1}");
        StringBuilder rows = new StringBuilder();
        // Builds 120 rows, with a comma before every row but the first. The rate is 100 - i / 2
        // with integer division, so Office 1 rates 100, Office 2 rates 99 and Office 111 rates 45.
        for (int i = 1; i <= 120; i++) {
            rows.append(i > 1 ? "," : "").append("{\"name\":\"Office ").append(i).append("\",\"rate\":\"").append(100 - i / 2).append("\"}");
        }
        Cms.put("govmedia", "politicsstat:1", "{\"lists\":[" + rows + "]}");
        Activity consults = openConsults();
        consults.findViewById(R.id.title_right).performClick();
        Activity rank = AppRun.follow(consults);
        Browse.untilShown(rank, "Office 1");

        RecyclerView list = Browse.view(rank.getWindow().getDecorView(), RecyclerView.class);
        // Scrolls 1000 pixels on each check until Office 111 is laid out; a RecyclerView only
        // holds rows near the visible area, so the text appears only after enough scrolling.
        Browse.until(() -> {
            list.scrollBy(0, 1000);
            return Screen.text(rank.getWindow().getDecorView(), "Office 111") != null;
        });
    }

    /** A second search shows on the question tab the questions found for the new keyword. */
    @Test
    public void questionTabFollowsTheNextSearch() {
        Cms.putAll(new File("stubs/cms-data"));
        Cms.put("govmedia", "politicslist:1", "{\"nextpage\":false,\"data\":[]}");
        Cms.put("govmedia", "search:1", questions("Street light fixed"));
        Activity search = openSearch();
        // The tab label is read once and clicked again after each search.
        String questionTab = search.getString(R.string.politics_question);

        searchFor(search, "street light");
        Page.clickText(search, questionTab);
        // The question tab's fragment view is kept across both searches, so the second check shows
        // whether that same view was refreshed.
        View questions = Browse.fragment(search, PoliticsSearchFragment.class).getView();
        Page.awaitText(questions, "Street light fixed");

        // search:1 is replaced before the second search, so Bridge repaired can only come from a
        // new request. The old title must be gone, and some request must carry tab=politics and
        // keyword=bridge.
        Cms.put("govmedia", "search:1", questions("Bridge repaired"));
        searchFor(search, "bridge");
        Page.clickText(search, questionTab);
        Page.awaitText(questions, "Bridge repaired");
        assertNull(Page.findText(questions, "Street light fixed"));
        assertTrue(Cms.requests().stream().anyMatch(r -> r.contains("tab=politics") && r.contains("keyword=bridge")));
    }

    private static void searchFor(Activity search, String keyword) {
        Member.type(search, R.id.et_search, keyword);
        ((TextView) search.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // the screen's own loading view, the last over the results (the tabs' lists have their own)
        ViewGroup area = (ViewGroup) search.findViewById(R.id.search_result).getParent();
        // The loading view is taken by its position as the last child, so adding a view after it
        // in that layout would make the wait below watch the wrong view.
        View loading = area.getChildAt(area.getChildCount() - 1);
        // Requires both that the loading view is gone and that the result area is visible, so a
        // search still in flight does not pass the wait.
        Cms.await(() -> loading.getVisibility() == View.GONE && search.findViewById(R.id.search_result).getVisibility() == View.VISIBLE);
    }

    /**
     * A search answer holding one question with the given title under the politics key, with no
     * next page.
     */
    private static String questions(String title) {
        return "{\"politics\":{\"nextpage\":false,\"data\":[{\"contentid\":\"301\",\"title\":\"" + title + "\","
                + "\"politics_type\":2,\"status\":3,\"published\":\"1765800000\"}]}}";
    }
}

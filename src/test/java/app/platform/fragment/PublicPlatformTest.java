/*
 * Checks the official-accounts menu (app 308) on a home screen built from ACCOUNTS_MENU, with
 * "ctmedia" responses staged through Cms.put. The tests open a recommended account and subscribe,
 * open questions from the ask bar, and check the not-replied tab of My Q&A. notRepliedTab does the
 * shared steps: stage the questions, sign in, and open the tab through the ask bar's "mine". Each
 * screen's data is staged before the click that opens it.
 */
package app.platform.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.calnolor.cj_yun.R;
import com.drabetro.cloud.officialaccount.activity.PlatformAskBarActivity;
import com.drabetro.cloud.officialaccount.activity.PlatformQaDetailActivity;
import com.drabetro.cloud.officialaccount.activity.PublicPlatformDetailActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import testsupport.AppRun;
import testsupport.Browse;
import testsupport.Cms;
import testsupport.Member;
import testsupport.Page;
import testsupport.StartMenus;
import testsupport.Taps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The official accounts menu (app 308) lists the accounts' news and recommended accounts; a
 * recommended account opens its page, where a logged-in member subscribes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class PublicPlatformTest {
    /**
     * One menu entry with appid 308, so the home screen opens straight on the accounts page.
     */
    private static final String ACCOUNTS_MENU = "[{\"menuid\":8,\"name\":\"Accounts\",\"type\":\"app\",\"appid\":308,\"sort\":1,\"haschild\":false}]";

    @BeforeClass
    public static void server() {
        Cms.start();
    }

    @Before
    public void settings() {
        // Runs before each test so no sign-in or setting from one test reaches the next.
        Member.freshSettings();
    }

    @Test
    public void recommendedAccountOpensAndIsSubscribed() {
        // "faq" is empty and "recommend" has one account, so "City Daily" is the tappable entry.
        Cms.put("ctmedia", "common:1", "{\"list\":{\"nextpage\":false,\"data\":[{\"contentId\":\"501\",\"contentid\":\"501\","
                + "\"appid\":1,\"title\":\"Harbour festival this weekend\",\"published\":\"1765800000\"}]},"
                + "\"faq\":[],\"recommend\":[{\"accountId\":31,\"accountName\":\"City Daily\"}]}");
        // issubscribed 0 makes the account page offer subscribing.
        Cms.put("ctmedia", "account:1", "{\"account\":{\"accountId\":31,\"accountName\":\"City Daily\",\"desc\":\"News of the city\","
                + "\"subscribeNum\":4,\"issubscribed\":0},\"content\":{\"nextpage\":false,\"data\":[{\"contentId\":\"502\","
                + "\"appid\":1,\"title\":\"Council meets on Monday\"}]}}");
        Cms.put("ctmedia", "subscribe:1", "{\"data\":1}");
        Activity home = StartMenus.homeWith(ACCOUNTS_MENU);
        Browse.untilShown(home, "Harbour festival this weekend");
        // Signs in after the home has loaded and before the subscribe tap, which needs a member.
        Member.signedIn("{\"memberid\":\"7\",\"nickname\":\"Ann\"}");

        Taps.click(home, "City Daily");
        Activity account = AppRun.follow(home);
        assertEquals(PublicPlatformDetailActivity.class, account.getClass());
        Browse.untilShown(account, "Council meets on Monday");
        assertTrue(AppRun.texts(account).toString(), AppRun.texts(account).contains("News of the city"));

        Taps.click(account, account.getString(R.string.subscribe));
        // After the subscribe returns data 1, the button text changes to "booked" and a success
        // toast shows.
        Browse.untilShown(account, account.getString(R.string.booked));
        assertEquals(account.getString(R.string.attention_success), ShadowToast.getTextOfLatestToast());
    }

    /** With questions served: the ask bar lists them beside the recommended accounts and opens all questions; a question opens its detail. */
    @Test
    public void questionsShowBesideRecommendedAccountsAndOpenTheirDetail() {
        // Left without its closing brace so each user can finish the object: "common:1" appends
        // "}", while "faqdetail:1" appends ",\"answer_thumbs\":[...]}", which puts one answer
        // image into the same question object.
        String question = "{\"faqid\":\"71\",\"type\":1,\"question\":\"When does the ferry run?\",\"answer\":\"Every hour from six.\","
                + "\"accountId\":\"31\",\"account_name\":\"City Daily\",\"memberId\":\"5\",\"nickname\":\"Ann\",\"hasAnswer\":true";
        Cms.put("ctmedia", "common:1", "{\"list\":{\"nextpage\":false,\"data\":[]},"
                + "\"faq\":[" + question + "}],\"recommend\":[{\"accountId\":32,\"accountName\":\"Harbour Radio\"}]}");
        Cms.put("ctmedia", "faqdetail:1", "{\"data\":" + question + ",\"answer_thumbs\":[\"http://127.0.0.1/ferry.png\"]}}");
        Activity home = StartMenus.homeWith(ACCOUNTS_MENU);
        Browse.untilShown(home, "When does the ferry run?");
        assertTrue(AppRun.texts(home).toString(), AppRun.texts(home).contains("Every hour from six."));
        assertTrue(AppRun.texts(home).toString(), AppRun.texts(home).contains("Harbour Radio"));

        // Two questions, staged before "more_qa" is clicked so the ask bar lists "Is the pool open
        // on Sunday?".
        Cms.put("ctmedia", "faq:1", "{\"nextpage\":false,\"data\":[" + question + "},"
                + "{\"faqid\":\"72\",\"type\":1,\"question\":\"Is the pool open on Sunday?\",\"memberId\":\"6\",\"nickname\":\"Bo\"}]}");
        home.findViewById(R.id.more_qa).performClick();
        Activity askBar = AppRun.follow(home);
        assertEquals(PlatformAskBarActivity.class, askBar.getClass());
        Browse.untilShown(askBar, "Is the pool open on Sunday?");

        // Clicked on the home screen's view, and the detail then follows from the home activity.
        home.findViewById(R.id.platform_continue_ask).performClick();
        Activity detail = AppRun.follow(home);
        assertEquals(PlatformQaDetailActivity.class, detail.getClass());
        Browse.untilShown(detail, "Every hour from six.");
        LinearLayout answerImages = detail.findViewById(R.id.platform_answer_img_ll);
        // One thumb url served, so exactly one image child.
        assertEquals(1, answerImages.getChildCount());
        assertTrue(answerImages.isShown());
    }

    /** My Q&A: the ask bar's "mine" opens the member's questions; the not-replied tab lists every one. */
    @Test
    public void notRepliedTabListsEveryQuestion() {
        String questions = "{\"faqid\":\"81\",\"question\":\"Is the pool open on Sunday?\",\"nickname\":\"Ann\"},"
                + "{\"faqid\":\"82\",\"question\":\"Where can I park?\",\"nickname\":\"Ann\"}";
        View notReplied = notRepliedTab(questions, "Where can I park?");
        Browse.until(() -> Browse.text(notReplied, "Is the pool open on Sunday?") != null && Browse.text(notReplied, "Where can I park?") != null);
    }

    /** My Q&A: after a failed refresh of the not-replied tab, the next refresh loads its questions again. */
    @Test
    public void notRepliedTabRefreshesAgainAfterAFailedRefresh() {
        String question = "{\"faqid\":\"81\",\"question\":\"Is the pool open on Sunday?\",\"nickname\":\"Ann\"}";
        View notReplied = notRepliedTab(question, "Is the pool open on Sunday?");
        Browse.until(() -> Browse.text(notReplied, "Is the pool open on Sunday?") != null);

        SmartRefreshLayout refresh = Browse.view(notReplied, SmartRefreshLayout.class);
        // Restages the list as a failure response before the refresh.
        Cms.put("ctmedia", "faq:1", "{\"state\":false,\"code\":500,\"error\":\"server down\"}");
        // Counts the earlier not-replied list requests (flag=2&), so the wait below notices only
        // the new one.
        long asked = Cms.requests().stream().filter(r -> r.contains("modules=faq:1") && r.contains("flag=2&")).count();
        refresh.autoRefresh();
        Cms.await(() -> Cms.requests().stream().filter(r -> r.contains("modules=faq:1") && r.contains("flag=2&")).count() > asked);
        long answered = System.currentTimeMillis() + 500;
        // Gives the failed response about 500 ms to be handled before the list is restaged.
        Cms.await(() -> System.currentTimeMillis() > answered);

        Cms.put("ctmedia", "faq:1", "{\"nextpage\":false,\"data\":[" + question + ",{\"faqid\":\"83\",\"question\":\"Can I bring a dog?\",\"nickname\":\"Ann\"}]}");
        // Calls autoRefresh again on every check until the new third question shows, so the test
        // does not rely on one refresh being accepted.
        Browse.until(() -> {
            refresh.autoRefresh();
            return Browse.text(notReplied, "Can I bring a dog?") != null;
        });
    }

    /** Serves the member's questions, signs in and opens My Q&A's not-replied tab from the ask bar's "mine". */
    private static View notRepliedTab(String questions, String shownOnHome) {
        // The same questions are served both on the home page's faq and in the faq list of the
        // tabs.
        Cms.put("ctmedia", "common:1", "{\"list\":{\"nextpage\":false,\"data\":[]},\"faq\":[" + questions + "],\"recommend\":[]}");
        Cms.put("ctmedia", "faq:1", "{\"nextpage\":false,\"data\":[" + questions + "]}");
        Activity home = StartMenus.homeWith(ACCOUNTS_MENU);
        Member.signedIn("{\"memberid\":\"7\",\"nickname\":\"Ann\"}");
        Browse.untilShown(home, shownOnHome);
        home.findViewById(R.id.more_qa).performClick();
        Activity askBar = AppRun.follow(home);
        // title_right is the ask bar's "mine", which opens My Q&A.
        askBar.findViewById(R.id.title_right).performClick();
        Activity mine = AppRun.follow(askBar);
        Page.clickText(mine, mine.getString(R.string.no_reply));
        // The not-replied fragment's root view, which the callers search for question texts.
        return Browse.fragment(mine, PlatformNoAnswerFragment.class).getView();
    }
}

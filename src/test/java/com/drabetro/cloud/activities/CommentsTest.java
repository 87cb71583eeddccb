/*
 * Exercises the comment screens of article 101. commentsOfArticle starts home, opens the article
 * and taps its comment count, and writeComment opens the reply screen from the floor list and
 * sends a text. Before each test the example data is reloaded, the article is served with
 * comment_on true, and a member 5 named Me is signed in locally. Each test then serves the comment
 * answers it needs, or, for Changyan, sets the SDK's topic, token and submit result. Results are
 * awaited with Ticks.until polling instead of being checked at once.
 */
package com.drabetro.cloud.activities;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calnolor.cj_yun.R;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.NewItem;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.entity.Passport;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import testsupport.AppRun;
import testsupport.Cms;
import testsupport.Ticks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The comments of an article (hot and new, with reply floors), praising one, writing one, the
 * server's sensitive-word answer, the member's own comments, and Changyan comments when the start
 * data chooses them.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {
    /**
     * Ann's comment 11 is the hot one, with 4 supports. Bob's comment 12 is a new one and holds
     * Cy's comment 10 as its reply floor, so the list shows both sections and a nested floor.
     */
    private static final String COMMENTS = "{\"topic_id\":7,\"cmt_sum\":2,"
            + "\"hots\":[{\"comment_id\":11,\"content\":\"Well said\",\"support_count\":4,\"passport\":{\"user_id\":2,\"nickname\":\"Ann\"}}],"
            + "\"comments\":[{\"comment_id\":12,\"content\":\"First!\",\"passport\":{\"user_id\":3,\"nickname\":\"Bob\"},"
            + "\"comments\":[{\"comment_id\":10,\"content\":\"Read the report\",\"passport\":{\"user_id\":4,\"nickname\":\"Cy\"}}]}]}";

    @BeforeClass
    public static void server() {
        // The data is put before each test rather than here, since one test replaces the start
        // data.
        Cms.start();
    }

    @Before
    public void exampleDataAndMember() {
        Cms.putAll(new File("stubs/cms-data"));
        Cms.put("article", "common:3", "{\"contentid\":\"101\",\"title\":\"River bridge opens\",\"comment_on\":true,"
                + "\"content\":\"<html><body><p>The bridge opened.</p></body></html>\"}");
        // A member 5 named Me; the my-comments test serves a comment by user 5 and expects the
        // nickname Me on screen.
        AccountEntity account = new AccountEntity();
        account.setMemberid("5");
        account.setNickname("Me");
        AccountUtils.setAccountEntity(RuntimeEnvironment.getApplication(), account);
    }

    /** From the home screen: the article 101, then its comment button. */
    private static Activity commentsOfArticle() {
        Activity home = AppRun.startToHome();
        NewItem item = new NewItem();
        item.setContentid("101");
        item.setAppid(1);
        item.setTitle("River bridge opens");
        item.setSiteid("12163");
        // A one-item list opened at index 0, the same way the home list opens an item.
        ActivityUtils.startNewsDetailActivity(home, 0, new ArrayList<>(Collections.singletonList(item)));
        Activity article = AppRun.follow(home);
        // Both checks are needed: the view may not exist yet, and once it exists it may still be
        // hidden.
        Ticks.until(() -> article.findViewById(R.id.comment_count_layout) != null
                && article.findViewById(R.id.comment_count_layout).isShown());
        article.findViewById(R.id.comment_count_layout).performClick();
        return AppRun.follow(article);
    }

    /**
     * Returns the reply screen right after Send; callers wait on isFinishing or on a dialog for
     * the outcome.
     */
    private static Activity writeComment(Activity floor, String text) {
        floor.findViewById(R.id.comment_floor_write_layout).performClick();
        Activity reply = AppRun.follow(floor);
        assertEquals(ReplyCommentActivity.class, reply.getClass());
        ((EditText) reply.findViewById(R.id.reply_comment_content)).setText(text);
        reply.findViewById(R.id.reply_comment_send).performClick();
        return reply;
    }

    @Test
    public void articleCommentsShowFloorsTakeAPraiseAndANewComment() {
        Cms.put("comment", "common:1", COMMENTS);
        Cms.put("comment", "support:1", "\"ok\"");
        // The reply answer has hasSensitive 0, unlike the later case, where hasSensitive 1 brings
        // the success-with-sensitive-words toast.
        Cms.put("comment", "reply:1", "{\"hasSensitive\":0}");
        Activity floor = commentsOfArticle();
        // Waits for Bob's comment before checking the full set of texts from both sections and the
        // nested floor.
        Ticks.until(() -> AppRun.texts(floor).contains("First!"));
        assertTrue(AppRun.texts(floor).toString(), AppRun.texts(floor).containsAll(Arrays.asList(
                "Hot comments", "Ann", "Well said", "New comments", "Bob", "Cy", "Read the report", "First!")));

        // praising Bob's comment: the server takes it and the count goes up
        ListView list = ((PullToRefreshListView) floor.findViewById(R.id.comment_floor_listview)).getRefreshableView();
        // Ticks.row finds the row by its text. It is looked up again inside the wait, so the count
        // is read from whatever row shows that text then.
        Ticks.row(list, "First!").findViewById(R.id.ll_comment_floor_item_like).performClick();
        // The like count of comment 12 must read 1 once the server has taken the support.
        Ticks.until(() -> "1".contentEquals(((TextView) Ticks.row(list, "First!").findViewById(R.id.comment_floor_item_like)).getText()));
        assertEquals(floor.getString(R.string.zan_success), ShadowToast.getTextOfLatestToast());

        Activity reply = writeComment(floor, "Agreed");
        // A successful send finishes the reply screen; the toast read afterwards is the
        // cyan_login_success string.
        Ticks.until(reply::isFinishing);
        assertEquals(reply.getString(R.string.cyan_login_success), ShadowToast.getTextOfLatestToast());
    }

    /** Code 0 refuses the text; code 1 lets the writer send it anyway (forceSensitive=1). */
    @Test
    public void sensitiveWordsAreRefusedOrSentAnywayAsTheServerSays() {
        Cms.put("comment", "common:1", COMMENTS);
        // Code 0 with an info list of words: the dialog must name each word and offer only a
        // single confirm button.
        Cms.put("comment", "reply:1", "{\"state\":false,\"code\":0,\"error\":\"sensitive\",\"info\":[\"scam\",\"fraud\"]}");
        Activity floor = commentsOfArticle();
        Activity reply = writeComment(floor, "What a scam and fraud");
        Ticks.until(() -> openDialogsWith(R.id.txt_remind).size() == 1);
        Dialog refused = openDialogsWith(R.id.txt_remind).get(0);
        assertEquals(reply.getString(R.string.contains_sensitive_words_please_retry), text(refused, R.id.txt_remind));
        // A hidden txt_confirm means there is no send-anyway choice for code 0.
        assertEquals(View.GONE, refused.findViewById(R.id.txt_confirm).getVisibility());
        assertTrue(shows(refused, "scam") && shows(refused, "fraud"));
        refused.findViewById(R.id.txt_single_confirm).performClick();
        // Dismissing the refusal keeps the reply screen and its text, so the same text is sent
        // again below.
        assertFalse(reply.isFinishing());

        // The same text is answered with code 1 this time, and the dialog offers to submit it
        // anyway.
        Cms.put("comment", "reply:1", "{\"state\":false,\"code\":1,\"error\":\"sensitive\",\"info\":[\"scam\"]}");
        reply.findViewById(R.id.reply_comment_send).performClick();
        Ticks.until(() -> openDialogsWith(R.id.txt_remind).size() == 1);
        Dialog offer = openDialogsWith(R.id.txt_remind).get(0);
        assertEquals(reply.getString(R.string.contains_sensitive_words_sure_to_submit), text(offer, R.id.txt_remind));
        // The answer is replaced before confirming, so the forced resend gets hasSensitive 1 and
        // the success-with-sensitive-words toast.
        Cms.put("comment", "reply:1", "{\"hasSensitive\":1}");
        offer.findViewById(R.id.txt_confirm).performClick();
        Ticks.until(reply::isFinishing);
        assertEquals(reply.getString(R.string.commit_reply_success_but_sensitive_words), ShadowToast.getTextOfLatestToast());
    }

    /** A tap on another member's comment opens one menu; its Report reaches the server once. */
    @Test
    public void aCommentsMenuReportsItOnce() {
        Cms.put("comment", "common:1", COMMENTS);
        Cms.put("comment", "report:1", "\"ok\"");
        Activity floor = commentsOfArticle();
        Ticks.until(() -> AppRun.texts(floor).contains("First!"));
        ListView list = ((PullToRefreshListView) floor.findViewById(R.id.comment_floor_listview)).getRefreshableView();
        // Bob's comment is from user 3, not from the signed-in member 5, and a tap on it must open
        // exactly one menu with Report.
        Ticks.row(list, "First!").performClick();
        List<Dialog> menus = openDialogsWith(R.id.tv_report);
        assertEquals(1, menus.size());
        menus.get(0).findViewById(R.id.tv_report).performClick();
        Ticks.until(() -> floor.getString(R.string.thank_you_for_your_report).equals(ShadowToast.getTextOfLatestToast()));
        // A report that reached the server closes its menu.
        assertEquals(0, openDialogsWith(R.id.tv_report).size());

        // A second report of the same comment is answered with the reported_comment toast, checked
        // right after the click without waiting.
        Ticks.row(list, "First!").performClick();
        openDialogsWith(R.id.tv_report).get(0).findViewById(R.id.tv_report).performClick();
        assertEquals(floor.getString(R.string.reported_comment), ShadowToast.getTextOfLatestToast());
    }

    /** The dialogs now showing that hold a view with the id. */
    private static List<Dialog> openDialogsWith(int id) {
        // getShownDialogs may also hold dialogs dismissed since they were shown, hence the
        // isShowing check.
        List<Dialog> open = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) {
                open.add(d);
            }
        }
        return open;
    }

    @Test
    public void myCommentsOpenFromTheMeTab() {
        // The single comment belongs to user 5, the signed-in member, so the list should show the
        // nickname Me beside it.
        Cms.put("comment", "mycomment:2", "{\"total_number\":1,\"comments\":[{\"comment_id\":21,\"content\":\"Nice bridge\","
                + "\"passport\":{\"user_id\":5,\"nickname\":\"Me\"},\"comment_content_info\":{\"contentid\":\"101\",\"appid\":1,"
                + "\"title\":\"River bridge opens\",\"isVisible\":true}}]}");
        Activity home = AppRun.startToHome();
        // Taps the Me tab and then its my-comments entry by their string resources, through the
        // local helper that climbs to a clickable parent.
        tap(home, home.getString(R.string.me));
        tap(home, home.getString(R.string.my_comment));
        Activity mine = AppRun.follow(home);
        assertEquals(MyCommentListActivity.class, mine.getClass());
        Ticks.until(() -> AppRun.texts(mine).contains("Nice bridge"));
        assertTrue(AppRun.texts(mine).toString(), AppRun.texts(mine).contains("Me"));
    }

    /** Start data with comment_type 2: the lists and the writing go through Changyan. */
    @Test
    public void changyanCommentsWhenTheStartDataChoosesThem() throws Exception {
        JSONObject start = new JSONObject(new String(Files.readAllBytes(new File("stubs/cms-data/start/common.5.json").toPath()),
                StandardCharsets.UTF_8));
        // Setting comment_type 2 in start.config.global switches comments to Changyan. The JSON is
        // edited as an object, not by text replacement.
        start.getJSONObject("start").getJSONObject("config").getJSONObject("global").put("comment_type", 2);
        Cms.put("start", "common:5", start.toString());
        TopicLoadResp topic = new TopicLoadResp();
        topic.topic_id = 70;
        topic.cmt_sum = 1;
        Comment comment = new Comment();
        comment.comment_id = 31;
        comment.content = "From Changyan";
        comment.passport = new Passport();
        comment.passport.nickname = "Dee";
        topic.comments = new ArrayList<>(Collections.singletonList(comment));
        // The SDK is given topic 70 with one comment by Dee, an access token and a submit result,
        // which are what the floor list and the send below read.
        CyanSdk.setTopic(topic);
        CyanSdk.setAccessToken("changyan-token");
        CyanSdk.setSubmitResult(new SubmitResp());

        Activity floor = commentsOfArticle();
        Ticks.until(() -> AppRun.texts(floor).contains("From Changyan"));
        assertTrue(AppRun.texts(floor).toString(), AppRun.texts(floor).contains("Dee"));
        Activity reply = writeComment(floor, "Hello Changyan");
        Ticks.until(reply::isFinishing);
        // A Changyan submit ends with the same success toast as the CMS path.
        assertEquals(reply.getString(R.string.cyan_login_success), ShadowToast.getTextOfLatestToast());
    }

    private static String text(Dialog dialog, int id) {
        // Throws if the id is missing, since findViewById then gives null, or if the view is not a
        // TextView.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static boolean shows(Dialog dialog, String text) {
        // True when any view in the dialog's window shows the text, as Ticks.find reports it.
        return Ticks.find(dialog.getWindow().getDecorView(), text) != null;
    }

    private static void tap(Activity activity, String text) {
        // Waits for the text to appear, then clicks the nearest view that has a click listener,
        // climbing from the text's view through its parents. If none has a listener, the topmost
        // View parent is clicked.
        Ticks.until(() -> Ticks.find(activity.getWindow().getDecorView(), text) != null);
        View v = Ticks.find(activity.getWindow().getDecorView(), text);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }
}

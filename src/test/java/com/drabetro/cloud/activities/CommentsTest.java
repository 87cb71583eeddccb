package com.drabetro.cloud.activities;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calnolor.cj_yun.R;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.AccountEntity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import testsupport.AppRun;
import testsupport.Cms;
import testsupport.Ticks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 8: a content item's comments (hot and new floors), praising one, and replying to it.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {
    private static final String COMMENTS = "{\"topic_id\":7,\"cmt_sum\":2,"
            + "\"hots\":[{\"comment_id\":11,\"content\":\"Well said\",\"support_count\":4,\"passport\":{\"user_id\":2,\"nickname\":\"Ann\"}}],"
            + "\"comments\":[{\"comment_id\":12,\"content\":\"First!\",\"support_count\":0,\"passport\":{\"user_id\":3,\"nickname\":\"Bob\"},"
            + "\"comments\":[{\"comment_id\":10,\"content\":\"Read the report\",\"passport\":{\"user_id\":4,\"nickname\":\"Cy\"}}]}]}";

    @BeforeClass
    public static void server() {
        Cms.start();
    }

    @Before
    public void member() {
        AccountEntity account = new AccountEntity();
        account.setMemberid("5");
        account.setNickname("Me");
        AccountUtils.setAccountEntity(RuntimeEnvironment.getApplication(), account);
    }

    /** The comment floor screen as a detail screen's bottom bar opens it for content 100. */
    static Activity openFloor() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = ActivityUtils.getCommentFloorIntent(app);
        intent.putExtra("app_id", 1);
        intent.putExtra("topicSourceId", "100");
        intent.putExtra("share_site_id", "1");
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void floorsShowHotAndNewAndTakeAPraiseAndAReply() {
        Cms.put("comment", "common:1", COMMENTS);
        Cms.put("comment", "support:1", "\"ok\"");
        Cms.put("comment", "reply:1", "{\"hasSensitive\":0}");
        Activity floor = openFloor();
        Ticks.until(() -> AppRun.texts(floor).contains("First!"));
        assertTrue(AppRun.texts(floor).toString(), AppRun.texts(floor).containsAll(java.util.Arrays.asList(
                "Hot comments", "Ann", "Well said", "New comments", "Bob", "Cy", "Read the report", "First!")));

        // praise Bob's comment: the server takes it and the count goes up
        ListView list = ((com.cmstopcloud.librarys.views.refresh.PullToRefreshListView)
                floor.findViewById(R.id.comment_floor_listview)).getRefreshableView();
        View bobRow = Ticks.row(list, "First!");
        bobRow.findViewById(R.id.ll_comment_floor_item_like).performClick();
        Ticks.until(() -> "1".equals(((TextView) Ticks.row(list, "First!").findViewById(R.id.comment_floor_item_like)).getText().toString()));
        assertEquals(floor.getString(R.string.zan_success), ShadowToast.getTextOfLatestToast());

        // write a comment through the reply screen
        floor.findViewById(R.id.comment_floor_write_layout).performClick();
        Activity reply = AppRun.follow(floor);
        assertEquals(ReplyCommentActivity.class, reply.getClass());
        ((EditText) reply.findViewById(R.id.reply_comment_content)).setText("Agreed");
        reply.findViewById(R.id.reply_comment_send).performClick();
        Ticks.until(reply::isFinishing);
        assertEquals(reply.getString(R.string.cyan_login_success), ShadowToast.getTextOfLatestToast());
    }
}

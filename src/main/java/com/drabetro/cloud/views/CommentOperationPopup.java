/*
 * Shows a small popup with a reply button above a tapped comment. Reply opens ReplyCommentActivity
 * with the topic, content and app ids, the comment id, the author's nickname and a shared draft,
 * and waits for a result under request code 500. Whether the user may comment is read once, at
 * construction; when that is denied, the tap only shows a toast and the popup stays open. show
 * must be called before a click, because it stores the comment the reply targets.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.drabetro.cloud.activities.CommentFloorListFourActivity;
import com.drabetro.cloud.activities.ReplyCommentActivity;
import com.drabetro.cloud.base.ActivityUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.calnolor.cj_yun.R;

public class CommentOperationPopup implements View.OnClickListener {
    private PopupWindow popup;
    private Activity activity;
    private Button replyButton;
    private long topicId;
    private final String contentId;
    private final int appId;
    private Comment comment;
    private boolean canComment;

    public CommentOperationPopup(Activity activity, long topicId, String contentId, final int appId) {
        this.activity = activity;
        this.topicId = topicId;
        this.contentId = contentId;
        this.appId = appId;
        // Read once, so a change in commenting rights isn't seen until a new popup is built.
        canComment = ActivityUtils.isCanComment(activity);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(activity).inflate(R.layout.ppw_comment_operation, null);
        replyButton = (Button) view.findViewById(R.id.pop_comment_operation_reply);
        replyButton.setOnClickListener(this);

        // The fixed 50dp height is what show subtracts to place the popup above the given y.
        popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, (int) activity.getResources()
                .getDimension(R.dimen.DIMEN_50DP));
        // A background is set so that, with outside touch and focus enabled, taps outside the
        // popup and the back key close it.
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pop_comment_operation_reply:
                if (canComment) {
                    popup.dismiss();
                    Intent intent = new Intent(activity, ReplyCommentActivity.class);
                    intent.putExtra("topic_id", topicId);
                    intent.putExtra("reply_id", comment.comment_id);
                    intent.putExtra("content_id", contentId);
                    intent.putExtra("app_id", appId);
                    intent.putExtra("reply_nick", comment.passport.nickname);
                    intent.putExtra("draft", CommentFloorListFourActivity.draft);
                    // The host activity tells this reply's result apart by request code 500.
                    activity.startActivityForResult(intent, 500);
                } else {
                    ToastUtils.show(activity, activity.getString(R.string.notcomment));
                }

                break;
        }

    }

    public void show(View v, int y, Comment comment) {
        this.comment = comment;
        // The comment is stored even when the call returns early, so a later reply targets the
        // latest comment passed in.
        if (popup == null || popup.isShowing()) {
            return;
        }
        popup.update();
        // Places the popup's bottom edge at y. For example, y = 600 px and a height of 150 px put
        // its top at 450 px.
        popup.showAtLocation(v, Gravity.TOP | Gravity.CENTER, 0, y - popup.getHeight());
    }

    public void dismiss() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    public boolean isShowing() {
        if (popup != null) {
            return popup.isShowing();
        }
        return false;
    }
}

/*
 * Lets a user post a comment or reply on a live broadcast, reusing the text field and progress
 * dialog of the reply screen it extends. initData reads live-specific Intent extras after the
 * parent's own, and afterViewInit turns the reply target's nickname into a hint. submitComment
 * validates the text and sends it through CTMediaCloudRequest. A successful post returns RESULT_OK
 * with an "isState" flag and closes the screen.
 */
package com.drabetro.cloud.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.article.web.ReplyUtils;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.entities.ReplySensitive;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.ErrorInfoSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.calnolor.cj_yun.R;

public class LiveReplyCommentActivity extends ReplyCommentActivity {
    private int liveId;
    private String replyType = null;
    /**
     * Stays -1 when the "rid" extra is absent; it is passed to the publish request as-is, together
     * with replyType.
     */
    private int liveReplyId = -1;
    private String liveReplyNick;
    private String liveShareSiteId;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        if (getIntent() != null) {
            liveId = getIntent().getIntExtra("liveid", 0);
            replyType = getIntent().getStringExtra("rtype");
            liveReplyId = getIntent().getIntExtra("rid", -1);
            liveReplyNick = getIntent().getStringExtra("reply_nick");
            liveShareSiteId = getIntent().getStringExtra("shareSiteId");
        }
    }

    @Override
    protected void afterViewInit() {
        super.afterViewInit();
        // The hint is the reply string followed by the nickname, set only when a nickname was
        // passed and the field holds no text yet.
        if (!TextUtils.isEmpty(liveReplyNick) && TextUtils.isEmpty(contentEdit.getText())) {
            contentEdit.setHint(getString(R.string.reply) + liveReplyNick);
        }
    }

    @Override
    protected void submitComment() {
        String reply_content = contentEdit.getText().toString();
        // Rejects empty text and anything over 200 characters: a 200-character reply is sent,
        // while a 201-character one shows the length error and never reaches the network.
        if (StringUtils.isEmpty(reply_content)) {
            this.showToast(R.string.comment_null_error);
            return;
        } else {
            int len_comm = reply_content.length();
            if (len_comm > 200) {
                this.showToast(R.string.comment_length_error);
                return;
            }
        }
        // Avoids calling show() again if the dialog is already up from an earlier tap.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

        CTMediaCloudRequest.getInstance().liveCommentPublish(liveShareSiteId, liveId, AccountUtils.getMemberId(this), reply_content, replyType, liveReplyId, ReplySensitive.class, new ErrorInfoSubscriber<ReplySensitive>(this) {
            @Override
            public void onSuccess(ReplySensitive result) {
                progressDialog.dismiss();
                // A flag of 1 means the reply was accepted but contained flagged words; the user
                // is told, and the activity still finishes with a success result.
                if (result.getHasSensitive() == 1) {
                    showToast(R.string.commit_reply_success_but_sensitive_words);
                }
                Intent intent = new Intent();
                intent.putExtra("isState", true);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFailure(Throwable e) {
                progressDialog.dismiss();
                // On failure the dialog closes and the screen stays open, so the text can be sent
                // again.
                ReplyUtils.showReplyError(activity, e);
            }
        });
    }

    /**
     * 关闭Activity
     *
     * @param acti
     * @param animation 动画参数。可以传-1
     */
    @Override
    protected void finishActi(Activity acti, int animation) {
        // Passing -1 finishes without setting a transition animation.
        if (animation != -1) {
            AnimationUtil.setActivityAnimation(this, animation);
        }
        finish();
    }
}

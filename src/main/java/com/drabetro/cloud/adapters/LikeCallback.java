/*
 * Handles the server reply to a like request made by LikeClickListener. It reaches the comment,
 * the adapter and the activity through that listener.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;

import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.calnolor.cj_yun.R;

import app.article.web.CommentUtils;

class LikeCallback extends CmsSubscriber {
    final LikeClickListener listener;

    LikeCallback(LikeClickListener listener, Context context) {
        super(context);
        this.listener = listener;
    }

    /**
     * On success the count is raised locally, and the comment is marked liked in likesCache and
     * saved. updateSupportCount then copies the new count to matching rows and redraws them.
     */
    @Override
    public void onSuccess(Object o) {
        listener.comment.support_count++;
        ToastUtils.show(listener.adapter.activity, listener.adapter.activity.getResources().getString(R.string.zan_success));
        CommentUtils.saveCommentLikes(listener.adapter.activity, CommentUtils.markLiked(listener.comment, listener.adapter.likesCache));
        listener.adapter.updateSupportCount(listener.comment);
    }

    /**
     * On failure only the error text is shown, and the count and cache stay unchanged.
     */
    @Override
    public void onFailure(String errStr) {
        ToastUtils.show(listener.adapter.activity, errStr);
    }
}

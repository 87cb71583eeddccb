/*
 * Click handler for a comment's like control. It sends a support request only when likesCache does
 * not already mark the comment liked.
 */
package com.drabetro.cloud.adapters;

import android.view.View;

import com.drabetro.cloud.entities.CommentEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.calnolor.cj_yun.R;

import app.article.web.CommentUtils;

class LikeClickListener implements View.OnClickListener {

    final CommentListAdapter adapter;
    final CommentEntity comment;

    LikeClickListener(CommentListAdapter adapter, CommentEntity comment) {
        this.adapter = adapter;
        this.comment = comment;
    }

    @Override
    public void onClick(View view) {
        // An already liked comment gets a toast instead of a request. Otherwise LikeCallback
        // receives the result.
        boolean isLike = CommentUtils.isLiked(comment, adapter.likesCache);
        if (!isLike) {
            CTMediaCloudRequest.getInstance().requestCommentSupport(comment.comment_id, new LikeCallback(LikeClickListener.this, adapter.activity));
        } else {
            ToastUtils.show(adapter.activity, adapter.activity.getResources().getString(R.string.zan_over));
        }
    }
}

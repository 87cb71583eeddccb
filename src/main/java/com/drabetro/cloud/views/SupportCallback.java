package com.drabetro.cloud.views;

import android.content.Context;

import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.calnolor.cj_yun.R;
import app.article.web.CommentUtils;

/**
 * Handles the support request result for a LikeClickListener. On success it updates the comment
 * locally, repaints the icon, saves the like and tells the list adapter. On failure it shows the
 * server message.
 */
class SupportCallback extends CmsSubscriber
{
	final LikeClickListener listener;

	SupportCallback(LikeClickListener listener0, Context context)
	{
		super(context);
		listener = listener0;
	}

	@Override
	public void onSuccess(Object result)
	{
		// The count changes only on the comment object; the adapter call below passes it on.
		listener.comment.support_count++;
		listener.itemView.likeIconView.setTextColor(listener.themeColor);
		BgTool.setTextColorAndIcon(listener.itemView.hostActivity, listener.itemView.likeIconView, R.string.text_icon_comment_supported);
		ToastUtils.show(listener.itemView.hostActivity, listener.itemView.hostActivity.getResources().getString(R.string.zan_success));
		// markLiked records the comment in the shared like map, and the result is saved so the
		// liked state persists.
		CommentUtils.saveCommentLikes(listener.itemView.hostActivity, CommentUtils.markLiked(listener.comment, listener.itemView.likedMap));
		listener.itemView.adapter.updateSupportCount(listener.comment);
	}

	@Override
	public void onFailure(String responseMessage)
	{
		// Shows the response message as given.
		ToastUtils.show(listener.itemView.hostActivity, responseMessage);
	}
}

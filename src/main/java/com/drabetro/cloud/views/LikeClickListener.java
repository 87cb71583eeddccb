package com.drabetro.cloud.views;

import android.view.View;

import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.calnolor.cj_yun.R;
import app.article.web.CommentUtils;

/**
 * Like button handler for one comment floor. It sends a support request for a comment that is not
 * yet liked, and otherwise shows an already-liked toast.
 */
class LikeClickListener implements View.OnClickListener
{
	/**
	 * Kept so SupportCallback can reach the floor's icon, activity, like map and adapter.
	 */
	final CommentFloorItemFourView itemView;

	final Comment comment;

	final int themeColor;

	LikeClickListener(CommentFloorItemFourView view, Comment comment0, int color)
	{
		itemView = view;
		comment = comment0;
		themeColor = color;
	}

	@Override
	public void onClick(View v)
	{
		// Liked state comes from the floor's shared like map, so a comment liked in any floor is
		// refused here.
		if (!CommentUtils.isLiked(comment, itemView.likedMap))
		{
			CTMediaCloudRequest.getInstance().requestCommentSupport(comment.comment_id, new SupportCallback(this, itemView.hostActivity));
		} else
		{
			ToastUtils.show(itemView.hostActivity, itemView.hostActivity.getResources().getString(R.string.zan_over));
		}
	}
}

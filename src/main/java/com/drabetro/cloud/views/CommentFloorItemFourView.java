/*
 * Shows one comment thread as floors nested inside each other. bindComments shows the first
 * comment of the list in this view and trims the list in place. It then hands the rest to a child
 * view of this same class taken from the inflated layout, so each level shows one comment until
 * the list is empty. When the thread is folded, one level hides its own comment and shows a "show
 * all" bar instead. A tap on a floor opens a comment options popup or the CommentUtils options.
 * The like button is wired to LikeClickListener, which reads adapter, hostActivity and likedMap
 * from this view.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.adapters.CommentListAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.EmojiUtils;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.ViewUtil;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.calnolor.cj_yun.R;
import app.article.web.CommentUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class CommentFloorItemFourView extends LinearLayout implements OnClickListener, OnTouchListener
{
	// 楼层view
	private CommentFloorItemFourView replyView;

	private RelativeLayout titleLayout;

	private TextView titleView;

	private TextView contentView;

	private TextView sizeView;

	private LinearLayout showAllLayout;

	private LinearLayout replyLayout;

	private TextView locationView;

	private View likeLayout;

	TextView likeIconView;

	private TextView likeCountView;

	/**
	 * Rebuilt on every bind with that bind's topic, content and app ids.
	 */
	private CommentOperationPopup optionsHandler;

	/**
	 * Package-visible so SupportCallback can report a new support count to the list.
	 */
	CommentListAdapter adapter;

	private Comment currentComment;

	Activity hostActivity;

	/**
	 * Shared map of liked comment ids, read by setLikeStyle and LikeClickListener and updated
	 * through SupportCallback.
	 */
	HashMap<Long, Boolean> likedMap;

	/**
	 * Defaults to a no-op so onClick needs no null check. addReplyView copies the current listener
	 * into the child floor, so it must be set before bindComments to reach nested floors.
	 */
	private OnShowAllListener showAllListener = new OnShowAllListener()
	{
		@Override
		public void onShowAll()
		{
		}
	};

	public void setOnShowAllListener(OnShowAllListener showAllListener)
	{
		this.showAllListener = showAllListener;
	}

	public CommentFloorItemFourView(Context context)
	{
		super(context);
		init();
	}

	public CommentFloorItemFourView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public CommentFloorItemFourView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Total comment count above which an unopened thread is folded. It is static, so all instances
	 * share it.
	 */
	private static int minShowCount = 5;

	private long topicId;

	private String contentId;

	private int appId;

	private String shareSiteId;

	private HashMap<Long, Boolean> reportsCache;

	private void init()
	{
		// Keeps the shared threshold at no less than 5 each time a floor is created.
		if (minShowCount < 5)
		{
			minShowCount = 5;
		}
		// The floor handles its own taps in onTouch.
		setOnTouchListener(this);
		setOrientation(VERTICAL);
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_comment_floor_fefefe));
	}

	/**
	 * The cast is unchecked, so a wrong view type only fails with ClassCastException at the
	 * assignment.
	 */
	private <T extends View> T findView(View parent, int viewId)
	{
		return (T) parent.findViewById(viewId);
	}

	private void addReplyView()
	{
		// Inflating with a null root drops the layout's own root params, which is why match-parent
		// width and wrap-content height are set by hand.
		View parent = LayoutInflater.from(getContext()).inflate(R.layout.view_comment_floor_item_four, null);
		parent.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// The reply slot in this layout must itself be a CommentFloorItemFourView; that is what
		// lets bindComments recurse.
		replyView = findView(parent, R.id.view_comment_floor_item_reply);
		replyView.setOnShowAllListener(showAllListener);
		titleView = findView(parent, R.id.view_comment_floor_item_title);
		sizeView = findView(parent, R.id.view_comment_floor_item_size);
		contentView = findView(parent, R.id.view_comment_floor_item_content);
		TextView show_all_hide_comments_tv_icon = (TextView) findView(parent, R.id.show_all_hide_comments_tv_icon);
		BgTool.setTextColorAndIcon(hostActivity, show_all_hide_comments_tv_icon, R.string.text_icon_comment_drop_down);
		showAllLayout = (LinearLayout) findView(parent, R.id.ll_show_all_hide_comments);
		replyLayout = (LinearLayout) findView(parent, R.id.ll_reply_comment_floor_item);
		titleLayout = (RelativeLayout) findView(parent, R.id.rl_title_comment_floor_item);
		showAllLayout.setOnClickListener(this);
		locationView = (TextView) findView(parent, R.id.view_comment_floor_item_location);
		likeLayout = findView(parent, R.id.view_comment_floor_item_like_layout);
		likeIconView = (TextView) findView(parent, R.id.view_comment_floor_item_like_icon);
		likeCountView = (TextView) findView(parent, R.id.view_comment_floor_item_like);
		// The inflated layout becomes this view's single child. bindComments calls removeAllViews
		// first, so rebinding does not stack layouts.
		addView(parent);
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.ll_show_all_hide_comments)
		{
			showAllListener.onShowAll();
		}
	}

	private float touchDownY;

	@Override
	public boolean onTouch(final View v, MotionEvent event)
	{
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				touchDownY = event.getRawY();
				break;
			case MotionEvent.ACTION_UP:
				if (Math.abs(event.getRawY() - touchDownY) < 5)
				{
					// The popup is used when it exists and system comments are off. Otherwise the
					// CommentUtils options sheet opens, anchored on the content text.
					if (optionsHandler != null && !ActivityUtils.isOpenSysComment(hostActivity))
					{
						if (optionsHandler.isShowing())
						{
							optionsHandler.dismiss();
						} else
						{
							// The raw screen Y of the press is passed as the popup's vertical
							// position.
							optionsHandler.show(v, (int) touchDownY, currentComment);
						}
					} else
					{
						CommentUtils.showCommentOptions(hostActivity, contentView, topicId,
								contentId, appId, shareSiteId, currentComment, reportsCache);
					}
				}
				break;
		}
		return true;
	}

	public interface OnShowAllListener
	{
		void onShowAll();
	}

	/**
	 * Mutates the caller's list. Example: totalCount 8, not open, 8 comments. The top shows
	 * comment 0 and keeps comments 5–7. The next level has 3, so it folds (hides comment 5, shows
	 * the bar) and keeps 6–7. The next two levels show 6 and 7, then the list is empty.
	 */
	public void bindComments(Activity activity, CommentListAdapter adapter, ArrayList<Comment> comments, int totalCount, boolean
			isAllOpen, long topicId, String contentId, int appId, String shareSiteId, HashMap<Long, Boolean> likedMap, HashMap<Long,
			Boolean> reportsCache)
	{
		this.hostActivity = activity;
		this.adapter = adapter;
		optionsHandler = new CommentOperationPopup(activity, topicId, contentId, appId);
		this.topicId = topicId;
		this.contentId = contentId;
		this.appId = appId;
		this.shareSiteId = shareSiteId;
		this.likedMap = likedMap;
		this.reportsCache = reportsCache;
		removeAllViews();
		this.setVisibility(View.VISIBLE);
		// An empty or null list hides the floor before any layout is inflated, which also ends the
		// recursion.
		if (comments == null || comments.size() == 0)
		{
			setVisibility(View.GONE);
			return;
		}
		addReplyView();
		// 设置数据
		currentComment = comments.get(0);
		titleView.setText(currentComment.passport.nickname);
		// Shows the size of the list at this level, not totalCount, so the top floor in the
		// example shows 8.
		sizeView.setText(comments.size() + "");
		contentView.setText(EmojiUtils.unicodeToEmojiString(currentComment.content));
		String location = currentComment.ip_location;
		if (TextUtils.isEmpty(location))
		{
			location = getResources().getString(R.string.unknown);
		}
		locationView.setText(location);
		setLikeStyle(currentComment);
		// 折叠状态：隐藏本层标题和内容，显示“展开全部”
		if (!isAllOpen && totalCount > minShowCount && comments.size() == 3)
		{
			titleLayout.setVisibility(GONE);
			contentView.setVisibility(GONE);
			showAllLayout.setVisibility(VISIBLE);
			comments.remove(0);
		} else
		{
			replyLayout.setVisibility(VISIBLE);
			showAllLayout.setVisibility(GONE);
			// Only the top level has a list the size of totalCount, so only it trims the list to
			// the last three comments.
			if (!isAllOpen && totalCount > minShowCount && comments.size() == totalCount)
			{
				// 未展开状态且评论总数超过5条，只保留最后三条
				ArrayList<Comment> list = new ArrayList<>();
				list.add(comments.get(comments.size() - 3));
				list.add(comments.get(comments.size() - 2));
				list.add(comments.get(comments.size() - 1));
				comments.clear();
				comments.addAll(list);

			} else
			{
				// Drops the comment this level already shows before passing the rest down.
				comments.remove(0);
			}
		}
		if (comments.size() > 0)
		{
			replyView.setVisibility(VISIBLE);
			replyView.bindComments(activity, adapter, comments, totalCount, isAllOpen, topicId, contentId, appId, shareSiteId, likedMap,
					reportsCache);
		} else
		{
			replyView.setVisibility(GONE);
		}
	}

	private void setLikeStyle(Comment comment)
	{
		int themeColor = ActivityUtils.getThemeColor(hostActivity);
		// INVISIBLE rather than GONE keeps the like area's space in the row when system comments
		// are off.
		if (ActivityUtils.isOpenSysComment(hostActivity))
		{
			likeLayout.setVisibility(VISIBLE);
		} else
		{
			likeLayout.setVisibility(INVISIBLE);
		}
		// Liked comments get the theme color and the filled icon. Others get the grey color and
		// the outline icon.
		int color = CommentUtils.isLiked(comment, likedMap) ? themeColor : hostActivity.getResources().getColor(R.color.color_cecece);
		int icon = CommentUtils.isLiked(comment, likedMap) ? R.string.text_icon_comment_supported : R.string.text_icon_comment_support;
		BgTool.setTextColorAndIcon(hostActivity, likeIconView, icon, color);
		// Enlarges the like button's touch area by the 10dp dimension.
		ViewUtil.setTouchDelegate(likeLayout, hostActivity.getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP));
		// A new listener per bind captures this comment and the theme color for the success
		// callback.
		likeLayout.setOnClickListener(new LikeClickListener(this, comment, themeColor));
		likeCountView.setText(comment.support_count + "");
	}
}

/*
 * Shows a list of comments where each row is either a tag header or a full comment with avatar,
 * nickname, time, location, like control, collapsible text, nested replies and a link to the
 * commented content. getView reuses a CommentViewHolder per row, and its bind method sends each
 * comment through the bindSubComments, bindLikeButton, bindContentText, bindLinkContent and
 * bindShareClick helpers. The comments list and the parallel expandedStates list must stay the
 * same length, because the row count comes from expandedStates. likesCache and reportsCache are
 * shared with LikeClickListener, LikeCallback and CommentUtils, and a successful like comes back
 * through updateSupportCount.
 */
package com.drabetro.cloud.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.broken.activities.BrokeDetailActivity;
import com.drabetro.cloud.broken.entities.BrokeItem;
import com.drabetro.cloud.entities.CommentEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.views.CommentFloorItemFourView;
import com.drabetro.ctmediacloud.base.BaseViewDataEntity;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.ViewUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.calnolor.cj_yun.R;

import app.article.web.CommentUtils;
import app.util.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class CommentListAdapter extends BaseAdapter {
    /**
     * Passed unchanged to the comment options and the reply views. It stays 0 until setTopicId is
     * called, so set it before rows are bound.
     */
    private long topicId;
    protected List<CommentEntity> comments = new LinkedList<CommentEntity>();
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * One flag per comment telling whether its nested replies were expanded with show-all. Index i
     * matches comments.get(i), and the size of this list is the row count.
     */
    private List<Boolean> expandedStates = new ArrayList<Boolean>();
    /**
     * Maps comment id to a liked flag. It is package-visible so LikeClickListener and LikeCallback
     * can read it and mark likes in it.
     */
    HashMap<Long, Boolean> likesCache = new HashMap<Long, Boolean>();
    /**
     * Maps comment id to a reported flag. It is handed to the option menu and the reply views.
     */
    private HashMap<Long, Boolean> reportsCache = new HashMap<Long, Boolean>();
    Activity activity;

    public CommentListAdapter(Activity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Appends a page of comments plus one collapsed flag for each. A null list is ignored and the
     * view is left untouched.
     */
    public void addComments(List<CommentEntity> list) {
        if (list == null)
            return;
        comments.addAll(list);
        for (int i = 0; i < list.size(); i++) {
            expandedStates.add(false);
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the content with the given list object itself, not a copy, and resets every
     * expanded flag to false. Null is ignored, so pass an empty list to clear the rows.
     */
    public void setComments(List<CommentEntity> commentEntities) {
        if (commentEntities == null)
            return;
        comments = commentEntities;
        expandedStates.clear();
        for (int i = 0; i < commentEntities.size(); i++) {
            expandedStates.add(false);
        }
        notifyDataSetChanged();
    }

    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }

    public void setLikesCache(HashMap<Long, Boolean> likesCache) {
        this.likesCache = likesCache;
        notifyDataSetChanged();
    }

    public void setReportsCache(HashMap<Long, Boolean> reportsCache) {
        this.reportsCache = reportsCache;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Counts expanded flags instead of comments. addComments and setComments keep both lists
        // the same length.
        return expandedStates.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the row's expanded flag as a Boolean, not its CommentEntity.
        return expandedStates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches a row's child views once per inflated layout and binds a comment to them on every
     * getView call.
     */
    final class CommentViewHolder {
        private View rootView;

        private ImageView icon;

        private TextView name;

        private TextView datetime;

        private TextView content;

        private CommentFloorItemFourView floor;

        private TextView tagText;

        private RelativeLayout contentLayout;

        private TextView location;

        private TextView likeCount;
        private TextView likeIcon;

        //评论点赞布局
        private LinearLayout likeLayout;


        private LinearLayout fullTextLayout;
        private TextView fullTextView;
        private ImageView fullTextIcon;

        private View contentInfoLayout;
        private TextView rightEndIcon;
        private TextView linkContent;

        CommentViewHolder(View convertView) {
            rootView = convertView;
            icon = (ImageView) convertView.findViewById(R.id.comment_floor_item_icon);
            name = (TextView) convertView.findViewById(R.id.comment_floor_item_name);
            datetime = (TextView) convertView.findViewById(R.id.comment_floor_item_datetime);
            content = (TextView) convertView.findViewById(R.id.comment_floor_item_content);
            floor = (CommentFloorItemFourView) convertView.findViewById(R.id.comment_floor_item_floor);
            tagText = (TextView) convertView.findViewById(R.id.comments_tag_tv);
            // The tag badge's background gradient takes the theme colors. The cast assumes the
            // layout gives this view a GradientDrawable background.
            GradientDrawable bgtag = (GradientDrawable) tagText.getBackground();
            bgtag.setColors(TemplateManager.getGradientThemeColor(activity));
            contentLayout = (RelativeLayout) convertView.findViewById(R.id.comment_floor_item_content_layout);
            location = (TextView) convertView.findViewById(R.id.comment_floor_item_location);
            likeCount = (TextView) convertView.findViewById(R.id.comment_floor_item_like);
            likeIcon = (TextView) convertView.findViewById(R.id.comment_floor_item_like_icon);
            likeLayout = (LinearLayout) convertView.findViewById(R.id.ll_comment_floor_item_like);
            fullTextLayout = (LinearLayout) convertView.findViewById(R.id.ll_full_text);
            fullTextView = (TextView) convertView.findViewById(R.id.tv_full_text);
            fullTextIcon = (ImageView) convertView.findViewById(R.id.iv_full_text);
            contentInfoLayout = convertView.findViewById(R.id.comment_content_info_layout);
            // The glyphs of these three icon views are set once here. bind only changes the
            // visibility of the right-end icon afterwards.
            TextView link_content_icon = (TextView) convertView.findViewById(R.id.link_content_icon);
            BgTool.setTextColorAndIcon(convertView.getContext(),
                    link_content_icon, R.string.text_icon_link_content);
            rightEndIcon = (TextView) convertView.findViewById(R.id.link_content_right_end_icon);
            BgTool.setTextColorAndIcon(convertView.getContext(),
                    rightEndIcon, R.string.text_icon_scroll_right);
            TextView link_content_right_icon = (TextView) convertView.findViewById(R.id.link_content_right_icon);
            BgTool.setTextColorAndIcon(convertView.getContext(),
                    link_content_right_icon, R.string.text_icon_scroll_right);
            linkContent = (TextView) convertView.findViewById(R.id.link_content);
        }

        void bind(int position) {
            final CommentEntity comment = comments.get(position);
            // A comment id of 0 marks a header row. Only its content is shown, as a tag, and the
            // row click is removed so a recycled view keeps no earlier listener.
            if (comment.comment_id == 0) {
                tagText.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                tagText.setText(comment.content);
                rootView.setOnClickListener(null);
            } else {
                tagText.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                name.setText(comment.passport.nickname);
                datetime.setText(formatTime(comment.create_time));
                location.setText(TextUtils.isEmpty(comment.ip_location) ? activity.getString(R.string.unknown) : comment.ip_location);
                imageLoader.displayImage(comment.passport.img_url, icon, ImageOptionsUtils.getCommentIconOptions());

                bindSubComments(this, comment, position);
                bindLikeButton(this, comment);
                bindContentText(this, comment);
                bindLinkContent(this, comment);
                bindShareClick(this, comment);
            }
        }
    }

    /**
     * In system comment mode the time arrives in seconds and is scaled to milliseconds before
     * TimerUtils formats it, so 1,500 becomes 1,500,000. Otherwise the value is passed through as
     * is.
     */
    private String formatTime(long create_time) {
        String date_time = "";
        if (ActivityUtils.isOpenSysComment(activity)) {
            date_time = TimerUtils.friendly_time_comment(activity, create_time * 1000);
        } else {
            date_time = TimerUtils.friendly_time_comment(activity, create_time);
        }
        return date_time;
    }

    /**
     * Tapping the row opens the options for this comment. Without content info it sends a null
     * content id, app id 0 and a fixed site id.
     */
    private void bindShareClick(final CommentViewHolder viewHolder, final CommentEntity comment) {
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String contentId = isContentMissing(comment) ? null : comment.comment_content_info.getContentid();
                int commentAppid = isContentMissing(comment) ? 0 : comment.comment_content_info.getAppid();
                String settingSiteID = isContentMissing(comment) ? "12163"
                        : comment.comment_content_info.getSiteid();
                CommentUtils.showCommentOptions(activity, viewHolder.content, topicId, contentId, commentAppid, settingSiteID, comment, reportsCache);
            }
        });
    }

    private boolean isContentMissing(final CommentEntity comment) {
        return comment == null || comment.comment_content_info == null;
    }

    private void bindLinkContent(final CommentViewHolder holder, final CommentEntity comment) {
        BaseViewDataEntity contentInfo = comment.comment_content_info;
        // The link is hidden when the comment has no linked content or when that content is
        // flagged not visible.
        if (contentInfo == null || !contentInfo.isVisible) {
            holder.contentInfoLayout.setVisibility(View.GONE);
        } else {
            holder.contentInfoLayout.setVisibility(View.VISIBLE);
            holder.linkContent.setText(String.format(activity.getString(R.string.link_content_article), comment.comment_content_info.getTitle()));
            holder.contentInfoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openContentDetail(activity, comment);
                }
            });
            // The title's Layout exists only after measurement, so this check runs in a posted
            // Runnable. An ellipsis count above 0 on the last line means the title was cut, and
            // the right-end arrow is then shown. INVISIBLE, rather than GONE, keeps the arrow's
            // space.
            holder.contentInfoLayout.post(new Runnable() {
                @Override
                public void run() {
                    Layout layout = holder.linkContent.getLayout();
                    if (layout != null) {
                        if (layout.getLineCount() > 0) {
                            int lineEndIndex = layout.getEllipsisCount(layout.getLineCount() - 1);
                            boolean isEllipsisEnd = lineEndIndex > 0;
                            holder.rightEndIcon.setVisibility(isEllipsisEnd ? View.VISIBLE : View.INVISIBLE);
                        }
                    }
                }
            });
        }
    }

    private void openContentDetail(final Context mContext, final CommentEntity comment) {
        if (comment == null || comment.comment_content_info == null)
            return;
        // App id 210 opens BrokeDetailActivity with a BrokeItem built from the content id and
        // title. Every other app id goes to the news detail screen.
        if (comment.comment_content_info.getAppid() == 210) {
            Intent intent = new Intent(activity, BrokeDetailActivity.class);
            intent.putExtra("pageSource", activity.getString(R.string.my_comment));
            BrokeItem newsItemEntity = new BrokeItem();
            newsItemEntity.setReportid(comment.comment_content_info.getContentid());
            newsItemEntity.setTitle(comment.comment_content_info.getTitle());
            intent.putExtra("entity", newsItemEntity);
            activity.startActivity(intent);
            return;
        }
        NewsItemEntity newsItemEntity = new NewsItemEntity();
        List<NewItem> newItemList = new ArrayList<NewItem>();
        newItemList.add(comment.comment_content_info);
        newsItemEntity.setLists(newItemList);
        newsItemEntity.setPosition(0);
        // The content info is wrapped in a one-item list, and the detail screen opens at index 0.
        ActivityUtils.startNewsDetailActivity(mContext, 0, newItemList);
    }

    private void bindSubComments(CommentViewHolder holder, final CommentEntity comment, final int position) {
        if (comment.comments == null || comment.comments.size() == 0) {
            holder.floor.setVisibility(View.GONE);
        } else {
            holder.floor.setVisibility(View.VISIBLE);
            // Show-all on the replies is stored per position in expandedStates and the list is
            // redrawn. The expanded state therefore survives view recycling, and the next bind
            // passes true to bindComments.
            holder.floor.setOnShowAllListener(new CommentFloorItemFourView.OnShowAllListener() {
                @Override
                public void onShowAll() {
                    expandedStates.set(position, true);
                    notifyDataSetChanged();
                }
            });

            // These are the same fallbacks the row click uses: a null content id, app id 0 and a
            // fixed site id when content info is missing.
            String contentId = isContentMissing(comment) ? null : comment.comment_content_info.getContentid();
            int commentAppid = isContentMissing(comment) ? 0 : comment.comment_content_info.getAppid();
            String settingSiteID = isContentMissing(comment) ? "12163"
                    : comment.comment_content_info.getSiteid();
            // The replies are copied into a new ArrayList, then passed with the shared like and
            // report caches.
            holder.floor.bindComments(activity,
                    this,
                    new ArrayList<Comment>(comment.comments),
                    comment.comments.size(),
                    expandedStates.get(position),
                    topicId,
                    contentId, commentAppid, settingSiteID, likesCache, reportsCache);
        }
    }

    private void bindContentText(final CommentViewHolder holder, final CommentEntity comment) {
        holder.content.setText(comment.content);
        // The expanded state is stored on the entity as isShowAll, so a recycled view restores it.
        // Collapsed text shows 5 lines.
        holder.content.setMaxLines(comment.isShowAll ? Integer.MAX_VALUE : 5);
        CharSequence contentText = holder.content.getText();
        String realContent = contentText == null ? "" : contentText.toString();
        // The line count is estimated, not read from the Layout. The text is measured as one
        // unbroken line and compared with five times the usable width, which is screen width minus
        // 77dp. For example, a 1080 px screen at density 3 loses 231 px, leaving 849 px per line,
        // so the toggle appears once the text measures over 4245 px.
        float w = holder.content.getPaint().measureText(realContent);
        float width = ScreenUtils.getScreenWidth(activity) - activity.getResources().getDimension(R.dimen.DIMEN_77DP);
        if (w > width * 5) {
            holder.fullTextLayout.setVisibility(View.VISIBLE);
            holder.fullTextView.setText(comment.isShowAll ? R.string.put_away : R.string.full_text);
            // Clearing first drops any rotation left from the row this view last showed. An
            // expanded comment then gets a zero-length 180° rotation, held by fillAfter, so its
            // arrow is flipped with no visible motion.
            holder.fullTextIcon.clearAnimation();
            if (comment.isShowAll) {
                RotateAnimation expanded = new RotateAnimation(180f, 180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                expanded.setFillAfter(true);
                holder.fullTextIcon.startAnimation(expanded);
            }
            // Toggles isShowAll on the entity and swaps the label. It also rotates the arrow over
            // 350 ms between 0° and 180°, and fillAfter keeps the final angle.
            holder.fullTextLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.content.clearAnimation();
                    int durationMillis = 350;
                    if (comment.isShowAll) {
                        comment.isShowAll = false;
                        RotateAnimation animation = new RotateAnimation(180f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        animation.setDuration(durationMillis);
                        animation.setFillAfter(true);
                        holder.fullTextIcon.startAnimation(animation);
                        holder.fullTextView.setText(R.string.full_text);
                        holder.content.setMaxLines(5);
                    } else {
                        comment.isShowAll = true;
                        RotateAnimation animation = new RotateAnimation(0f, 180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        animation.setDuration(durationMillis);
                        animation.setFillAfter(true);
                        holder.fullTextIcon.startAnimation(animation);
                        holder.fullTextView.setText(R.string.put_away);
                        holder.content.setMaxLines(Integer.MAX_VALUE);
                    }
                }
            });
        } else {
            holder.fullTextLayout.setVisibility(View.GONE);
        }
    }

    private void bindLikeButton(CommentViewHolder holder, final CommentEntity comment) {
        // The like control is shown only in system comment mode. INVISIBLE keeps its space, so the
        // row layout does not shift.
        if (ActivityUtils.isOpenSysComment(activity)) {
            holder.likeLayout.setVisibility(View.VISIBLE);
        } else {
            holder.likeLayout.setVisibility(View.INVISIBLE);
        }
        // Comments marked liked in likesCache get the theme color and the supported icon. All
        // others get grey and the plain support icon.
        int textColor = CommentUtils.isLiked(comment, likesCache) ?
                ActivityUtils.getThemeColor(activity)
                : activity.getResources().getColor(R.color.color_cecece);
        int text = CommentUtils.isLiked(comment, likesCache) ? R.string.text_icon_comment_supported :
                R.string.text_icon_comment_support;
        BgTool.setTextColorAndIcon(activity, holder.likeIcon, text, textColor);
        // Widens the tap area of the like control by 10dp.
        ViewUtil.setTouchDelegate(holder.likeLayout, activity.getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP));
        // A new listener on each bind ties the click to this row's current comment, not to the one
        // a recycled view last held.
        holder.likeLayout.setOnClickListener(new LikeClickListener(this, comment));
        holder.likeCount.setText("" + comment.support_count);
    }

    /**
     * Copies the new support count onto every top-level comment with the same id. For a top-level
     * comment that does not match, it copies the count onto the first matching reply inside that
     * comment's replies. Every top-level item is visited, then the list is redrawn.
     */
    public void updateSupportCount(Comment entity) {
        for (CommentEntity item : comments) {
            if (item.comment_id == entity.comment_id) {
                item.support_count = entity.support_count;
            } else {
                if (item.comments != null && item.comments.size() > 0) {
                    for (Comment commentItem : item.comments) {
                        if (commentItem.comment_id == entity.comment_id) {
                            commentItem.support_count = entity.support_count;
                            break;
                        }
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentViewHolder viewHolder = null;

        // A new row is inflated and tagged with its holder, and a recycled row gets its holder
        // back from the tag. bind runs in both cases, so every view state must be set on each
        // bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.adp_comment_floor, null);
            viewHolder = new CommentViewHolder(convertView);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CommentViewHolder) convertView.getTag();
        }
        viewHolder.bind(position);
        return convertView;
    }
}

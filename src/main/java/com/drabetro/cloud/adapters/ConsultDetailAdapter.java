/*
 * Builds each row of a consultation detail list. getItemView reuses a cached view holder and fills
 * the title, time, view count, like count and transfer history, then hands off to bindDetail for
 * the question content, replies, status icon and group row. bindContent adds up to three image
 * thumbnails, one video view per video and one audio view per clip into the row's file layout.
 * Each audio MediaPlayer and its view are registered in AppData maps under the audio path plus
 * index, and pauseAudio and releaseAudio walk these maps later. setStartData supplies the comment
 * time passed to each reply view and redraws every row.
 */
package com.drabetro.cloud.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.ImageLoaderUtils;
import app.util.ScreenUtils;

import com.drabetro.cloud.activities.PicPreviewActivity;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.broken.views.BrokeAudioPlayerView;
import com.drabetro.cloud.consult.activity.ConsultTwoDepartmentActivity;
import com.drabetro.cloud.entities.ConsultDetailEntity;
import com.drabetro.cloud.entities.ConsultStartDataEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.ConsultReply;
import com.drabetro.cloud.views.ConsultAudioView;
import com.drabetro.cloud.views.ConsultDetailVideoView;
import com.drabetro.cloud.views.MyQuestionAnswerView;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.calnolor.cj_yun.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The items and context used below are not declared here, so they are inherited from
 * BaseListAdapter.
 */
public class ConsultDetailAdapter extends BaseListAdapter<ConsultDetailEntity>
{
    /**
     * Obtained once through AppData.getInstance(). It holds the maps, keyed by audio path plus
     * index, that bindContent fills and releaseAudio clears.
     */
    private AppData appData = AppData.getInstance();
    /**
     * Optional. bindReplies checks for null before forwarding assessment clicks, so without a
     * listener those clicks do nothing.
     */
    private OnReplyClickListener listener;
    /**
     * Null until setStartData is called. While it is null, bindReplies passes 0 as the comment
     * time.
     */
    private ConsultStartDataEntity startData;
    @Override
    protected View getItemView(final int position, View convertView, ViewGroup parent)
    {
        final ConsultViewHolder consultViewHolder;
        // A new row is inflated and its child views are cached in a holder stored as the view's
        // tag. A recycled row reuses that holder, so every view state set below must be set again
        // for each position.
        if (convertView == null)
        {
            consultViewHolder = new ConsultViewHolder();
            // The row is inflated without a parent, so layout params declared on the layout's root
            // are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.my_question_parentlistview_item, null);

            consultViewHolder.askView = (TextView) convertView.findViewById(R.id.tv_ask);
            consultViewHolder.titleView = (TextView) convertView.findViewById(R.id.consultdetail_title);
            consultViewHolder.timeView = (TextView) convertView.findViewById(R.id.consultdetail_time);
            consultViewHolder.browseNumView = (TextView) convertView.findViewById(R.id.browse_num);
            consultViewHolder.diggTextView = (TextView) convertView.findViewById(R.id.digg_tv);
            consultViewHolder.diggNumView = (TextView) convertView.findViewById(R.id.digg_num);
            consultViewHolder.contentView = (TextView) convertView.findViewById(R.id.consultdetail_content);
            consultViewHolder.groupNameView = (TextView) convertView.findViewById(R.id.group_name);
            consultViewHolder.expansionIconView = (TextView) convertView.findViewById(R.id.expansion_icon_tv);
            consultViewHolder.expansionTextView = (TextView) convertView.findViewById(R.id.expansion_tv);
            consultViewHolder.suggestStateIcon = (ImageView) convertView.findViewById(R.id.consultdetail_suggest_state);
            consultViewHolder.supervisionIcon = (ImageView) convertView.findViewById(R.id.supervision_consult);
            ImageView iv_groupname = (ImageView) convertView.findViewById(R.id.iv_group_name);
            LinearLayout browseDiggLayout = (LinearLayout) convertView.findViewById(R.id.ll_browse_digg);
            consultViewHolder.fileLayout = (LinearLayout) convertView.findViewById(R.id.consultdetail_file);
            consultViewHolder.suggestLayout = (LinearLayout) convertView.findViewById(R.id.consultdetail_suggest_content);
            consultViewHolder.groupNameLayout = (LinearLayout) convertView.findViewById(R.id.ll_group_name);
            consultViewHolder.openLayout = (RelativeLayout) convertView.findViewById(R.id.rl_open);
            consultViewHolder.messageLayout = (RelativeLayout) convertView.findViewById(R.id.message_4);
            consultViewHolder.messageView = (TextView) convertView.findViewById(com.zt.player.R.id.message);
            consultViewHolder.processGovernmentView = (TextView) convertView.findViewById(R.id.process_government);

            convertView.setTag(consultViewHolder);

        } else
        {
            consultViewHolder = (ConsultViewHolder) convertView.getTag();
        }
        // The reply block starts hidden on every bind. Only a tap on openLayout makes it visible
        // again.
        consultViewHolder.suggestLayout.setVisibility(View.GONE);
        final ConsultDetailEntity detailEntity = items.get(position);
        consultViewHolder.titleView.setText(detailEntity.getTitle());
        consultViewHolder.timeView.setText(detailEntity.getCreated());
        // Concatenating with an empty string produces a String whatever the count's type, so
        // setText shows it as text.
        consultViewHolder.browseNumView.setText("" + detailEntity.getPv());
        consultViewHolder.diggNumView.setText("" + detailEntity.getDigg());
        BgTool.setTextBgIcon(context, consultViewHolder.diggTextView, R.string.txicon_zan, R.color.color_2589ff);
        BgTool.setTextBgIcon(context, consultViewHolder.expansionIconView, R.string.txicon_open_dark, R.color.color_2589ff);
        // The expand row appears only when there are replies and the status is not 4. For status
        // 4, the first reply's message is shown in messageLayout instead (see below).
        if (detailEntity != null && detailEntity.getReply() != null && detailEntity.getReply().size() != 0
                && detailEntity.getStatus() != 4)
        {
            consultViewHolder.openLayout.setVisibility(View.VISIBLE);
        } else
        {
            consultViewHolder.openLayout.setVisibility(View.GONE);
        }
        // An isflag of 1 shows the supervision icon. Otherwise INVISIBLE hides the icon but keeps
        // its space in the layout.
        if (detailEntity.getIsflag() == 1)
        {
            consultViewHolder.supervisionIcon.setVisibility(View.VISIBLE);
        } else
        {
            consultViewHolder.supervisionIcon.setVisibility(View.INVISIBLE);
        }

        consultViewHolder.expansionTextView.setText(context.getString(R.string.my_question_an));
        consultViewHolder.expansionIconView.setVisibility(View.VISIBLE);
        consultViewHolder.expansionTextView.setVisibility(View.VISIBLE);
        // Transfer history is built as one line per transfer, each starting with a newline. For
        // example, a transfer with status 1, group G and creation text T adds "\n" + the
        // accpect_to string + " · G T".
        final StringBuffer stringBuffer = new StringBuffer();
        List<ConsultDetailEntity.Transfer> transfers = detailEntity.getTransfer();
        if (transfers!=null){
            for (ConsultDetailEntity.Transfer transfer : transfers)
            {
                String transferState = getStatusText(transfer.getStatus());
                // When the group name is empty, both the separator and the name are left out.
                String groupName = StringUtils.isEmpty(transfer.getGroupname())?"":" · "+transfer.getGroupname();
                stringBuffer.append("\n"+transferState+groupName+" "+transfer.getCreatedstr());
            }
        }

        // Text is set only when there is some history. The view itself is hidden in bindDetail and
        // shown only by a tap on the group-name row.
        if (!StringUtils.isEmpty(stringBuffer.toString())){
            consultViewHolder.processGovernmentView.setText(stringBuffer);

        }
        // Status 4 with a non-empty first reply message shows that message. The same status also
        // suppresses the reply views and the group row in bindDetail.
        if (detailEntity.getStatus() == 4 && detailEntity.getReply() != null && detailEntity.getReply().size() != 0
                && !StringUtils.isEmpty(detailEntity.getReply().get(0).getMessage()))
        {
            consultViewHolder.messageView.setVisibility(View.VISIBLE);
            consultViewHolder.messageLayout.setVisibility(View.VISIBLE);
            consultViewHolder.messageView.setText(detailEntity.getReply().get(0).getMessage());
        } else
        {
            consultViewHolder.messageView.setVisibility(View.GONE);
            consultViewHolder.messageLayout.setVisibility(View.GONE);
        }

        // The joined history is passed on so the group-name click can avoid revealing an empty
        // view.
        bindDetail(detailEntity, consultViewHolder,detailEntity.getRated_open(), stringBuffer.toString());

        return convertView;
    }

    /**
     * Fills content, replies, the status icon and the group row. The parameter s is the transfer
     * history text from getItemView, which the group-name click handler reads.
     */
    private void bindDetail(final ConsultDetailEntity detailEntity, final ConsultViewHolder holder, int rated_open, final String s)
    {
        holder.titleView.setText("" + detailEntity.getTitle());
        // Without contents, the file area is emptied so media views from a recycled row do not
        // remain.
        if (detailEntity.getContents() != null)
        {
            bindContent(detailEntity.getContents(), holder);
        } else
        {
            holder.contentView.setVisibility(View.GONE);
            holder.fileLayout.removeAllViews();
        }
        if (detailEntity.getReply() != null && !detailEntity.getReply().isEmpty() && detailEntity.getStatus() != 4)
        {
            bindReplies(detailEntity, detailEntity.getReply(), holder, rated_open);
        } else
        {
            holder.suggestLayout.setVisibility(View.GONE);
        }
        // The numeric status is turned into a String for the icon lookup.
        holder.suggestStateIcon.setImageResource(ActivityUtils.getConsultTwoTagIcon(""+detailEntity.getStatus()));
        if (detailEntity.getStatus() == 3)
        {
            detailEntity.getScore();
        }
        // History starts collapsed on every bind, so a recycled row never keeps an expanded state.
        holder.processGovernmentView.setVisibility(View.GONE);
        // The group row appears only when a group name exists and the status is neither 4 nor 0.
        if (detailEntity.getGroupname() != null && detailEntity.getStatus() != 4 && detailEntity.getStatus() != 0)
        {
            holder.groupNameLayout.setVisibility(View.VISIBLE);
            holder.groupNameLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The tap toggles the history: it shows the history only when it is currently
                    // hidden and non-empty, and any other tap hides it.
                    if (holder.processGovernmentView.getVisibility() != View.VISIBLE&&!StringUtils.isEmpty(s)){
                        holder.processGovernmentView.setVisibility(View.VISIBLE);
                    }else {
                        holder.processGovernmentView.setVisibility(View.GONE);
                    }
                }
            });
            // The label comes from the last transfer: its status text, plus " · " and its group
            // name when that name is not empty. For example, a last transfer with status 2 and
            // group G gives the back_to string followed by " · G".
            if (detailEntity.getStatus() != 0 && detailEntity.getTransfer() != null && detailEntity
                    .getTransfer().size() > 0)
            {
                holder.groupNameView.setText(StringUtils.isEmpty(detailEntity.getTransfer().get(detailEntity.getTransfer().size()-1).getGroupname())?
                                getStatusText(detailEntity.getTransfer().get(detailEntity.getTransfer().size()-1).getStatus()) : getStatusText(detailEntity.getTransfer().get(detailEntity.getTransfer().size()-1).getStatus())
                        +" · "+detailEntity.getTransfer().get(detailEntity.getTransfer().size()-1).getGroupname());
            } else
            {
                // Cleared so a recycled row does not show the previous item's label.
                holder.groupNameView.setText("");
            }
        } else
        {
            holder.groupNameLayout.setVisibility(View.GONE);
        }
        holder.timeView.setText(detailEntity.getCreated());
    }
    /**
     * 状态转换
     */
    protected String getStatusText(int status){
        String transferStatus;
        // Codes 0, 1, 2, 3 and -1 each map to their own string. Any other code falls back to the
        // same text as 0.
        switch (status){
            case 0:
                transferStatus = context.getString(R.string.passed_on_to);
                break;
            case 3:
                transferStatus = context.getString(R.string.have_reply);
                break;
            case 2:
                transferStatus = context.getString(R.string.back_to);
                break;
            case 1:
                transferStatus = context.getString(R.string.accpect_to);
                break;
            case -1:
                transferStatus = context.getString(R.string.have_audit);
                break;
            default:
                transferStatus = context.getString(R.string.passed_on_to);
                break;
        }
        return transferStatus;
    }
    private void bindReplies(final ConsultDetailEntity detailEntity, List<ConsultReply> replies, final ConsultViewHolder holder, int rate_open)
    {

        // Clearing first means reply views from an earlier bind of this recycled row do not
        // accumulate.
        holder.suggestLayout.removeAllViews();
        for (int i = 0; i < replies.size(); ++i)
        {
            MyQuestionAnswerView suggestView = new MyQuestionAnswerView(context);
            final ConsultReply reply = replies.get(i);
            // Each reply view gets the row entity, its reply, rate_open and the comment time,
            // which is 0 while startData is null.
            suggestView.bindData(detailEntity,reply,rate_open, startData == null?0:startData.getComment_time());
            suggestView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            suggestView.setOnAssetmentViewClickListener(new MyQuestionAnswerView.OnAssessmentClickListener()
            {
                @Override
                public void onAssessmentClick(String rateClick)
                {
                    // A rateClick equal to this fixed string collapses the replies and shows the
                    // open row again. Any other value is forwarded to the listener with a null
                    // view and position -1.
                    if ("2131231411".equals(rateClick))
                    {
                        holder.suggestLayout.setVisibility(View.GONE);
                        holder.openLayout.setVisibility(View.VISIBLE);
                    } else
                    {
                        if (listener!=null){
                            listener.onReplyClick(null, -1, rateClick);
                        }
                    }
                }
            });
            suggestView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Tapping a reply opens the department screen for that reply's group id.
                    Intent intent = new Intent(context, ConsultTwoDepartmentActivity.class);
                    intent.putExtra("groupid", reply.getGroup().getGroupid());
                    context.startActivity(intent);
                }
            });
            holder.suggestLayout.addView(suggestView);
        }
        // The open row reveals the replies and hides itself. The collapse branch of the assessment
        // callback above reverses this.
        holder.openLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                holder.suggestLayout.setVisibility(View.VISIBLE);
                holder.openLayout.setVisibility(View.GONE);
            }
        });
    }
    /**
     * Holds the views of one inflated row and is kept as that row's tag.
     */
    private class ConsultViewHolder
    {
        ImageView suggestStateIcon;
        ImageView supervisionIcon;
        TextView titleView, timeView,browseNumView,diggNumView, contentView, groupNameView, expansionIconView, expansionTextView, askView, diggTextView;
        TextView processGovernmentView,messageView;
        LinearLayout fileLayout, suggestLayout, groupNameLayout;
        RelativeLayout openLayout, messageLayout;
        /**
         * Kept per row and reused across binds. It is cleared and refilled in bindContent whenever
         * the content has images, and it is the list handed to the preview screen.
         */
        ArrayList<String> imageUrls = new ArrayList<>();
    }
    /**
     * 绑定内容
     */
    private void bindContent(ConsultDetailEntity.ConsultContentEntity entity, final ConsultViewHolder holder)
    {

        // 屏幕宽度
        final int screenWidth = ScreenUtils.getScreenWidth(context);
        // ask宽度
        int askWidth = (int) holder.askView.getPaint().measureText(context.getString(R.string.tv_ask));
        // Subtracts the width of the ask label plus a 70dp margin. For example, a 1080px screen
        // with a 60px label and 70dp at 3x density (210px) leaves a realWidth of 810, so each
        // thumbnail is 270px square.
        int marginWidth = (int) (askWidth + context.getResources().getDimension(R.dimen.DIMEN_70DP));
        final int realWidth = screenWidth - marginWidth;
        // Removes media added by the previous bind of this recycled row before new views are
        // added.
        holder.fileLayout.removeAllViews();

        if (StringUtils.isEmpty(entity.getText())){
            holder.contentView.setVisibility(View.GONE);
        }else {
            holder.contentView.setVisibility(View.VISIBLE);
            holder.contentView.setText(""+entity.getText());
        }

        if (entity.getImage() != null && !entity.getImage().isEmpty())
        {
            holder.imageUrls.clear();
            for (ConsultDetailEntity.ConsultContentEntity.ConsultContent photoEntity : entity.getImage())
            {
                holder.imageUrls.add(photoEntity.getContent());
            }

            // All image urls are kept for the preview, but at most three thumbnails are shown, in
            // a single horizontal row.
            if (holder.imageUrls != null && holder.imageUrls.size() > 0)
            {
                //动态创建记录的布局
                LinearLayout mPicBrokeDetailVideoView_ll = new LinearLayout(context);
                mPicBrokeDetailVideoView_ll.setOrientation(LinearLayout.HORIZONTAL);
                mPicBrokeDetailVideoView_ll.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));

                // For example, 5 images give a photoNum of 3, and 2 images give 2.
                final int photoNum = holder.imageUrls.size() <= 3 ? holder.imageUrls.size() : 3;
                for (int i = 0; i < photoNum; i++)
                {
                    // Copied to a final local so each click listener keeps its own index.
                    final int position = i;
                    ImageView imageView = new ImageView(context);
                    int photo_width = realWidth / 3;
                    ImageLoaderUtils.displayImage(context,holder.imageUrls.get(i),
                            imageView,R.drawable.loading_default_bg_1v1,
                            ImageOptionsUtils.getListOptions(9));
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(photo_width, photo_width);
                    // These margins are raw pixels, not dp.
                    params.setMargins(5, 5, 5, 5);
                    imageView.setLayoutParams(params);
                    mPicBrokeDetailVideoView_ll.addView(imageView);

                    imageView.setOnClickListener(new View.OnClickListener()
                    {

                        @Override
                        public void onClick(View v)
                        {
                            Intent intent = new Intent(context, PicPreviewActivity.class);
                            // The preview receives the full url list, so images beyond the third
                            // can be reached there. It opens at the tapped index.
                            intent.putStringArrayListExtra("photoList", holder.imageUrls);
                            intent.putExtra("index", position);
                            context.startActivity(intent);
                            // The cast requires the adapter's context to be an Activity; any other
                            // context throws ClassCastException here. The video views below use
                            // the same cast.
                            AnimationUtil.setActivityAnimation((Activity) context, 0);
                        }

                    });
                }
                holder.fileLayout.setVisibility(View.VISIBLE);
                holder.fileLayout.addView(mPicBrokeDetailVideoView_ll);
            }

        }

        // video
        if (entity.getVideo() != null && !entity.getVideo().isEmpty())
        {
            // Each video gets its own view, 150dp high and as wide as its parent. The boolean
            // argument reflects whether the item state equals "success", and the thumbnail is
            // shown with the video's index.
            int size = entity.getVideo().size();
            for (int i = 0; i < size; i++)
            {
                ConsultDetailEntity.ConsultContentEntity.ConsultVideoContent item = entity.getVideo().get(i);
                String videoPath = item.getContent().getSd();
                String videoThumb = item.getThumb();

                ConsultDetailVideoView mVideoBrokeDetailVideoView;
                if ("success".equals(item.getState()))
                {
                    mVideoBrokeDetailVideoView = new ConsultDetailVideoView((Activity) context, false, 0, 0, true, videoPath);
                } else
                {
                    mVideoBrokeDetailVideoView = new ConsultDetailVideoView((Activity) context, false, 0, 0, false, videoPath);
                }
                mVideoBrokeDetailVideoView.setBackgroundColor(Color.WHITE);
                mVideoBrokeDetailVideoView.setLayoutParams(new LinearLayout.LayoutParams((ViewGroup.LayoutParams.MATCH_PARENT),
                        (int)context.getResources().getDimension(R.dimen.DIMEN_150DP)));
                mVideoBrokeDetailVideoView.showThumbnail(videoThumb, i);
                holder.fileLayout.setVisibility(View.VISIBLE);
                holder.fileLayout.addView(mVideoBrokeDetailVideoView);

            }
        }

        //audio
        releaseAudio();
        // audio
        if (entity.getAudio() != null && !entity.getAudio().isEmpty())
        {
            // The releaseAudio call above has already paused every registered player and cleared
            // both AppData maps, so the maps then hold only entries added afterwards.
            final int size = entity.getAudio().size();
            for (int i = 0; i < size; i++)
            {
                ConsultDetailEntity.ConsultContentEntity.ConsultContent item = entity.getAudio().get(i);
                String audioPath = item.getContent();

                // Each clip gets a new MediaPlayer, stored under audioPath + i. For example, the
                // second clip with path p is keyed "p1".
                final MediaPlayer mMediaPlayer = new MediaPlayer();
                ConsultAudioView mConsultTwoDetailAudioView;
                {
                    if ("success".equals(item.getState()))
                    {
                        // Only clips in the "success" state pass their play time; the others pass
                        // 0.
                        mConsultTwoDetailAudioView = new ConsultAudioView(context, true, i, item.getPlaytime());
                    } else
                    {
                        mConsultTwoDetailAudioView = new ConsultAudioView(context, false, i, 0);
                    }
                    // The player and its view are registered under the same key, in the player map
                    // and in the consult audio view map.
                    appData.addPlayerMap(audioPath + i, mMediaPlayer);
                    mConsultTwoDetailAudioView.setMediaPlayer(mMediaPlayer, audioPath);
                    appData.addConsultTwoDetailAudioViewMap(audioPath + i, mConsultTwoDetailAudioView);
                }

                holder.fileLayout.setVisibility(View.VISIBLE);
                holder.fileLayout.addView(mConsultTwoDetailAudioView);
            }
        }
    }

    /**
     * Pauses, then clears both maps. If pause throws IllegalStateException, the exception is
     * printed and the maps are still cleared.
     */
    public void releaseAudio()
    {
        // Only IllegalStateException is caught here. An exception of any other type propagates,
        // and the maps are then not cleared.
        try
        {
            pauseAudio();
        } catch (IllegalStateException e)
        {
            e.printStackTrace();
        }
        appData.clearBrokeDetailAudioViewMap();
        appData.clearPlayerMap();
    }

    /**
     * 暂停音频
     */
    public void pauseAudio()
    {
        // Pauses every player in the AppData player map, then makes every view in the broke audio
        // view map show its play button. No entries are removed.
        Set<String> keys = appData.getPlayerMap().keySet();
        for (String key : keys)
        {
            MediaPlayer temp = appData.getPlayerMap().get(key);
            // MediaPlayer.pause throws IllegalStateException when the player is in an invalid
            // state; releaseAudio catches that exception.
            temp.pause();
        }
        Set<String> keysAudio = appData.getBrokeDetailAudioViewMap().keySet();
        for (String key : keysAudio)
        {
            BrokeAudioPlayerView temp = appData.getBrokeDetailAudioViewMap().get(key);
            temp.showPlayButton();
        }
    }

    public void setOnReplyClickListener(OnReplyClickListener listener)
    {
        this.listener = listener;
    }

    public interface OnReplyClickListener
    {
        /**
         * This adapter calls it only for assessment clicks that do not match the collapse string,
         * always with a null view and position -1.
         */
        void onReplyClick(final View view, final int position, final String rated);
    }

    public void setStartData(ConsultStartDataEntity data)
    {
        startData = data;
        // Redraws all rows so the reply views pick up the new comment time.
        notifyDataSetChanged();
    }
}

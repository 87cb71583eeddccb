/*
 * Binds short-video items to full-page holders in a vertical video feed. convert sets the like
 * icon and count, the title and the comment count, registers the item's video for preloading at
 * its adapter position and loads the cover thumbnail. Each holder keeps the video it was bound
 * with, and onViewDetachedFromWindow uses it to drop that preload task when the page leaves the
 * window, so the two methods act as a pair around one video.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.video.cache.PlaybackHelper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.tiktok.component.TikTokView;
import com.calnolor.cj_yun.R;

import java.util.List;

public class TikTokShortVideoAdapter extends BaseQuickAdapter<NewItem, TikTokShortVideoAdapter.TikTokHolder> {
    private Context context;

    public TikTokShortVideoAdapter(Context context, int layoutId, List<NewItem> dataLists) {
        super(layoutId, dataLists);
        this.context = context;
    }


    public class TikTokHolder extends BaseViewHolder {
        public FrameLayout videoContainer;
        public TikTokView tikTokView;
        public int position;
        public ImageView thumbView;
        /**
         * Set in convert and read when the view is detached.
         */
        String video;


        public TikTokHolder(View view) {
            super(view);
            // Tagging the item view with its holder lets code that has only the view get back to
            // the holder.
            itemView.setTag(this);
            videoContainer = itemView.findViewById(R.id.video_container);
            tikTokView = itemView.findViewById(R.id.tiktok_View);
            // The thumbnail is looked up inside the TikTokView, not directly in the item layout.
            thumbView = tikTokView.findViewById(R.id.iv_thumb);

        }
    }

    @Override
    public void onViewDetachedFromWindow(TikTokHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Uses the video saved in convert to find which preload task to drop.
        PlaybackHelper.getInstance(holder.itemView.getContext()).removePreloadTask(holder.video);
    }

    @Override
    protected void convert(TikTokHolder helper, final NewItem item) {
        // Liked items get the filled like icon and unliked ones the outline icon.
        if (item.isIs_digg()) {
            com.bumptech.glide.Glide.with(context)
                    .load(R.drawable.tiktoklike)
                    .into((ImageView) helper.getView(R.id.iv_like));
        } else {
            com.bumptech.glide.Glide.with(context)
                    .load(R.drawable.tiktoklike_not)
                    .into((ImageView) helper.getView(R.id.iv_like));
        }
        if (item.isIs_digg()) {
            ((TextView) helper.getView(R.id.txt_like_num)).setTextColor(context.getResources().getColor(R.color.color_156de1));
            // A liked item whose count is still 0 shows "1", so the user's own like is counted. A
            // liked count of 5 shows "5" unchanged.
            if (item.getDigg() == 0) {
                helper.setText(R.id.txt_like_num, "" + (item.getDigg() + 1));
            } else {
                helper.setText(R.id.txt_like_num, "" + item.getDigg());
            }
        } else {
            helper.setText(R.id.txt_like_num, "" + item.getDigg());
            ((TextView) helper.getView(R.id.txt_like_num)).setTextColor(context.getResources().getColor(R.color.color_ffffff));
        }
        helper.setText(R.id.txt_content, item.getTitle());
        helper.setText(R.id.txt_comment_num, "" + item.getComments());

        // Without a video URL, the item's video is set to an empty string, and that is what the
        // holder then saves.
        if (!TextUtils.isEmpty(item.getVideo()))
            PlaybackHelper.getInstance(context).addPreloadTask(item.getVideo(), helper.getAdapterPosition());
        else
            item.setVideo("");

        // Saved with the page; the video is read back in onViewDetachedFromWindow.
        helper.position = helper.getAdapterPosition();
        helper.video = item.getVideo();

        // The cover is loaded with Glide, and a transparent placeholder clears the previous page's
        // cover while the new one loads.
        com.bumptech.glide.DrawableTypeRequest<String> requestBuilder = com.bumptech.glide.Glide.with(context).load(item.getThumb());
        requestBuilder.placeholder(android.R.color.transparent);
        requestBuilder.into(helper.thumbView);// 缩略图
    }

}

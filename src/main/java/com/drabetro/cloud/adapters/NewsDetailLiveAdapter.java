/*
 * Shows the entries of a live broadcast as list rows, each with author details, like and share
 * counts, and optional image, video and audio blocks. One adapter-wide state decides how every
 * audio block is drawn: the selected row in index, plus isAudioPlaying and time. The audio, image
 * and video taps change that state. They post an EBAudioServiceEntity command on the default
 * EventBus when audio must start, pause or resume, then call notifyDataSetChanged so all visible
 * rows rebind from it. Like and share taps go to the ILiveOperation callback. The constructor
 * registers the activity on the bus, and unRegisterLiveEB undoes that.
 */
package com.drabetro.cloud.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.activities.LiveVideoPalyActivity;
import com.drabetro.cloud.activities.PicPreviewActivity;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.EBAudioItemEntity;
import com.drabetro.cloud.entities.EBAudioLiveStateEntity;
import com.drabetro.cloud.entities.EBAudioServiceEntity;
import com.drabetro.cloud.entities.LiveNewsEntity;
import com.drabetro.cloud.listener.AudioPlayerType;
import com.drabetro.cloud.views.CircleImageView;
import com.drabetro.yangzhounews.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class NewsDetailLiveAdapter extends AdapterBase<LiveNewsEntity.LiveItemEntity> {
    /**
     * Receives like and share taps; it may stay null, in which case those taps do nothing.
     */
    private ILiveOperation liveOperation;
    private Activity activity;
    /**
     * Built once in the constructor and used only for author avatars; media thumbnails use
     * ImageOptionsUtils options instead.
     */
    private DisplayImageOptions options;
    //当前在播放的条目
    private int index = -1;
    /**
     * Seconds shown in the selected row's audio block in place of the item's own duration. It is
     * set to the full duration when a row is selected and reset to 0 when an image or video is
     * opened.
     */
    private int time;
    /**
     * True while the selected row's audio is taken to be playing; it picks the stop or play icon
     * and decides whether a tap on that row posts PAUSE or RESUME.
     */
    private boolean isAudioPlaying = false;
    private Handler handler;

    public void setLiveOperation(ILiveOperation liveOperation) {
        this.liveOperation = liveOperation;
    }

    /**
     * Callbacks for the like and share buttons; both receive the adapter position captured when
     * the row was bound.
     */
    public static interface ILiveOperation {
        public void zanItem(int position);

        public void shareItem(int position);
    }

    /**
     * Sets up avatar options and the list, then registers the activity on the bus, so each
     * construction needs a matching unRegisterLiveEB call.
     */
    public NewsDetailLiveAdapter(Activity activity, ArrayList<LiveNewsEntity.LiveItemEntity> lives) {
        this.activity = activity;
        // The same icon stands in while loading, for an empty URI and on failure; RGB_565 uses two
        // bytes per pixel instead of four.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_comment)
                .showImageForEmptyUri(R.drawable.icon_comment)
                .showImageOnFail(R.drawable.icon_comment)
                .cacheInMemory(true).cacheOnDisc(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .resetViewBeforeLoading(false)
                .displayer(new SimpleBitmapDisplayer()).build();
        handler = new Handler();
        this.setList(activity, lives);
        registerLiveEB();
    }

    /**
     * Registers the activity, not this adapter, naming its updateAudioState method as the handler
     * for EBAudioLiveStateEntity events.
     */
    private void registerLiveEB() {
        EventBus.getDefault().register(activity, "updateAudioState", EBAudioLiveStateEntity.class);
    }


    /**
     * Unregisters the same activity; without this the default bus keeps a reference to the
     * activity after it finishes.
     */
    public void unRegisterLiveEB() {
        EventBus.getDefault().unregister(activity);
    }

    /**
     * When the entity reports that the audio finished, clears the selection so every row goes back
     * to its play icon and its own duration. isAudioPlaying and time are left as they are until
     * the next audio, image or video tap sets them again.
     */
    public void onAudioIsOver(EBAudioLiveStateEntity entity) {
        if (entity.isAudioOver) {
            index = -1;
            notifyDataSetChanged();
        }
    }

    @Override
    protected View getExView(int position, View convertView, ViewGroup parent) {
        HolderView holderView;
        // Rows are HolderView instances themselves, so reuse is a type check instead of a tag
        // lookup; any other view is replaced by a new row.
        if (convertView instanceof HolderView) {
            holderView = (HolderView) convertView;
        } else {
            holderView = new HolderView(mContext);
        }
        holderView.bind(position);
        return holderView;
    }

    /**
     * Inner class so bind can read the adapter's list, image options and selection state directly;
     * the layout is inflated into the row itself.
     */
    public class HolderView extends LinearLayout {
        private TextView tv_adpLiveName;
        private TextView tv_adpLiveJob;
        private TextView tv_adpLiveTime;
        private TextView tv_adpLiveContent;
        private LinearLayout lv_adpLiveZan;
        private LinearLayout lv_adpLiveShare;
        private CircleImageView iv_adpLiveHeader;
        private ImageView iv_adpLiveContentImage;
        private ImageView iv_adpLiveContentAudioState;
        private ImageView iv_adpLiveContentVideoImage;
        private ImageView iv_adpLiveContentVideoState;
        private RelativeLayout rv_adpLiveContentVideo;
        private LinearLayout lv_adpLiveContentAudio;
        private TextView tv_adpLiveContentAudioTime;
        private TextView tv_adpLiveContentVideoTime;
        private TextView tv_adpLiveZan;
        private TextView tv_adpLiveShare;
        private View view_line;

        public HolderView(Context context) {
            super(context);
            LayoutInflater inflater = LayoutInflater.from(context);
            View v = inflater.inflate(R.layout.adp_liveitem, this);
            tv_adpLiveName = (TextView) v.findViewById(R.id.tv_adpLiveName);
            tv_adpLiveJob = (TextView) v.findViewById(R.id.tv_adpLiveJob);
            tv_adpLiveTime = (TextView) v.findViewById(R.id.tv_adpLiveTime);
            tv_adpLiveContent = (TextView) v.findViewById(R.id.tv_adpLiveContent);
            lv_adpLiveZan = (LinearLayout) v.findViewById(R.id.lv_adpLivezan);
            lv_adpLiveShare = (LinearLayout) v.findViewById(R.id.lv_adpLiveshare);
            iv_adpLiveHeader = (CircleImageView) v.findViewById(R.id.iv_adpLiveHeader);
            iv_adpLiveContentImage = (ImageView) v.findViewById(R.id.iv_adpLiveContent_image);
            iv_adpLiveContentAudioState = (ImageView) v.findViewById(R.id.iv_adpLiveContent_audiostate);
            iv_adpLiveContentVideoImage = (ImageView) v.findViewById(R.id.iv_adpLiveContent_videoimage);
            iv_adpLiveContentVideoState = (ImageView) v.findViewById(R.id.iv_adpLiveContent_videostate);
            rv_adpLiveContentVideo = (RelativeLayout) v.findViewById(R.id.rv_adpLiveContent_video);
            lv_adpLiveContentAudio = (LinearLayout) v.findViewById(R.id.lv_adpLiveContent_audio);
            tv_adpLiveContentAudioTime = (TextView) v.findViewById(R.id.tv_adpLiveContent_audiotime);
            tv_adpLiveContentVideoTime = (TextView) v.findViewById(R.id.tv_adpLiveContent_videotime);

            tv_adpLiveZan = (TextView) v.findViewById(R.id.tv_adpLivezan);
            tv_adpLiveShare = (TextView) v.findViewById(R.id.tv_adpLiveshare);
            view_line = v.findViewById(R.id.view_adpLive_line);
        }

        /**
         * Rewrites every field and listener because the row may be a recycled one that showed
         * another entry.
         */
        public void bind(final int position) {
            // The divider is hidden only under the last row.
            if (position == mList.size() - 1) {
                view_line.setVisibility(GONE);
            } else {
                view_line.setVisibility(VISIBLE);
            }
            final LiveNewsEntity.LiveItemEntity liveEntity = mList.get(position);
            // Without a member, the avatar and both texts are reset so a recycled row does not
            // keep the previous author.
            if (liveEntity.getMember() != null) {
                imageLoader.displayImage(liveEntity.getMember().getAvatar() + "", iv_adpLiveHeader, options);
                tv_adpLiveName.setText(liveEntity.getMember().getName() + "");
                tv_adpLiveJob.setText(liveEntity.getMember().getType_name() + "");
            } else {
                iv_adpLiveHeader.setImageResource(R.drawable.icon_comment);
                tv_adpLiveName.setText("");
                tv_adpLiveJob.setText("");
            }

            tv_adpLiveTime.setText(liveEntity.getDatetime() + "");
            tv_adpLiveContent.setText(liveEntity.getText() + "");
            // All media blocks start hidden, and each is shown again only if its data is present,
            // so one entry can show an image, a video and an audio block together.
            iv_adpLiveContentImage.setVisibility(View.GONE);
            rv_adpLiveContentVideo.setVisibility(View.GONE);
            lv_adpLiveContentAudio.setVisibility(View.GONE);

            // Only the first image is displayed, while a tap passes all image URLs to the preview.
            if (liveEntity.getImages() != null && !liveEntity.getImages().isEmpty()) {
                iv_adpLiveContentImage.setVisibility(View.VISIBLE);
                AppImageUtils.setNewsItemImage(getContext(), liveEntity.getImages().get(0).getUrl() + "", iv_adpLiveContentImage,
                        ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_more_default_bg);
            }

            if (liveEntity.getVideo() != null && !StringUtils.isEmpty(liveEntity.getVideo().getUrl())) {
                rv_adpLiveContentVideo.setVisibility(View.VISIBLE);
                tv_adpLiveContentVideoTime.setText(toTime(liveEntity.getVideo().getDuration()));
                AppImageUtils.setNewsItemImage(getContext(), liveEntity.getVideo().getThumb() + "", iv_adpLiveContentVideoImage,
                        ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_more_default_bg);
            }

            if (liveEntity.getAudio() != null && !StringUtils.isEmpty(liveEntity.getAudio().getUrl())) {
                lv_adpLiveContentAudio.setVisibility(View.VISIBLE);
                // Only the selected row can show the stop icon, and only while isAudioPlaying is
                // set.
                if (index == position && isAudioPlaying) {
                    iv_adpLiveContentAudioState.setImageResource(R.drawable.ic_live_audio_stop);
                } else {
                    iv_adpLiveContentAudioState.setImageResource(R.drawable.ic_live_audio_play);
                }
                // The selected row shows time, which after a selection equals that item's
                // duration; other rows show their own duration, e.g. 95 seconds as 01:35.
                if (index == position) {
                    tv_adpLiveContentAudioTime.setText(toTime(time));
                } else {
                    tv_adpLiveContentAudioTime.setText(toTime(liveEntity.getAudio().getDuration()));
                }
            }

            // A zero count shows the label text instead, e.g. 0 shows the like label and 12 shows
            // "12"; the share count works the same way.
            tv_adpLiveZan.setText(liveEntity.getDigg() == 0 ? mContext.getString(R.string.zan) : liveEntity.getDigg() + "");
            tv_adpLiveShare.setText(liveEntity.getShare() == 0 ? mContext.getString(R.string.share) : liveEntity.getShare() + "");

            // Pauses audio only if it was playing, but in every case clears the selection and
            // rebinds before opening the image preview.
            iv_adpLiveContentImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    index = -1;
                    if (isAudioPlaying) {
                        EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_PAUSE));
                    }
                    isAudioPlaying = false;
                    time = 0;
                    notifyDataSetChanged();
                    Intent intent = new Intent(mContext, PicPreviewActivity.class);
                    ArrayList<String> photoList = new ArrayList<>();
                    // The image view is visible only when the images list is non-empty, so this
                    // loop sees at least one URL when tapped.
                    for (LiveNewsEntity.LiveItemEntity.ImageEntity entity : liveEntity.getImages()) {
                        photoList.add(entity.getUrl());
                    }
                    intent.putStringArrayListExtra("photoList", photoList);
                    mContext.startActivity(intent);
                    AnimationUtil.setAcitiityAnimation(activity, 0);
                }
            });

            // Forwards the position bound to this row; taps are ignored while no ILiveOperation is
            // set.
            lv_adpLiveZan.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (liveOperation != null) {
                        liveOperation.zanItem(position);
                    }
                }
            });
            lv_adpLiveShare.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (liveOperation != null) {
                        liveOperation.shareItem(position);
                    }
                }
            });


            // Tapping the selected row toggles pause and resume; tapping any other row posts
            // PLAY_ENTRY with that audio's URL and duration and makes it the selected row.
            iv_adpLiveContentAudioState.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (index == position) {
                        if (isAudioPlaying) {
                            EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_PAUSE));
                        } else {
                            EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_RESUME_PLAYING));
                        }
                        // Flipped after the matching command is posted, so the icon drawn on
                        // rebind matches the command just sent.
                        isAudioPlaying = isAudioPlaying ? false : true;
                    } else {
                        //当前播放条目置为选中播放条目
                        EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_PLAY_ENTRY, new EBAudioItemEntity(liveEntity.getAudio().getUrl(), liveEntity.getAudio().getDuration() + "")));
                        // Example: with row 2 playing, tapping row 5 sets index to 5 while
                        // isAudioPlaying stays true. After the rebind, row 5 shows stop and its
                        // full duration, while row 2 shows play and its own duration.
                        index = position;
                        time = liveEntity.getAudio().getDuration();
                        if (!isAudioPlaying) {
                            isAudioPlaying = true;
                        }

                    }
                    // Rebinding every row is what moves the stop icon from the previously selected
                    // row to the new one.
                    notifyDataSetChanged();
                }
            });

            // Same reset as the image tap, then opens the video screen with the video URL and the
            // entry text as its title.
            rv_adpLiveContentVideo.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    index = -1;
                    if (isAudioPlaying) {
                        EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_PAUSE));
                    }
                    isAudioPlaying = false;
                    time = 0;
                    notifyDataSetChanged();
                    Intent intent = new Intent(mContext, LiveVideoPalyActivity.class);
                    intent.putExtra("url", liveEntity.getVideo().getUrl());
                    intent.putExtra("title", liveEntity.getText());
                    mContext.startActivity(intent);
                }
            });
        }
    }

    /**
     * Treats time as seconds and formats it as minutes and seconds, dropping whole hours. For
     * example, 125 gives 02:05, and 3725 gives 62 minutes, reduced to 2, so also 02:05.
     */
    public static String toTime(int time) {
        int minute = time / 60;
        int second = time % 60;
        minute %= 60;
        return String.format("%02d:%02d", minute, second);
    }
}

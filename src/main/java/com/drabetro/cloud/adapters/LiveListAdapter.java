/*
 * Feeds a ListView of live-broadcast posts. Each LiveMetaDataEntity becomes a LiveItemView row
 * showing the author, text with tappable links appended, an image grid, a video thumbnail or an
 * audio clip, and share, like and comment controls. Every row shares the adapter-level state: the
 * current audio clip, cached likes, played-clip URLs, live counters and the pinned-item map. Most
 * changes therefore end in notifyDataSetChanged, which rebinds all visible rows. EventBus carries
 * data both ways: the adapter receives audio-finished and counter events, and posts share,
 * playback and live-state events when rows are tapped. Likes go to the server through
 * CTMediaCloudRequest, and likes and played clips are saved with AsyncCacheHelper.
 */
package com.drabetro.cloud.adapters;

import app.collection.IndexedMap;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.activities.DetailLiveActivity;
import com.drabetro.cloud.activities.LiveReplyCommentActivity;
import com.drabetro.cloud.activities.LiveVideoPalyActivity;
import com.drabetro.cloud.activities.PicPreviewActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.EBAudioItemEntity;
import com.drabetro.cloud.entities.EBAudioServiceEntity;
import com.drabetro.cloud.entities.EBAudioUIEntity;
import com.drabetro.cloud.entities.EBLiveCountEntity;
import com.drabetro.cloud.entities.EBLiveShareEntity;
import com.drabetro.cloud.entities.EBLiveStateEntity;
import com.drabetro.cloud.entities.LiveCommonEntity;
import com.drabetro.cloud.entities.LiveMetaDataEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.listener.AudioPlayerType;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.views.CircularCoverView;
import com.drabetro.cloud.views.CustomTypefaceSpan;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.calnolor.cj_yun.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.article.web.AsyncCacheHelper;
import app.util.ScreenUtils;
import app.util.EmptyChecks;
import de.greenrobot.event.EventBus;

/**
 * Rows come from getItemView, which reuses a recycled LiveItemView when it can. Per-broadcast and
 * playback state lives here so that it survives row recycling.
 */
public class LiveListAdapter extends BaseListAdapter<LiveMetaDataEntity> {

    /**
     * Host screen, used for dialogs, toasts and launching activities. In openComment it is cast to
     * DetailLiveActivity.
     */
    private Activity activity;

    /**
     * URL of the audio clip last started from this list, or null when nothing is playing. Rows
     * compare their own clip URL against it to decide which one shows live playback state.
     */
    private String playingUrl = null;
    /**
     * True while the clip in playingUrl plays rather than pauses. It flips on each tap of that
     * clip and is cleared when the audio service reports the end.
     */
    private boolean isPlaying = false;
    /**
     * Duration of the clip in playingUrl. It is shown in that clip's row instead of the row's own
     * duration.
     */
    private int playingDuration;

    /**
     * shareSiteId, contentId and liveId identify this broadcast in the cache saves and in the like
     * request.
     */
    private String shareSiteId;
    private String contentId;
    private int liveId;
    private String title;

    /**
     * Maps getId(true) of an item to whether the current member liked it. Null means nothing is
     * cached yet; markLiked creates the map on the first like.
     */
    private HashMap<Integer, Boolean> likesCache;
    /**
     * URLs of clips already started. Rows whose clip is listed here hide the unplayed indicator.
     */
    private ArrayList<String> playedAudios;
    /**
     * Broadcast-wide counters from updateLiveCount. The same values are applied to every row.
     */
    private int shareCount;
    private int likeCount;
    private int commentCount;

    /**
     * Pinned items. They are only stored and returned here; row binding does not read this list.
     */
    private List<LiveMetaDataEntity> topDataList = new ArrayList<>();
    /**
     * Keys are getId(true) of pinned items. Rows whose id is a key are collapsed in the normal
     * list by isTopItem.
     */
    private IndexedMap<Integer, LiveMetaDataEntity> topIndexes;

    /**
     * Avatar options: the same placeholder for loading, empty and failed loads, memory and disk
     * caching, and RGB_565 bitmaps, which use two bytes per pixel instead of four.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.icon_comment)
            .showImageForEmptyUri(R.drawable.icon_comment)
            .showImageOnFail(R.drawable.icon_comment)
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .considerExifParams(true)
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .resetViewBeforeLoading(false)
            .displayer(new SimpleBitmapDisplayer())
            .build();

    /**
     * 图片宽度满尺寸 - 左右边距 - 中间间隔
     */
    private int contentWidth;
    /**
     * Side of a square cell in the two- and three-column image grids, derived from contentWidth in
     * initDimensions.
     */
    private int twoColumnWidth;
    private int threeColumnWidth;
    /**
     * Gap between grid cells and between grid rows. It is also the right padding of the content
     * area in normal rows.
     */
    private int spacing;

    /**
     * Replaces the like cache wholesale and rebinds so every like icon reflects it.
     */
    public void setLikesCache(HashMap<Integer, Boolean> likesCache) {
        this.likesCache = likesCache;
        notifyDataSetChanged();
    }

    /**
     * Replaces the played list and rebinds so the unplayed indicators update.
     */
    public void setPlayedAudios(ArrayList<String> playedAudios) {
        this.playedAudios = playedAudios;
        notifyDataSetChanged();
    }

    /**
     * Creates the list on first use and appends the URL without a duplicate check. It then saves
     * the whole list asynchronously under this broadcast's site and content ids.
     */
    private void saveAudioPlayed(String url) {
        if (playedAudios == null) {
            playedAudios = new ArrayList<>();
        }

        playedAudios.add(url);
        AsyncCacheHelper.saveAudioPlayedAsync(context, shareSiteId, contentId, playedAudios);
    }

    /**
     * setData is called with the activity and a null list. The grid dimensions are computed once
     * from the screen width at construction and are not recomputed later.
     */
    public LiveListAdapter(Activity activity, int liveId, String title, String contentId, String shareSiteId) {
        this.activity = activity;
        setData(activity, null);

        this.liveId = liveId;
        this.title = title;
        this.contentId = contentId;
        this.shareSiteId = shareSiteId;

        initDimensions();
        registerEvents();
    }

    /**
     * Subscribes by method name: updateAudioState receives EBAudioUIEntity events and
     * updateLiveCount receives EBLiveCountEntity events. The adapter stays subscribed until
     * unregisterEvents runs.
     */
    private void registerEvents() {
        EventBus.getDefault().register(this, "updateAudioState", EBAudioUIEntity.class);
        EventBus.getDefault().register(this, "updateLiveCount", EBLiveCountEntity.class);
    }

    public void unregisterEvents() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Example: a 1080 px screen with DIMEN_40DP at 120 px and DIMEN_10DP at 30 px gives
     * contentWidth 960. That makes threeColumnWidth (960 - 60) / 3 = 300 and twoColumnWidth (960 -
     * 30) / 2 = 465; integer division drops any remainder.
     */
    private void initDimensions() {
        contentWidth = ScreenUtils.getScreenWidth(activity) - activity.getResources().getDimensionPixelSize(R.dimen.DIMEN_40DP);
        spacing = activity.getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
        threeColumnWidth = (contentWidth - 2 * spacing) / 3;
        twoColumnWidth = (contentWidth - spacing) / 2;
    }

    /**
     * Only SERVICE_AUDIO_OVER is handled; other command types are ignored. Clearing the playback
     * state makes every row, including the one that was playing, fall back to its own duration and
     * idle icon on rebind.
     */
    public void updateAudioState(EBAudioUIEntity event) {
        if (event.cmdType == AudioPlayerType.SERVICE_AUDIO_OVER) {
            playingUrl = null;
            isPlaying = false;
            notifyDataSetChanged();
        }
    }

    /**
     * A value of -1 in the event means unchanged, so partial updates keep earlier counts. For
     * example, shareCount 5 with an event of share -1, like 8, comment -1 keeps shares at 5 and
     * sets likes to 8.
     */
    public void updateLiveCount(EBLiveCountEntity event) {
        shareCount = event.shareCount == -1 ? shareCount : event.shareCount;
        likeCount = event.likeCount == -1 ? likeCount : event.likeCount;
        commentCount = event.commentCount == -1 ? commentCount : event.commentCount;
        notifyDataSetChanged();
    }

    /**
     * convertView is reused only when it is already a LiveItemView, and it is then rebound fully.
     * bind must therefore reset every view state instead of relying on a fresh view.
     */
    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        LiveItemView itemView;
        if (convertView instanceof LiveItemView) {
            itemView = (LiveItemView) convertView;
        } else {
            itemView = new LiveItemView(context);
        }

        itemView.bind(position);
        return itemView;
    }

    /**
     * Treats the input as Unix seconds and multiplies by 1000 for the millisecond formatter, so
     * "1500000000" becomes 1500000000000 ms. Any string that does not parse as a long, null
     * included, is returned unchanged.
     */
    private String formatPublishTime(String timeStamp) {
        long val;
        try {
            val = Long.parseLong(timeStamp);
        } catch (Exception e) {
            return timeStamp;
        }

        return TimerUtils.friendly_time_live(context, 1000L * val);
    }

    /**
     * One list row. It is also nested inside another row to show the post being replied to, and it
     * can be bound as the top bar.
     */
    public class LiveItemView extends LinearLayout {

        private RelativeLayout videoLayout;
        private RelativeLayout audioLayout;
        private FrameLayout replyLayout;
        private LinearLayout rootLayout;
        private LinearLayout imageLayout;
        private ImageView videoThumbView;
        private ImageView avatarView;
        private ImageView markView;

        private TextView userNameView;
        private TextView contentView;
        private TextView shareIconView;
        private TextView shareCountView;
        private TextView likeCountView;
        private TextView likeIconView;
        private TextView audioLengthView;
        private TextView audioPlayView;
        private TextView messageTimeView;
        private TextView commentIconView;
        private TextView commentCountView;
        private TextView publishedView;
        private TextView audioIndicatorView;

        private View shortLine;
        private View timelineLine;
        private View timeLayout;
        private View contentCardLayout;
        private View contentLayout;

        /**
         * Inflates the row layout into itself and looks up each child once, so repeated binds need
         * no lookups. The share and comment icons get their glyph and color here because those
         * never change.
         */
        public LiveItemView(Context context) {
            super(context);
            LayoutInflater.from(context).inflate(R.layout.live_studio_layout, this);
            avatarView = (ImageView) findViewById(R.id.live_item_avatar);
            userNameView = (TextView) findViewById(R.id.live_item_user_name);

            findViewById(R.id.live_item_count_layout);

            likeIconView = (TextView) findViewById(R.id.live_like_icon);
            likeCountView = (TextView) findViewById(R.id.live_like_count);

            shareIconView = (TextView) findViewById(R.id.live_share_icon);
            BgTool.setTextColorAndIcon(LiveListAdapter.this.context, shareIconView, R.string.text_icon_share2,
                    R.color.color_666666, true);

            shareCountView = (TextView) findViewById(R.id.live_share_count);


            commentIconView = (TextView) findViewById(R.id.live_comment_icon);
            BgTool.setTextColorAndIcon(LiveListAdapter.this.context, commentIconView, R.string.text_icon_comment2,
                    R.color.color_666666, true);
            commentCountView = (TextView) findViewById(R.id.live_comment_count);

            publishedView = (TextView) findViewById(R.id.live_item_published);

            markView = (ImageView) findViewById(R.id.live_item_mark);
            contentView = (TextView) findViewById(R.id.live_item_content);
            imageLayout = (LinearLayout) findViewById(R.id.live_item_image_layout);

            videoThumbView = (ImageView) findViewById(R.id.live_item_video_thumb);
            videoLayout = (RelativeLayout) findViewById(R.id.live_item_video_layout);

            audioLayout = (RelativeLayout) findViewById(R.id.live_item_audio_layout);
            audioLengthView = (TextView) findViewById(R.id.live_item_audio_length);
            audioPlayView = (TextView) findViewById(R.id.live_audio_play);

            replyLayout = (FrameLayout) findViewById(R.id.live_item_reply);

            rootLayout = (LinearLayout) findViewById(R.id.live_item_root);

            messageTimeView = (TextView) findViewById(R.id.live_message_time_day);
            audioIndicatorView = (TextView) findViewById(R.id.live_audio_indicator);
            timeLayout = findViewById(R.id.live_time_layout);
            shortLine = findViewById(R.id.live_timeline_short_line);
            contentCardLayout = findViewById(R.id.live_content_card_layout);
            timelineLine = findViewById(R.id.live_timeline_line);
            contentLayout = findViewById(R.id.live_content_layout);
        }

        /**
         * Binds the item at this adapter position as a normal row, neither top bar nor reply.
         */
        public void bind(int position) {
            LiveMetaDataEntity metaData = items.get(position);
            bind(metaData, false);
        }

        public void bind(LiveMetaDataEntity metaData, boolean isTopTotalBar) {
            bind(metaData, isTopTotalBar, false);
        }

        /**
         * Both branches of each condition set the view state, because a recycled row still carries
         * the previous item's visibility, text and listeners. A null item leaves the row
         * untouched.
         */
        public void bind(final LiveMetaDataEntity metaData, boolean isTopTotalBar, boolean isReplyItem) {
            if (metaData == null) {
                return;
            }

            // In the normal list a pinned item gets zero height and a hidden root, so its position
            // exists but takes no space. The same item still renders when bound as the top bar or
            // as a reply.
            if (!isTopTotalBar && !isReplyItem && isTopItem(metaData)) {
                this.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
                this.rootLayout.setVisibility(GONE);
            } else {
                this.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
                this.rootLayout.setVisibility(VISIBLE);
            }

            // A reply is drawn as a bordered card without avatar, date or timeline, and its
            // content loses the right padding that normal rows use.
            if (isReplyItem) {
                avatarView.setVisibility(GONE);
                messageTimeView.setVisibility(GONE);
                timeLayout.setVisibility(GONE);
                timelineLine.setVisibility(GONE);
                contentCardLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.live_reply_shape));
                contentLayout.setBackgroundColor(Color.WHITE);
                contentLayout.setPadding(0, 0, 0, 0);
            } else {
                avatarView.setVisibility(VISIBLE);
                messageTimeView.setVisibility(VISIBLE);
                timeLayout.setVisibility(VISIBLE);
                timelineLine.setVisibility(VISIBLE);
                contentCardLayout.setBackgroundColor(Color.WHITE);
                contentLayout.setBackgroundColor(context.getResources().getColor(R.color.color_f0f0f0));
                contentLayout.setPadding(0, 0, spacing, 0);
                // The avatar URL is kept as a view tag keyed by the avatar id, so a recycled row
                // showing the same URL skips the reload. A different URL starts a new load and
                // updates the tag.
                String imageUrl = (String) avatarView.getTag(R.id.live_item_avatar);
                if (imageUrl == null || !imageUrl.equals(metaData.getAvatar())) {
                    ImageLoader.getInstance().displayImage(metaData.getAvatar(), avatarView, imageOptions);
                    avatarView.setTag(R.id.live_item_avatar, metaData.getAvatar());
                }
            }

            // With no date string the day label is hidden and a short timeline segment shows
            // instead. Reply rows keep the label hidden even with a date, because the non-empty
            // branch only sets its text.
            if (TextUtils.isEmpty(metaData.date)) {
                messageTimeView.setVisibility(GONE);
                shortLine.setVisibility(VISIBLE);
            } else {
                messageTimeView.setText(metaData.date);
                shortLine.setVisibility(GONE);
            }

            // A type name is appended in brackets when present: name "Host" with type "Editor"
            // shows "Host[Editor]".
            String typeName = TextUtils.isEmpty(metaData.getType_name()) ? "" : metaData.getType_name();
            String name = TextUtils.isEmpty(typeName) ? metaData.getName() : metaData.getName() + "[" + typeName + "]";
            userNameView.setText(name);

            // The share count view ends hidden in both branches; a positive count is still written
            // into its text.
            if (shareCount > 0) {
                shareCountView.setVisibility(GONE);
                shareCountView.setText(shareCount + "");
            } else {
                shareCountView.setVisibility(GONE);
            }

            // Tapping share posts the item's text on EventBus; the row itself does nothing else.
            shareIconView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new EBLiveShareEntity(metaData.getText()));
                }
            });

            if (likeCount > 0) {
                likeCountView.setVisibility(GONE);
                likeCountView.setText(likeCount + "");
            } else {
                likeCountView.setVisibility(GONE);
            }

            // If the item is already liked, the icon is redrawn as liked and a toast is shown. If
            // the user is not logged in, the item is marked unliked and the login prompt opens.
            // Otherwise digg sends the like request.
            likeIconView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isLiked(metaData)) {
                        setLikeIcon(likeIconView, true);
                        ToastUtils.show(activity, getResources().getString(R.string.live_no_more_digg));
                    } else {
                        if (ActivityUtils.isLogin(activity)) {
                            digg(metaData);
                        } else {
                            metaData.setLiked(false);
                            setLikeIcon(likeIconView, false);
                            showLoginDialog();
                        }
                    }
                }
            });
            // The initial icon state comes from likesCache, not from the item's own liked flag.
            setLikeIcon(likeIconView, isLiked(metaData));

            commentCountView.setVisibility(GONE);
            commentIconView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openComment(metaData);
                }
            });

            // Numeric timestamps are shown as relative time; anything else appears verbatim.
            publishedView.setText(formatPublishTime(metaData.getPublished_ts()));

            // Reply rows never show a mark or a nested reply, which keeps nesting to one level.
            if (isReplyItem) {
                markView.setVisibility(GONE);
                replyLayout.setVisibility(GONE);
            } else {
                // A replied-to post shows the ranking mark and the reply card. The top bar then
                // overrides the mark with the top image, and with neither the mark is hidden.
                if (metaData.getReplied() != null) {
                    markView.setVisibility(VISIBLE);
                    markView.setImageResource(R.drawable.all_media_live_ranking);
                    bindReplyView(replyLayout, metaData.getReplied());
                } else {
                    replyLayout.setVisibility(GONE);
                }

                if (isTopTotalBar) {
                    markView.setVisibility(VISIBLE);
                    markView.setImageResource(R.drawable.all_media_live_top);
                }

                if (!isTopTotalBar && metaData.getReplied() == null) {
                    markView.setVisibility(GONE);
                }
            }

            if (TextUtils.isEmpty(metaData.getText())) {
                contentView.setVisibility(GONE);
            } else {
                contentView.setVisibility(VISIBLE);

                // Each link is appended to the text as an icon glyph followed by its title. The
                // start offset of each glyph is recorded so the spans can be placed once the full
                // string exists.
                String text = metaData.getText();
                List<NewItem> links = metaData.getLink();
                if (links == null || links.size() == 0) {
                    contentView.setText(text);
                } else {
                    String icon = context.getString(R.string.text_icon_link_content);
                    String allString = text;
                    List<Integer> startIndexs = new ArrayList<Integer>();//下标集合
                    for (int i = 0; i < links.size(); i++) {
                        String title = links.get(i).getTitle();
                        // Example: text "Hi" with a one-character icon and titles "A" and "BC"
                        // gives starts 2 and 4 and a final string of length 7.
                        int startIndex = allString.length();//链接开始下标
                        startIndexs.add(startIndex);
                        allString = allString + icon + title;
                    }

                    SpannableString spannableStr = new SpannableString(allString);
                    TypefaceSpan textSpan = new TypefaceSpan("default");

                    // Each link's glyph gets the custom typeface, and the range from the glyph to
                    // the end of its title becomes clickable. In the example above the second
                    // link's glyph spans 4 to 5 and its clickable range 4 to 7.
                    for (int i = 0; i < startIndexs.size(); i++) {
                        final int finalI = i;
                        String iconTemp = context.getString(R.string.text_icon_link_content);
                        String title = links.get(i).getTitle();
                        int startIndex = startIndexs.get(i);
                        int findex = startIndex;
                        int fendex = startIndex + iconTemp.length();
                        CustomTypefaceSpan iSpan = new CustomTypefaceSpan("custom", BgTool.getTypeFace(this.getContext(), true));
                        spannableStr.setSpan(iSpan, findex, fendex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                        int tendex = fendex + title.length();
                        // The underline is turned off, so links stand out by color only. A click
                        // opens the news detail for this link's index within the full link list.
                        ClickableSpan span = new ClickableSpan() {
                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setUnderlineText(false);
                            }

                            @Override
                            public void onClick(View widget) {
                                ActivityUtils.startNewsDetailActivity(context, finalI, links);
                            }
                        };
                        // the clickable range covers the link icon and the link title
                        spannableStr.setSpan(span, findex, tendex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                    // All appended link text is colored, and the original text keeps the default
                    // typeface. LinkMovementMethod is needed for the ClickableSpans to receive
                    // taps.
                    ForegroundColorSpan fSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.color_3d70b2));
                    spannableStr.setSpan(fSpan, text.length(), allString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    spannableStr.setSpan(textSpan, 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    contentView.setMovementMethod(LinkMovementMethod.getInstance());
                    contentView.setText(spannableStr);
                }
            }

            // The image grid appears only for mediatype "image" with at least one image; a null or
            // empty list hides it.
            if ("image".equals(metaData.getMediatype())
                    && metaData.getImages() != null
                    && metaData.getImages().size() != 0) {
                imageLayout.setVisibility(VISIBLE);
                bindImageGrid(imageLayout, metaData.getImages(), isReplyItem);
            } else {
                imageLayout.setVisibility(GONE);
            }

            // Video needs mediatype "video" and a non-empty URL. The thumbnail URL is kept as a
            // tag on videoLayout so a recycled row with the same thumbnail skips reloading.
            if ("video".equals(metaData.getMediatype())
                    && metaData.getMdaddr() != null
                    && !TextUtils.isEmpty(metaData.getMdaddr().getUrl())) {
                videoLayout.setVisibility(VISIBLE);

                String imageUrl = (String) videoLayout.getTag();
                if (imageUrl == null || !imageUrl.equals(metaData.getMdaddr().getThumb())) {
                    ImageLoader.getInstance().displayImage(metaData.getMdaddr().getThumb(), videoThumbView, ImageOptionsUtils.getListOptions(2));
                    videoLayout.setTag(metaData.getMdaddr().getThumb());
                }

                // Playback opens in a separate activity with the clip URL and the adapter's
                // broadcast title, not the item's text.
                videoLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, LiveVideoPalyActivity.class);
                        intent.putExtra("url", metaData.getMdaddr().getUrl());
                        intent.putExtra("title", title);
                        context.startActivity(intent);
                    }
                });
            } else {
                videoLayout.setVisibility(GONE);
            }

            // An audio row needs mediatype "audio" and a non-empty URL; bindAudio then applies the
            // shared playback state.
            if ("audio".equals(metaData.getMediatype())
                    && metaData.getMdaddr() != null
                    && !TextUtils.isEmpty(metaData.getMdaddr().getUrl())) {
                audioLayout.setVisibility(VISIBLE);
                bindAudio(metaData.getMdaddr());
            } else {
                audioLayout.setVisibility(GONE);
            }

            // Reply cards are white so they stand apart from the background color of normal rows.
            if (isReplyItem) {
                rootLayout.setBackgroundColor(Color.WHITE);
            } else {
                rootLayout.setBackgroundColor(getResources().getColor(R.color.color_f0f0f0));
            }

            // Tapping anywhere on the row opens the comment screen for this item, as the comment
            // icon does.
            rootLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openComment(metaData);
                }
            });
        }

        /**
         * With system comments on, this opens the reply screen for a result with request code 500.
         * It passes the live id, getId(false) as rid, the author name and the host's draft. The
         * cast requires the host to be a DetailLiveActivity. With comments off only a toast is
         * shown.
         */
        private void openComment(LiveMetaDataEntity metaData) {
            if (ActivityUtils.isOpenSysComment(activity)) {
                Intent intent = new Intent(activity, LiveReplyCommentActivity.class);
                intent.putExtra("liveid", liveId);
                intent.putExtra("rtype", "post");
                intent.putExtra("rid", metaData.getId(false));
                intent.putExtra("reply_nick", metaData.getName());
                intent.putExtra("draft", ((DetailLiveActivity) activity).getDraft());
                activity.startActivityForResult(intent, 500);
            } else {
                ToastUtils.show(activity, "评论功能已关闭");
            }
        }

        /**
         * Reads the adapter-wide playingUrl, isPlaying and playingDuration. Only the row whose
         * clip URL equals playingUrl shows live state; every other row shows its own duration and
         * the idle icon.
         */
        private void bindAudio(final LiveCommonEntity entity) {
            if (playedAudios != null && playedAudios.contains(entity.getUrl())) {
                audioIndicatorView.setVisibility(GONE);
            } else {
                audioIndicatorView.setVisibility(VISIBLE);
            }

            if (entity.getUrl().equals(playingUrl)) {
                audioLengthView.setText(formatDuration(playingDuration));
                setAudioIcon(isPlaying);
            } else {
                audioLengthView.setText(formatDuration(entity.getDuration()));
                setAudioIcon(false);
            }

            audioLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the current clip pauses or resumes it through the audio service and
                    // flips isPlaying. Tapping another clip asks the service to play it, makes it
                    // the current clip and records it as played.
                    if (entity.getUrl().equals(playingUrl)) {
                        if (isPlaying) {
                            EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_PAUSE));
                            setAudioIcon(true);
                        } else {
                            EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_RESUME_PLAYING));
                            EventBus.getDefault().post(new EBLiveStateEntity(1));
                            setAudioIcon(false);
                        }

                        isPlaying = !isPlaying;
                    } else {
                        EventBus.getDefault().post(new EBAudioServiceEntity(
                                AudioPlayerType.SERVICE_PLAY_ENTRY, new EBAudioItemEntity(entity.getUrl(), entity.getDuration() + "")));

                        EventBus.getDefault().post(new EBLiveStateEntity(1));
                        playingUrl = entity.getUrl();
                        playingDuration = entity.getDuration();
                        isPlaying = true;
                        setAudioIcon(false);
                        audioIndicatorView.setVisibility(GONE);
                        saveAudioPlayed(entity.getUrl());
                    }

                    // All rows are rebound so the row of the previous clip, if visible, drops its
                    // playing state.
                    notifyDataSetChanged();
                }
            });
        }

        /**
         * true draws the play glyph and false the stop glyph, both in the same color.
         */
        private void setAudioIcon(boolean play) {
            if (play) {
                BgTool.setTextColorAndIcon(context, audioPlayView, R.string.text_icon_video_play, R.color.color_cf0505, true);
            } else {
                BgTool.setTextColorAndIcon(context, audioPlayView, R.string.text_icon_video_stop, R.color.color_cf0505, true);
            }
        }

        /**
         * A null view is ignored. Liked draws the checked glyph in color_d92f44; otherwise the
         * unchecked glyph is drawn in color_666666.
         */
        private void setLikeIcon(TextView imageView, boolean liked) {
            if (imageView == null) {
                return;
            }

            if (liked) {
                BgTool.setTextColorAndIcon(context, imageView, R.string.text_icon_like_checked,
                        R.color.color_d92f44, true);
            } else {
                BgTool.setTextColorAndIcon(context, imageView, R.string.text_icon_like_unchecked,
                        R.color.color_666666, true);
            }
        }

        /**
         * Looks up the item by getId(true). A missing cache and a missing key both count as not
         * liked.
         */
        private boolean isLiked(LiveMetaDataEntity metaData) {
            if (likesCache == null) {
                return false;
            }

            return likesCache.get(metaData.getId(true)) == null ? false : likesCache.get(metaData.getId(true));
        }

        /**
         * Creates the cache on first use so the following save always has a map to write.
         */
        private void markLiked(LiveMetaDataEntity metaData) {
            if (likesCache == null) {
                likesCache = new HashMap<>();
            }

            likesCache.put(metaData.getId(true), true);
        }

        /**
         * The positive button dismisses the dialog and opens the login screen; the negative button
         * only dismisses.
         */
        private void showLoginDialog() {
            DialogUtils.getInstance(activity).createAlertDialog(null, activity.getString(R.string.please_login),
                    activity.getString(R.string.login), null, new DialogUtils.OnAlertDialogListener() {
                        @Override
                        public void onPositiveClick(Dialog dialog, View view) {
                            dialog.dismiss();
                            ActivityUtils.startLoginActivity(activity, LoginType.LOGIN);
                        }

                        @Override
                        public void onNegativeClick(Dialog dialog, View view) {
                            dialog.dismiss();
                        }
                    }).show();
        }

        /**
         * Sends the item's getId(true) value as a string along with the member id. The row counts
         * as liked only once the server answers.
         */
        private void digg(final LiveMetaDataEntity metaData) {
            final int originDiggCount = metaData.getId(true);

            CTMediaCloudRequest.getInstance().liveDigg(shareSiteId, contentId, liveId,
                    AccountUtils.getMemberId(activity), originDiggCount + "", true, LiveCommonEntity.class,
                    new CmsSubscriber<LiveCommonEntity>(activity) {

                        @Override
                        public void onSuccess(LiveCommonEntity entity) {
                            // A null response or one without a staturl is ignored, so the item is
                            // not marked liked in that case.
                            if (entity == null || EmptyChecks.isEmpty(entity.getStaturl())) {
                                return;
                            }

                            // Marks the item and the cache as liked, and saves the cache
                            // asynchronously for this member and broadcast. It then requests the
                            // returned staturl and posts a live-state event.
                            metaData.setLiked(true);
                            markLiked(metaData);
                            AsyncCacheHelper.saveLikesAsync(context, shareSiteId,
                                    AccountUtils.getMemberId(activity), contentId, liveId, likesCache);
                            CTMediaCloudRequest.getInstance().requestStartTJ(entity.getStaturl());
                            EventBus.getDefault().post(new EBLiveStateEntity(3));
                        }

                        @Override
                        public void onFailure(String message) {
                            // This exact server message is taken as an earlier like: the item is
                            // marked liked, the cache is saved and the rows are rebound. Any other
                            // failure message is shown as a toast.
                            if ("can not digg again".equals(message)) {
                                metaData.setLiked(true);
                                markLiked(metaData);
                                AsyncCacheHelper.saveLikesAsync(context, shareSiteId,
                                        AccountUtils.getMemberId(activity), contentId, liveId, likesCache);
                                notifyDataSetChanged();
                            } else {
                                ToastUtils.show(activity, message);
                            }
                        }
                    });
        }

        /**
         * Each bind removes the old nested view and builds a new LiveItemView, bound with
         * isReplyItem true, so the card always matches the current item. A null reply leaves the
         * layout as it was.
         */
        private void bindReplyView(FrameLayout live_item_reply, final LiveMetaDataEntity metaData) {
            if (metaData == null) {
                return;
            }

            live_item_reply.setVisibility(VISIBLE);
            live_item_reply.removeAllViews();
            LiveItemView itemView = new LiveItemView(context);
            itemView.bind(metaData, false, true);
            live_item_reply.addView(itemView);
        }

        /**
         * A single image keeps its own aspect ratio instead of a square cell. Its preview list
         * holds only this URL, opened at index 0.
         */
        private void bindSingleImage(LinearLayout imageLayout, final LiveCommonEntity image) {
            final ArrayList<String> photos = new ArrayList<>();
            photos.add(image.getUrl());

            imageLayout.removeAllViews();

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            RelativeLayout layout = new RelativeLayout(LiveListAdapter.this.context);
            layout.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams coverParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            final ImageView icon = new ImageView(activity);
            icon.setLayoutParams(coverParams);
            icon.setMaxWidth(contentWidth);
            icon.setAdjustViewBounds(true);
            layout.addView(icon);

            CircularCoverView coverView = createCoverView(coverParams);

            layout.addView(coverView);
            imageLayout.addView(layout);

            imageLoader.displayImage(image.getUrl(), icon, ImageOptionsUtils.getListOptions(2), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    // Images less than three times as tall as they are wide fill contentWidth and
                    // scale their height; taller ones are capped at three contentWidths high. With
                    // contentWidth 960, a 400x300 image becomes 960x720 and a 100x500 image
                    // becomes 576x2880.
                    int height = bitmap.getHeight();
                    int width = bitmap.getWidth();
                    ViewGroup.LayoutParams params = icon.getLayoutParams();
                    if (height < width * 3) {
                        params.width = contentWidth;
                        params.height = (int) (params.width * ((float) height / width));
                    } else {
                        params.height = contentWidth * 3;
                        params.width = (int) (params.height * ((float) width / height));
                    }

                    icon.setLayoutParams(params);

                    // The rounded-corner cover gets the image's final size so its corners sit on
                    // the image edges.
                    ViewGroup.LayoutParams coverParams = coverView.getLayoutParams();
                    coverParams.width = params.width;
                    coverParams.height = params.height;
                    coverView.setLayoutParams(coverParams);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                }
            });

            icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PicPreviewActivity.class);
                    intent.putStringArrayListExtra("photoList", photos);
                    intent.putExtra("index", 0);
                    intent.putExtra("appid", 11);
                    AnimationUtil.setActivityAnimation(activity, 0);
                    context.startActivity(intent);
                }
            });
        }

        /**
         * One image goes to bindSingleImage. Two or four images use two columns and any other
         * count uses three. Cells are squares of the column width, and a new row starts every
         * columnNumber images.
         */
        private void bindImageGrid(LinearLayout imageLayout, List<LiveCommonEntity> images, boolean isReply) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageLayout.getLayoutParams();
            imageLayout.setLayoutParams(layoutParams);

            if (images.size() == 1) {
                bindSingleImage(imageLayout, images.get(0));
                return;
            }

            final ArrayList<String> photos = new ArrayList<>();

            for (int i = 0; i < images.size(); i++) {
                photos.add(images.get(i).getUrl());
            }

            imageLayout.removeAllViews();
            LinearLayout linearLayout = null;
            int columnNumber = 3;
            boolean twoColumn = false;

            int width = threeColumnWidth;
            if (images.size() == 2 || images.size() == 4) {
                width = twoColumnWidth;
                columnNumber = 2;
                twoColumn = true;
            }

            // Reply cards are narrower, so the cells shrink. With spacing 30, two-column cells
            // lose 30 px and three-column cells lose 2 * 30 / 3 = 20 px.
            if (isReply) {
                width = twoColumn ? (twoColumnWidth - spacing) : (threeColumnWidth - 2 * spacing / 3);
            }

            for (int i = 0; i < images.size(); i++) {
                if (i % columnNumber == 0) {
                    linearLayout = new LinearLayout(activity);
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);

                    LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, width);

                    // Every row after the first gets a top margin of spacing.
                    if (i == 0) {
                        rowParams.setMargins(0, 0, 0, 0);
                    } else {
                        rowParams.setMargins(0, spacing, 0, 0);
                    }

                    linearLayout.setLayoutParams(rowParams);
                    imageLayout.addView(linearLayout);
                }

                RelativeLayout layout = new RelativeLayout(LiveListAdapter.this.context);

                LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(
                        width, width);

                // In two columns the right-hand cell gets a left gap. In three columns the middle
                // cell (index 1, 4, 7, ...) gets gaps on both sides, giving two gaps between three
                // cells.
                if (twoColumn && i % 2 == 1) {
                    imageLayoutParams.setMargins(spacing, 0, 0, 0);
                } else if (i % 3 == 1) {
                    imageLayoutParams.setMargins(spacing, 0, spacing, 0);
                } else {
                    imageLayoutParams.setMargins(0, 0, 0, 0);
                }

                layout.setLayoutParams(imageLayoutParams);

                final ImageView icon = new ImageView(activity);
                RelativeLayout.LayoutParams coverParams2 = new RelativeLayout.LayoutParams(width, width);

                icon.setLayoutParams(coverParams2);
                icon.setScaleType(ImageView.ScaleType.FIT_XY);
                layout.addView(icon);

                CircularCoverView coverView = createCoverView(coverParams2);

                layout.addView(coverView);

                if (linearLayout != null) {
                    linearLayout.addView(layout);
                }

                // The grid loads thumbnails, while the preview opens the full URLs collected in
                // photos, starting at this cell's index.
                String thumbUrl = images.get(i).getThumb();
                String iconTag = (String) icon.getTag();
                if (iconTag == null || !iconTag.equals(thumbUrl)) {
                    ImageLoader.getInstance().displayImage(thumbUrl, icon, ImageOptionsUtils.getListOptions(2));
                    icon.setTag(thumbUrl);
                }

                final int index = i;
                icon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, PicPreviewActivity.class);
                        intent.putStringArrayListExtra("photoList", photos);
                        intent.putExtra("index", index);
                        intent.putExtra("appid", 11);
                        AnimationUtil.setActivityAnimation(activity, 0);
                        context.startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * Splits seconds into hours, minutes within the hour and seconds, each zero-padded. For
     * example, 3725 gives 1, 62 % 60 = 2 and 5, shown as 01:02:05. Hours do not wrap, so 360000
     * seconds prints 100:00:00.
     */
    public static String formatDuration(int totalSeconds) {
        int hour = totalSeconds / 3600;
        int min = totalSeconds / 60;
        int sec = totalSeconds % 60;
        min = min % 60;
        return String.format("%02d:%02d:%02d", hour, min, sec);
    }

    /**
     * Only stores the map and triggers no rebind; rows pick it up on their next bind.
     */
    public void setTopIndexes(IndexedMap<Integer, LiveMetaDataEntity> topDataIndexs) {
        this.topIndexes = topDataIndexs;
    }

    public void setTopDataList(List<LiveMetaDataEntity> topDataList) {
        this.topDataList = topDataList;
    }

    public List<LiveMetaDataEntity> getTopDataList() {
        return topDataList;
    }

    public IndexedMap<Integer, LiveMetaDataEntity> getTopIndexes() {
        return topIndexes;
    }

    /**
     * With no pinned map, nothing counts as pinned.
     */
    private boolean isTopItem(LiveMetaDataEntity metaData) {
        if (topIndexes != null) {
            if (topIndexes.containsKey(metaData.getId(true))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a white overlay with 2 dp corners, laid over an image to round its visible corners.
     * It takes the given params object as its own.
     */
    private CircularCoverView createCoverView(ViewGroup.LayoutParams layoutParams) {
        int radius = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_2DP);
        CircularCoverView coverView = new CircularCoverView(context);
        coverView.setCoverColor(Color.WHITE);
        coverView.setCornerRadius(radius, radius, radius, radius);
        coverView.setLayoutParams(layoutParams);
        return coverView;
    }
}

/*
 * Renders the question part of a consult detail. bindEntity fills the header texts from a
 * POAConsultDetailEntity, then addMediaViews rebuilds the content area from the entity's media
 * list. It picks a view for each media type (1 text, 2 image, 3 audio, 4 video) through
 * createMediaView. Image URLs are collected in imageUrls in display order, so each image's click
 * listener carries its index into that list, and openPicPreview hands the whole list to the
 * preview screen. Video clicks open the player with the video URL. Both launchers read
 * detailEntity, which bindEntity sets before any media view is built.
 */
package com.drabetro.cloud.politicalofficialaccount.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.consult.adapter.ConsultNewsItemHelper;
import app.util.ScreenUtils;

import com.drabetro.cloud.activities.LiveVideoPalyActivity;
import com.drabetro.cloud.activities.PicPreviewActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.broken.entities.BrokeItemMediaData;
import com.drabetro.cloud.broken.views.BrokeAudioView;
import com.drabetro.cloud.broken.entities.BrokeMedia;
import com.drabetro.cloud.politicalofficialaccount.entity.POAConsultDetailEntity;
import com.drabetro.cloud.views.CircularCoverView;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.calnolor.cj_yun.R;

import java.util.ArrayList;
import java.util.List;

/**
 * POA-问政内容视图，包含文字、图片、语音、视频的问题
 */

public class POAConsultQuestionView extends LinearLayout {
    private TextView titleView, anonymousNameView, stateView, createdView, pvView, menuNameView;
    private LinearLayout contentLayout;
    /**
     * Pixel sizes read once in initViews: playIconSize from the 32dp dimen for the video play
     * icon, and spacing from the 5dp dimen for image and video margins.
     */
    private int playIconSize;
    private int spacing;
    /**
     * URLs of image media in the order they appear, refilled on each bind; an image's click index
     * points into this list.
     */
    private ArrayList<String> imageUrls = new ArrayList<>();
    /**
     * Last bound entity; the click handlers read its title and content id, so a click only works
     * after bindEntity has run.
     */
    private POAConsultDetailEntity detailEntity;

    public POAConsultQuestionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public POAConsultQuestionView(Context context) {
        this(context, null);
    }

    public POAConsultQuestionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the layout into this view and caches its children. It also preloads the author line
     * with the app name plus the netizens string, which stays until bindEntity picks a name.
     */
    private void initViews() {
        inflate(getContext(), R.layout.poa_consult_detail_question_view, this);
        titleView = (TextView) findViewById(R.id.poa_consult_detail_title);
        anonymousNameView = (TextView) findViewById(R.id.anonymous_name);
        anonymousNameView.setText(getContext().getString(com.zt.player.R.string.app_name) + getContext().getString(R.string.netizens));
        stateView = (TextView) findViewById(R.id.poa_consult_detail_state);
        createdView = (TextView) findViewById(R.id.poa_consult_detail_created);
        pvView = (TextView) findViewById(R.id.poa_consult_detail_pv);
        menuNameView = (TextView) findViewById(R.id.poa_consult_detail_menu_name);
        contentLayout = (LinearLayout) findViewById(R.id.poa_consult_detail_content);
        playIconSize = getDimen(32);
        spacing = getDimen(5);
    }

    /**
     * Null input returns at once and leaves the previous content on screen. The read count is
     * written only when it is positive, so a zero or negative count leaves whatever text the view
     * already had.
     */
    public void bindEntity(POAConsultDetailEntity detailEntity) {
        if (detailEntity == null) {
            return;
        }
        this.detailEntity = detailEntity;
        titleView.setText(detailEntity.getTitle());
        ConsultNewsItemHelper.applyStatusStyle(getContext(), stateView, detailEntity.getStatus());
        createdView.setText(detailEntity.getCreated());
        menuNameView.setText(detailEntity.getGroupname());
        if (detailEntity.getPv() > 0) {
            pvView.setText(getContext().getString(R.string.read) + detailEntity.getPv());
        }
        // The member's nickname is shown only when anonymity is 0 and a member is present; any
        // other anonymity value, or a missing member, falls back to the app-name label.
        if (detailEntity.getAnonymity() == 0 && detailEntity.getMember() != null) {
            anonymousNameView.setText(detailEntity.getMember().getNickname());
        } else {
            anonymousNameView.setText(getContext().getString(com.zt.player.R.string.app_name) + getContext().getString(R.string.netizens));
        }
        addMediaViews(detailEntity);
    }

    /**
     * Rebuilds the content area from scratch. Clearing both the views and imageUrls first keeps a
     * second bind from stacking duplicates or shifting image indices. A null media list leaves the
     * area empty.
     */
    private void addMediaViews(POAConsultDetailEntity detailEntity) {
        contentLayout.removeAllViews();
        imageUrls.clear();
        List<BrokeMedia> media = detailEntity.getDatainfo();
        if (media == null) {
            return;
        }
        // imgIdx counts only image items, so it matches the image's position in imageUrls; for
        // media [text, image, video, image] the two images get indices 0 and 1.
        for (int i = 0, imgIdx = 0; i < media.size(); i++) {
            int type = media.get(i).getType();
            switch (type) {
                case 1: //文字
                    TextView view = (TextView) createMediaView(type);
                    view.setText(media.get(i).getText());
                    view.setTextColor(getContext().getResources().getColor(R.color.color_444444));
                    // getDimen returns pixels, so the size is applied in PX to avoid scaling it a
                    // second time.
                    view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimen(17));
                    contentLayout.addView(view);
                    break;
                case 2: //图片
                    LinearLayout pictures = new LinearLayout(getContext());
                    pictures.setBackgroundColor(Color.WHITE);
                    String imageUrl = media.get(i).getUrl();
                    final RelativeLayout image = (RelativeLayout) createMediaView(type);
                    // Child 0 of the image container is the ImageView; the listener resizes child
                    // 1, the cover, once the bitmap is known.
                    ImageLoader.getInstance().displayImage(imageUrl, (ImageView) image.getChildAt(0),
                            ImageOptionsUtils.getListOptions(1), new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String s, View view) {
                                }

                                @Override
                                public void onLoadingFailed(String s, View view, FailReason failReason) {

                                }

                                @Override
                                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                    // A zero width would divide by zero in the height ratio, so
                                    // the cover keeps its size in that case.
                                    if (bitmap != null && bitmap.getWidth() != 0) {
                                        View coverView = image.getChildAt(1);
                                        ViewGroup.LayoutParams params = coverView.getLayoutParams();
                                        // The cover is sized to the displayed width and the
                                        // bitmap's aspect ratio, rounded up. For example, on a
                                        // 1080px screen where the 30dp dimen is 90px, the width is
                                        // 991, and an 800x600 bitmap gives ceil(991 × 0.75) = 744.
                                        params.width = ScreenUtils.getScreenWidth(getContext()) - getDimen(30) + 1;
                                        params.height = (int) Math.ceil(params.width * ((float) bitmap.getHeight() / bitmap.getWidth()));
                                        coverView.setLayoutParams(params);
                                    }
                                }

                                @Override
                                public void onLoadingCancelled(String s, View view) {

                                }
                            });

                    pictures.addView(image);
                    LinearLayout.LayoutParams picturesParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    pictures.setLayoutParams(picturesParam);
                    contentLayout.addView(pictures);
                    // The listener gets imgIdx before it is incremented, and the URL is added in
                    // the same step, which keeps the index and the list entry aligned.
                    image.setOnClickListener(new MediaClickListener(type, imgIdx));
                    imageUrls.add(imageUrl);
                    imgIdx++;
                    break;
                case 3: //语音
                    BrokeItemMediaData audioData = media.get(i).getData();
                    if (audioData == null) {
                        break;
                    }
                    // Transcode 0 shows a fixed-height placeholder image with no click handling.
                    // Otherwise an audio view is built with the audio URL and the play time in
                    // seconds.
                    if (audioData.getTranscode() == 0) {
                        ImageView imageView = new ImageView(getContext());
                        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                                LayoutParams.MATCH_PARENT, getDimen(48));
                        imageView.setImageResource(R.drawable.broke_audio_transcoding_big);
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        param.setMargins(0, 0, 0, getDimen(15));
                        contentLayout.addView(imageView, param);
                    } else {
                        BrokeAudioView audioView = new BrokeAudioView(getContext());
                        int playtimeSec = audioData.getPlaytime();//播放时间(秒)
                        audioView.setData(audioData.getAudio(), playtimeSec, true);
                        LinearLayout.LayoutParams audioParams = new LinearLayout.LayoutParams(
                                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                        audioParams.setMargins(0, getDimen(15), 0, 0);
                        contentLayout.addView(audioView, audioParams);
                    }
                    break;
                case 4: //视频
                    RelativeLayout video = (RelativeLayout) createMediaView(type);
                    ImageView videoImage = (ImageView) video.getChildAt(0);
                    // Video media without data or a thumb object adds nothing at all.
                    if (media.get(i).getData() != null && media.get(i).getData().getThumb() != null) {
                        String imageUrl4Cover = media.get(i).getData().getThumb().getUrl();
                        int transcode = media.get(i).getData().getTranscode();
                        String liveVideoUrl = media.get(i).getData().getVideo();
                        // Transcode 0 shows a placeholder and stays unclickable. Otherwise the
                        // cover is loaded, and the click to the player is set only when the thumb
                        // URL is non-empty.
                        if (transcode == 0) {
                            videoImage.setImageResource(R.drawable.broke_video_transcoding);
                        } else {
                            if (!TextUtils.isEmpty(imageUrl4Cover)) {
                                ImageLoader.getInstance().displayImage(imageUrl4Cover, videoImage,
                                        ImageOptionsUtils.getListOptions(1));
                                video.setOnClickListener(new MediaClickListener(type, liveVideoUrl));
                            }
                        }
                        contentLayout.addView(video);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds an empty container for a media type, which the caller then fills. Each branch starts
     * from MATCH_PARENT params that some cases change or replace. An unknown type gets a bare
     * View.
     */
    private View createMediaView(int type) {
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        switch (type) {
            case 1: //文字
                TextView view = new TextView(getContext());
                param.setMargins(0, 0, 0, getDimen(15));
                view.setLayoutParams(param);
                return view;
            // Image container: a RelativeLayout wrapping its content height, holding the ImageView
            // at child 0 and the cover at child 1, the order the load listener in addMediaViews
            // relies on.
            case 2: //图片
                RelativeLayout imageLayout = new RelativeLayout(getContext());
                param.width = LayoutParams.MATCH_PARENT;
                param.height = LayoutParams.WRAP_CONTENT;
                param.setMargins(0, 0, 0, spacing);
                imageLayout.setLayoutParams(param);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                ImageView imageBackground = new ImageView(getContext());
                imageBackground.setScaleType(ImageView.ScaleType.FIT_XY);
                imageBackground.setAdjustViewBounds(true);
                imageBackground.setLayoutParams(params);
                imageLayout.addView(imageBackground);

                RelativeLayout.LayoutParams coverParams = new RelativeLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                CircularCoverView coverView = createCoverView(coverParams);
                imageLayout.addView(coverView);
                return imageLayout;
            case 3: //语音
                TextView vioceView = new TextView(getContext());
                param = new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                param.gravity = Gravity.CENTER_HORIZONTAL;
                vioceView.setGravity(Gravity.CENTER);
                vioceView.setLayoutParams(param);
                return vioceView;
            // Video container: a fixed 225dp ImageView for the cover at child 0, a cover view
            // sharing the same centred params, and a play icon of playIconSize centred on top.
            case 4: //视频
                RelativeLayout videoLayout = new RelativeLayout(getContext());
                param.setMargins(0, spacing, 0, spacing);
                videoLayout.setLayoutParams(param);
                videoLayout.setBackgroundResource(R.color.color_f4f4f4);

                RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, getDimen(225));
                videoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                ImageView videoBackground = new ImageView(getContext());
                videoBackground.setScaleType(ImageView.ScaleType.FIT_CENTER);
                videoBackground.setLayoutParams(videoParams);
                videoLayout.addView(videoBackground);

                CircularCoverView videoCoverView = createCoverView(videoParams);
                videoLayout.addView(videoCoverView);

                RelativeLayout.LayoutParams videoIconParams = new RelativeLayout.LayoutParams(playIconSize, playIconSize);
                videoIconParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                ImageView playIcon = new ImageView(getContext());
                playIcon.setImageResource(R.drawable.album_pause);
                playIcon.setLayoutParams(videoIconParams);
                videoLayout.addView(playIcon);
                return videoLayout;
            default:
                View textView = new View(getContext());
                return textView;
        }
    }

    /**
     * Creates a CircularCoverView with a white cover colour and 2dp radii on all four corners,
     * using the given params.
     */
    private CircularCoverView createCoverView(ViewGroup.LayoutParams coverParams) {
        int coverR = getDimen(2);
        CircularCoverView coverView = new CircularCoverView(getContext());
        coverView.setCoverColor(Color.WHITE);
        coverView.setCornerRadii(coverR, coverR, coverR, coverR);
        coverView.setLayoutParams(coverParams);
        return coverView;
    }

    /**
     * Resolves a dimen resource named DIMEN_<n>DP and returns its pixel size; for example,
     * getDimen(15) looks up DIMEN_15DP. When no such resource exists, getIdentifier returns 0 and
     * the lookup throws. The exception is caught and 0 is returned, so the caller gets a zero
     * size.
     */
    private int getDimen(int dimens) {
        Resources resources = getResources();
        String resName = "DIMEN_" + dimens + "DP";
        int resId = resources.getIdentifier(resName, "dimen", getContext().getPackageName());
        try {
            return resources.getDimensionPixelSize(resId);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Starts the picture preview with all image URLs and the tapped index, plus the entity's title
     * and content id; detailEntity must already be bound.
     */
    private void openPicPreview(Context context, int idx) {
        Intent intent = new Intent(context, PicPreviewActivity.class);
        intent.putStringArrayListExtra("photoList", imageUrls);
        intent.putExtra("index", idx);
        intent.putExtra("title", detailEntity.getTitle());
        intent.putExtra("contentId", detailEntity.getCid());
        intent.putExtra("appid", 308);
        context.startActivity(intent);
        AnimationUtil.setActivityAnimation(context, 0);
    }

    /**
     * Starts the video player with the given URL, the entity's title and content id, and a module
     * tag, then applies the activity transition.
     */
    private void openLiveVideo(Context context, String liveUrl) {
        Intent intent = new Intent(context, LiveVideoPalyActivity.class);
        intent.putExtra("url", liveUrl);
        intent.putExtra("title", detailEntity.getTitle());
        intent.putExtra("contentId", detailEntity.getCid());
        intent.putExtra("module", "poa_consult");
        context.startActivity(intent);
        AnimationUtil.setActivityAnimation(context, 0);
    }

    /**
     * Click handler for a media view. The constructor used decides which field is filled: the URL
     * for video, the index for images.
     */
    public class MediaClickListener implements OnClickListener {
        private int mediaType;
        private String videoUrl;
        private int imageIndex;

        public MediaClickListener(int mediaType, String url) {
            this.mediaType = mediaType;
            this.videoUrl = url;
        }

        public MediaClickListener(int mediaType, int idx) {
            this.imageIndex = idx;
            this.mediaType = mediaType;
        }

        @Override
        public void onClick(View view) {
            // Type 4 opens the player and type 2 the preview; type 3 and any other type do
            // nothing.
            switch (mediaType) {
                case 4:
                    openLiveVideo(view.getContext(), videoUrl);
                    break;
                case 2:
                    openPicPreview(view.getContext(), imageIndex);
                    break;
                case 3:
                default:
                    break;
            }
        }
    }
}

/*
 * Renders the picture and status badges of a list news card. Construction reads two styleable
 * integers, inflates the layout and sizes its root from the screen width. bindItem runs for each
 * item: it resets every status view, loads a thumbnail, then hands off to one bind method chosen
 * by the item's appid. Those methods share the left, center and right status views. They hide
 * views, set icon glyphs or text, and build backgrounds through ShapeUtils, setCircleRightIcon and
 * setCenterIcon. Center taps start inline video through IjkVideoPlayerManager or audio through
 * playAudio, and every size comes from a DIMEN_nDP resource through getDimenSize.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.FiveNewsItemUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.EBAudioVoiceActionEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.service.FiveAudioPlayService;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.util.DeviceUtils;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calnolor.cj_yun.R;
import com.zt.player.IjkVideoPlayerManager;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 五彩新闻 - center
 */

public class FiveNewsItemCenterView extends RelativeLayout {

    /**
     * Chooses which entry of the item's thumbs list is shown when the item style is 0; it comes
     * from styleable index 0 and defaults to 0.
     */
    protected int thumbIndex;
    /**
     * Comes from styleable index 1 and defaults to 0. It selects the size formula in
     * initAttributes and the branch taken by each bind method; values outside 0 to 3 keep the
     * layout's own size.
     */
    protected int displayStyle;
    /**
     * Pixel sizes of DIMEN_15DP, DIMEN_5DP and DIMEN_3DP, fixed at construction: the first two
     * enter the width formulas, the third pads the circular right icon.
     */
    protected int horizontalMargin;
    protected int spacing;
    protected int iconPadding;
    protected ImageView picView;
    protected TextView leftStatusView;
    protected TextView centerStatusView;
    protected TextView rightStatusView;
    /**
     * The right badge's visibility, background and padding are set on this view, while its text
     * goes to rightStatusView and rightStatusNum.
     */
    protected View rightStatusLayout;
    protected TextView rightStatusNum;

    public FiveNewsItemCenterView(Context context) {
        this(context, null);
    }

    public FiveNewsItemCenterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FiveNewsItemCenterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    protected void initAttributes(AttributeSet attrs) {
        horizontalMargin = getDimenSize(15);
        spacing = getDimenSize(5);
        iconPadding = getDimenSize(3);
        // Index 1 holds the display style and index 0 the thumb index; both reads must come before
        // recycle hands the array back.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.FiveNewsItemCenterView);
        displayStyle = typedArray.getInt(1, 0);
        thumbIndex = typedArray.getInt(0, 0);
        typedArray.recycle();

        // The layout comes from getLayoutId, so a subclass may swap it but must keep every id
        // looked up next, or the matching field is null.
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this);
        picView = (ImageView) findViewById(R.id.news_item_pic);
        leftStatusView = (TextView) findViewById(R.id.news_item_status_left);
        centerStatusView = (TextView) findViewById(R.id.news_item_status_center);
        rightStatusView = (TextView) findViewById(R.id.news_item_status_right);
        rightStatusLayout = findViewById(R.id.news_item_status_right_layout);
        rightStatusNum = (TextView) findViewById(R.id.news_item_status_right_num);

        View rootView = findViewById(R.id.news_item_center_root);
        // The cast only holds if the root's parent is a RelativeLayout.
        LayoutParams layoutParams = (LayoutParams) rootView.getLayoutParams();
        switch (displayStyle) {
            case 0:
                // For example, a 1080 px screen with a 45 px margin gives width 990 and height
                // 990*9/16 = 556 after integer division.
                layoutParams.width = DeviceUtils.getScreenWidth(getContext()) - horizontalMargin * 2;
                layoutParams.height = layoutParams.width * 9 / 16;
                break;
            case 1:
            case 2:
                // Three tiles and two gaps share the row: 1080 px, margin 45 and spacing 15 give
                // (1080-90-30)/3 = 320 wide and 240 high.
                layoutParams.width = (DeviceUtils.getScreenWidth(getContext()) - horizontalMargin * 2 - spacing * 2) / 3;
                layoutParams.height = layoutParams.width * 3 / 4;
                break;
            case 3:
                layoutParams.width = DeviceUtils.getScreenWidth(getContext()) - horizontalMargin * 2;
                // Same width as style 0 at 3:1, e.g. 990 by 330.
                layoutParams.height = layoutParams.width / 3;
                break;
        }
        rootView.setLayoutParams(layoutParams);
    }

    protected int getLayoutId() {
        return R.layout.five_view_news_item_style_center;
    }

    /**
     * recyclerView and viewHolder are used only by the video and playback tap handlers; with a
     * null recyclerView those taps do nothing.
     */
    public void bindItem(final RecyclerViewWithHeaderFooter recyclerView, final NewItem newItem, final RecyclerView.ViewHolder viewHolder) {
        //初始化
        setVisibility(VISIBLE);
        // The reset must come first because the bind methods hide the status views but never make
        // them visible again; without it a view hidden for one item would stay hidden for the
        // next.
        leftStatusView.setVisibility(VISIBLE);
        centerStatusView.setVisibility(VISIBLE);
        rightStatusLayout.setVisibility(VISIBLE);
        rightStatusNum.setVisibility(GONE);
        setRightTextSize(true);
        // A style 2 tile with no thumbnail hides the whole view, but binding still runs to the
        // end.
        if (displayStyle == 2 && TextUtils.isEmpty(newItem.getThumb())) {
            setVisibility(GONE);
        }
        // In style 1 the right badge is kept only for the tile at thumb index 2, and since nothing
        // later re-shows it, badges set by the bind methods stay hidden on the other tiles.
        if (displayStyle == 1 && thumbIndex != 2) {
            rightStatusLayout.setVisibility(GONE);
        }

        //图片
        String thumb = null;
        List<String> thumbs = newItem.getThumbs();
        // For style 0 items the thumb is thumbs[thumbIndex], or null when the list is null or too
        // short (size 2 with index 2 gives null); other styles use the single thumb.
        if (FiveNewsItemUtils.getNewsItemStyle(newItem) == 0) {
            if (thumbs != null && thumbIndex < thumbs.size()) {
                thumb = thumbs.get(thumbIndex);
            }
        } else {
            thumb = newItem.getThumb();
        }
        // Display style 0 asks ImageOptionsUtils for category 15, every other style for 14.
        int imgCategory = displayStyle == 0 ? 15 : 14;
        ImageLoader.getInstance().displayImage(thumb, picView, ImageOptionsUtils.getListOptions(imgCategory));

        //状态
        centerStatusView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimenSize(26));
        centerStatusView.setPadding(0, 0, 0, 0);
        switch (newItem.getAppid()) {
            case 8:
                //投票
                bindVote(newItem);
                break;
            case 4:
                //直播回顾
                bindPlayback(recyclerView, newItem, viewHolder);
                break;
            case 11:
                //视频直播
                bindVideo(recyclerView, newItem, viewHolder);
                break;
            case 2:
                //图集
                bindGallery(newItem);
                break;
            case 5:
                //音频
                bindAudio(newItem);
                break;
            // Any other appid shows no status badges, only the picture.
            default:
                leftStatusView.setVisibility(GONE);
                rightStatusLayout.setVisibility(GONE);
                centerStatusView.setVisibility(GONE);
                break;
        }
    }

    /**
     * Only the right badge is used, in the smaller text size: a grey gradient for statuses 0 and
     * 2, the theme gradient for status 1.
     */
    protected void bindVote(NewItem newItem) {
        centerStatusView.setVisibility(GONE);
        leftStatusView.setVisibility(GONE);
        setRightTextSize(false);
        int[] primaryColor;
        switch (newItem.getVote_status()) {
            case 0:
                primaryColor = new int[]{getResources().getColor(R.color.color_aaa8a8), getResources().getColor(R.color.color_474646)};
                rightStatusView.setText(R.string.not_start);
                break;
            case 1:
                primaryColor = TemplateManager.getGradientThemeColor(getContext());
                rightStatusView.setText(R.string.is_on);
                break;
            case 2:
                primaryColor = new int[]{getResources().getColor(R.color.color_aaa8a8), getResources().getColor(R.color.color_474646)};
                rightStatusView.setText(R.string.is_end);
                break;
            // Unknown statuses hide the badge, but primaryColor is still assigned because Java
            // requires it to be definitely assigned before the call below.
            default:
                primaryColor = new int[]{getResources().getColor(R.color.color_aaa8a8), getResources().getColor(R.color.color_474646)};
                rightStatusLayout.setVisibility(GONE);
                break;
        }
        GradientDrawable gradientDrawable = ShapeUtils.createRectangleGradientDrawable(getDimenSize(20), primaryColor, GradientDrawable.Orientation.LEFT_RIGHT);
        rightStatusLayout.setBackground(gradientDrawable);
    }

    /**
     * With a zero view count the right shows just a round gallery icon; otherwise it shows the
     * icon plus the count on a translucent rounded rectangle.
     */
    protected void bindGallery(NewItem newItem) {
        leftStatusView.setVisibility(GONE);
        centerStatusView.setVisibility(GONE);
        if (newItem.getThumbs_view_count() == 0) {
            setCircleRightIcon(R.string.text_icon_five_gallery);
        } else {
            BgTool.setTextColorAndIcon(getContext(), rightStatusView, R.color.color_ffffff,
                    getResources().getString(R.string.text_icon_five_gallery), true);
            rightStatusNum.setVisibility(VISIBLE);
            rightStatusNum.setText("" + newItem.getThumbs_view_count());
            GradientDrawable rectangle = ShapeUtils.createRectangleGradientDrawable(getDimenSize(90), getResources().getColor(R.color.color_68000000));
            rightStatusLayout.setBackground(rectangle);
        }
    }

    /**
     * Style 0 shows a center live button that plays inline, styles 1 and 2 hide left and center,
     * and every style then gets its state from setLiveStatus.
     */
    protected void bindVideo(final RecyclerViewWithHeaderFooter recyclerView, final NewItem newItem, final RecyclerView.ViewHolder viewHolder) {
        switch (displayStyle) {
            case 0:
                // With no video url the button is hidden, yet its icon and tap handler are still
                // set.
                if (TextUtils.isEmpty(newItem.getVideo())) {
                    centerStatusView.setVisibility(GONE);
                }

                setCenterIcon(R.string.text_icon_five_live);
                centerStatusView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimenSize(29));
                centerStatusView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Before playback a requestTj call is sent with the content id, the appid
                        // and AppConfig.TJs[3].
                        if (recyclerView != null) {
                            CTMediaCloudRequest.getInstance().requestTj(newItem.getContentid(), newItem.getAppid(), AppConfig.TJs[3]);
                            // The position is read at tap time rather than at bind time, so it
                            // reflects any moves in the adapter since binding.
                            int position = viewHolder.getAdapterPosition();
                            // The player goes into the R.id.video_container view at that position;
                            // the final flag is true only when getLive_stat() is 4.
                            IjkVideoPlayerManager.getInstance().recyclerViewVideoPlayer(recyclerView,
                                    R.id.video_container, position, newItem.getVideo(),
                                    newItem.getTitle(), newItem.getThumb(),
                                    ImageLoader.getInstance(), newItem.getLive_stat() == 4);
                        }
                    }
                });
                break;
            case 1:
            case 2:
                centerStatusView.setVisibility(GONE);
                leftStatusView.setVisibility(GONE);
                break;
        }
        setLiveStatus(newItem);
    }

    /**
     * Style 0 puts the state on the left pill and, while not started, the start time on the right;
     * other styles put the state text in the right badge. Nothing here makes a view visible, so
     * views hidden earlier in the bind stay hidden.
     */
    protected void setLiveStatus(NewItem newItem) {
        // The grey pair backs the not-started and ended states, and the translucent fill backs the
        // start time, both with the DIMEN_18DP radius.
        int[] primaryColor = {getResources().getColor(R.color.color_aaa8a8), getResources().getColor(R.color.color_474646)};
        int radius = getDimenSize(18);
        GradientDrawable gradientDrawable = ShapeUtils.createRectangleGradientDrawable(radius, getResources().getColor(R.color.color_68000000));
        setRightTextSize(false);
        switch (newItem.getLive_is_start()) {
            case 0:
                //未开始
                GradientDrawable rectangle = ShapeUtils.createRectangleGradientDrawable(radius, primaryColor, GradientDrawable.Orientation.LEFT_RIGHT);
                if (displayStyle == 0) {
                    leftStatusView.setText(R.string.not_start);
                    leftStatusView.setBackground(rectangle.mutate());
                    rightStatusView.setText(newItem.getLive_starttime());
                    rightStatusLayout.setBackground(gradientDrawable.mutate());
                } else {
                    rightStatusView.setText(R.string.not_start);
                    rightStatusLayout.setBackground(rectangle.mutate());
                }
                break;
            case 1:
                //直播中
                GradientDrawable liveBackground = ShapeUtils.createRectangleGradientDrawable(radius, TemplateManager.getGradientThemeColor(getContext()), GradientDrawable.Orientation.LEFT_RIGHT);
                if (displayStyle == 0) {
                    leftStatusView.setBackground(liveBackground.mutate());
                    leftStatusView.setText(R.string.live_in);
                    rightStatusLayout.setVisibility(GONE);
                } else {
                    rightStatusView.setText(R.string.live_in);
                    rightStatusLayout.setBackground(liveBackground.mutate());
                }
                break;
            case 2:
                //直播结束
                GradientDrawable endedBackground = ShapeUtils.createRectangleGradientDrawable(radius, primaryColor, GradientDrawable.Orientation.LEFT_RIGHT);
                if (displayStyle == 0) {
                    leftStatusView.setText(R.string.watch_back);
                    leftStatusView.setBackground(endedBackground.mutate());
                    rightStatusLayout.setVisibility(GONE);
                } else {
                    rightStatusView.setText(R.string.watch_back);
                    rightStatusLayout.setBackground(endedBackground.mutate());
                }
                break;
            // Unknown start states hide both left and right, leaving only the center.
            default:
                leftStatusView.setVisibility(GONE);
                rightStatusLayout.setVisibility(GONE);
                break;
        }
    }

    /**
     * The left is always hidden. Style 0 shows a play button plus the play time on a rounded
     * translucent badge; styles 1 and 2 show a round play icon, or the icon with the time.
     */
    protected void bindPlayback(final RecyclerViewWithHeaderFooter recyclerView, final NewItem newItem, final RecyclerView.ViewHolder viewHolder) {
        leftStatusView.setVisibility(GONE);
        switch (displayStyle) {
            case 0:
                // A missing video hides only the button and a missing play time only the badge;
                // the rest of the setup runs anyway.
                if (TextUtils.isEmpty(newItem.getVideo())) {
                    centerStatusView.setVisibility(GONE);
                }
                if (TextUtils.isEmpty(newItem.getPalytime())) {
                    rightStatusLayout.setVisibility(GONE);
                }

                setCenterIcon(R.string.text_icon_five_video);
                // The next bindItem zeroes this padding again.
                centerStatusView.setPadding(getDimenSize(5), 0, 0, 0);
                centerStatusView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (recyclerView != null) {
                            CTMediaCloudRequest.getInstance().requestTj(newItem.getContentid(), newItem.getAppid(), AppConfig.TJs[3]);
                            int position = viewHolder.getAdapterPosition();
                            // Unlike bindVideo, the final flag is always false here.
                            IjkVideoPlayerManager.getInstance().recyclerViewVideoPlayer(recyclerView,
                                    R.id.video_container, position, newItem.getVideo(),
                                    newItem.getTitle(), newItem.getThumb(),
                                    ImageLoader.getInstance(), false);
                        }
                    }
                });

                rightStatusView.setText(newItem.getPalytime());
                setRightTextSize(false);
                centerStatusView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimenSize(28));
                GradientDrawable rectangle = ShapeUtils.createRectangleGradientDrawable(getDimenSize(100), getResources().getColor(R.color.color_68000000));
                rightStatusLayout.setBackground(rectangle);
                break;
            case 1:
            case 2:
                centerStatusView.setVisibility(GONE);
                int padding = getDimenSize(20);
                int primaryColor = getResources().getColor(R.color.color_68000000);
                // Without a play time the right shows only the round icon; with one, the icon and
                // the time share a rounded badge padded 5, 3, 6 and 3 dp.
                if (TextUtils.isEmpty(newItem.getPalytime())) {
                    setCircleRightIcon(R.string.text_icon_play);
                } else {
                    BgTool.setTextColorAndIcon(getContext(), rightStatusView, R.color.color_ffffff,
                            getResources().getString(R.string.text_icon_play), true);
                    rightStatusNum.setVisibility(VISIBLE);
                    rightStatusNum.setText("" + newItem.getPalytime());
                    rightStatusLayout.setBackground(ShapeUtils.createRectangleGradientDrawable(padding, primaryColor));
                    rightStatusLayout.setPadding(getDimenSize(5), getDimenSize(3), getDimenSize(6), getDimenSize(3));
                }
                break;
        }
    }

    /**
     * Style 0 hides the right badge and makes the center button call playAudio; styles 1 and 2
     * show only a round audio icon on the right.
     */
    protected void bindAudio(final NewItem newItem) {
        leftStatusView.setVisibility(GONE);
        switch (displayStyle) {
            case 0:
                rightStatusLayout.setVisibility(GONE);
                if (TextUtils.isEmpty(newItem.getAudio_url())) {
                    centerStatusView.setVisibility(GONE);
                }
                setCenterIcon(R.string.text_icon_five_audio);
                centerStatusView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playAudio(newItem);
                    }
                });
                break;
            case 1:
            case 2:
                centerStatusView.setVisibility(GONE);
                setCircleRightIcon(R.string.text_icon_five_audio);
                break;
        }
    }

    /**
     * 播放音频
     */
    public void playAudio(NewItem newItem) {
        // The service's static currentItem decides the path. If it equals this item by
        // NewItem.equals, an EBAudioVoiceActionEntity(2, 101) event goes to the default EventBus
        // instead of a new start. Otherwise the service is started with the item in the "newItem"
        // extra.
        NewItem currentItem = FiveAudioPlayService.currentItem;
        if (currentItem != null && currentItem.equals(newItem)) {
            EventBus.getDefault().post(new EBAudioVoiceActionEntity(2, 101));
        } else {
            Intent intent = new Intent(getContext(), FiveAudioPlayService.class);
            intent.putExtra("newItem", newItem);
            getContext().startService(intent);
        }
    }

    /**
     * The glyph is white, padded by iconPadding on every side, on a DIMEN_20DP circle filled with
     * one translucent color passed twice as a gradient.
     */
    protected void setCircleRightIcon(int strResId) {
        int padding = getDimenSize(20);
        int primaryColor = getResources().getColor(R.color.color_68000000);
        BgTool.setTextColorAndIcon(getContext(), rightStatusView, R.color.color_ffffff,
                getResources().getString(strResId), true);
        rightStatusLayout.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
        rightStatusLayout.setBackground(ShapeUtils.createCircleGradientDrawable(padding, padding, new int[]{primaryColor, primaryColor}, GradientDrawable.Orientation.LEFT_RIGHT));
    }

    /**
     * Center counterpart of setCircleRightIcon, using a larger DIMEN_50DP circle and the
     * color_66000000 fill.
     */
    protected void setCenterIcon(int strResId) {
        BgTool.setTextColorAndIcon(getContext(), centerStatusView, strResId, R.color.color_ffffff, true);
        int padding = getDimenSize(50);
        int primaryColor = getResources().getColor(R.color.color_66000000);
        centerStatusView.setBackground(ShapeUtils.createCircleGradientDrawable(padding, padding, new int[]{primaryColor, primaryColor}, GradientDrawable.Orientation.LEFT_RIGHT));
    }

    /**
     * Icon glyphs use the DIMEN_13DP size and plain text the DIMEN_10DP size, applied in pixels.
     */
    protected void setRightTextSize(boolean isIconText) {
        int textSize = getDimenSize(isIconText ? 13 : 10);
        rightStatusView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * Builds the name DIMEN_<size>DP at run time, so 15 becomes DIMEN_15DP. getIdentifier gives 0
     * when no such dimen exists, getDimensionPixelSize then throws, and the catch returns 0. Any
     * size built from a missing name therefore collapses to zero instead of failing.
     */
    protected int getDimenSize(int size) {
        Context context = getContext();
        Resources resources = context.getResources();
        String name = "DIMEN_" + size + "DP";
        int id = resources.getIdentifier(name, "dimen", context.getPackageName());
        int pixelSize = 0;
        try {
            pixelSize = resources.getDimensionPixelSize(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pixelSize;
    }
}

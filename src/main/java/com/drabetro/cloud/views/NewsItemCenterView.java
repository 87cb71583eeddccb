/*
 * Shows the media area in the middle of a news list item: the thumbnail plus overlays for play
 * time, audio, live status and live start time. The layout is chosen once from the style
 * attribute: style 1 uses the big-picture layout and any other value uses the left-picture layout.
 * bindItem resets the overlays, loads the thumbnail and wires the center click by app id. For
 * style 1 it also resizes the view to 16:9 and shows the audio or live overlays. Video and live
 * clicks start inline playback in the list through IjkVideoPlayerManager. Audio clicks go to the
 * registered listener, and other types forward a list item click.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.ImageLoaderUtils;
import app.util.ScreenUtils;
import app.util.TagViewHelper;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calnolor.cj_yun.R;
import com.zt.player.IjkVideoPlayerManager;

/**
 * news item中间部分，包括视频图片以及直播的bar，包含大图mode1和小图mode0
 */

public class NewsItemCenterView extends RelativeLayout {

    private ImageView thumbView;
    private TextView centerIcon;
    private TextView videoTimeView;
    private TextView liveStatusView;

    private RelativeLayout centerTagLayout;

    private LinearLayout liveStartLayout;
    private TextView liveStartIconView;
    private TextView liveStartTimeView;
    private int style;
    private OnCenterClickListener centerClickListener;

    public NewsItemCenterView(Context context) {
        this(context, null);
    }

    public NewsItemCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public NewsItemCenterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.NewsItemCenterView);

        // Reads index 0 of the styleable with a default of 0. Style 2 also gets the left-picture
        // layout, but bindItem stops right after loading the thumbnail.
        style = array.getInt(0, 0);
        if (style == 1) {
            inflate(getContext(), R.layout.view_news_item_style_big_pic_center, this);
        } else {
            inflate(getContext(), R.layout.view_news_item_style_left_pic_center, this);
        }
        array.recycle();

        thumbView = (ImageView) findViewById(R.id.news_item_thumb);
        centerTagLayout = (RelativeLayout) findViewById(R.id.news_item_center_tag);
        centerIcon = (TextView) findViewById(R.id.news_item_center_pic);
        videoTimeView = (TextView) findViewById(R.id.news_item_video_play_time);
        liveStatusView = (TextView) findViewById(R.id.news_item_live_status_tag);
        liveStartLayout = (LinearLayout) findViewById(R.id.news_item_ll_live_start_time);
        liveStartIconView = (TextView) findViewById(R.id.news_item_live_start_time_icon);
        liveStartTimeView = (TextView) findViewById(R.id.news_item_live_start_time);

        hideTags();
        // 初始化视频小贴士以及直播贴士的样式
        BgTool.setTextColorAndIcon(getContext(), liveStartIconView, R.string.text_icon_clock, R.color.color_ffffff, true);
    }

    private void hideTags() {
        centerTagLayout.setVisibility(GONE);
        videoTimeView.setVisibility(GONE);
        liveStatusView.setVisibility(GONE);
        liveStartLayout.setVisibility(GONE);
    }

    public void bindItem(final NewItem newItem, final int position, final ListView listView) {
        // Resetting the overlays on every bind keeps a recycled view from showing the previous
        // item's tags.
        hideTags();
        // An empty thumbnail hides the whole view unless the app id is 5 or 4; those are still
        // shown, and the image load gets an empty URL.
        if (StringUtils.isEmpty(newItem.getThumb()) && newItem.getAppid() != 5 && newItem.getAppid() != 4) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        ImageLoaderUtils.displayImage(getContext(), newItem.getThumb(),
                thumbView, R.drawable.card_loading_default_bg, ImageOptionsUtils.getListOptions(10));

        if (style == 2) {
            return;
        }
        switch (newItem.getAppid()) {
            case 4:
                // 视频
                centerTagLayout.setVisibility(VISIBLE);
                videoTimeView.setVisibility(VISIBLE);
                BgTool.setTextColorAndIcon(getContext(), centerIcon, R.string.text_icon_play, R.color.color_ffffff, true);
                if (StringUtils.isEmpty(newItem.getPalytime())) {
                    // With no play time the label is hidden, so the "--:--" text is never seen.
                    videoTimeView.setText("--:--");
                    videoTimeView.setVisibility(GONE);
                } else {
                    videoTimeView.setText(newItem.getPalytime());
                }
                centerTagLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click does nothing without a video URL. Otherwise it records a stat
                        // and plays the video inline in the list row at this position.
                        if (!StringUtils.isEmpty(newItem.getVideo())) {
                            CTMediaCloudRequest.getInstance().requestTj(newItem.getContentid(), newItem.getAppid(), AppConfig.TJs[3]);
                            IjkVideoPlayerManager.getInstance().listVideoPlayer(listView, R.id.video_container,
                                    position, newItem.getVideo(), "", newItem.getThumb(), ImageLoader.getInstance(), false);
                        }
                    }
                });
                thumbView.setVisibility(VISIBLE);
                // Overrides the VISIBLE set above: the play overlay stays only when there is a
                // video URL and the style is 1.
                if (!StringUtils.isEmpty(newItem.getVideo()) && style == 1) {
                    centerTagLayout.setVisibility(VISIBLE);
                } else {
                    centerTagLayout.setVisibility(GONE);
                }
                break;
            case 5:
                //  音频
                centerTagLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (centerClickListener != null) {
                            centerClickListener.onNewsItemCenterViewCenterClickListener();
                        }
                    }
                });
                break;
            case 11:
                // 直播
                centerTagLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Inline playback needs a nonzero start flag and a video URL; the last
                        // argument is true only when live_stat is 4.
                        if (newItem.getLive_is_start() != 0 && !StringUtils.isEmpty(newItem.getVideo())) {
                            CTMediaCloudRequest.getInstance().requestTj(newItem.getContentid(), newItem.getAppid(), AppConfig.TJs[3]);
                            IjkVideoPlayerManager.getInstance().listVideoPlayer(listView, R.id.video_container,
                                    position, newItem.getVideo(), "", newItem.getThumb(), ImageLoader.getInstance(), newItem.getLive_stat() == 4);

                        }
                    }
                });
                thumbView.setVisibility(VISIBLE);
                if (!StringUtils.isEmpty(newItem.getVideo()) && style == 1) {
                    centerTagLayout.setVisibility(VISIBLE);
                } else {
                    centerTagLayout.setVisibility(GONE);
                }
                break;
            default:
                centerTagLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // List positions passed to performItemClick include header views, so the
                        // header count is added. For example, with 2 headers, row 0 becomes
                        // position 2.
                        listView.performItemClick((View) thumbView.getParent(), position + listView.getHeaderViewsCount(), position + listView.getHeaderViewsCount());
                    }
                });
                break;
        }
        // Style 0 ends here, without resizing or the audio and live overlays.
        if (style == 0) {
            return;
        }
        if (style == 1) {
            applyAspectRatio();
            if (newItem.getAppid() == 5) {
                // 音频
                centerTagLayout.setVisibility(VISIBLE);
                BgTool.setTextColorAndIcon(getContext(), centerIcon, R.string.text_icon_listen, R.color.color_ffffff, true);
            } else if (newItem.getAppid() == 11) {
                // 直播
                liveStatusView.setVisibility(VISIBLE);
                liveStartLayout.setVisibility(VISIBLE);
                BgTool.setTextColorAndIcon(getContext(), centerIcon, R.string.text_icon_live, R.color.color_ffffff, true);
                // The live status label and start time depend on the start flag and start time.
                updateLiveStatus(newItem.getLive_is_start(), newItem.getLive_starttime());
            }
        }
    }

    /**
     * 据图片按照16:9的比例进行缩放
     */
    private void applyAspectRatio() {
        int screenWidth = ScreenUtils.getScreenWidth(getContext());
        // The view is one sixteenth of the width between two 10dp margins, scaled by 16 and 9. For
        // example, a 1080 px screen at density 3 gives (1080 - 60) / 16 = 63.75, so the view is
        // 1020 px wide and 573 px high.
        float itemWidth = (screenWidth - getContext().getResources().getDimension(R.dimen.DIMEN_10DP) * 2) / 16;
        // The existing layout parameters must be RelativeLayout ones, so this view has to sit in a
        // RelativeLayout.
        RelativeLayout.LayoutParams iv_thumbLayoutParams = (RelativeLayout.LayoutParams) this.getLayoutParams();
        iv_thumbLayoutParams.width = (int) (itemWidth * 16);
        iv_thumbLayoutParams.height = (int) (itemWidth * 9);
        this.setLayoutParams(iv_thumbLayoutParams);
    }

    private void updateLiveStatus(int liveStart, String startTime) {
        // The background must be a GradientDrawable. mutate gives this view its own copy, so
        // changing the fill color does not recolor other views that share the drawable.
        GradientDrawable liveLabelDrawable = (GradientDrawable) liveStatusView.getBackground().mutate();
        // Flag 0 shows the not-started text and start time only when a start time exists. Flags 1
        // and 2 hide the start time row and show their own text and color. Any other value hides
        // the status label as well.
        switch (liveStart) {
            case 0:
                TagViewHelper.setFillColor(liveLabelDrawable, getResources().getColor(R.color.color_e84827));
                if (StringUtils.isEmpty(startTime)) {
                    liveStartLayout.setVisibility(GONE);
                } else {
                    liveStartLayout.setVisibility(VISIBLE);
                    liveStatusView.setText(R.string.live_status_not_start);
                    // The start time is inserted into the formatted live_status_start_time string.
                    liveStartTimeView.setText(String.format(getResources().getString(R.string.live_status_start_time), startTime));
                }
                break;
            case 1:
                liveStartLayout.setVisibility(GONE);
                TagViewHelper.setFillColor(liveLabelDrawable, getResources().getColor(R.color.color_e84827));
                liveStatusView.setText(R.string.live_status_starting);
                break;
            case 2:
                liveStartLayout.setVisibility(GONE);
                TagViewHelper.setFillColor(liveLabelDrawable, getResources().getColor(R.color.color_797979));
                liveStatusView.setText(R.string.live_status_started);
                break;
            default:
                liveStartLayout.setVisibility(GONE);
                liveStatusView.setVisibility(GONE);
                break;
        }
    }

    /**
     * Only the audio (app id 5) click path calls this listener, and only when it is not null.
     */
    public void setOnNewsItemCenterViewCenterClickListener(OnCenterClickListener listener) {
        this.centerClickListener = listener;
    }

    public interface OnCenterClickListener {
        void onNewsItemCenterViewCenterClickListener();
    }
}

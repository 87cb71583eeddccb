/*
 * One thumbnail cell of a news item, which shows the media entry chosen by a styleable int
 * attribute. bindItem hides the cell when the item, its media list, the chosen entry, its data, or
 * a video's thumb is missing. With a single entry the cell is bounded by 160dp and keeps the
 * thumbnail's aspect ratio. Otherwise it is a square sized so three fit across the screen. When
 * there are at least three entries, the cell at index 2 also gets a gallery icon and the entry
 * count on a rounded translucent badge.
 */
package com.drabetro.cloud.broken.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.broken.entities.BrokeItem;
import com.drabetro.cloud.broken.entities.BrokeItemMediaData;
import com.drabetro.cloud.broken.entities.BrokeMedia;
import com.drabetro.ctmediacloud.util.DeviceUtils;
import com.cmstopcloud.librarys.utils.BgTool;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calnolor.cj_yun.R;

public class BrokeItemCenterView extends RelativeLayout {

    private ImageView thumbImage;
    private TextView statusCenter, statusRight;
    private View statusRightLayout;
    private TextView statusRightNum;
    private int mediaIndex;

    public BrokeItemCenterView(Context context) {
        this(context, null);
    }

    public BrokeItemCenterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BrokeItemCenterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(attrs);
    }

    private void initAttrs(AttributeSet attrs) {
        TypedArray a = getContext()
                .obtainStyledAttributes(attrs, R.styleable.BrokeItemCenterView);
        // Reads the first styleable attribute as the media index, defaulting to 0, the first
        // entry.
        mediaIndex = a.getInt(0, 0);
        a.recycle();

        LayoutInflater.from(getContext()).inflate(R.layout.broke_view_news_item_style_center, this);
        thumbImage = (ImageView) findViewById(R.id.news_item_pic);
        statusCenter = (TextView) findViewById(R.id.news_item_status_center);
        statusRight = (TextView) findViewById(R.id.news_item_status_right);
        statusRightLayout = findViewById(R.id.news_item_status_right_layout);
        statusRightNum = (TextView) findViewById(R.id.news_item_status_right_num);
    }

    public void bindItem(BrokeItem brokeItem) {
        // Visibility is reset first because an earlier bind may have hidden this cell.
        setVisibility(VISIBLE);
        if (brokeItem == null || brokeItem.getDatas() == null || brokeItem.getDatas()
                .getMedia() == null || brokeItem.getDatas().getMedia().size() == 0) {
            setVisibility(GONE);
            return;
        }
        int size = brokeItem.getDatas().getMedia().size();
        // A cell whose index is past the list hides itself. For example, index 2 of an item with
        // two entries.
        if (mediaIndex >= size) {
            setVisibility(GONE);
            return;
        }
        boolean isVideo = brokeItem.isVideo();
        BrokeItemMediaData data = brokeItem.getDatas().getMedia().get(mediaIndex).getData();
        if (data == null) {
            setVisibility(GONE);
            return;
        }
        // Videos take their URL and size from the nested thumb object, while images use the data's
        // own fields, so a video without a thumb cannot be drawn.
        if (isVideo && data.getThumb() == null) {
            setVisibility(GONE);
            return;
        }
        String url;
        if (isVideo) {
            url = data.getThumb().getThumb_url();
        } else {
            url = data.getThumb_url();
        }
        // The right badge area shows on every cell of an item with three or more entries. Only
        // index 2 fills it further down.
        statusRightLayout.setVisibility(size < 3 ? GONE : VISIBLE);
        statusCenter.setVisibility(isVideo ? VISIBLE : GONE);
        if (isVideo) {
            setCenterIcon(R.string.text_icon_five_video);
        }

        float width;
        if (isVideo) {
            width = data.getThumb().getThumb_width();
        } else {
            width = data.getThumb_width();
        }
        float height;
        if (isVideo) {
            height = data.getThumb().getThumb_height();
        } else {
            height = data.getThumb_height();
        }
        float scale;
        // A zero width would divide by zero, so it is treated as a square image.
        if (width == 0) {
            scale = 1f;
        } else {
            scale = height / width;
        }

        View view = findViewById(R.id.news_item_center_root);
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
        if (size == 1) {
            // A taller-than-wide image fixes height at 160dp and derives the width. If 160dp
            // resolves to 480 px, a 600x900 thumbnail (scale 1.5) gets width 480 / 1.5 = 320 px. A
            // wider image fixes the width instead, so a 900x600 one gets height 480 * 0.667 = 320
            // px.
            if (scale >= 1) {
                layoutParams.height = getDimenPixelSize(160);
                layoutParams.width = (int) (layoutParams.height / scale);
            } else {
                layoutParams.width = getDimenPixelSize(160);
                layoutParams.height = (int) (layoutParams.width * scale);
            }
            thumbImage.setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            // Screen width minus two 15dp margins and two 2dp gaps, split three ways. At 3x
            // density a 1080 px screen gives (1080 - 90 - 12) / 3 = 326 px.
            layoutParams.width =
                    (DeviceUtils.getScreenWidth(getContext()) - getDimenPixelSize(15) * 2
                            - getDimenPixelSize(2) * 2) / 3;
            layoutParams.height = layoutParams.width;
            thumbImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        view.setLayoutParams(layoutParams);
        ImageLoader.getInstance().displayImage(url, thumbImage, ImageOptionsUtils.getListOptions(14));

        if (size >= 3 && mediaIndex == 2) {
            BgTool.setTextColorAndIcon(getContext(), statusRight, R.color.color_ffffff,
                    getResources().getString(R.string.text_icon_five_gallery), true);
            statusRightNum.setVisibility(VISIBLE);
            statusRightNum.setText(size + "");
            statusRightLayout.setBackground(
                    ShapeUtils.createRectangleGradientDrawable(getDimenPixelSize(90),
                            getResources().getColor(R.color.color_68000000)));
        }

    }

    // Looks up the "DIMEN_<n>DP" dimension resource; 0 if it cannot be resolved
    private int getDimenPixelSize(int dimens) {
        int pixelSize = 0;
        Context context = getContext();
        Resources res = context.getResources();
        // getIdentifier yields 0 when no such dimension exists, and the lookup of id 0 then
        // throws, which the catch turns into the 0 result.
        int resourceId = res.getIdentifier("DIMEN_" + dimens + "DP", "dimen", context.getPackageName());
        try {
            pixelSize = res.getDimensionPixelSize(resourceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pixelSize;
    }

    /**
     * Draws the icon glyph in white over a 50dp circle. Both gradient stops are the same
     * translucent color, so the fill is flat and the orientation has no visible effect.
     */
    private void setCenterIcon(int textIcon) {
        BgTool.setTextColorAndIcon(getContext(), statusCenter, textIcon,
                R.color.color_ffffff, true);
        int dimenPixelSize = getDimenPixelSize(50);
        int startColor = getResources().getColor(R.color.color_66000000);
        statusCenter.setBackground(
                ShapeUtils.createCircleGradientDrawable(dimenPixelSize, dimenPixelSize,
                        new int[]{startColor, startColor}, GradientDrawable.Orientation.LEFT_RIGHT));
    }


}

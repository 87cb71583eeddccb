package com.drabetro.cloud.views;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnolor.cj_yun.R;
import com.cmstopcloud.librarys.utils.BgTool;
import com.drabetro.cloud.entities.GalleryDeailEntity;

/**
 * The picture-gallery chrome of nav type 3, bound to views already in the host's layout: top bar
 * (back, more), title, page counter, caption that can be dragged taller, and the like, comment
 * and share row. Taps go to the host's click listener.
 */
public class GalleryDetailHeader {
    private final Activity activity;
    private final View.OnClickListener clickListener;
    private TextView titleText;
    private TextView slideIndexText;
    private TextView indexText;
    private TextView describeText;
    private View describeLayout;
    private TextView zanText;
    private TextView commentsText;
    private int minDescribeHeight;
    private int maxDescribeHeight;

    public GalleryDetailHeader(Activity activity, View.OnClickListener clickListener) {
        this.activity = activity;
        this.clickListener = clickListener;
    }

    /**
     * Call after the host has set its content view.
     */
    public void initViews(Activity host) {
        TextView backButton = (TextView) host.findViewById(R.id.three_newsdetail_top_back);
        TextView moreButton = (TextView) host.findViewById(R.id.three_newsdetail_top_more);
        TextView commentIcon = (TextView) host.findViewById(R.id.three_mode_iv);
        TextView shareButton = (TextView) host.findViewById(R.id.three_wxfriends);
        titleText = (TextView) host.findViewById(R.id.three_newsdetailtitle);
        slideIndexText = (TextView) host.findViewById(R.id.three_slideindex);
        indexText = (TextView) host.findViewById(R.id.three_index);
        describeText = (TextView) host.findViewById(R.id.three_describe);
        describeLayout = host.findViewById(R.id.three_describe_layout);
        zanText = (TextView) host.findViewById(R.id.three_zan);
        commentsText = (TextView) host.findViewById(R.id.threemode_comments);

        BgTool.setTextColorAndIcon(activity, backButton, R.string.txicon_top_back_48, R.color.color_ffffff, true);
        BgTool.setTextColorAndIcon(activity, moreButton, R.string.txicon_three_more, R.color.color_ffffff, true);
        BgTool.setTextColorAndIcon(activity, commentIcon, R.string.text_icon_comment, R.color.color_ffffff, true);
        BgTool.setTextColorAndIcon(activity, shareButton, R.string.text_icon_share, R.color.color_ffffff, true);
        for (View view : new View[]{backButton, moreButton, commentIcon, shareButton, zanText, commentsText}) {
            view.setOnClickListener(clickListener);
        }
        // The caption shows four lines at least and half the screen at most.
        minDescribeHeight = describeText.getLineHeight() * 4;
        maxDescribeHeight = activity.getResources().getDisplayMetrics().heightPixels / 2;
        setDescribeHeight(minDescribeHeight);
    }

    public void bindEntity(GalleryDeailEntity entity) {
        if (entity == null) {
            return;
        }
        titleText.setText(entity.getTitle());
        if (!TextUtils.isEmpty(entity.getDescription())) {
            describeText.setText(entity.getDescription());
        }
        setZanNums(entity.getDigg());
    }

    /**
     * position is the 1-based page shown, size the number of pictures.
     */
    public void bindDescription(String describe, int size, int position) {
        describeText.setText(describe);
        slideIndexText.setText(String.valueOf(position));
        indexText.setText("/" + size);
    }

    /**
     * A drag of dy pixels: down makes the caption shorter, up taller, within its limits.
     */
    public void shrinkHeight(int dy) {
        int height = describeLayout.getHeight() - dy;
        setDescribeHeight(Math.max(minDescribeHeight, Math.min(maxDescribeHeight, height)));
    }

    private void setDescribeHeight(int height) {
        ViewGroup.LayoutParams params = describeLayout.getLayoutParams();
        params.height = height;
        describeLayout.setLayoutParams(params);
    }

    public void setZanNums(int count) {
        zanText.setText(String.valueOf(count));
    }

    public void setComments(String count) {
        commentsText.setText(count);
        commentsText.setVisibility(View.VISIBLE);
    }
}

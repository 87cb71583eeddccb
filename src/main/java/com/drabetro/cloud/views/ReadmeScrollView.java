/*
 * Fills a horizontal strip with one card per video item, each card two fifths of the screen wide,
 * with a 16:9 thumbnail and a title. setData clears the strip, keeps the given read-id list and
 * builds one card per entry. Each card's click listener adds the item's id to that same list,
 * greys its title, stamps pageSource on the item and opens the detail page with the whole list and
 * the card's position. The list is held by reference, so ids added here are visible to whoever
 * else holds it.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.article.web.ReadHistory;

import com.calnolor.cj_yun.R;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.ReadmeNewsItemEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Sideways row of hot videos at the top of the video page. Read videos have grey titles; a tap
 * marks the video read in the list shared with the grids below and opens it.
 */
public class ReadmeScrollView extends HorizontalScrollView {
    private final String pageSource;
    private final LinearLayout container;
    private final int itemWidth;
    /**
     * Held by reference, not copied; when it is null, a tap still greys the title but records no
     * id.
     */
    private ArrayList<String> readIdList;

    public ReadmeScrollView(Context context, String pageSource) {
        super(context);
        this.pageSource = pageSource;
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        int padding = getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
        // No right padding: each card carries its own 10dp right margin, which leaves the gap
        // after the last card.
        container.setPadding(padding, padding, 0, padding);
        addView(container);
        // For example, a 1080 px wide screen gives 432 px cards, so two cards and part of a third
        // fit at once.
        itemWidth = getResources().getDisplayMetrics().widthPixels * 2 / 5;
    }

    public void setData(ReadmeNewsItemEntity entity, ArrayList<String> readIdList) {
        this.readIdList = readIdList;
        // Cleared first, so a null entity or a null list leaves the strip empty instead of showing
        // stale cards.
        container.removeAllViews();
        if (entity == null || entity.getLists() == null) {
            return;
        }
        final List<NewItem> items = entity.getLists();
        for (int i = 0; i < items.size(); i++) {
            container.addView(createItemView(items, i));
        }
    }

    private View createItemView(final List<NewItem> items, final int position) {
        NewItem item = items.get(position);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.readme_video_news_item, container, false);
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        itemParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
        view.setLayoutParams(itemParams);

        ImageView thumbView = (ImageView) view.findViewById(R.id.news_thumb);
        CircularCoverView coverView = (CircularCoverView) view.findViewById(R.id.cover_view);
        final TextView titleView = (TextView) view.findViewById(R.id.title);
        ((CmsRelativeLayout) view).setTextView(titleView);
        // The height is 9/16 of the card width, so 432 px wide gives 243 px. The cover view gets
        // the same params so its rounded corners sit exactly over the picture.
        RelativeLayout.LayoutParams thumbParams = new RelativeLayout.LayoutParams(itemWidth, itemWidth * 9 / 16);
        thumbView.setLayoutParams(thumbParams);
        thumbView.setScaleType(ImageView.ScaleType.FIT_XY);
        coverView.setLayoutParams(thumbParams);
        int radius = getResources().getDimensionPixelSize(R.dimen.DIMEN_2DP);
        coverView.setCornerRadius(radius, radius, radius, radius);
        ImageLoader.getInstance().displayImage(item.getThumb(), thumbView, ImageOptionsUtils.getListOptions(8));

        titleView.setText(item.getTitle());
        // Read items start grey and the rest dark; the tap handler below greys the title in place
        // without rebuilding the strip.
        titleView.setTextColor(getResources().getColor(ReadHistory.isRead(item.getContentid(), readIdList)
                ? R.color.color_999999 : R.color.color_1e1e1e));
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NewItem clicked = items.get(position);
                // The contains check keeps an id from being added twice when the same card is
                // tapped again.
                if (readIdList != null && !readIdList.contains(clicked.getContentid())) {
                    readIdList.add(clicked.getContentid());
                }
                titleView.setTextColor(getResources().getColor(R.color.color_999999));
                clicked.setPageSource(pageSource);
                // The whole list and this position are passed, not just the clicked item.
                ActivityUtils.startNewsDetailActivity(getContext(), position, items);
            }
        });
        return view;
    }
}

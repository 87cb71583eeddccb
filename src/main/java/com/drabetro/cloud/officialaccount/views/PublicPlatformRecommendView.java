/*
 * Horizontal row of recommended accounts, built the same way as the service row. setPlatforms
 * hides the view for a null or empty list; otherwise it shows the view and rebuilds one tile per
 * account with its avatar and account name. Tapping a tile reports the tile's list index to the
 * listener, and getmPlatformList returns the list that index refers to.
 */
package com.drabetro.cloud.officialaccount.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.ImageLoaderUtils;
import app.util.ScreenUtils;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.politicalofficialaccount.entity.POADetailEntity;
import com.calnolor.cj_yun.R;

import java.util.List;

public class PublicPlatformRecommendView extends LinearLayout {
    /**
     * Read when a tile is tapped, so setting it before or after setPlatforms both work.
     */
    protected ItemClickListener itemClickListener;
    protected Context context;
    /**
     * Set only in populateItems; it stays null before the first nonempty list and is not cleared
     * when an empty list hides the view.
     */
    private List<POADetailEntity> platformList;
    protected LinearLayout container;

    public PublicPlatformRecommendView(Context context) {
        super(context);
        init(context);
    }

    public PublicPlatformRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PublicPlatformRecommendView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    protected void init(Context context) {
        this.context = context;
        inflate(context, R.layout.view_public_platform_recommend, this);
        container = findViewById(R.id.recommend_platform_ll);
        HorizontalScrollView recommendHorizontalScrollView = findViewById(R.id.recommend_platform_hs);
        TextView labelView = findViewById(R.id.recommend_platform_label);
    }

    public void setPlatforms(List<POADetailEntity> platformList) {
        if (platformList == null || platformList.size() <= 0) {
            setVisibility(View.GONE);
            return;
        }
        this.setVisibility(View.VISIBLE);
        populateItems(platformList);
    }

    private void populateItems(List<POADetailEntity> platformList) {
        this.platformList = platformList;
        // Clearing first makes each setPlatforms call rebuild the row from scratch.
        container.removeAllViews();

        final int width = ScreenUtils.getScreenWidth(context);
        final int count = platformList.size();
        final int margin = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
        for (int i = 0; i < count; i++) {
            // Final copy of the loop index captured by that tile's click listener.
            final int position = i;
            LinearLayout recommendLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.platform_top_item, null);
            // Tile width is (screen width - 8 margins) / 4, so four tiles with both side margins
            // span one screen; for example (720 - 160) / 4 = 140 px with a 20 px margin.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((width - margin * 8) / 4,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(margin, 0, margin, 0);
            recommendLayout.setLayoutParams(layoutParams);

            ImageView platformImg = (ImageView) recommendLayout.findViewById(R.id.platform_img);
            TextView platformName = (TextView) recommendLayout.findViewById(R.id.platform_name);
            // Tiles follow list order, so a tile's position equals its index in getmPlatformList.
            ImageLoaderUtils.displayImage(platformList.get(i).getAvatar(), platformImg, ImageOptionsUtils.getListOptions(16));
            platformName.setText(platformList.get(i).getAccountName());
            recommendLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, position);
                    }
                }
            });
            container.addView(recommendLayout);
        }
    }

    public List<POADetailEntity> getmPlatformList() {
        return this.platformList;
    }

    public void setOnRecommendItemClick(ItemClickListener onRecommendItemClick) {
        this.itemClickListener = onRecommendItemClick;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}

/*
 * Horizontal row of service shortcuts. setServices hides the whole view for a null or empty list;
 * otherwise it shows the view, writes the count into the label and rebuilds one tile per service.
 * Each tile shows the service icon and name. On tap it reports its list index to the listener,
 * which can map the index back through getmServicesList. Every constructor inflates the layout
 * once through init.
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
import com.drabetro.cloud.politicalofficialaccount.entity.POAServiceEntity;
import com.calnolor.cj_yun.R;

import java.util.List;

public class PublicPlatformRecommendServiceView extends LinearLayout {
    /**
     * Read at tap time, so a listener set after setServices still receives clicks.
     */
    protected ItemClickListener itemClickListener;
    protected Context context;
    /**
     * Assigned only by populateItems, so it stays null until a nonempty list arrives and keeps the
     * previous list after a call with an empty one.
     */
    private List<POAServiceEntity> servicesList;
    protected LinearLayout container;
    protected TextView labelView;

    public PublicPlatformRecommendServiceView(Context context) {
        super(context);
        init(context);
    }

    public PublicPlatformRecommendServiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PublicPlatformRecommendServiceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    protected void init(Context context) {
        this.context = context;
        inflate(context, R.layout.view_public_platform_recommend, this);
        container = findViewById(R.id.recommend_platform_ll);
        HorizontalScrollView recommendHorizontalScrollView = findViewById(R.id.recommend_platform_hs);
        labelView = findViewById(R.id.recommend_platform_label);
    }

    public void setServices(List<POAServiceEntity> servicesList) {
        if (servicesList == null || servicesList.size() <= 0) {
            setVisibility(View.GONE);
            return;
        }
        this.setVisibility(View.VISIBLE);
        // The platform_total_services format string receives the service count, for example 6.
        labelView.setText(String.format(context.getResources().getString(R.string.platform_total_services), servicesList.size()));
        populateItems(servicesList);
    }

    private void populateItems(List<POAServiceEntity> servicesList) {
        this.servicesList = servicesList;
        // Old tiles are removed first, so repeated calls replace the row instead of appending to
        // it.
        container.removeAllViews();

        final int width = ScreenUtils.getScreenWidth(context);
        final int count = servicesList.size();
        final int margin = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
        for (int i = 0; i < count; i++) {
            // Copied into a final local so each tile's listener keeps its own index.
            final int position = i;
            // Inflated with no parent, so the layout params are set explicitly below.
            LinearLayout recommendLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.platform_top_item, null);
            // Four tiles with a margin on each side fill one screen width. For a 1080 px screen
            // and 30 px margin, each tile is (1080 - 240) / 4 = 210 px, and 4 * 210 + 8 * 30 =
            // 1080.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((width - margin * 8) / 4,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(margin, 0, margin, 0);
            recommendLayout.setLayoutParams(layoutParams);

            ImageView platformImg = (ImageView) recommendLayout.findViewById(R.id.platform_img);
            TextView platformName = (TextView) recommendLayout.findViewById(R.id.platform_name);
            ImageLoaderUtils.displayImage(servicesList.get(i).getIco(), platformImg, ImageOptionsUtils.getListOptions(16));
            platformName.setText(servicesList.get(i).getName());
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

    public List<POAServiceEntity> getmServicesList() {
        return this.servicesList;
    }

    public void setOnRecommendItemClick(ItemClickListener onRecommendItemClick) {
        this.itemClickListener = onRecommendItemClick;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}

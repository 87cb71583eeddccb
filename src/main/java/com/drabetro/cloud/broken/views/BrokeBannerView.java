/*
 * A banner view sized from the screen width that shows a menu item's banner image and opens a
 * detail activity carrying that item when tapped. bindMenuItem hides the whole view when the item
 * is null, has no banner URL, or has the id "-1".
 */
package com.drabetro.cloud.broken.views;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.util.ScreenUtils;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.broken.activities.BrokeBannerDetailActivity;
import com.drabetro.cloud.broken.entities.BrokeMenuEntity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calnolor.cj_yun.R;

public class BrokeBannerView extends RelativeLayout {

    private View rootView;
    private ImageView bannerImage;

    public BrokeBannerView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        int screenWidth = ScreenUtils.getScreenWidth(context);
        // Keeps a 750:320 width-to-height ratio with integer division. A 1080 px wide screen gives
        // 320 * 1080 / 750 = 460 px.
        int headViewHeight = 320 * screenWidth / 750 ;
        // Inflating with this as parent attaches the layout and returns this view itself, so the
        // layout params below size the banner view.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_broke_banner, this);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, headViewHeight);
        rootView.setLayoutParams(layoutParams);
        bannerImage = (ImageView)rootView.findViewById(R.id.banner_view);
    }

    public void bindMenuItem(final BrokeMenuEntity.BrokeMenuItem menuItem) {
        if(menuItem != null && !TextUtils.isEmpty(menuItem.getBanner()) && !"-1".equals(menuItem.getId())) {
            setVisibility(VISIBLE);
            ImageLoader.getInstance().displayImage(menuItem.getBanner(), bannerImage,
                    ImageOptionsUtils.getListOptions(1));
            // The listener is replaced on every bind, so a tap always opens the most recently
            // bound item.
            rootView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), BrokeBannerDetailActivity.class);
                    intent.putExtra("menuItem", menuItem);
                    getContext().startActivity(intent);
                }
            });
        } else {
            setVisibility(GONE);
        }
    }
}

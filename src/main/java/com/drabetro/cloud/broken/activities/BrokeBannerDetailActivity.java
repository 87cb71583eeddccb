package com.drabetro.cloud.broken.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.broken.entities.BrokeMenuEntity;
import com.drabetro.cloud.views.TitleView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calnolor.cj_yun.R;

/**
 * The whole banner of a report column, opened by tapping the cropped banner above its list. The
 * column name is the title.
 */
public class BrokeBannerDetailActivity extends BaseActivity {
    private BrokeMenuEntity.BrokeMenuItem menuItem;
    private ImageView bannerImage;

    @Override
    protected int getLayoutId() {
        return R.layout.broke_banner_detail_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        menuItem = (BrokeMenuEntity.BrokeMenuItem) getIntent().getSerializableExtra("menuItem");
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        if (menuItem != null && !TextUtils.isEmpty(menuItem.getName())) {
            titleView.setTitle(menuItem.getName());
        } else {
            titleView.setTitle(R.string.broke_news);
        }
        bannerImage = (ImageView) findView(R.id.banner_detail_image);
    }

    @Override
    protected void afterViewInit() {
        if (menuItem != null && !TextUtils.isEmpty(menuItem.getBanner())) {
            // The image keeps its own aspect ratio at full width (adjustViewBounds in the layout),
            // unlike the fixed 750:320 crop of the list header.
            ImageLoader.getInstance().displayImage(menuItem.getBanner(), bannerImage,
                    ImageOptionsUtils.getListOptions(1));
        }
    }

    @Override
    public void onClick(View v) {
    }
}

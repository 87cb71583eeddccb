/*
 * Builds and binds the banner row's view holder for a RecyclerViewWithHeaderFooter list. create
 * inflates the row, and bindItem sizes the picture from the screen width, then loads the thumbnail
 * and sets or hides the title. Both are static, so an adapter calls them directly for this row
 * type.
 */
package com.drabetro.cloud.views;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnolor.cj_yun.R;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.NewItem;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The banner row of the five-template news list: a picture across the row, three times as wide
 * as high, with the title below.
 */
public class BannerNewsUtils {

    public static class BannerViewHolder extends RecyclerViewWithHeaderFooter.ItemViewHolder {
        private final ImageView imageView;
        private final TextView titleView;

        public BannerViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.news_item_banner_image);
            titleView = (TextView) itemView.findViewById(R.id.news_item_banner_title);
        }

        public static RecyclerViewWithHeaderFooter.ItemViewHolder create(ViewGroup parent) {
            // Inflated with the parent for layout params but not attached, since the RecyclerView
            // adds the row itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.five_news_item_banner, parent, false);
            return new BannerViewHolder(view);
        }

        public static void bindItem(RecyclerViewWithHeaderFooter recyclerView, RecyclerViewWithHeaderFooter.ItemViewHolder holder, NewItem item) {
            // The holder must come from create; any other holder type fails this cast.
            BannerViewHolder bannerHolder = (BannerViewHolder) holder;
            // Screen width minus a 15dp margin on each side. On a 1080 px screen at 3x density,
            // 1080 - 2 * 45 = 990, so the picture is 330 px high.
            int width = recyclerView.getResources().getDisplayMetrics().widthPixels
                    - 2 * recyclerView.getResources().getDimensionPixelSize(R.dimen.DIMEN_15DP);
            ViewGroup.LayoutParams params = bannerHolder.imageView.getLayoutParams();
            params.height = width / 3;
            bannerHolder.imageView.setLayoutParams(params);
            ImageLoader.getInstance().displayImage(item.getThumb(), bannerHolder.imageView, ImageOptionsUtils.getListOptions(1));
            bannerHolder.titleView.setText(item.getTitle());
            // An empty or null title hides the title view, so the row is only the picture.
            bannerHolder.titleView.setVisibility(TextUtils.isEmpty(item.getTitle()) ? View.GONE : View.VISIBLE);
        }
    }
}

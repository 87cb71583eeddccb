/*
 * Maps a news item to one of six list layouts, then creates and fills the matching RecyclerView
 * holder. An adapter is expected to use getNewsItemStyle as the view type, pass that type to
 * getViewHolder, and later call bindItem. bindItem works out the style from the same item again
 * and casts the holder to the class that getViewHolder made for it. If the type used at creation
 * differs from the style at bind time, that cast throws ClassCastException. Each of the three
 * nested holders fills a header, one or three picture views, a footer and a read mark, in that
 * order.
 */
package com.drabetro.cloud.base;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.views.BannerNewsUtils;
import com.drabetro.cloud.views.FiveNewsItemBottomView;
import com.drabetro.cloud.views.FiveNewsItemCenterView;
import com.drabetro.cloud.views.FiveNewsItemTopView;
import com.drabetro.cloud.views.NewsItemReadedMarkView;
import com.drabetro.cloud.views.PlatformAccountViewHolder;
import com.drabetro.cloud.views.VideoModuleHelper;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter.ItemViewHolder;
import com.calnolor.cj_yun.R;

public class FiveNewsItemUtils {

    /**
     * Style codes returned by getNewsItemStyle and accepted as view types; the horizontal-video
     * style uses the bare literal 9 instead of a constant.
     */
    public static final int GALLERY = 0;
    public static final int RIGHT_PIC = 1;
    public static final int BIG_PIC = 2;
    public static final int BANNER = 3;
    public static final int PLATFORM_ATTENTION = 4;

    /**
     * Checks run in priority order: a horizontal video wins over appid 309, which wins over the
     * thumb ratio, so a horizontal video with appid 309 still gets 9. Thumb ratio 0 gives GALLERY,
     * 2 gives BIG_PIC and 3 gives BANNER; 1 or any other value, e.g. 7, falls back to RIGHT_PIC.
     */
    public static int getNewsItemStyle(NewItem newItem) {
        if (VideoModuleHelper.isHorizontalVideo(newItem)) {
            return 9;
        }
        if (newItem.getAppid() == 309) {
            return PLATFORM_ATTENTION;
        }
        switch (newItem.getThumb_ratio()) {
            case 0:
                return GALLERY;
            case 2:
                return BIG_PIC;
            case 3:
                return BANNER;
            case 1:
            default:
                return RIGHT_PIC;
        }
    }

    /**
     * Layouts are inflated with attachToRoot false because RecyclerView attaches holder views
     * itself. An unknown view type gets the right-picture holder, matching the RIGHT_PIC fallback
     * for unknown thumb ratios.
     */
    public static ItemViewHolder getViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case GALLERY:
                return new GalleryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.five_news_item_sytle_gallery_pic, parent, false));
            case BIG_PIC:
                return new BigPicViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.five_news_item_sytle_big_pic, parent, false));
            case BANNER:
                return BannerNewsUtils.BannerViewHolder.create(parent);
            case PLATFORM_ATTENTION:
                return new PlatformAccountViewHolder(parent.getContext(),LayoutInflater.from(parent.getContext()).inflate(R.layout.view_news_list_paltform,parent,false));
            case 9:
                return VideoModuleHelper.createViewHolder(parent);
            case RIGHT_PIC:
            default:
                return new RightPicViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.five_news_item_sytle_right_pic, parent, false));
        }
    }

    /**
     * The style comes from the item, not from the holder, so the holder must have been created for
     * getNewsItemStyle(item) or the cast below fails.
     */
    public static void bindItem(RecyclerViewWithHeaderFooter mRecyclerView, ItemViewHolder holder, NewItem item) {
        switch (getNewsItemStyle(item)) {
            case GALLERY:
                ((GalleryViewHolder) holder).bindData(mRecyclerView, item);
                break;
            case BIG_PIC:
                ((BigPicViewHolder) holder).bindData(mRecyclerView, item);
                break;
            case BANNER:
                //轮播图部分
                BannerNewsUtils.BannerViewHolder.bindItem(mRecyclerView, holder, item);
                break;
            case PLATFORM_ATTENTION:
                ((PlatformAccountViewHolder) holder).bind(item);
                break;
            case 9:
                VideoModuleHelper.bindHolder(holder, item);
                break;
            case RIGHT_PIC:
            default:
                ((RightPicViewHolder) holder).bindData(mRecyclerView, item);
                break;
        }
    }

    /**
     * Holder for the three-picture layout; the three picture views receive identical arguments,
     * the item and this holder.
     */
    public static class GalleryViewHolder extends ItemViewHolder {

        private FiveNewsItemTopView topView;
        private FiveNewsItemCenterView gallery1;
        private FiveNewsItemCenterView gallery2;
        private FiveNewsItemCenterView gallery3;
        protected FiveNewsItemBottomView bottomView;
        private NewsItemReadedMarkView markView;

        /**
         * Child views are looked up once here and reused on every bind while the holder is
         * recycled.
         */
        public GalleryViewHolder(View itemView) {
            super(itemView);
            topView = (FiveNewsItemTopView) itemView.findViewById(R.id.news_item_top);
            gallery1 = (FiveNewsItemCenterView) itemView.findViewById(R.id.news_item_gallery1);
            gallery2 = (FiveNewsItemCenterView) itemView.findViewById(R.id.news_item_gallery2);
            gallery3 = (FiveNewsItemCenterView) itemView.findViewById(R.id.news_item_gallery3);
            bottomView = (FiveNewsItemBottomView) itemView.findViewById(R.id.news_item_bottom);
            markView = (NewsItemReadedMarkView) itemView.findViewById(R.id.news_item_mark);
        }

        public void bindData(RecyclerViewWithHeaderFooter mRecyclerView, NewItem item) {
            topView.bind(item);
            gallery1.bindItem(mRecyclerView, item, this);
            gallery2.bindItem(mRecyclerView, item, this);
            gallery3.bindItem(mRecyclerView, item, this);
            bottomView.bind(mRecyclerView, item, this);
            markView.setData(item);
        }
    }

    public static class BigPicViewHolder extends ItemViewHolder {

        private FiveNewsItemTopView topView;
        private FiveNewsItemCenterView bigPicView;
        protected FiveNewsItemBottomView bottomView;
        private final NewsItemReadedMarkView markView;

        public BigPicViewHolder(View itemView) {
            super(itemView);
            topView = (FiveNewsItemTopView) itemView.findViewById(R.id.news_item_top);
            bigPicView = (FiveNewsItemCenterView) itemView.findViewById(R.id.news_item_big_pic);
            bottomView = (FiveNewsItemBottomView) itemView.findViewById(R.id.news_item_bottom);
            markView = (NewsItemReadedMarkView) itemView.findViewById(R.id.news_item_mark);
        }

        public void bindData(RecyclerViewWithHeaderFooter mRecyclerView, NewItem item) {
            topView.bind(item);
            bigPicView.bindItem(mRecyclerView, item, this);
            bottomView.bind(mRecyclerView, item, this);
            markView.setData(item);
        }
    }

    /**
     * Holder for the title-with-side-picture layout, whose footer position depends on the
     * thumbnail and on the title length.
     */
    public static class RightPicViewHolder extends ItemViewHolder {
        private FiveNewsItemTopView topView;
        private FiveNewsItemCenterView rightPicView;
        protected FiveNewsItemBottomView bottomView;
        private final NewsItemReadedMarkView markView;

        public RightPicViewHolder(View itemView) {
            super(itemView);
            topView = (FiveNewsItemTopView) itemView.findViewById(R.id.news_item_top);
            rightPicView = (FiveNewsItemCenterView) itemView.findViewById(R.id.news_item_right_pic);
            bottomView = (FiveNewsItemBottomView) itemView.findViewById(R.id.news_item_bottom);
            markView = (NewsItemReadedMarkView) itemView.findViewById(R.id.news_item_mark);
        }

        public void bindData(RecyclerViewWithHeaderFooter mRecyclerView, NewItem item) {
            topView.bind(item);
            rightPicView.bindItem(mRecyclerView, item, this);
            bottomView.bind(mRecyclerView, item, this);
            markView.setData(item);
            // A recycled holder keeps the rules set for its previous item, so each branch below
            // sets its own anchors and clears the others by passing 0 to addRule.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomView.getLayoutParams();
            // Without a thumbnail the footer sits 25dp under the title, and is neither left of the
            // picture nor pinned to the parent bottom.
            if (TextUtils.isEmpty(item.getThumb())) {
                layoutParams.topMargin = bottomView.getContext().getResources().getDimensionPixelSize(R.dimen.DIMEN_25DP);
                layoutParams.addRule(RelativeLayout.BELOW, R.id.news_item_top);
                layoutParams.addRule(RelativeLayout.LEFT_OF, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            } else {
                // With a thumbnail, a title under three lines leaves room beside the picture, so
                // the footer goes left of it at the parent bottom with no top margin. A two-line
                // title takes this branch; a three-line title takes the next one.
                if (topView.getLineCount() < 3) {
                    layoutParams.topMargin = 0;
                    layoutParams.addRule(RelativeLayout.BELOW, 0);
                    layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.news_item_right_pic);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                } else {
                    // A title of three or more lines pushes the footer 5dp below the picture, no
                    // longer limited to the space left of it.
                    layoutParams.addRule(RelativeLayout.LEFT_OF, 0);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                    layoutParams.topMargin = bottomView.getContext().getResources().getDimensionPixelSize(R.dimen.DIMEN_5DP);
                    layoutParams.addRule(RelativeLayout.BELOW, R.id.news_item_right_pic);
                }
            }
            // Setting the params again makes the view apply the changed rules and margin on the
            // next layout pass.
            bottomView.setLayoutParams(layoutParams);
        }
    }

}

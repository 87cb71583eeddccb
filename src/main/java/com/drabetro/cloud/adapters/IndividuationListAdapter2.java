/*
 * Lays out a personalized feed where each row is one IndividuationListEntity, shown as a
 * horizontal video module, a service strip, a five-news block or a platform card. getViewType
 * picks the row type from which of the entity's lists are filled, and onCreateHolder builds the
 * matching composite view. onBindHolder recomputes the type to cast the holder and bind the row's
 * data. Clicks inside each composite view go to a single OnItemActionListener with the row type,
 * row position and inner position.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.drabetro.cloud.entities.IndividuationListEntity;
import com.drabetro.cloud.views.BaseIndividuationNewsView;
import com.drabetro.cloud.views.FiveIndividuationNewsView;
import com.drabetro.cloud.views.IndividuationPlatformView;
import com.drabetro.cloud.views.IndividuationScrollView;
import com.drabetro.cloud.views.VideoModuleHelper;
import com.cmstopcloud.librarys.views.refresh.ListLayout;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

public class IndividuationListAdapter2 extends ListLayout<IndividuationListEntity> {

    /**
     * Row type codes shared by getViewType, onCreateHolder and onBindHolder. The same codes are
     * passed as itemType to OnItemActionListener.
     */
    private static final int ITEM_TYPE_SERVICE = 1;
    private static final int ITEM_TYPE_FIVE_NEWS = 2;
    private static final int ITEM_TYPE_PLATFOORM = 3;
    private static final int ITEM_TYPE_VIDEO_HORIZONTAL = 9;

    /**
     * Read at click time inside each holder's callbacks, so it can be set or replaced after rows
     * are bound.
     */
    private OnItemActionListener itemActionListener;

    public void setItemActionListener(OnItemActionListener itemActionListener) {
        this.itemActionListener = itemActionListener;
    }

    public IndividuationListAdapter2(Context mContext) {
        super(mContext);
        this.context = mContext;
    }

    @Override
    public int getViewType(int position) {
        IndividuationListEntity entity = getItem(position);
        if (entity == null) {
            return super.getViewType(position);
        }
        // The checks run in priority order, and only non-empty lists count. A horizontal video
        // entity is always a video row, and an entity with both services and news lists becomes a
        // service row.
        if (VideoModuleHelper.isHorizontalVideo(entity)) { // 横向全屏播放
            return ITEM_TYPE_VIDEO_HORIZONTAL;
        }
        if (entity.getService() != null && entity.getService().size() > 0) { // 服务
            return ITEM_TYPE_SERVICE;
        }
        if (entity.getLists() != null && entity.getLists().size() > 0) {// 新闻
            return ITEM_TYPE_FIVE_NEWS;
        }
        if (entity.getCtmedia() != null && entity.getCtmedia().size() > 0) {// 平台入驻
            return ITEM_TYPE_PLATFOORM;
        }
        // An entity of none of these kinds takes the superclass's row type.
        return super.getViewType(position);
    }

    @Override
    public RecyclerViewWithHeaderFooter.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        RecyclerViewWithHeaderFooter.ViewHolder viewHolder = null;
        // The first three cases build a new composite view with the adapter's context. The video
        // holder is built by VideoModuleHelper from the parent instead.
        switch (viewType) {
            case ITEM_TYPE_SERVICE:
                viewHolder = new ScrollViewHolder(new IndividuationScrollView(context));
                break;
            case ITEM_TYPE_FIVE_NEWS:
                viewHolder = new FiveNewsViewHolder(new FiveIndividuationNewsView(context));
                break;
            case ITEM_TYPE_PLATFOORM:
                viewHolder = new PlatformViewHolder(new IndividuationPlatformView(context));
                break;
            case ITEM_TYPE_VIDEO_HORIZONTAL: // 横向全屏播放
                viewHolder = VideoModuleHelper.createViewHolder(parent);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindHolder(RecyclerViewWithHeaderFooter.ViewHolder holder, int position) {
        // The type is recomputed from the current item rather than read from the holder. The casts
        // below depend on it matching the type the holder was created with.
        int itemType = getViewType(position);
        switch (itemType) {
            case ITEM_TYPE_SERVICE:
                ((ScrollViewHolder) holder).bindScrollView(position);
                break;
            case ITEM_TYPE_FIVE_NEWS:
                ((FiveNewsViewHolder) holder).bindNewsView(position);
                break;
            case ITEM_TYPE_PLATFOORM:
                ((PlatformViewHolder) holder).bindPlatformView(position);
                break;
            case ITEM_TYPE_VIDEO_HORIZONTAL: // 横向全屏播放
                VideoModuleHelper.bindHolder(holder, items.get(position));
                break;
        }
    }

    class ScrollViewHolder extends RecyclerViewWithHeaderFooter.ViewHolder {
        IndividuationScrollView scrollView;

        ScrollViewHolder(IndividuationScrollView itemView) {
            super(itemView);
            this.scrollView = itemView;
        }

        /**
         * Each bind installs a new listener that captures this row's position and replaces the one
         * from the holder's previous row. A recycled view therefore reports the row it now shows.
         */
        void bindScrollView(final int parentPosition) {
            scrollView.setServices(items.get(parentPosition).getService());
            scrollView.setOnIndividuationServiceItemClickListener(new IndividuationScrollView.ServiceItemClickListener() {
                @Override
                public void onServiceClick(View v, int position) {
                    if (itemActionListener != null) {
                        // isFollow is false here. Only the platform follow button passes true.
                        itemActionListener.onItemAction(ITEM_TYPE_SERVICE, v, parentPosition, position, false);
                    }
                }
            });
        }
    }


    class FiveNewsViewHolder extends RecyclerViewWithHeaderFooter.ViewHolder {
        FiveIndividuationNewsView newsView;

        FiveNewsViewHolder(FiveIndividuationNewsView itemView) {
            super(itemView);
            this.newsView = itemView;
        }

        void bindNewsView(final int parentPosition) {
            newsView.bindData(items.get(parentPosition));
            newsView.setOnNewsItemClickListener(new BaseIndividuationNewsView.OnNewsItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    if (itemActionListener != null) {
                        itemActionListener.onItemAction(ITEM_TYPE_FIVE_NEWS, view, parentPosition, position, false);
                    }
                }
            });
        }
    }

    class PlatformViewHolder extends RecyclerViewWithHeaderFooter.ViewHolder {
        private IndividuationPlatformView platformView;

        PlatformViewHolder(IndividuationPlatformView itemView) {
            super(itemView);
            this.platformView = itemView;
        }

        void bindPlatformView(final int parentPosition) {
            platformView.bindData(items.get(parentPosition));
            platformView.setOnIndividuationPlatformFollowClickListener(new IndividuationPlatformView.FollowClickListener() {
                @Override
                public void onFollowClick(View view, int position) {
                    if (itemActionListener != null) {
                        // This is the only call that sets isFollow to true. Follow taps and card
                        // taps share ITEM_TYPE_PLATFOORM, so the flag is what tells them apart.
                        itemActionListener.onItemAction(ITEM_TYPE_PLATFOORM, view, parentPosition, position, true);
                    }
                }
            });
            platformView.setOnCardSlideNewsViewItemClickListener(new IndividuationPlatformView.CardSlideItemClickListener() {
                @Override
                public void onCardItemClick(View view, int position) {
                    if (itemActionListener != null) {
                        itemActionListener.onItemAction(ITEM_TYPE_PLATFOORM, view, parentPosition, position, false);
                    }
                }
            });
        }
    }


    /**
     * parentPosition is the row's index in the adapter's items. position is the index inside that
     * row's service list, news block or card strip.
     */
    public interface OnItemActionListener {
        void onItemAction(int itemType, View view, int parentPosition, int position, boolean isFollow);
    }
}

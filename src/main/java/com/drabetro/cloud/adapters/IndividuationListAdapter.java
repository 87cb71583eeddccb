/*
 * Builds the rows of a mixed list of IndividuationListEntity records, where each row is one of
 * three composite views chosen by which collection the entity carries. getItemView classifies the
 * entity with getItemType, creates and fills the matching view, and wires its inner click
 * callbacks to one OnItemActionListener. It adds the row index so the receiver can tell both the
 * row and the child that was touched. The listener field is read when a click happens, so it may
 * be set before or after rows are built.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.drabetro.cloud.entities.IndividuationListEntity;
import com.drabetro.cloud.views.BaseIndividuationNewsView;
import com.drabetro.cloud.views.IndividuationNewsView;
import com.drabetro.cloud.views.IndividuationPlatformView;
import com.drabetro.cloud.views.IndividuationScrollView;

public class IndividuationListAdapter extends BaseListAdapter<IndividuationListEntity> {

    private OnItemActionListener itemClickListener;


    public IndividuationListAdapter(Context context) {
        this.context = context;
    }

    @Override
    protected View getItemView(final int position, View convertView, ViewGroup parent) {
        // 子控件回调中的 position 是子项位置，这里保留列表位置
        final int parentPosition = position;
        // A new view is built for each recognised type and replaces convertView; when the type is
        // 0, the incoming convertView is returned as is.
        switch (getItemType(items.get(position))) {
            case SCROLL_ITEM_VIEW:
                IndividuationScrollView individuationScrollView = new IndividuationScrollView(context);
                individuationScrollView.setServices(items.get(position).getService());
                individuationScrollView.setOnIndividuationServiceItemClickListener(new IndividuationScrollView.ServiceItemClickListener() {
                    @Override
                    public void onServiceClick(View v, int position) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemAction(SCROLL_ITEM_VIEW, v, parentPosition, position, false);
                        }
                    }
                });
                convertView = individuationScrollView;
                break;
            case NEWS_ITEM_VIEW:
                IndividuationNewsView individuationNewsView = new IndividuationNewsView(context);
                individuationNewsView.bindData(items.get(parentPosition));
                individuationNewsView.setOnNewsItemClickListener(new BaseIndividuationNewsView.OnNewsItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemAction(NEWS_ITEM_VIEW, view, parentPosition, position, false);
                        }
                    }
                });
                convertView = individuationNewsView;
                break;
            case PLATFORM_ITEM_VIEW:
                IndividuationPlatformView individuationPlatformView = new IndividuationPlatformView(context);
                individuationPlatformView.bindData(items.get(position));
                // Only the follow button reports followStatus true. Card clicks in the same
                // platform row report false, which lets the receiver tell the two apart under the
                // same PLATFORM_ITEM_VIEW action type.
                individuationPlatformView.setOnIndividuationPlatformFollowClickListener(new IndividuationPlatformView.FollowClickListener() {
                    @Override
                    public void onFollowClick(View view, int position) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemAction(PLATFORM_ITEM_VIEW, view, parentPosition, position, true);
                        }
                    }
                });

                individuationPlatformView.setOnCardSlideNewsViewItemClickListener(new IndividuationPlatformView.CardSlideItemClickListener() {
                    @Override
                    public void onCardItemClick(View view, int position) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemAction(PLATFORM_ITEM_VIEW, view, parentPosition, position, false);
                        }
                    }
                });
                convertView = individuationPlatformView;
                break;
        }
        return convertView;
    }


    public void setItemClickListener(OnItemActionListener listener) {
        itemClickListener = listener;
    }

    /**
     * 通过实体类的service lists和ctmedia集合大小判断
     * 每种item的类型
     */
    protected int getItemType(IndividuationListEntity individuationListEntity) {
        // The checks run in a fixed order, so an entity carrying both services and news lists is
        // shown as a scroll row. A null entity, or one whose three collections are all null or
        // empty, yields 0, which matches no case in getItemView.
        if (individuationListEntity == null) return 0;

        if (null != individuationListEntity.getService() && individuationListEntity.getService().size() > 0) {
            return SCROLL_ITEM_VIEW;
        } else if (null != individuationListEntity.getLists() && individuationListEntity.getLists().size() > 0) {
            return NEWS_ITEM_VIEW;
        } else if (null != individuationListEntity.getCtmedia() && individuationListEntity.getCtmedia().size() > 0) {
            return PLATFORM_ITEM_VIEW;
        } else
            return 0;
    }

    /**
     * These are the action types passed as actionType to OnItemActionListener and returned by
     * getItemType; 0 is returned for entities with nothing to show.
     */
    public static final int SCROLL_ITEM_VIEW = 1;
    public static final int NEWS_ITEM_VIEW = 2;
    public static final int PLATFORM_ITEM_VIEW = 3;

    /**
     * Receives every child click from the rows: parentPos is the row index, position is the index
     * inside that row's child view, and followStatus is true only for the platform follow button.
     */
    public interface OnItemActionListener {
        void onItemAction(int actionType, View view, int parentPos, int position, boolean followStatus);
    }
}

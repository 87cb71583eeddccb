/*
 * Chooses and binds the layout for a report item from its media count: exactly one media entry
 * gives a single large picture, and any other count gives a three-slot gallery. Type selection,
 * holder creation and binding use the same rule, so the holder created for a type always matches
 * the cast done at bind time. Both holders bind the top, centre and bottom views from the same
 * item.
 */
package app.broken.news;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabetro.cloud.broken.entities.BrokeItem;
import com.drabetro.cloud.broken.entities.NewsBrokeSettingItem;
import com.drabetro.cloud.broken.views.BrokeItemBottomView;
import com.drabetro.cloud.broken.views.BrokeItemCenterView;
import com.drabetro.cloud.broken.views.BrokeItemTopView;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.calnolor.cj_yun.R;

/**
 * 爆料项视图
 */
public class BrokeItemViewHelper {

    /**
     * Starts at 1, so a null item, missing data or missing media list all fall back to the
     * single-picture layout.
     */
    public static int getMediaLayoutType(BrokeItem brokeItem) {
        int mediaCount = 1;
        if (brokeItem != null && brokeItem.getDatas() != null && brokeItem.getDatas().getMedia() != null) {
            mediaCount = brokeItem.getDatas().getMedia().size();
        }
        //媒体数不为1时显示多图模式,否则显示单图模式
        return mediaCount != 1 ? 2 : 1;
    }

    public static RecyclerViewWithHeaderFooter.BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        // Any type other than 1 inflates the gallery layout, matching the values returned by
        // getMediaLayoutType.
        if (viewType != 1) {
            //多图模式
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.broke_news_item_sytle_muti_pic, parent, false);
            return new MultiImageHolder(view);
        } else {
            //单图模式
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.broke_news_item_sytle_single_pic, parent, false);
            return new SingleImageHolder(view);
        }
    }

    public static void bindViewHolder(RecyclerViewWithHeaderFooter.BaseViewHolder baseHolder, BrokeItem brokeItem, NewsBrokeSettingItem settingItem, boolean isMyBroke) {
        // The type is recomputed from the item here. If the item's media count changed after its
        // holder was created, the cast below would not match.
        if (getMediaLayoutType(brokeItem) != 1) {
            //多图模式
            MultiImageHolder holder = (MultiImageHolder) baseHolder;
            holder.bind(brokeItem, settingItem, isMyBroke);

        } else {
            SingleImageHolder holder = (SingleImageHolder) baseHolder;
            holder.bind(brokeItem, settingItem, isMyBroke);
        }
    }

    /**
     * Holder for one top view, one large centre picture and one bottom view.
     */
    static class SingleImageHolder extends RecyclerViewWithHeaderFooter.BaseViewHolder {

        BrokeItemTopView topView;
        BrokeItemCenterView bigPicView;
        BrokeItemBottomView bottomView;

        SingleImageHolder(View itemView) {
            super(itemView);
            topView = itemView.findViewById(R.id.broke_news_item_top);
            bigPicView = itemView.findViewById(R.id.broke_news_item_big_pic);
            bottomView = itemView.findViewById(R.id.broke_news_item_bottom);
        }

        void bind(BrokeItem brokeItem, NewsBrokeSettingItem settingItem, boolean isMyBroke) {
            topView.bindItem(brokeItem);
            bigPicView.bindItem(brokeItem);
            // The bottom view is the only part that receives the settings and the own-list flag.
            bottomView.bind(brokeItem, settingItem, isMyBroke);
        }

    }

    /**
     * Holder for the gallery layout with three centre slots.
     */
    static class MultiImageHolder extends RecyclerViewWithHeaderFooter.BaseViewHolder {

        BrokeItemTopView topView;
        BrokeItemCenterView galleryView1;
        BrokeItemCenterView galleryView2;
        BrokeItemCenterView galleryView3;
        BrokeItemBottomView bottomView;

        MultiImageHolder(View itemView) {
            super(itemView);
            topView = itemView.findViewById(R.id.broke_news_item_top);
            galleryView1 = itemView.findViewById(R.id.broke_news_item_gallery1);
            galleryView2 = itemView.findViewById(R.id.broke_news_item_gallery2);
            galleryView3 = itemView.findViewById(R.id.broke_news_item_gallery3);
            bottomView = itemView.findViewById(R.id.broke_news_item_bottom);

        }

        void bind(BrokeItem brokeItem, NewsBrokeSettingItem settingItem, boolean isMyBroke) {
            topView.bindItem(brokeItem);
            // Each gallery slot receives the whole item rather than a single media entry.
            galleryView1.bindItem(brokeItem);
            galleryView2.bindItem(brokeItem);
            galleryView3.bindItem(brokeItem);
            bottomView.bind(brokeItem, settingItem, isMyBroke);
        }
    }
}

/*
 * Creates and binds list rows for account news items in two layouts, chosen by whether the item
 * reports a nonzero thumbnail ratio. viewTypeOf supplies the type and createViewHolder inflates
 * the matching layout. bindViewHolder works the type out again from the item and casts the holder,
 * so an item must give the same type its holder was created for. openNewsDetail marks an item read
 * and opens its detail screen. The search-result list reuses these methods for its news entries.
 */
package app.poa.adapter2;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.db.ReadedNewsHelper;

import com.drabetro.cloud.politicalofficialaccount.activity.POANewsDetailActivity;
import com.drabetro.cloud.politicalofficialaccount.entity.POAInfoItemEntity;
import com.drabetro.cloud.politicalofficialaccount.view.POAListAttentionView;
import com.drabetro.cloud.politicalofficialaccount.view.POANewsItemBottomView;
import com.drabetro.cloud.views.FiveNewsItemCenterView;
import com.drabetro.cloud.views.FiveNewsItemTopView;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.calnolor.cj_yun.R;

public class PoaNewsItems {
    /**
     * Any nonzero thumb ratio gives type 1, the right-picture row, and a ratio of 0 gives type 0,
     * the gallery row. For example, ratio 2 gives 1.
     */
    public static int viewTypeOf(POAInfoItemEntity newItem) {
        if (newItem.getThumb_ratio() != 0) {
            return 1;
        } else {
            return 0;
        }
    }

    public static RecyclerViewWithHeaderFooter.BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        // Any type other than 0 gets the right-picture holder, matching how viewTypeOf only ever
        // returns 0 or 1.
        if (viewType != 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.poa_view_news_item_right, parent, false);
            return new RightPicNewsViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.poa_news_item_sytle_gallery_pic, parent, false);
            return new GalleryNewsViewHolder(view);
        }
    }

    public static void bindViewHolder(RecyclerViewWithHeaderFooter recyclerView, RecyclerViewWithHeaderFooter.BaseViewHolder viewHolder, POAInfoItemEntity newItem) {
        if (viewTypeOf(newItem) != 0) {
            ((RightPicNewsViewHolder) viewHolder).bind(recyclerView, newItem);
        } else {
            ((GalleryNewsViewHolder) viewHolder).bind(recyclerView, newItem);
        }
    }

    /**
     * The read mark uses the content id in string form, passed together with view, while the
     * intent extra keeps the id's own type. The detail screen receives it under the keys contentid
     * and pageSource.
     */
    public static void openNewsDetail(Context context, POAInfoItemEntity itemEntity, View view) {
        ReadedNewsHelper.markIdRead(context, view, itemEntity.getContentid() + "");
        Intent intent = new Intent(context, POANewsDetailActivity.class);
        intent.putExtra("contentid", itemEntity.getContentid());
        intent.putExtra("pageSource", itemEntity.getPageSource());
        context.startActivity(intent);
        AnimationUtil.setActivityAnimation(context, 0);
    }

    /**
     * A row with a title, a picture on the right, a bottom bar and an attention view. On every
     * bind the bottom bar is moved according to whether the item has a thumbnail and how many
     * lines the title takes.
     */
    public static class RightPicNewsViewHolder extends RecyclerViewWithHeaderFooter.BaseViewHolder {
        private FiveNewsItemTopView topView;
        private FiveNewsItemCenterView rightPicView;
        private POANewsItemBottomView bottomView;
        private POAListAttentionView attentionView;
        /**
         * Holds the item most recently bound, so a posted layout pass can tell whether the holder
         * has since been reused for another item.
         */
        private POAInfoItemEntity boundItem;

        public RightPicNewsViewHolder(View itemView) {
            super(itemView);
            topView = itemView.findViewById(R.id.poa_news_item_top);
            rightPicView = itemView.findViewById(R.id.poa_news_item_right_pic);
            bottomView = itemView.findViewById(R.id.poa_news_item_bottom);
            attentionView = itemView.findViewById(R.id.poa_attention_view);
        }

        public void bind(RecyclerViewWithHeaderFooter recyclerView, POAInfoItemEntity newItem) {
            boundItem = newItem;
            topView.bind(newItem);
            rightPicView.bindItem(recyclerView, newItem, this);
            bottomView.bind(recyclerView, newItem, this);
            attentionView.bindData(newItem);
            // The current layout params object is edited in place. Its rules persist between
            // binds, so each branch resets the rules the other branch may have set.
            final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomView.getLayoutParams();
            // With no thumbnail, the bar sits 25dp below the title and the picture-relative rules
            // are cleared.
            if (TextUtils.isEmpty(newItem.getThumb())) {
                layoutParams.topMargin = bottomView.getContext().getResources().getDimensionPixelSize(R.dimen.DIMEN_25DP);
                layoutParams.addRule(RelativeLayout.BELOW, R.id.poa_news_item_top);
                layoutParams.addRule(RelativeLayout.LEFT_OF, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            } else {
                // Once the title is laid out: short titles keep the bottom bar beside the picture, long ones move it below
                topView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Stops if the holder was rebound before this ran, so a stale item cannot
                        // move another item's bar.
                        if (boundItem != newItem) {
                            return;
                        }
                        final int lineCount = topView.getLineCount();
                        // A title of one or two lines leaves room beside the picture, so the bar
                        // goes to the parent's bottom, left of the picture. Three or more lines
                        // push the bar 5dp below the picture.
                        if (lineCount < 3) {
                            layoutParams.addRule(RelativeLayout.BELOW, 0);
                            layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.poa_news_item_right_pic);
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        } else {
                            layoutParams.addRule(RelativeLayout.LEFT_OF, 0);
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                            layoutParams.topMargin = bottomView.getContext().getResources().getDimensionPixelSize(R.dimen.DIMEN_5DP);
                            layoutParams.addRule(RelativeLayout.BELOW, R.id.poa_news_item_right_pic);
                        }
                        bottomView.setLayoutParams(layoutParams);
                    }
                });
            }
            // The params are also applied at once, so in the thumbnail case the bar keeps its
            // current rules until the posted pass runs.
            bottomView.setLayoutParams(layoutParams);
        }
    }

    /**
     * A row with a title and three picture views. Each picture view gets the same item and holder;
     * the bottom bar is left where the layout places it.
     */
    public static class GalleryNewsViewHolder extends RecyclerViewWithHeaderFooter.BaseViewHolder {
        private FiveNewsItemTopView topView;
        private FiveNewsItemCenterView gallery1View;
        private FiveNewsItemCenterView gallery2View;
        private FiveNewsItemCenterView gallery3View;
        private POANewsItemBottomView bottomView;
        private POAListAttentionView attentionView;

        public GalleryNewsViewHolder(View itemView) {
            super(itemView);
            topView = itemView.findViewById(R.id.poa_news_item_top);
            gallery1View = itemView.findViewById(R.id.poa_news_item_gallery1);
            gallery2View = itemView.findViewById(R.id.poa_news_item_gallery2);
            gallery3View = itemView.findViewById(R.id.poa_news_item_gallery3);
            bottomView = itemView.findViewById(R.id.poa_news_item_bottom);
            attentionView = itemView.findViewById(R.id.poa_attention_view);
        }

        public void bind(RecyclerViewWithHeaderFooter recyclerView, POAInfoItemEntity newItem) {
            topView.bind(newItem);
            gallery1View.bindItem(recyclerView, newItem, this);
            gallery2View.bindItem(recyclerView, newItem, this);
            gallery3View.bindItem(recyclerView, newItem, this);
            bottomView.bind(recyclerView, newItem, this);
            attentionView.bindData(newItem);
        }
    }
}

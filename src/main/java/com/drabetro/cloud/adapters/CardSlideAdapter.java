/*
 * Binds NewItem entries into card slides for a RecyclerView. Each slide shows a title, an optional
 * tag and a thumbnail, and the card's size and elevation depend on how many items the adapter
 * holds. The holder looks up its views once. onBindViewHolder fills them and then rewrites the
 * card's RecyclerView layout params on every bind, so a recycled card always gets the sizing for
 * the current item count. The click listener is passed to each holder as it is created.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ImageLoaderUtils;
import app.util.ScreenUtils;
import app.util.TagViewHelper;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.NewItem;
import com.calnolor.cj_yun.R;

public class CardSlideAdapter extends BaseRecyclerAdapter<NewItem> {
    public CardSlideAdapter(Context mContext) {
        context = mContext;
    }
    @Override
    public CardSlideViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.card_slide_view_item, parent, false);
        // The listener is handed over at creation time, so setClickListener must be called before
        // the RecyclerView creates holders; holders made earlier keep whatever listener was set
        // then, possibly null.
        return new CardSlideViewHolder(view, clickListener);
    }

    protected OnItemClickListener clickListener;

    public void setClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position) {
        CardSlideViewHolder viewHolder = (CardSlideViewHolder) holder;
        NewItem slideNewItem = items.get(position);

        viewHolder.titleView.setText(slideNewItem.getTitle());

        // When poster_id is 0 the tag comes from appid. Otherwise the fixed tag -2 is used, but
        // only when has_ident is true. In every other case the tag is hidden.
        if (slideNewItem.getPoster_id() == 0) {
            TagViewHelper.setupTag(context, viewHolder.tagLayout, viewHolder.tagView, viewHolder.tagIconView, slideNewItem.getAppid(), R.color.color_ffffff, true);
        } else if (slideNewItem.isHas_ident()) {
            TagViewHelper.setupTag(context, viewHolder.tagLayout, viewHolder.tagView, viewHolder.tagIconView, -2, R.color.color_ffffff, true);
        } else {
            viewHolder.tagLayout.setVisibility(View.GONE);
        }

        ImageLoaderUtils.displayImage(slideNewItem.getThumb(), viewHolder.thumbView, ImageOptionsUtils.getListOptions(10));
        int screenWidth = ScreenUtils.getScreenWidth(context);

        RecyclerView.LayoutParams cardViewParams = (RecyclerView.LayoutParams) viewHolder.cardView.getLayoutParams();
        // A single slide fills the screen width flat, with no elevation, compat padding or
        // margins. The height is width/16*9 with integer division first: a 1080 px width gives
        // 1080/16 = 67, times 9 = 603.
        if (getItemCount() == 1) {
            viewHolder.cardView.setCardElevation(0);
            viewHolder.cardView.setMaxCardElevation(0);
            viewHolder.cardView.setUseCompatPadding(false);
            cardViewParams.width = screenWidth;
            cardViewParams.setMargins(0, 0, 0, 0);
            cardViewParams.height = cardViewParams.width / 16 * 9;
        } else {
            // With several slides the card is narrower by twice DIMEN_24DP, and its height adds
            // twice DIMEN_4DP, the same amount used for the elevation. For example, with a 1080 px
            // screen, DIMEN_24DP at 72 px and DIMEN_4DP at 12 px, the width is 936 and the height
            // is 936/16*9 + 24 = 522 + 24 = 546.
            viewHolder.cardView.setUseCompatPadding(true);
            viewHolder.cardView.setMaxCardElevation(context.getResources().getDimension(R.dimen.DIMEN_4DP));
            viewHolder.cardView.setCardElevation(context.getResources().getDimension(R.dimen.DIMEN_4DP));
            cardViewParams.width = (int) (screenWidth - context.getResources().getDimension(R.dimen.DIMEN_24DP) * 2);
            cardViewParams.setMargins((int) context.getResources().getDimension(R.dimen.DIMEN_2DP), 0, (int) context.getResources().getDimension(R.dimen.DIMEN_2DP), 0);
            cardViewParams.height = (int) ((cardViewParams.width / 16 * 9) + context.getResources().getDimension(R.dimen.DIMEN_4DP) * 2);
        }

        // The params object was changed in place, so it is set back on the card to make the new
        // size and margins take effect.
        viewHolder.cardView.setLayoutParams(cardViewParams);
    }

    public static class CardSlideViewHolder extends BaseRecyclerViewHolder {

        public TextView titleView;
        public TextView tagView;
        public TextView tagIconView;
        public LinearLayout tagLayout;
        public ImageView thumbView;
        public CardView cardView;

        public CardSlideViewHolder(View view, OnItemClickListener listener) {
            super(view, listener);
            titleView = view.findViewById(R.id.tv_title_card_slide);
            thumbView = view.findViewById(R.id.iv_card_slide);
            tagView = view.findViewById(R.id.tv_tag_card_slide);
            tagLayout = view.findViewById(R.id.tag_ll_card_slide);
            tagIconView = view.findViewById(R.id.tv_tag_ic_card_slide);
            cardView = view.findViewById(R.id.card_view_slide_item);
        }
    }
}

/*
 * Static helpers let a list adapter detect, create and fill a row showing a titled horizontal
 * strip of video items. isHorizontalVideo recognises such rows, createViewHolder inflates one, and
 * bindHolder fills it, first copying an IndividuationListEntity into a NewItem so both entity
 * kinds share one bind path. In the row, the arrow and "more" views open a full list screen, and
 * tapping a strip item opens the short-video screen at that position with the whole list.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.drabetro.cloud.activities.HorizontalMoreNewsActivity;
import com.drabetro.cloud.activities.TikTokShortVideoActivity;
import com.drabetro.cloud.adapters.BaseRecyclerAdapter;
import com.drabetro.cloud.adapters.VideoHorizontalAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.IndividuationListEntity;
import com.drabetro.cloud.entities.NewItem;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.calnolor.cj_yun.R;

import java.io.Serializable;
import java.util.List;

public class VideoModuleHelper {

    /**
     * True only for module type "4" or "5" with component type "4"; module "5" with component "4"
     * passes, while module "4" with component "3" or an empty module type fails.
     */
    public static boolean isHorizontalVideo(NewItem newItem) {
        return !TextUtils.isEmpty(newItem.getModule_type()) && ("4".equals(newItem.getModule_type()) || "5".equals(newItem.getModule_type()))
                && "4".equals(newItem.getComponent_type());
    }

    public static boolean isHorizontalVideo(IndividuationListEntity newItem) {
        return !TextUtils.isEmpty(newItem.getModule_type()) && ("4".equals(newItem.getModule_type()) || "5".equals(newItem.getModule_type()))
                && "4".equals(newItem.getComponent_type());
    }

    /**
     * Holders of any other type are left untouched.
     */
    public static void bindHolder(RecyclerViewWithHeaderFooter.ViewHolder holder, NewItem newItem) {
        if (holder instanceof HorizontalVideoHolder) {
            ((HorizontalVideoHolder) holder).bindItem(newItem);
        }
    }

    /**
     * Copies only title, both types, content id as a string, icon URL and lists; menu id, list id
     * and total are not copied, so the click handlers read whatever a new NewItem holds for them.
     */
    public static void bindHolder(RecyclerViewWithHeaderFooter.ViewHolder holder, IndividuationListEntity entity) {
        if (holder instanceof HorizontalVideoHolder) {
            NewItem newItem = new NewItem();
            newItem.setTitle(entity.getTitle());
            newItem.setComponent_type(entity.getComponent_type());
            newItem.setModule_type(entity.getModule_type());
            newItem.setContent_id(entity.getContent_id() + "");
            newItem.setIcon_url(entity.getIcon_url());
            newItem.setLists(entity.getLists());
            ((HorizontalVideoHolder) holder).bindItem(newItem);
        }
    }

    public static RecyclerViewWithHeaderFooter.ItemViewHolder createViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.newi_item_horizontal_video, parent, false);
        return new HorizontalVideoHolder(itemView);
    }

    /**
     * One per row; its inner adapter is created once in the constructor and refilled on every
     * bind, so recycled rows reuse it.
     */
    static class HorizontalVideoHolder extends RecyclerViewWithHeaderFooter.ItemViewHolder implements BaseRecyclerAdapter.OnItemClickListener {
        private VideoHorizontalAdapter adapter;
        private View divider;
        private TextView titleView;
        private TextView moreView;
        private ImageView iconView;
        private ImageView arrowView;
        private NewItem newItem;
        private RecyclerView recyclerView;
        private int menuId;
        private Context context;

        public HorizontalVideoHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            divider = itemView.findViewById(R.id.view);
            iconView = (ImageView) itemView.findViewById(R.id.module_icon);
            arrowView = (ImageView) itemView.findViewById(R.id.iv_arrow);
            moreView = (TextView) itemView.findViewById(R.id.tv_more);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view);
            // The holder passes itself as the adapter's item click listener, which routes strip
            // taps to onItemClick.
            adapter = new VideoHorizontalAdapter(context, this);
            LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);

        }

        public void bindItem(NewItem newItem) {
            // Clears the previous content of a recycled holder and returns when the item is null
            // or has no list.
            if (newItem == null || newItem.getLists() == null || newItem.getLists().size() == 0) {
                this.newItem = newItem;
                titleView.setText(null);
                Glide.clear(iconView);
                iconView.setImageDrawable(null);
                arrowView.setOnClickListener(null);
                moreView.setOnClickListener(null);
                adapter.clear();
                return;
            }
            // Shows exactly one of icon and divider: the icon when a URL exists, otherwise the
            // theme-coloured divider.
            if (TextUtils.isEmpty(newItem.getIcon_url())) {
                iconView.setVisibility(View.GONE);
                divider.setVisibility(View.VISIBLE);
            } else {
                iconView.setVisibility(View.VISIBLE);
                divider.setVisibility(View.GONE);
            }
            // The load runs even when the icon is hidden.
            DrawableTypeRequest<String> requestBuilder = Glide.with(context).load(newItem.getIcon_url());
            requestBuilder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
            requestBuilder.into(iconView);
            divider.setBackgroundColor(ActivityUtils.getThemeColor(context));
            // addRule keeps one anchor per verb, so the second END_OF would replace the first;
            // because only one of icon and divider is visible, the title ends up after that one.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
            if (iconView.getVisibility() == View.VISIBLE) {
                layoutParams.addRule(RelativeLayout.END_OF, R.id.module_icon);
            }
            if (divider.getVisibility() == View.VISIBLE) {
                layoutParams.addRule(RelativeLayout.END_OF, R.id.view);
            }
            // Clears any row click so that only the arrow, the "more" text and the strip items
            // respond.
            itemView.setOnClickListener(null);
            arrowView.setOnClickListener(moreClickListener);
            moreView.setOnClickListener(moreClickListener);
            // menuId and newItem are stored for the click handlers, which read them at click time.
            menuId = newItem.getMenuId();
            this.newItem = newItem;
            titleView.setText(newItem.getTitle());
            adapter.clear();
            adapter.addItems(newItem.getLists());
            adapter.setRecyclerView(recyclerView);
        }

        /**
         * Reads newItem when clicked, so it always uses the item bound most recently.
         */
        private View.OnClickListener moreClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, HorizontalMoreNewsActivity.class);
                intent.putExtra("title", newItem.getTitle());
                intent.putExtra("list_id", newItem.getContent_id());
                context.startActivity(intent);
            }
        };


        /**
         * Ignores positions outside the current list. Otherwise it passes the whole list as
         * Serializable with the tapped position, menu id, list id and total, so the video screen
         * can page through it.
         */
        @Override
        public void onItemClick(View view, int position) {
            List<NewItem> list = adapter.getItems();
            if (list == null || list.size() == 0 || list.size() <= position) {
                return;
            }
            Intent intent = new Intent(context, TikTokShortVideoActivity.class);
            intent.putExtra("list", (Serializable) list);
            intent.putExtra("isHorVideo", true);
            intent.putExtra("pos", position);
            intent.putExtra("menuId", menuId);
            intent.putExtra("list_id", newItem.getList_id());
            intent.putExtra("total", newItem.getTotal());
            context.startActivity(intent);
        }
    }


}

/*
 * Builds and binds the thumbnail cells of a grid of locally picked media files. createViewHolder
 * inflates a cell, and its holder sizes it once through applyThumbSize. bindViewHolder then passes
 * each BrokeMediaIndex to the holder, which picks the picture by the media's type and wires the
 * delete button. Deleting removes the cell from a ListLayout adapter and posts an
 * EBConsultDeleteFileEntity on the default EventBus, so other subscribers can drop the file as
 * well.
 */
package app.consult.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.ImageLoaderUtils;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.broken.entities.BrokeMediaIndex;
import com.drabetro.cloud.consult.entity.EBConsultDeleteFileEntity;
import com.drabetro.ctmediacloud.util.DeviceUtils;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.views.refresh.ListLayout;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calnolor.cj_yun.R;

import de.greenrobot.event.EventBus;

public class ConsultFileItemHelper {

    public static RecyclerViewWithHeaderFooter.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.consult_file_item_view, parent, false);
        return new ConsultFileViewHolder(parent.getContext(), itemView);
    }

    /**
     * Holders must come from createViewHolder, because the cast fails for any other ViewHolder
     * type.
     */
    public static void bindViewHolder(RecyclerView recyclerView, RecyclerViewWithHeaderFooter.ViewHolder viewHolder, BrokeMediaIndex mediaIndex) {
        ((ConsultFileViewHolder) viewHolder).bindMedia(recyclerView, mediaIndex);
    }

    public static class ConsultFileViewHolder extends RecyclerViewWithHeaderFooter.ViewHolder {
        private ImageView thumbView;
        private ImageView deleteView;
        private RelativeLayout tagLayout;
        private TextView picView;
        private Context context;

        public ConsultFileViewHolder(Context context, View itemView) {
            super(itemView);
            this.context = context;
            thumbView = itemView.findViewById(R.id.iv_thumb);
            deleteView = itemView.findViewById(R.id.iv_delete);
            tagLayout = itemView.findViewById(R.id.news_item_center_tag);
            picView = itemView.findViewById(R.id.news_item_center_pic);
            // The size is computed once per holder, at creation, not on each bind.
            applyThumbSize(context, itemView);
        }

        public void bindMedia(RecyclerView recyclerView, final BrokeMediaIndex mediaIndex) {
            // A new listener is set on every bind so that it captures the media and list currently
            // bound. The cell is removed only when the adapter is a ListLayout, but the delete
            // event is posted in every case.
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (recyclerView != null && recyclerView.getAdapter() != null && recyclerView.getAdapter() instanceof ListLayout) {
                        ListLayout listLayout = (ListLayout) recyclerView.getAdapter();
                        listLayout.removeItem(getAdapterPosition());
                    }
                    EventBus.getDefault().post(new EBConsultDeleteFileEntity(mediaIndex));
                }
            });

            int mediaType = mediaIndex.getType();
            // Holders are recycled, so the tint left by an earlier type-3 bind must be cleared
            // here. For the same reason, each branch below sets the tag layout's visibility.
            thumbView.clearColorFilter();
            switch (mediaType) {
                case 3: {
                    tagLayout.setVisibility(View.GONE);
                    thumbView.setImageResource(R.drawable.consult_audio);
                    thumbView.setColorFilter(ActivityUtils.getThemeColor(context));

                    break;
                }
                case 4: {
                    tagLayout.setVisibility(View.VISIBLE);
                    BgTool.setTextColorAndIcon(context, picView, R.string.text_icon_play, R.color.color_ffffff, true);

                    ImageLoader.getInstance().displayImage("file://" + mediaIndex.getPath(), thumbView, ImageOptionsUtils.getListOptions(1));
                    break;
                }
                default: {
                    tagLayout.setVisibility(View.GONE);
                    ImageLoaderUtils.displayImage(context, "file://" + mediaIndex.getPath(), thumbView,
                            R.drawable.loading_more_default_bg, ImageOptionsUtils.getListOptions(1));
                    break;
                }
            }
        }
    }

    // Sizes the item so that three 4:3 thumbnails fit in one row
    public static void applyThumbSize(Context context, View itemView) {
        int itemMargin = (int) (context.getResources().getDimension(R.dimen.DIMEN_5DP));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Take a 1080 px wide screen with the two dimensions at 60 px and 15 px: (1080 - 120) / 3
        // - 30 = 290 px. Both side margins are subtracted so that each cell plus its margins fills
        // one third of the width inside the 20dp insets.
        lp.width = (int) ((DeviceUtils.getScreenWidth(context) - context.getResources().getDimension(R.dimen.DIMEN_20DP) * 2) / 3 - 2 * itemMargin);
        // Integer division runs first, so 290 / 4 = 72 and the height is 216 px, slightly under an
        // exact 4:3.
        lp.height = (lp.width / 4) * 3;
        // Margins are left, right and bottom only, so rows are separated by a single bottom
        // margin.
        lp.setMargins(itemMargin, 0, itemMargin, itemMargin);
        itemView.setLayoutParams(lp);
    }
}

/*
 * Maps info items in a header/footer RecyclerView onto three row layouts: a time row, a
 * right-thumbnail row and a big-picture row. getItemType classifies an entity and createViewHolder
 * inflates the holder for that type. bindViewHolder then recomputes the type from the entity and
 * casts the holder before filling in title, thumbnail or time. The type used to create a holder
 * and the one recomputed at bind time must agree.
 */
package app.poa.adapter2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.ImageLoaderUtils;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.politicalofficialaccount.entity.POAInfoItemEntity;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.calnolor.cj_yun.R;

public class InfoItemAdapter {

    /*type*/
    public static int getItemType(POAInfoItemEntity entity){
        // An entity with a non-empty time becomes a time row (2) and every other entity a
        // right-picture row (0); this method yields only 0 or 2.
        if(!TextUtils.isEmpty(entity.getTime())) return 2;
        return 0;
    }

    /*vh*/
    public static RecyclerViewWithHeaderFooter.ItemViewHolder createViewHolder(ViewGroup parent, int type){
        // Unknown types fall through to a right-picture holder. Views are inflated with a null
        // root, so the params on each layout's root are not applied.
        switch(type){
            case 0:
                View leftPicView = LayoutInflater.from(parent.getContext()).inflate(R.layout.poa_detail_item_right_pic_view, null);
                return new RightPicViewHolder(parent.getContext(),leftPicView);
            case 1:
                View bigPicView = LayoutInflater.from(parent.getContext()).inflate(R.layout.poa_detail_item_big_pic_view, null);
                return new BigPicViewHolder(parent.getContext(),bigPicView);
            case 2:
                View timeView = LayoutInflater.from(parent.getContext()).inflate(R.layout.poa_detail_item_time_view, null);
                return new TimeViewHolder(timeView);
        }
        View leftPicView = LayoutInflater.from(parent.getContext()).inflate(R.layout.poa_detail_item_right_pic_view, null);
        return new RightPicViewHolder(parent.getContext(),leftPicView);
    }

    /*bind*/
    public static void bindViewHolder(RecyclerViewWithHeaderFooter.ViewHolder viewHolder, POAInfoItemEntity entity){
        int type = getItemType(entity);
        // Each cast must match the holder created for the same type, or a ClassCastException
        // follows.
        switch(type){
            case 0:
                ((RightPicViewHolder)viewHolder).bind(entity);
                break;
            case 1:
                ((BigPicViewHolder)viewHolder).bind(entity);
                break;
            case 2:
                ((TimeViewHolder)viewHolder).bindTime(entity);
                break;
        }
    }


    /*右图片*/
    public static  class RightPicViewHolder extends RecyclerViewWithHeaderFooter.ItemViewHolder {

        private TextView title;
        private ImageView thumb;

        public RightPicViewHolder(Context context, View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            thumb = itemView.findViewById(R.id.iv_thumb);

        }

        public void bind(POAInfoItemEntity entity){
            title.setText(entity.getTitle());
            // Thumbnails load through ImageLoaderUtils with list options 14; the big-picture row
            // uses 15.
            ImageLoaderUtils.displayImage(entity.getThumb(),thumb, ImageOptionsUtils.getListOptions(14));
        }
    }

    /*大图*/
    public static  class BigPicViewHolder extends RecyclerViewWithHeaderFooter.ItemViewHolder {

        private TextView title;
        private ImageView thumb;

        public BigPicViewHolder(Context context, View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            thumb = itemView.findViewById(R.id.iv_thumb);

        }

        public void bind(POAInfoItemEntity entity){
            title.setText(entity.getTitle());
            ImageLoaderUtils.displayImage(entity.getThumb(),thumb, ImageOptionsUtils.getListOptions(15));
        }
    }

    /*时间*/
    public static  class TimeViewHolder extends RecyclerViewWithHeaderFooter.ItemViewHolder {
        private TextView timeText;
        public TimeViewHolder(View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.tv_time);
        }
        public void bindTime(POAInfoItemEntity entity){
            // Time rows show only the time string, with no title or image.
            timeText.setText(entity.getTime());
        }
    }
}

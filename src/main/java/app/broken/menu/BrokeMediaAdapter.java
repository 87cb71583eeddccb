/*
 * Shows the media a user has attached while editing a report: audio clips as an audio view, and
 * other media as a sized thumbnail with a delete button. Each item's type picks both the holder
 * and the binding. Delete taps report the holder's current adapter position to an external
 * listener. A click listener set before holders are created is passed into image holders.
 */
package app.broken.menu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.ImageLoaderUtils;

import com.drabetro.cloud.adapters.BaseRecyclerAdapter;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.broken.entities.BrokeMediaIndex;
import com.drabetro.cloud.broken.views.BrokeAudioView;
import com.drabetro.ctmediacloud.util.DeviceUtils;
import com.cmstopcloud.librarys.utils.BgTool;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calnolor.cj_yun.R;

public class BrokeMediaAdapter extends BaseRecyclerAdapter<BrokeMediaIndex> {


    /**
     * Passed into each image holder at creation, so it must be set before holders are created to
     * reach them.
     */
    protected OnItemClickListener itemListener;

    public void setItemListener(OnItemClickListener itemListener) {
        this.itemListener = itemListener;
    }

    public BrokeMediaAdapter(Context mContext) {
        this.context = mContext;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 3 gets the audio layout, and type 4 gets the thumbnail layout with a play icon. Any
        // other value falls back to the plain thumbnail type 2.
        if (list.get(position).getType() == 3) {
            return 3;
        } else if (list.get(position).getType() == 4) {
            return 4;
        } else {
            return 2;
        }
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Only type 3 gets an audio view. Types 2 and 4 share the image layout.
        if (i == 3) {
            //audio
            BrokeAudioView audioView = new BrokeAudioView(context);
            return new AudioViewHolder(audioView);
        } else {
            //image
            View view = View.inflate(context, R.layout.broke_edit_image_or_video_item, null);
            return new ImageViewHolder(view, itemListener);
        }
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder viewHolder, int i) {
        int type = getItemViewType(i);
        switch (type) {
            case 3:
                // The stored path is a local file path, so it is prefixed with the file scheme for
                // the audio view.
                String path = "file://" + list.get(i).getPath();
                ((AudioViewHolder) viewHolder).audioView.setData(path, list.get(i).getAudioTime(), false);
                ((AudioViewHolder) viewHolder).audioView.setOnDeleteAudioClickListener(new BrokeAudioView.DeleteAudioClickListener() {
                    @Override
                    public void onDeleteClick(View view) {
                        if (deleteListener != null) {
                            // The position is read when the tap happens rather than using i, so it
                            // stays correct after earlier items are removed.
                            deleteListener.onDeleteClick(view, viewHolder.getAdapterPosition());
                        }
                    }
                });
                break;
            case 4:
                // Type 4 shows the centre tag with a play icon over the thumbnail, loaded through
                // ImageLoader directly.
                applyThumbLayout(((ImageViewHolder) viewHolder).itemLayout);
                ((ImageViewHolder) viewHolder).centerTagView.setVisibility(View.VISIBLE);
                BgTool.setTextColorAndIcon(context, ((ImageViewHolder) viewHolder).centerPicView, R.string.text_icon_play, R.color.color_ffffff, true);
                ImageLoader.getInstance().displayImage("file://" + list.get(i).getPath(), ((ImageViewHolder) viewHolder).thumbView, ImageOptionsUtils.getListOptions(1));
                ((ImageViewHolder) viewHolder).deleteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (deleteListener != null) {
                            deleteListener.onDeleteClick(v, viewHolder.getAdapterPosition());
                        }
                    }
                });
                break;
            case 2:
                // Type 2 hides the centre tag that a recycled type 4 view might have left visible,
                // and loads through ImageLoaderUtils with a placeholder.
                applyThumbLayout(((ImageViewHolder) viewHolder).itemLayout);
                ((ImageViewHolder) viewHolder).centerTagView.setVisibility(View.GONE);
                ImageLoaderUtils.displayImage(context, "file://" + list.get(i).getPath(), ((ImageViewHolder) viewHolder).thumbView, R.drawable.loading_more_default_bg,
                        ImageOptionsUtils.getListOptions(1));
                ((ImageViewHolder) viewHolder).deleteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (deleteListener != null) {
                            deleteListener.onDeleteClick(v, viewHolder.getAdapterPosition());
                        }
                    }
                });
                break;
        }
    }

    /**
     * 修改大小
     */
    private void applyThumbLayout(View view) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // Three thumbnails share a row: the screen width minus twice the two margin dimensions,
        // divided by three. For example, with a 1080 px width and dimensions of 45 and 10.5 px,
        // the result is (1080 - 111) / 3 = 323.
        int screenWidth = (int) ((DeviceUtils.getScreenWidth(context) - (context.getResources().getDimension(R.dimen.DIMEN_15DP) + context.getResources()
                .getDimension(R.dimen.DIMEN_3D5P)) * 2) / 3f);
        layoutParams.width = screenWidth;
        // Integer division runs before multiplying, so 323 gives 80 * 3 = 240 rather than 242.
        layoutParams.height = screenWidth / 4 * 3;
        // The right and bottom margins space the thumbnails apart within the grid.
        layoutParams.setMargins(0, 0, (int) context.getResources().getDimension(R.dimen.DIMEN_3D5P), (int) context.getResources().getDimension(R.dimen.DIMEN_10DP));
        view.setLayoutParams(layoutParams);
    }

    public void setDeleteListener(OnItemDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    /**
     * Shared by audio and image items. When it is null, delete taps do nothing.
     */
    private OnItemDeleteListener deleteListener;

    public interface OnItemDeleteListener {
        void onDeleteClick(View view, int position);
    }

    public static class ImageViewHolder extends BaseRecyclerViewHolder {
        public ImageView thumbView;
        public ImageView deleteView;
        public RelativeLayout itemLayout;
        public RelativeLayout centerTagView;
        public TextView centerPicView;

        public ImageViewHolder(View convertView, OnItemClickListener listener) {
            super(convertView, listener);
            thumbView = convertView.findViewById(R.id.iv_thumb);
            deleteView = convertView.findViewById(R.id.iv_delete);
            itemLayout = convertView.findViewById(R.id.rl_image_item);
            centerTagView = convertView.findViewById(R.id.news_item_center_tag);
            centerPicView = convertView.findViewById(R.id.news_item_center_pic);
        }
    }


    public static class AudioViewHolder extends BaseRecyclerViewHolder {

        public BrokeAudioView audioView;

        public AudioViewHolder(View convertView) {
            // Audio holders get no item click listener.
            super(convertView, null);
            // The holder's root view is itself the audio view, as created in onCreateViewHolder.
            audioView = (BrokeAudioView) convertView;
        }
    }

}

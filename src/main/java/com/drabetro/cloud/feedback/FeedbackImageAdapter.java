/*
 * RecyclerView adapter for a grid of feedback image thumbnails with two modes chosen at
 * construction. With isAddImage true it edits a list of local file paths: up to nine thumbnails,
 * each with a delete button, followed by an add tile while fewer than nine are present, whose tap
 * goes to the registered ImageAddListener. With isAddImage false it shows the given image
 * addresses read-only. In both modes tapping a thumbnail opens PicPreviewActivity on the whole
 * list at that position.
 */
package com.drabetro.cloud.feedback;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.ImageLoaderUtils;

import com.drabetro.cloud.activities.PicPreviewActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.ctmediacloud.util.DeviceUtils;
import com.calnolor.cj_yun.R;

import java.util.ArrayList;

/**
 * 意见反馈图片列表的RecyclerView适配器
 */
class FeedbackImageAdapter extends RecyclerView.Adapter<FeedbackImageAdapter.ImageViewHolder> {
    private Activity context;
    private ArrayList<String> imageList;
    private ImageAddListener listener;
    private final boolean isAddImage;

    public FeedbackImageAdapter(Activity context, ArrayList<String> datalist, boolean isAddImage) {
        this.context = context;
        setImageList(datalist);
        this.isAddImage = isAddImage;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so deletes made through this adapter also
     * change that list.
     */
    public void setImageList(ArrayList<String> data) {
        imageList = data;
        notifyDataSetChanged();
    }

    /**
     * View type 0 is the add tile and 1 a thumbnail; for example with 3 images positions 0 to 2
     * are type 1 and position 3 is type 0, with 9 images every position is type 1, and with a null
     * list the single position is type 0.
     */
    @Override
    public int getItemViewType(int position) {
        if (isAddImage) {
            if (imageList == null) {
                return 0;
            } else if (imageList.size() < 9) {
                if (position == imageList.size()) {
                    return 0;
                }
                return 1;
            }
            return 1;
        } else {
            return 1;
        }
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.feedback_home_images_rv_item, null);
        ImageViewHolder holder = new ImageViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ImageViewHolder holder, final int position) {
        //重新设置每个子项图片的宽度
        int screenWidth = DeviceUtils.getScreenWidth(context);
        ViewGroup.LayoutParams layoutParams = holder.imageView.getLayoutParams();
        // Four square cells share the screen width minus three 7dp gaps; for example at 1080 px
        // wide with 7dp = 21 px, (1080 - 63) / 4 = 254 px after truncation.
        layoutParams.width = (int) ((screenWidth - context.getResources().getDimension(R.dimen.DIMEN_7DP) * 3) / 4);
        layoutParams.height = layoutParams.width;
        holder.imageView.setLayoutParams(layoutParams);

        final int itemType = getItemViewType(position);
        switch (itemType) {
            case 0://显示加号缩览图
                holder.deleteView.setVisibility(View.GONE);
                holder.imageView.setImageResource(R.drawable.image_add_feedback);
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onAddClick();
                        }
                    }
                });
                break;
            case 1://显示非加号缩览图

                if (isAddImage) {
                    ImageLoaderUtils.displayImage(context, "file://" + imageList.get(position), holder.imageView,
                            R.drawable.loading_default_bg, ImageOptionsUtils.getListOptions(9));
                } else {
                    ImageLoaderUtils.displayImage(context, imageList.get(position), holder.imageView,
                            R.drawable.loading_default_bg, ImageOptionsUtils.getListOptions(9));
                }
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, PicPreviewActivity.class);
                        intent.putStringArrayListExtra("photoList", imageList);
                        intent.putExtra("index", position);
                        // The download option is offered only in read-only mode.
                        intent.putExtra("isShowDownload", !isAddImage);
                        intent.putExtra("appid", -14);
                        context.startActivity(intent);
                    }
                });

                if (isAddImage) {
                    holder.deleteView.setVisibility(View.VISIBLE);
                    holder.deleteView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Uses the holder's current adapter position; taps made before the
                            // list is laid out again after a change are ignored.
                            int current = holder.getAdapterPosition();
                            if (current == RecyclerView.NO_POSITION || current >= imageList.size()) {
                                return;
                            }
                            imageList.remove(current);
                            // A full refresh rebinds every row, which also brings back the add
                            // tile once fewer than nine images remain.
                            notifyDataSetChanged();
                        }
                    });
                } else {
                    holder.deleteView.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * 用于添加点击添加图片的监听
     */
    public interface ImageAddListener {
        void onAddClick();
    }

    /**
     * Without a listener, taps on the add tile do nothing.
     */
    public void setAddListener(ImageAddListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Edit mode counts the images plus the add tile, capped at 9: 4 images give 5 items, while
        // 9 or more give 9 with no add tile and any image past the ninth not shown.
        if (isAddImage) {
            if (imageList == null) {
                return 1;
            } else if (imageList.size() >= 9) {
                return 9;
            } else {
                return imageList.size() + 1;
            }
        } else {
            return imageList == null ? 0 : imageList.size();
        }
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ImageView deleteView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.image_item_feedback);
            deleteView = (ImageView) itemView.findViewById(R.id.delete_image_item_feedback);
        }
    }
}

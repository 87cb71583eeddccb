/*
 * Shows local image paths as a grid of equal squares, each with a tappable select marker and an
 * overlay drawn from a shared selection list. setList must run before rows are bound, because it
 * supplies the context, the data, the selection list and the listener. A click on a marker passes
 * the row index to the listener and then redraws every row, so any change the listener makes to
 * the selection list shows at once.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.drabetro.cloud.fragments.PicItemFragment;
import com.drabetro.yangzhounews.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class PicItemAdapter extends AdapterBase<String> {
    private PicItemFragment.OnItemSelectLinstener onItemSelectLinstener;
    /**
     * Held by reference, not copied, so the listener's edits to it are read on the next redraw.
     */
    private List<String> selects;
    private DisplayImageOptions options;
    /**
     * Side of each square in pixels; it is 0 until the first newly inflated row computes it, then
     * reused.
     */
    private int space;

    public PicItemAdapter() {
        // Images are decoded to RGB_565 at their exact target size and cached in memory, with
        // placeholders for loading, an empty URI and a failed load.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading_more_default_bg)
                .showImageForEmptyUri(R.drawable.loading_more_default_bg)
                .showImageOnFail(R.drawable.loadfail_more_default_bg)
                .cacheInMemory(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .resetViewBeforeLoading(false)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    public void setList(Context mContext, List<String> list, List<String> selects, PicItemFragment.OnItemSelectLinstener onItemSelectLinstener) {
        this.mContext = mContext;
        // A null list leaves the previous data, selection and listener in place, though the
        // context is still replaced; a non-null list is copied, so later edits to the caller's
        // list don't reach the adapter.
        if (list != null) {
            this.mList = new ArrayList<String>(list);
            this.onItemSelectLinstener = onItemSelectLinstener;
            this.selects = selects;
            this.notifyDataSetChanged();
        }
    }

    @Override
    protected View getExView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adp_picturelist, null);

            holder.iv_pic = (ImageView) convertView.findViewById(R.id.item_picturelist_image);
            holder.iv_select = (ImageView) convertView.findViewById(R.id.item_picturelist_select);
            holder.bgView=convertView.findViewById(R.id.item_picturelist_bg);
            convertView.setTag(holder);
            if (space == 0) {
                WindowManager manager = (WindowManager) mContext.getSystemService(mContext.WINDOW_SERVICE);
                Display display = manager.getDefaultDisplay();
                int screenWidth = display.getWidth();
                // Three columns with four DIMEN_10PX gaps: a 1080-pixel screen with a 10-pixel gap
                // gives (1080 - 40) / 3 = 346 pixels.
                space = (int) ((screenWidth - 4 * mContext.getResources().getDimension(R.dimen.DIMEN_10PX)) / 3);
            }
            // The image and its selection overlay are both forced to the same square. This runs
            // only for new rows, because recycled rows keep the params they already have.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.iv_pic.getLayoutParams();
            params.height = space;
            params.width = space;
            holder.iv_pic.setLayoutParams(params);
            RelativeLayout.LayoutParams bgparams = (RelativeLayout.LayoutParams) holder.bgView.getLayoutParams();
            bgparams.height = space;
            bgparams.width = space;
            holder.bgView.setLayoutParams(bgparams);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        imageLoader.displayImage("file://" + mList.get(position), holder.iv_pic, options);

        // Selection is matched by path string equality, not by position.
        if (selects.contains(mList.get(position))) {
            holder.iv_select.setImageResource(R.drawable.picture_selected);
            holder.bgView.setVisibility(View.VISIBLE);
        } else {
            holder.iv_select.setImageResource(R.drawable.picture_no_selected);
            holder.bgView.setVisibility(View.GONE);
        }
        // Copy of position for the click listener, rebound on every bind so a recycled row reports
        // its current index.
        final int index = position;
        holder.iv_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemSelectLinstener != null) {
                    onItemSelectLinstener.onSelect(index);
                }
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    private class ViewHolder {
        private ImageView iv_pic;
        private ImageView iv_select;
        private View bgView;
    }
}

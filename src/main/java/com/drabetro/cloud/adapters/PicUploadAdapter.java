/*
 * Shows local image paths in a list of selectable tiles. setList supplies the context, the paths,
 * a shared selection list and a listener, and must run before rows are bound. Each tile gets a
 * width of one third of the screen less gaps and a left margin of one gap, while its height comes
 * from the layout. A click on the select marker passes the row index to the listener and redraws,
 * so the marker and overlay follow the updated selection list.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.fragments.PicItemFragment;
import com.drabetro.yangzhounews.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class PicUploadAdapter extends AdapterBase<String> {
    private PicItemFragment.OnItemSelectLinstener onItemSelectLinstener;
    private List<String> selects;
    private DisplayImageOptions options;
    private int space;
    /**
     * Gap size from DIMEN_10PX, read on the first inflated row and used both in the width formula
     * and as the left margin.
     */
    private float margin;

    public PicUploadAdapter() {
        options = ImageOptionsUtils.getListOptions(1);
    }

    public void setList(Context mContext, List<String> list, List<String> selects, PicItemFragment.OnItemSelectLinstener onItemSelectLinstener) {
        this.mContext = mContext;
        if (list != null) {
            // A non-null list is copied so later edits by the caller don't reach the adapter; a
            // null list keeps the previous data, selection and listener.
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
            if(margin==0){
                margin=mContext.getResources().getDimension(R.dimen.DIMEN_10PX);
            }
            if (space == 0) {
                WindowManager manager = (WindowManager) mContext.getSystemService(mContext.WINDOW_SERVICE);
                Display display = manager.getDefaultDisplay();
                int screenWidth = display.getWidth();
                // Example: a 720-pixel screen with a 10-pixel gap gives (720 - 40) / 3 = 226
                // pixels.
                space = (int) ((screenWidth - 4 * margin) / 3);
            }
            // Only width and left margin are set here; height stays as the layout defines it.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.iv_pic.getLayoutParams();
            params.width = space;
            params.leftMargin=(int)margin;
            holder.iv_pic.setLayoutParams(params);
            RelativeLayout.LayoutParams bgparams = (RelativeLayout.LayoutParams) holder.bgView.getLayoutParams();
            bgparams.width = space;
            bgparams.leftMargin=(int)margin;
            holder.bgView.setLayoutParams(bgparams);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Applied on every bind, so recycled and new rows alike get the gray background.
        convertView.setBackgroundColor(mContext.getResources().getColor(R.color.color_dddddd));
        imageLoader.displayImage("file://" + mList.get(position), holder.iv_pic, options);

        // Selection is matched by path string equality against the shared list.
        if (selects.contains(mList.get(position))) {
            holder.iv_select.setImageResource(R.drawable.picture_selected);
            holder.bgView.setVisibility(View.VISIBLE);
        } else {
            holder.iv_select.setImageResource(R.drawable.picture_no_selected);
            holder.bgView.setVisibility(View.GONE);
        }
        final int index = position;
        holder.iv_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemSelectLinstener != null) {
                    // The listener is optional, but the redraw always runs so the marker reflects
                    // the current selection list.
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

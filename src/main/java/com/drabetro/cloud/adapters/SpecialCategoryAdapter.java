/*
 * Shows a list of category titles and reports taps, by row position, to an
 * OnCategoryClickListener. Data comes only through removeDuplicates, which hands the list to
 * setData unchanged, so no duplicates are filtered in this class. Each row's holder is cached in
 * the view tag and rebound to its current position on every getItemView call.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnolor.cj_yun.R;

import java.util.List;

public class SpecialCategoryAdapter extends BaseListAdapter<String> {

    private OnCategoryClickListener categoryClickListener;

    public SpecialCategoryAdapter(Context context) {
        // Only the context is set here; the rows come from a later removeDuplicates call.
        this.context = context;
    }

    public void removeDuplicates(List<String> dataList) {
        setData(context, dataList);
    }

    @Override
    protected View getItemView(final int position, View view, ViewGroup parent) {
        CategoryViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.special_category_item, null);
            viewHolder = new CategoryViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (CategoryViewHolder) view.getTag();
        }
        viewHolder.bind(position);

        return view;
    }

    public void setOnCategoryClickListener(
            OnCategoryClickListener categoryClickListener) {
        this.categoryClickListener = categoryClickListener;
    }

    public interface OnCategoryClickListener {
        void onClick(int position);
    }


    class CategoryViewHolder {
        TextView titleView;

        public CategoryViewHolder(View view) {
            // The title view is looked up by androidx.core's text id, so the item layout must use
            // that id.
            titleView = (TextView) view.findViewById(androidx.core.R.id.text);
        }

        public void bind(final int position) {
            titleView.setText(items.get(position));
            // The listener is replaced on each bind because recycled views change position;
            // categoryClickListener is read at tap time, so it may be set after the rows are
            // drawn.
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (categoryClickListener != null) {
                        categoryClickListener.onClick(position);
                    }
                }
            });
        }
    }
}

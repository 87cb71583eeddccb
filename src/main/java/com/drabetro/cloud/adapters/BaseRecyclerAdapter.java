package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for RecyclerView adapters. The rows are kept by reference, so a caller that changes the
 * list it passed only has to notify. "list" and "items" name the same rows.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerAdapter.BaseRecyclerViewHolder> {
    protected Context context;
    protected List<T> items = new ArrayList<T>();
    protected List<T> list = items;

    public void setData(Context context, List<T> data) {
        this.context = context;
        setData(data);
    }

    /**
     * A null list keeps the current rows.
     */
    public void setData(List<T> data) {
        if (data == null) {
            return;
        }
        items = data;
        list = data;
        notifyDataSetChanged();
    }

    public void setList(Context context, List<T> data) {
        setData(context, data);
    }

    public void addItems(List<T> data) {
        if (data == null) {
            return;
        }
        items.addAll(data);
        notifyDataSetChanged();
    }

    public void addList(List<T> data) {
        addItems(data);
    }

    public List<T> getItems() {
        return items;
    }

    public List<T> getList() {
        return items;
    }

    public List<T> getDataList() {
        return items;
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * A click on the row reaches the listener with the row's current position; a null listener
     * leaves the row without a click handler.
     */
    public static class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {

        public BaseRecyclerViewHolder(View itemView, final OnItemClickListener listener) {
            super(itemView);
            if (listener != null) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemClick(v, getAdapterPosition());
                    }
                });
            }
        }
    }
}

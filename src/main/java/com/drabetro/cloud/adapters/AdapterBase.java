package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for ListView adapters of the older screens: holds the rows and the context, and builds
 * each row in getExView.
 */
public abstract class AdapterBase<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mList = new ArrayList<T>();
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * A null list keeps the current rows; otherwise the rows are replaced by a copy of it.
     */
    public void setList(Context context, List<T> list) {
        this.mContext = context;
        if (list != null) {
            this.mList = new ArrayList<T>(list);
            notifyDataSetChanged();
        }
    }

    public void appendToList(List<T> list) {
        if (list == null) {
            return;
        }
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public List<T> getList() {
        return mList;
    }

    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getExView(position, convertView, parent);
    }

    protected abstract View getExView(int position, View convertView, ViewGroup parent);
}

/*
 * Gives list-backed Android adapters a shared item list, a Context and the shared ImageLoader
 * instance, and leaves row rendering to subclasses through getItemView, which getView forwards to.
 * Items enter through addItems, addItemsToFront or setData. Each of these calls
 * notifyDataSetChanged after changing the list. When a subclass overrides isDeduplicated to return
 * true, each first rebuilds the list without repeats. The context field is only set by setData, so
 * subclasses that inflate rows with it need setData, or their own assignment, before the first
 * getView.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected List<T>   items;
    protected Context   context;
    protected ImageLoader imageLoader;

    public List<T> getItems() {
        return items;
    }

    public BaseListAdapter() {
        items = new LinkedList<T>();
        this.imageLoader = ImageLoader.getInstance();
    }

    public void addItems(List<T> items) {
        if (items == null) {
            return;
        }
        this.items.addAll(items);

        if (isDeduplicated()) {
            // removeDuplicates returns a new ArrayList, so after deduplication items is no longer
            // the list the caller passed or the one an earlier getItems call returned.
            this.items = removeDuplicates(this.items);
        }
        this.notifyDataSetChanged();
    }

    public void addItemsToFront(List<T> items) {
        if (items == null) {
            return;
        }
        this.items.addAll(0, items);

        if (isDeduplicated()) {
            this.items = removeDuplicates(this.items);
        }
        this.notifyDataSetChanged();
    }

    public void setData(Context context, List<T> items) {
        this.context = context;
        if (items == null) {
            return;
        }
        // The caller's list is kept by reference, not copied, so later addItems or clear calls
        // also change that list unless deduplication replaced it.
        this.items = items;

        if (isDeduplicated()) {
            this.items = removeDuplicates(this.items);
        }
        this.notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        // Positions past the end yield null instead of throwing; a negative position still reaches
        // items.get.
        if (position > items.size() - 1) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id changes when items are inserted in front of
        // it or swapped.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        return getItemView(position, view, parent);
    }

    protected abstract View getItemView(int position, View view, ViewGroup parent);

    /**
     * Subclasses return true to have every addItems, addItemsToFront and setData call drop
     * repeated items.
     */
    protected boolean isDeduplicated() {
        return false;
    }

    // Keeps the first occurrence of each item, preserving order
    private List<T> removeDuplicates(List<T> inputList) {
        // Uniqueness relies on the items' equals and hashCode, and the first occurrence wins: for
        // example, [a, b, a, c] becomes [a, b, c].
        Set<T> set = new HashSet<T>();
        List<T> newList = new ArrayList();

        for (Iterator iter = inputList.iterator(); iter.hasNext(); ) {
            Object element = iter.next();
            if (set.add((T) element))
                newList.add((T) element);
        }

        return newList;
    }
}

// Stand-in for the hongyang FlowLayout (com.zhy.view.flowlayout), which no registry serves: supplies the tag views of a TagFlowLayout.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class TagAdapter<T> {
    private final List<T> data;

    public TagAdapter(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
    }

    public TagAdapter(T[] data) {
        this(data == null ? null : new ArrayList<>(Arrays.asList(data)));
    }

    public int getCount() {
        return data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    /**
     * The view for one tag; parent is the layout it will be added to.
     */
    public abstract View getView(FlowLayout parent, int position, T t);
}

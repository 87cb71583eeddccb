/*
 * Dropdown popup that lists items in a ListView. Subclasses can swap the layout, background and
 * adapter through three hooks, which initView calls during construction. setData loads a list and
 * fits the height to the rows, up to a cap read from a dimension.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.drabetro.cloud.adapters.BaseListAdapter;
import com.drabetro.cloud.adapters.SpinnerItemAdapter;
import com.calnolor.cj_yun.R;

import java.util.List;

public class SpinnerPopupWindow<T> extends PopupWindow {
    protected Context context;
    protected List<T> items;
    protected int maxHeight;

    protected ListView listView;
    protected BaseListAdapter adapter;

    public SpinnerPopupWindow(Context context, List<T> list) {
        super(context);
        this.context = context;
        this.items = list;
        // initView runs inside the constructor, so overridden hooks run before the subclass's own
        // field initializers.
        initView();
    }

    protected void initView() {
        maxHeight = context.getResources().getDimensionPixelOffset(R.dimen.DIMEN_165DP);
        View view = LayoutInflater.from(context).inflate(getLayoutId(), null);
        setContentView(view);

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(maxHeight);
        setFocusable(true);
        setBackgroundDrawable(context.getResources().getDrawable(getBackgroundRes()));

        listView = (ListView) view.findViewById(R.id.listview);
        adapter = createAdapter();
        listView.setAdapter(adapter);

    }

    protected BaseListAdapter createAdapter() {
        return new SpinnerItemAdapter<T>();
    }

    protected int getLayoutId() {
        return R.layout.cms_spinner_popwindow;
    }

    protected int getBackgroundRes() {
        return R.drawable.shape_rectangle_dddddd;
    }

    /**
     * A null list is ignored and the previous items stay shown.
     */
    public void setData(List<T> list) {
        if (list == null) {
            return;
        }
        this.items = list;
        adapter.setData(context, items);
        adapter.notifyDataSetChanged();
        // 得到listview的一个view
        View itemView = adapter.getView(0, null, listView);
        // 测量这个view
        itemView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // 得到这个view测量后的高度
        int itemHeight = itemView.getMeasuredHeight();
        // For example, a 330 px cap with 40 px rows gives 160 px for 4 items and 330 px for 10
        // items, where the list scrolls.
        if (items.size() * itemHeight < maxHeight) {
            this.setHeight(items.size() * itemHeight);
        } else {
            this.setHeight(maxHeight);
        }
    }

    /**
     * The ListView exists from construction on, so this can be called any time after the
     * constructor.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
        listView.setOnItemClickListener(l);
    }

}

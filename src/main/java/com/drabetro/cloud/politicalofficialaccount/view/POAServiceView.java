/*
 * Shows a titled grid of services from a home item entity and routes taps either to a single
 * service or to a "more services" page. Construction inflates the layout and wires a two-column
 * grid to the adapter. bindData then fills the title, the list and the bottom divider.
 * bindDataWithType also records the type id that onItemClick later uses to pick which page and
 * extras to launch. The view registers itself as the adapter's item click listener, so every tap
 * comes back through onItemClick.
 */
package com.drabetro.cloud.politicalofficialaccount.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.poa.adapter.PoaServiceAdapter2;
import app.poa.adapter2.PoaServiceAdapterUtils;

import com.drabetro.cloud.politicalofficialaccount.activity.POAMoreServiceActivity;
import com.drabetro.cloud.politicalofficialaccount.activity.POAServiceActivity;
import com.drabetro.cloud.politicalofficialaccount.entity.POAHomeItemEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POAServiceEntity;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.views.refresh.ListLayout;
import com.calnolor.cj_yun.R;

public class POAServiceView extends LinearLayout implements ListLayout.ItemClickListener
{
    protected TextView titleView;
    protected RecyclerView recyclerView;
    protected PoaServiceAdapter2 adapter;
    protected View bottomLine;
    protected String title;
    /**
     * Read once in initView to build the grid layout manager, so changing it after construction
     * does not alter the existing grid.
     */
    protected int spanCount = 2;
    /**
     * -1 means no type was bound, and onItemClick then opens the generic service page without
     * extras.
     */
    protected int typeId = -1;

    public POAServiceView(Context context)
    {
        this(context, null);
    }

    public POAServiceView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public POAServiceView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    protected int getLayoutId()
    {
        return R.layout.poa_service_view;
    }

    protected void initView(Context context)
    {
        // initView runs inside this constructor. A subclass override of getLayoutId or getAdapter
        // is therefore called before that subclass's own field initializers have run.
        inflate(context, getLayoutId(), this);
        titleView = (TextView) findViewById(R.id.module_name);
        recyclerView = findViewById(R.id.module_recycler_view);
        GridLayoutManager layout = new GridLayoutManager(context, spanCount);
        recyclerView.setLayoutManager(layout);
        adapter = getAdapter();
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        bottomLine = findViewById(R.id.bottom_line);
    }

    public void bindData(POAHomeItemEntity entity)
    {
        // A null, missing or empty service list hides the whole view. A later non-empty bind shows
        // it again.
        if (entity == null || entity.getService() == null || entity.getService().size() <= 0)
        {
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);
        title = entity.getTitle();
        titleView.setText(title);
        adapter.setList(entity.getService());
        bottomLine.setVisibility(entity.isIsBottomVisible() ? View.VISIBLE : View.GONE);
    }

    public void bindDataWithType(POAHomeItemEntity entity, int typeId)
    {
        bindData(entity);
        // Stored after bindData and even when bindData hid the view, so it affects later taps, not
        // the bind itself.
        this.typeId = typeId;
    }

    protected PoaServiceAdapter2 getAdapter()
    {
        return new PoaServiceAdapter2(getContext());
    }

    @Override
    public void onItemClick(int position, View contentView)
    {
        // With no services there is nothing to open, not even the more page, so any tap is
        // ignored.
        if (adapter == null || adapter.getList() == null || adapter.getList().size() <= 0)
        {
            return;
        }

        // Positions past the service list open the "more services" page
        if (position > adapter.getList().size() - 1)
        {
            Intent intent;
            // Example: with 3 services, position 3 reaches this branch. A typeId of -1 launches
            // POAServiceActivity with no extras, while a bound typeId such as 7 launches
            // POAMoreServiceActivity carrying that id and the current title.
            if (typeId == -1)
            {
                intent = new Intent(getContext(), POAServiceActivity.class);
            } else
            {
                intent = new Intent(getContext(), POAMoreServiceActivity.class);
                intent.putExtra("typeId", typeId);
                intent.putExtra("title", title);
            }
            getContext().startActivity(intent);
            AnimationUtil.setActivityAnimation(getContext(), 0);
            return;
        }

        // Positions inside the list map directly to the adapter's item, which the shared utility
        // then opens.
        POAServiceEntity serviceEntity = adapter.getItem(position);
        PoaServiceAdapterUtils.openService(getContext(), serviceEntity);
    }
}

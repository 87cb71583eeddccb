/*
 * Displays a looping horizontal carousel of slide news with a dot indicator, sized to half the
 * screen width, and advances it automatically. The view stays hidden until bindEntity receives at
 * least one item. That call loads the adapter, attaches the indicator and installs a click handler
 * that converts loop positions to real indices for the touch listener. It then starts auto-scroll
 * at the entity's interval. stopPlay and startPlay pause and resume that scrolling through the
 * pager.
 */
package com.drabetro.cloud.politicalofficialaccount.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.poa.adapter.SlideNewsAdapter;

import com.drabetro.cloud.adapters.BaseRecyclerAdapter;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.SlideNewsEntity;
import com.drabetro.cloud.listener.OnSingleTouchListener;
import com.drabetro.cloud.views.BaseSlideNewsView;
import com.drabetro.cloud.views.FiveSlideNewsPointsView;
import com.drabetro.ctmediacloud.util.DeviceUtils;
import com.recyclerviewpager.LoopRecyclerViewPager;
import com.calnolor.cj_yun.R;

import java.util.List;

public class POASlideNewsView extends BaseSlideNewsView
{
    private SlideNewsAdapter adapter;
    private LoopRecyclerViewPager viewPager;
    // Indicator
    private FiveSlideNewsPointsView pointsView;
    private Context context;
    private SlideNewsEntity slideEntity;
    private OnSingleTouchListener touchListener;

    public POASlideNewsView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }

    public POASlideNewsView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context mContext)
    {
        context = mContext;
        View view = LayoutInflater.from(mContext).inflate(R.layout.poa_slide_view, this);
        int width = DeviceUtils.getScreenWidth(mContext);
        // Two-to-one aspect ratio: a 1080 px wide screen gives a 540 px tall slider.
        int height = width / 2;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
        view.setLayoutParams(lp);
        viewPager = (LoopRecyclerViewPager) findViewById(R.id.poa_slide_recyclerview);
        adapter = new SlideNewsAdapter(mContext);
        LinearLayoutManager layout = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        viewPager.setLayoutManager(layout);
        viewPager.setAdapter(adapter);
        viewPager.setHasFixedSize(true);
        viewPager.setLongClickable(true);
        pointsView = findViewById(R.id.poa_points_slide_view);
        // Hidden from the start so the slider takes no space before bindEntity supplies data.
        setVisibility(View.GONE);
    }

    @Override
    public void bindEntity(SlideNewsEntity entity)
    {
        if (entity == null || entity.getLists() == null || entity.getLists().size() == 0)
        {
            setVisibility(View.GONE);
            return;
        }

        setVisibility(View.VISIBLE);
        slideEntity = entity;
        List<NewItem> slideData = entity.getLists();
        adapter.setData(context, slideData);
        // Attached again on every bind, after the adapter already holds the new data.
        pointsView.setRecyclerViewPager(viewPager);
        // Replaces any click handler from a previous bind. touchListener is read at click time, so
        // it may be set before or after binding.
        adapter.setItemClickListener(new BaseRecyclerAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(View view, int position)
            {
                if (touchListener != null)
                {
                    // In loop mode the adapter position is shifted by one
                    int pos;
                    // Example: with looping active, adapter position 1 is the first real slide and
                    // becomes 0. The extra positions at either end fall outside 0 to count-1 and
                    // are dropped by the check below.
                    if (viewPager.getActualItemCount() >= viewPager.getMinLoopStartCount())
                    {
                        pos = position - 1;
                    } else
                    {
                        pos = position;
                    }
                    if (pos < 0 || pos >= viewPager.getActualItemCount())
                    {
                        return;
                    }
                    touchListener.onSingleTouch(pos);
                }
            }
        });
        // With two or more slides, the pager jumps to the first real item. The jump is posted so
        // it runs after the pending layout pass rather than during bind.
        if (slideData.size() > 1)
        {
            post(new Runnable()
            {
                @Override
                public void run()
                {
                    viewPager.scrollToItem(0, 1);
                }
            });
        }
        // Scaled by 1000 and truncated to long: a qtime of 2.5 gives 2500, and 0.0015 gives 1.
        startAutoPlay((long) (entity.getQtime() * 1000.0f));
    }

    @Override
    public void setSingleTouchListener(OnSingleTouchListener listener)
    {
        touchListener = listener;
    }

    public void startAutoPlay(long time)
    {
        if (viewPager != null)
        {
            viewPager.startAutoScroll(time);
        }
    }

    @Override
    public void stopPlay()
    {
        if (viewPager != null)
        {
            viewPager.stopAutoScroll();
        }
    }

    @Override
    public void startPlay()
    {
        if (viewPager != null)
        {
            viewPager.resumeAutoScroll();
        }
    }

    @Override
    public SlideNewsEntity getSlideEntity()
    {
        return slideEntity;
    }

    @Override
    public boolean isAutoPlaying()
    {
        // True whenever the adapter holds any item, regardless of stopPlay or startPlay calls.
        return !(adapter == null || adapter.getItemCount() <= 0);
    }
}

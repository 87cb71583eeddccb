/*
 * Shows a horizontally looping carousel of news items with a row of indicator dots, sized to the
 * full screen width and a 16:9 height. The layout is inflated and the pager, adapter and dots are
 * wired once at construction, and the view stays hidden until bindEntity gets a non-empty list.
 * bindEntity then loads the data, links the dots to the pager, maps item clicks back to list
 * indexes and starts timed auto-scroll. stopPlay and startPlay pause and resume that scroll, and
 * each play method does nothing if the pager is missing.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.drabetro.cloud.adapters.BaseRecyclerAdapter;
import com.drabetro.cloud.adapters.SlideAdapter;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.SlideNewsEntity;
import com.drabetro.cloud.listener.OnSingleTouchListener;
import com.drabetro.ctmediacloud.util.DeviceUtils;
import com.recyclerviewpager.LoopRecyclerViewPager;
import com.calnolor.cj_yun.R;

import java.util.List;

public class FiveSlideNewsView extends BaseSlideNewsView {
    private LoopRecyclerViewPager pager;
    private SlideAdapter adapter;
    private FiveSlideNewsPointsView pointsView;
    private OnSingleTouchListener singleTouchListener;
    private SlideNewsEntity slideEntity;
    private Context context;

    public FiveSlideNewsView(Context context) {
        super(context);
        initView(context);
    }

    public FiveSlideNewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FiveSlideNewsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context mContext) {
        context = mContext;
        View baseView = LayoutInflater.from(mContext).inflate(R.layout.five_slide_view, this);
        int screenWidth = DeviceUtils.getScreenWidth(mContext);
        // The height is 9/16 of the screen width, e.g. a width of 1080 gives (1080*9)/16 = 607 px
        // in integer division.
        int slideWidth = screenWidth * 9 / 16;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenWidth, slideWidth);
        baseView.setLayoutParams(lp);
        pager = (LoopRecyclerViewPager) findViewById(R.id.five_slide_recyclerview);
        adapter = new SlideAdapter(mContext);
        LinearLayoutManager layoutMgr = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        pager.setLayoutManager(layoutMgr);
        pager.setAdapter(adapter);
        pager.setHasFixedSize(true);
        pager.setLongClickable(true);
        pointsView = (FiveSlideNewsPointsView) findViewById(R.id.five_points_slide_view);
        // The view stays hidden until bindEntity receives at least one item.
        setVisibility(GONE);
    }

    @Override
    public void bindEntity(final SlideNewsEntity slideEntity) {
        // A null entity, a null list or an empty list hides the whole view and leaves the earlier
        // entity, adapter data and auto-scroll as they were.
        if (slideEntity == null || slideEntity.getLists() == null || slideEntity.getLists().size() == 0) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        this.slideEntity = slideEntity;
        List<NewItem> slideData = slideEntity.getLists();
        adapter.setData(context, slideData);
        // The dot strip is given the pager, presumably so it can follow the current page; this is
        // repeated on every bind.
        pointsView.setRecyclerViewPager(pager);
        adapter.setItemListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                if (singleTouchListener != null) {
                    int startOffset = 0;
                    // Once the real item count reaches the pager's loop threshold, adapter
                    // positions are shifted by one, so 1 is subtracted. For example, adapter
                    // position 3 becomes list index 2.
                    if (pager.getActualItemCount() >= pager.getMinLoopStartCount()) {
                        startOffset = 1;
                    }
                    int realPosition = position - startOffset;
                    // Positions that do not map into 0 to count-1 after the shift are dropped, so
                    // the listener only ever gets a valid list index.
                    if (realPosition >= 0 && realPosition < pager.getActualItemCount()) {
                        singleTouchListener.onSingleTouch(realPosition);
                    }
                }
            }
        });
        if (slideData.size() > 1) {
            // The initial scroll is posted so it runs after the pending layout of the new data; it
            // is skipped for a single item.
            post(new Runnable() {
                @Override
                public void run() {
                    pager.scrollToItem(0, 1);
                }
            });
        }
        // qtime is in seconds and is converted to milliseconds, e.g. 3.5 becomes 3500.
        startAutoPlay((long) (slideEntity.getQtime() * 1000f));
    }

    @Override
    public void setSingleTouchListener(OnSingleTouchListener singleTouchListener) {
        this.singleTouchListener = singleTouchListener;
    }


    public void startAutoPlay(long qtime) {
        if (pager != null) {
            pager.startAutoScroll(qtime);
        }
    }

    @Override
    public void stopPlay() {
        if (pager != null) {
            pager.stopAutoScroll();
        }
    }

    @Override
    public void startPlay() {
        if (pager != null) {
            pager.resumeAutoScroll();
        }
    }

    @Override
    public SlideNewsEntity getSlideEntity() {
        return slideEntity;
    }

    @Override
    public boolean isAutoPlaying() {
        // This only checks whether the adapter holds any items; it does not ask the pager whether
        // scrolling is running.
        return adapter != null && adapter.getItemCount() > 0;
    }

}

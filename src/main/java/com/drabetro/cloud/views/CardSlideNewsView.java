/*
 * Shows news items as a looping, horizontally scrolling row of cards in a LoopRecyclerViewPager,
 * with a points indicator below it. Each constructor inflates the layout, sets up a horizontal
 * LinearLayoutManager and a CardSlideAdapter, and hides the view until bindEntity receives a
 * non-empty list. bindEntity fills the adapter, links the indicator, and sets margins and padding
 * from the item count. With more than one item it also registers a scroll listener that shrinks
 * cards and lowers their elevation as they move away from the centre slot. Auto-scroll starts from
 * the entity's qtime, given in seconds, and stopPlay and startPlay pause and resume it.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drabetro.cloud.adapters.BaseRecyclerAdapter;
import com.drabetro.cloud.adapters.CardSlideAdapter;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.SlideNewsEntity;
import com.drabetro.cloud.listener.OnSingleTouchListener;
import com.recyclerviewpager.LoopRecyclerViewPager;
import com.calnolor.cj_yun.R;

import java.util.List;

public class CardSlideNewsView extends BaseSlideNewsView {
    protected Context context;
    protected CardSlideAdapter adapter;
    protected SlideNewsEntity slideEntity;
    protected OnSingleTouchListener singleTouchListener;
    protected LoopRecyclerViewPager loopPager;
    protected CardSlideNewsPointsView pointsView;
    /**
     * Vertical scale of a card that is fully outside the centre slot; 0.8 draws side cards at 80%
     * height. setScaleY writes this field instead of scaling the view.
     */
    protected float scale = 0.8f;
    /**
     * Kept in one field so addScrollListener can remove it before adding it, which stops repeated
     * binds from stacking listeners.
     */
    protected RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        /**
         * Compute the current scale for each view
         */
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            // This local copy shadows the field; the method returns early while the pager is
            // missing or has no laid-out children.
            final ViewGroup loopPager = CardSlideNewsView.this.loopPager;
            if (loopPager == null) {
                return;
            }
            int childCount = loopPager.getChildCount();
            if (childCount == 0) {
                return;
            }
            // padding is the left edge of the centred card, taking the first child's width for
            // every child; a 1080 px pager with 900 px cards gives padding 90.
            int viewItemWidth = loopPager.getChildAt(0).getWidth();
            int padding = (loopPager.getWidth() - viewItemWidth) / 2;
            int cardElevation = CardSlideNewsView.this.getResources().getDimensionPixelSize(R.dimen.DIMEN_4DP);
            for (int i = 0; i < childCount; i++) {
                View cardView = recyclerView.getChildAt(i);
                float ratio;

                // The card's left edge is at or past the centre slot, so it is leaving to the
                // left. With left -360, width 900 and padding 90, ratio = 450/900 = 0.5 and scaleY
                // = 1 - 0.5*0.2 = 0.9. A card fully past the slot gets ratio 1 and scale 0.8.
                if (cardView.getLeft() <= padding) {
                    if (cardView.getLeft() >= padding - cardView.getWidth()) {
                        ratio = (padding - cardView.getLeft()) *
                                1.0f / cardView.getWidth();
                    } else {
                        ratio = 1;
                    }
                    //shrink
                    cardView.setScaleY(1 - ratio * (1 - scale));
                    //elevation
                    if (CardSlideNewsView.this.loopPager.getActualItemCount() > 1) {
                        // Elevation runs from the full 4dp at the centre down to 0 at ratio 1, and
                        // is only touched when there is more than one real item.
                        applyCardElevation(cardView, cardElevation * (1 - ratio));
                    }
                } else {
                    // The card lies to the right of the centre slot. ratio is 1 when its left edge
                    // reaches padding and 0 at width - padding. With width 1080, padding 90 and
                    // card width 900: left 90 gives ratio 1, left 990 gives 0, and anything
                    // further right is clamped to 0.
                    if (cardView.getLeft() <= recyclerView.getWidth() - padding) {
                        ratio = (recyclerView.getWidth() - padding - cardView.getLeft()) *
                                1.0f / cardView.getWidth();
                    } else {
                        ratio = 0;
                    }
                    // This mirrors the left branch: scale goes from 0.8 at ratio 0 up to 1 at
                    // ratio 1.
                    cardView.setScaleY(scale + ratio * (1 - scale));
                    //elevation
                    if (CardSlideNewsView.this.loopPager.getActualItemCount() > 1) {
                        applyCardElevation(cardView, cardElevation * ratio);
                    }
                }
            }
        }
    };

    public CardSlideNewsView(Context context) {
        super(context);
        initViews(context);
    }

    public CardSlideNewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public CardSlideNewsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Shared by all three constructors. The layout is inflated into this view so the lookups below
     * find its children, and the view ends GONE so nothing shows before bindEntity supplies data.
     */
    protected void initViews(Context context) {
        this.context = context;
        RelativeLayout.inflate(context, R.layout.card_slide_view, this);

        loopPager = (LoopRecyclerViewPager) findViewById(R.id.loop_recycler_viewpager);
        initRecyclerView();
        pointsView = (CardSlideNewsPointsView) findViewById(R.id.points_card_slide_view);
        setVisibility(GONE);
    }

    protected void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);

        loopPager.setLayoutManager(layoutManager);

        adapter = new CardSlideAdapter(context);
        loopPager.setAdapter(adapter);
        // Tells RecyclerView that adapter changes do not change its own size.
        loopPager.setHasFixedSize(true);
        loopPager.setLongClickable(true);
    }

    /**
     * Set the card elevation
     */
    private void applyCardElevation(View view, float elevation) {
        // Views that are not a CardView are left untouched. The card elevation and the maximum
        // elevation are set to the same value.
        if (view instanceof CardView) {
            ((CardView) view).setCardElevation(elevation);
            ((CardView) view).setMaxCardElevation(elevation);
        }
    }

    protected void addScrollListener() {
        // Removing first makes repeated calls register the listener only once.
        loopPager.removeOnScrollListener(scrollListener);
        loopPager.addOnScrollListener(scrollListener);
    }

    @Override
    public SlideNewsEntity getSlideEntity() {
        return slideEntity;
    }

    @Override
    public void bindEntity(final SlideNewsEntity slideEntity) {
        // A null entity, a null list or an empty list hides the view and its parts. In that case
        // slideEntity keeps its earlier value.
        if (slideEntity == null || slideEntity.getLists() == null || slideEntity.getLists().size() <= 0) {
            setVisibility(View.GONE);
            loopPager.setVisibility(GONE);
            pointsView.setVisibility(GONE);
            return;
        }
        this.slideEntity = slideEntity;
        final List<NewItem> slideData = slideEntity.getLists();

        setVisibility(View.VISIBLE);
        loopPager.setVisibility(VISIBLE);
        pointsView.setVisibility(VISIBLE);

        adapter.setData(context, slideData);
        pointsView.setRecyclerViewPager(loopPager);
        adapter.setClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // When the actual item count reaches getMinLoopStartCount, the adapter position is
                // shifted down by one. A position that falls outside 0 to count-1 after the shift
                // is dropped, so only real items reach the listener.
                if (singleTouchListener != null) {
                    if (loopPager.getActualItemCount() >= loopPager.getMinLoopStartCount()) {
                        position--;
                    }
                    if (position >= 0 && position < loopPager.getActualItemCount()) {
                        singleTouchListener.onSingleTouch(position);
                    }
                }
            }
        });

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Below the loop threshold the pager padding is cleared and the indicator gets a 10dp top
        // margin; otherwise the top margin is 6dp. The bottom margin is 10dp in both cases.
        if (slideData.size() < loopPager.getMinLoopStartCount()) {
            loopPager.setPadding(0, 0, 0, 0);
            params.setMargins(0, (int) context.getResources().getDimension(R.dimen.DIMEN_10DP), 0, (int) context.getResources().getDimension(R.dimen.DIMEN_10DP));
        } else {
            params.setMargins(0, (int) context.getResources().getDimension(R.dimen.DIMEN_6DP), 0, (int) context.getResources().getDimension(R.dimen.DIMEN_10DP));
        }

        pointsView.setLayoutParams(params);
        // With more than one item, scale is reset to 0.8 (overriding any setScaleY call), 18dp
        // side padding lets the neighbouring cards show, and the scaling listener is attached. The
        // scroll to item 0 is posted so it runs after the pending layout.
        if (slideData.size() > 1) {
            //设置viewpager 的缩放、边距
            scale = 0.8f;
            loopPager.setPadding(getResources().getDimensionPixelOffset(R.dimen.DIMEN_18DP), 0, getResources().getDimensionPixelOffset(R.dimen.DIMEN_18DP), 0);
            addScrollListener();
            post(new Runnable() {
                @Override
                public void run() {
                    loopPager.scrollToItem(0, 1);
                }
            });
        }
        // qtime is in seconds; for example 2.5 becomes 2500 ms.
        startAutoPlay((long) (slideEntity.getQtime() * 1000.0F));
    }

    @Override
    public void setSingleTouchListener(OnSingleTouchListener listener) {
        this.singleTouchListener = listener;
    }

    /**
     * Reports whether the adapter holds any items, not whether auto-scroll is actually running.
     */
    @Override
    public boolean isAutoPlaying() {
        return adapter != null && adapter.getItemCount() > 0;
    }

    public void startAutoPlay(long time) {
        if (loopPager != null) {
            loopPager.startAutoScroll(time);
        }
    }

    /**
     * Stop playing the slide
     */
    @Override
    public void stopPlay() {
        if (loopPager != null) {
            loopPager.stopAutoScroll();
        }
    }

    @Override
    public void startPlay() {
        if (loopPager != null) {
            loopPager.resumeAutoScroll();
        }
    }

    @Override
    public void setScaleY(float scaleY) {
        // Only stores the card scale used by the scroll listener; this view itself is not scaled.
        scale = scaleY;
    }
}

/*
 * Shows a titled horizontal carousel of cards in a RecyclerViewPager, where the centred card is
 * full height and its neighbours shrink vertically to minScale. bindData hides the view when there
 * is no data. Otherwise it fills the adapter, pads the sides so one card sits in the centre,
 * registers the scroll and layout-change listeners and, with more than two cards, starts on the
 * second card. The layout-change listener sets the first scales, and the scroll listener then
 * recomputes each visible card's scale from its left edge. Card clicks and follow clicks are
 * forwarded to listeners set from outside.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drabetro.cloud.adapters.BaseRecyclerAdapter;
import com.drabetro.cloud.adapters.IndividuationPlatformAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.IndividuationListEntity;
import com.calnolor.cj_yun.R;
import com.recyclerviewpager.RecyclerViewPager;

public class IndividuationPlatformView extends RelativeLayout {
    private Context context;
    private View divider;
    private TextView nameView;
    protected RecyclerViewPager viewPager;
    protected IndividuationPlatformAdapter adapter;
    /**
     * Vertical scale of a card that is a full card width or more away from the centre; the centred
     * card has scale 1.
     */
    protected float minScale = 0.8f;
    protected RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            int childCount = viewPager.getChildCount();
            // Every card is assumed to have the first child's width.
            int width = viewPager.getChildAt(0).getWidth();
            //居中子项左边缘到RecyclerView左边的距离
            int padding = (viewPager.getWidth() - width) / 2;

            for (int j = 0; j < childCount; j++) {
                View v = recyclerView.getChildAt(j);
                //往左 从 padding 到 padding - v.getWidth()的过程中，由大变小
                if (v.getLeft() <= padding) {
                    float rate = 0;
                    if (v.getLeft() >= padding - v.getWidth()) {
                        // Example: with padding 58 and width 244, a left edge at -64 gives rate
                        // (58 + 64) / 244 = 0.5 and scale 1 - 0.2 * 0.5 = 0.9. Once a card has
                        // moved a full width left, rate stays 1 and scale stays 0.8.
                        rate = (padding - v.getLeft()) * 1.0f / v.getWidth();
                    } else {
                        rate = 1;
                    }
                    v.setScaleY(1 - (1 - minScale) * rate);
                } else {
                    //往右 从 padding 到 recyclerView.getWidth() - padding 的过程中，由大变小
                    float rate = 0;
                    if (v.getLeft() <= recyclerView.getWidth() - padding) {
                        // The right side mirrors the left: scale falls from near 1 to minScale as
                        // the left edge moves to the view width minus padding, and stays at
                        // minScale beyond that. With width 360, padding 58 and card width 244, a
                        // left edge at 180 gives rate (302 - 180) / 244 = 0.5 and scale 0.9.
                        rate = ((recyclerView.getWidth() - padding) - v.getLeft()) * 1.0f / v.getWidth();
                    }
                    v.setScaleY(minScale + (1 - minScale) * rate);
                }
            }
        }
    };
    protected View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Sets the scales before any scroll. With two or fewer items child 0 is centred at full
            // height and child 1 is the next card. Otherwise children
            // 0, 1 and 2 are treated as previous, centred and next, matching scrollToPosition(1).
            if (adapter.getItemCount() <= 2) {
                if (viewPager.getChildAt(0) != null) {
                    View currentItem = viewPager.getChildAt(0);
                    currentItem.setScaleY(1);
                }
                if (viewPager.getChildAt(1) != null) {
                    View nextItem = viewPager.getChildAt(1);
                    nextItem.setScaleY(minScale);
                }
            } else {
                if (viewPager.getChildAt(0) != null) {
                    View lastItem = viewPager.getChildAt(0);
                    lastItem.setScaleY(minScale);
                }
                if (viewPager.getChildAt(1) != null) {
                    View currentItem = viewPager.getChildAt(1);
                    currentItem.setScaleY(1);
                }
                if (viewPager.getChildAt(2) != null) {
                    View nextItem = viewPager.getChildAt(2);
                    nextItem.setScaleY(minScale);
                }
            }
        }
    };
    private CardSlideItemClickListener itemClickListener;

    public IndividuationPlatformView(Context context) {
        super(context);
        init(context);
    }

    public IndividuationPlatformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IndividuationPlatformView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    protected void init(Context context) {
        this.context = context;
        // inflate attaches the layout to this view, so the findViewById calls below find its
        // children.
        inflate(context, R.layout.individuation_platform_view, this);
        divider = findViewById(R.id.individuation_platform_view_line);
        nameView = findViewById(R.id.individuation_platform_view_tv_name);
        divider.setBackgroundColor(ActivityUtils.getThemeColor(this.context));
        viewPager = findViewById(R.id.recycler_viewpager);
        initRecycler();
    }

    protected void initRecycler() {
        // Horizontal, not reversed, so child order on screen follows adapter order from left to
        // right.
        viewPager.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new IndividuationPlatformAdapter(context);
        viewPager.setAdapter(adapter);
        viewPager.setHasFixedSize(true);
        viewPager.setLongClickable(true);
    }

    public void bindData(IndividuationListEntity individuationListEntity) {
        // A null entity or a null or empty card list hides the whole view; the adapter keeps
        // whatever it held before.
        if (individuationListEntity == null
                || individuationListEntity.getCtmedia() == null
                || individuationListEntity.getCtmedia().size() <= 0) {
            setVisibility(GONE);
        } else {
            individuationListEntity.getCtmedia();
            setVisibility(VISIBLE);
            nameView.setText(individuationListEntity.getTitle());
            adapter.setList(context, individuationListEntity.getCtmedia());
            adapter.setItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    if (itemClickListener != null) {
                        itemClickListener.onCardItemClick(view, position);
                    }
                }
            });
            // Side padding of 58dp leaves room for the neighbouring cards to show. The scroll
            // listener derives the centre offset from the view's width and the card width rather
            // than reading this padding.
            viewPager.setPadding(getResources().getDimensionPixelOffset(R.dimen.DIMEN_58DP),
                    getResources().getDimensionPixelOffset(R.dimen.DIMEN_10DP),
                    getResources().getDimensionPixelOffset(R.dimen.DIMEN_58DP),
                    getResources().getDimensionPixelOffset(R.dimen.DIMEN_17D5P));
            addListeners();
            // Starting on position 1 with more than two cards matches the layout-change listener,
            // which then treats child 1 as the centred card.
            if (individuationListEntity.getCtmedia().size() > 2) {
                viewPager.scrollToPosition(1);
            }
        }
    }

    public void setOnCardSlideNewsViewItemClickListener(CardSlideItemClickListener listener) {
        this.itemClickListener = listener;
    }

    protected void addListeners() {
        viewPager.addOnScrollListener(scrollListener);
        viewPager.addOnLayoutChangeListener(layoutChangeListener);
    }

    /**
     * The adapter is created by initRecycler during construction, so the null check only matters
     * if that method is overridden.
     */
    public void setOnIndividuationPlatformFollowClickListener(FollowClickListener listener) {
        if (adapter != null) {
            adapter.setFollowClickListener(listener);
        }
    }

    public interface CardSlideItemClickListener {
        void onCardItemClick(View view, int pos);
    }

    public interface FollowClickListener {
        void onFollowClick(View view, int pos);
    }
}

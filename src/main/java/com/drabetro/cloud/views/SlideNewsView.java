/*
 * Shows a looping, auto-advancing banner of news images with a title, a current / total counter,
 * an indicator and a source tag. For a null or empty list, bindEntity() hides the banner.
 * Otherwise it builds one ImageView per item, plus two edge pages when there are several items,
 * then sets the adapter and a page listener and starts auto-play. SlideNewsPageListener maps edge
 * pages back to real ones and posts the item list to messageHandler. The handler then jumps the
 * pager without animation and refreshes the title, counter, indicator index and tag. Items reached
 * by page selection are reported to NNFTracker at most once each.
 */
package com.drabetro.cloud.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.drabetro.cloud.adapters.LoopImagePagerAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.SlideNewsEntity;
import com.drabetro.cloud.listener.OnSingleTouchListener;
import com.cmstopcloud.librarys.utils.HandlerUtil;
import com.netease.youliao.newsfeeds.report.NNFTracker;
import com.calnolor.cj_yun.R;

import app.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 可循环的顶部图片轮询组件
 *
 */
public class SlideNewsView extends BaseSlideNewsView {

    /**
     * This is the same object as this view, because inflating with this view as the root returns
     * the root.
     */
    private View rootView;
    private RelativeLayout bgLayout;
    private ChildViewPager viewPager;
    private LinearLayout bottomLayout;
    private TextView tagText;
    private TextView tagIconText;
    private LinearLayout tagLayout;
    private List<ImageView> imageViews;
    private TextView slideIndexText, indexText;
    private CustomIndicator indicator;

    private TextView titleText;
    private Context context;

    /**
     * Adapter position of the shown page. For a looping list, positions 1..n show items 0..n-1;
     * for a single item the position is 0.
     */
    private int currentPage;
    /**
     * Number of real items, not counting the extra edge pages.
     */
    private int pageCount;
    private int screenWidth;
    /**
     * One edge page is added on each side when there are two or more items, which lets the pager
     * wrap around.
     */
    private int extraPageCount = 2;
    private SlideNewsEntity slideEntity;

    public SlideNewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SlideNewsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public SlideNewsView(Context context) {
        super(context);
        initView(context);
    }

    @SuppressLint("HandlerLeak")
    private final Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Single-item case: page 0 holds item 0, so the counter shows currentPage + 1,
                // i.e. 1 / 1.
                case 0:
                    if (msg.obj != null) {
                        List<NewItem> slideData = (List<NewItem>) msg.obj;
                        viewPager.setCurrentItem(0, false);
                        if (slideData != null) {
                            titleText.setText(slideData.get(currentPage).getTitle());
                            slideIndexText.setText((currentPage + 1) + "");
                            indexText.setText(pageCount + "");
                            viewPager.setCurrentIndex(currentPage);
                            setTagIcon(slideData.get(currentPage));
                        }
                    }
                    break;
                // Looping case: currentPage is already mapped into 1..n, so it serves as the
                // 1-based counter, and currentPage - 1 is the item index. With 3 items, landing on
                // edge page 4 gives currentPage 1, so the pager jumps to page 1 and shows item 0
                // as 1 / 3.
                case 1:
                    if (msg.obj != null) {
                        List<NewItem> slideData = (List<NewItem>) msg.obj;
                        // The jump is unanimated, so moving from an edge page to its real twin
                        // does not show as a scroll.
                        viewPager.setCurrentItem(currentPage, false);
                        if (slideData != null) {
                            titleText.setText(slideData.get(currentPage - 1).getTitle());
                            slideIndexText.setText(currentPage + "");
                            indexText.setText(pageCount + "");
                            viewPager.setCurrentIndex(currentPage - 1);
                            setTagIcon(slideData.get(currentPage - 1));
                        }
                    }
                    break;
            }
        }
    };

    private void initView(Context context) {
        initData(context);
        screenWidth = ScreenUtils.getScreenWidth(context);
        rootView = LayoutInflater.from(context).inflate(R.layout.view_indicator, this);
        bgLayout = (RelativeLayout) rootView.findViewById(R.id.mHome_bg);
        viewPager = (ChildViewPager) rootView.findViewById(R.id.mHome_viewpager);
        bottomLayout = (LinearLayout) rootView.findViewById(R.id.pager_bottom);
        tagText = (TextView) rootView.findViewById(R.id.mHome_tag);
        tagIconText = (TextView) rootView.findViewById(R.id.mHome_tag_ic);
        tagLayout = (LinearLayout) rootView.findViewById(R.id.mHome_tag_ll);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
        params.width = screenWidth;
        // Makes the banner 16:9 from the screen width, e.g. 1080 px wide gives 607 px high after
        // integer division.
        params.height = screenWidth * 9 / 16;
        viewPager.setLayoutParams(params);
        slideIndexText = (TextView) rootView.findViewById(R.id.three_slideindex);
        indexText = (TextView) rootView.findViewById(R.id.three_index);
        indicator = (CustomIndicator) rootView.findViewById(R.id.mHome_indicator);
        titleText = (TextView) rootView.findViewById(R.id.mHome_indicatortitle);

        // Stays hidden until bindEntity() receives a non-empty list.
        setVisibile(false);
    }

    private void initData(Context context) {

        this.context = context;
        imageViews = new ArrayList<>();
    }

    /**
     * Adds this banner as the first child of the given layout, so later siblings draw over it.
     */
    public void setParentView(RelativeLayout view) {
        view.addView(rootView, 0);
    }

    @Override
    public SlideNewsEntity getSlideEntity() {
        return slideEntity;
    }

    @Override
    public void bindEntity(SlideNewsEntity slideEntity) {
        if (slideEntity == null || slideEntity.getLists() == null || slideEntity.getLists().size() == 0) {
            setVisibile(false);
            return;
        }
        setVisibile(true);
        this.slideEntity = slideEntity;
        List<NewItem> slideData = slideEntity.getLists();
        if (imageViews != null) {
            imageViews.clear();
        }
        if (indicator != null) {
            indicator.removeAllViews();
        }
        // Page count for the adapter: n for one item, n + 2 otherwise, e.g. 5 ImageViews for 3
        // items.
        int temCounts;
        if (slideData.size() == 1) {
            temCounts = slideData.size();
            currentPage = 0;
        } else {
            temCounts = slideData.size() + extraPageCount;
            currentPage = 1;
        }

        // Creates placeholder ImageViews with a default background; the same list is handed to
        // LoopImagePagerAdapter.
        for (int i = 0; i < temCounts; i++) {
            ImageView imageview = new ImageView(context);
            imageview.setBackgroundResource(R.drawable.loading_top_default_bg);
            imageview.setScaleType(ImageView.ScaleType.FIT_XY);
            imageViews.add(imageview);
        }
        LoopImagePagerAdapter newsSliderAdapter = new LoopImagePagerAdapter(imageViews, slideData);
        viewPager.setAdapter(newsSliderAdapter);
        // A new listener is made on each bind, so it holds the list from this bind.
        viewPager.setOnPageChangeListener(new SlideNewsPageListener(slideData));
        // The first message puts the pager on its start page and fills the title, counter and tag
        // before any swipe.
        if (slideData.size() == 1) {
            pageCount = imageViews.size();
            indicator.setCount(pageCount);
            viewPager.setTopNum(pageCount);
            HandlerUtil.sendMessages(messageHandler, 0, 0, slideData);
        } else {
            pageCount = imageViews.size() - extraPageCount;
            indicator.setCount(pageCount);
            viewPager.setTopNum(pageCount);
            HandlerUtil.sendMessages(messageHandler, 1, 0, slideData);
        }

        // getQtime() is multiplied by 1000 for startAutoPlay(), e.g. 3 becomes 3000.
        setAutoScrollInterval((long) (slideEntity.getQtime() * 1000.0F));
    }

    @Override
    public void setSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
        if (onSingleTouchListener != null) {
            this.viewPager.setOnSingleTouchListener(onSingleTouchListener);
        }
    }

    private class SlideNewsPageListener implements ViewPager.OnPageChangeListener {

        private List<NewItem> slideItems;

        private SlideNewsPageListener(List<NewItem> items) {
            this.slideItems = items;
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // Maps edge pages onto their real twins: position 0 shows the last item (currentPage
            // becomes n), and position n + 1 shows the first item (currentPage becomes 1).
            currentPage = position;
            if (slideItems.size() == 1) {
                HandlerUtil.sendMessages(messageHandler, 0, 0, slideItems);
            } else {
                if (currentPage == 0) {
                    currentPage = slideItems.size();
                } else if (position == slideItems.size() + 1) {
                    currentPage = 1;
                }
                HandlerUtil.sendMessages(messageHandler, 1, 0, slideItems);
            }
            // Converts the adapter position into a zero-based item index; looping positions are
            // offset by one.
            trackExposure(slideItems.size() == 1 ? currentPage : currentPage - 1);
        }
    }

    /**
     * Takes a zero-based item index and reports that item at most once. The exposure flag is set
     * before tracking, so later selections of the same item are skipped. Indexes at or past the
     * list size are ignored.
     */
    public void trackExposure(int index) {
        List<NewItem> slideNewItems = slideEntity.getLists();
        if (slideNewItems != null && index < slideNewItems.size()) {
            NewItem slideNewItem = slideNewItems.get(index);
            if (!slideNewItem.isIsExplosured()) {
                slideNewItem.setIsExplosured(true);
                NNFTracker.getInstance().trackNewsExposure(slideNewItem.getNnfNewsInfo());
            }
        }
    }

    private void setTagImage(int appid) {
        tagText.setVisibility(VISIBLE);
        tagIconText.setVisibility(VISIBLE);
        tagLayout.setVisibility(VISIBLE);
        ActivityUtils.setNewsItemTag(getContext(), tagLayout, tagText, tagIconText, appid, R.color.color_ffffff);
    }

    /**
     * An item with a non-zero poster id shows the -2 tag only when has_ident is set; otherwise its
     * tag row is hidden. An item whose poster id is zero is tagged by its appid.
     */
    private void setTagIcon(NewItem item) {
        if (item == null) return;
        if (item.getPoster_id() != 0) {
            if (item.isHas_ident()) {
                setTagImage(-2);
            } else {
                tagLayout.setVisibility(GONE);
            }
        } else {
            setTagImage(item.getAppid());
        }
    }

    /**
     * Toggles only the background layout, which is how the banner is hidden when there is nothing
     * to show.
     */
    public void setVisibile(boolean status) {
        if (status) {
            bgLayout.setVisibility(VISIBLE);
        } else {
            bgLayout.setVisibility(GONE);
        }
    }

    /**
     * This overload takes a View visibility constant and changes only the pager and the bottom
     * bar, not the background layout.
     */
    public void setVisibile(int visibile) {
        viewPager.setVisibility(visibile);
        bottomLayout.setVisibility(visibile);
    }

    @Override
    public boolean isAutoPlaying() {
        // True once a non-empty list has been bound, whether or not playback is paused.
        return imageViews != null && imageViews.size() > 0;
    }

    private void setAutoScrollInterval(long interval) {
        if (viewPager != null) {
            viewPager.startAutoPlay(interval);
        }
    }

    @Override
    public void startPlay() {
        if (viewPager != null) {
            viewPager.resumeAutoPlay();
        }
    }

    @Override
    public void stopPlay() {
        if (viewPager != null) {
            viewPager.pauseAutoPlay();
        }
    }
}

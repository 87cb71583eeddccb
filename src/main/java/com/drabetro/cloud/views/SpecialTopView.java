/*
 * Shows the looping, auto-advancing image header of a special topic, with its title, a current /
 * total counter and a source tag. initView() builds the layout once and fixes the page listener.
 * Each bindEntity() call copies the entity's items, creates one ImageView per item plus two edge
 * pages when there are several items, swaps in a new ImagePagerAdapter and starts auto-play.
 * SpecialTopPageListener maps edge pages back to real ones and posts the list to messageHandler.
 * The handler then jumps the pager without animation and refreshes the texts, the indicator index
 * and the tag.
 */
package com.drabetro.cloud.views;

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

import com.drabetro.cloud.adapters.ImagePagerAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.SlideNewsEntity;
import com.drabetro.cloud.listener.OnSingleTouchListener;
import com.cmstopcloud.librarys.utils.HandlerUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calnolor.cj_yun.R;

import app.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 特殊专题的顶部组件
 *
 */
public class SpecialTopView extends BaseSlideNewsView {

    private ChildViewPager viewPager;
    private TextView titleText;
    private List<ImageView> imageViews;
    private Context context;

    private ImagePagerAdapter adapter;
    private TextView slideIndexText;
    private TextView indexText;
    private TextView tagText;
    private TextView tagIconText;
    private LinearLayout tagLayout;
    /**
     * Count of real items; excludes the two edge pages.
     */
    private int pageCount;
    /**
     * Adapter position of the shown page: 0 for a single item, otherwise 1..n for items 0..n-1.
     */
    private int currentPage;
    private int extraPageCount = 2;
    private SlideNewsEntity slideEntity;

    public SpecialTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SpecialTopView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public SpecialTopView(Context context) {
        super(context);
        initView(context);
    }


    private void initView(Context context) {
        this.context = context;
        imageViews = new ArrayList<>();
        items = new ArrayList<>();
        View view = LayoutInflater.from(context).inflate(R.layout.view_news_item_style7, null);
        viewPager = (ChildViewPager) view.findViewById(R.id.header_viewpager);
        int screenWidth = ScreenUtils.getScreenWidth(this.context);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
        params.width = screenWidth;
        // Makes the header 16:9 from the screen width, e.g. 720 px wide gives 405 px high.
        params.height = screenWidth * 9 / 16;
        viewPager.setLayoutParams(params);
        titleText = (TextView) view.findViewById(R.id.special_news_item_title);
        slideIndexText = (TextView) view.findViewById(R.id.three_slideindex);
        indexText = (TextView) view.findViewById(R.id.three_index);
        tagText = (TextView) view.findViewById(R.id.mHome_tag);
        tagIconText = (TextView) view.findViewById(R.id.mHome_tag_ic);
        tagLayout = (LinearLayout) view.findViewById(R.id.mHome_tag_ll);
        // Set once here; bindEntity() replaces only the adapter.
        viewPager.setOnPageChangeListener(new SpecialTopPageListener());
        addView(view);
    }

    /**
     * Field initializers run before the constructor body, so this null is set before initView()
     * replaces it with the list that bindEntity() refills.
     */
    private List<NewItem> items = null;

    @Override
    public void bindEntity(SlideNewsEntity newsEntity) {
        // Stored before the empty check, so getSlideEntity() returns the last entity passed in,
        // even a null or empty one.
        this.slideEntity = newsEntity;
        if (newsEntity == null || newsEntity.getLists() == null
                || newsEntity.getLists().size() == 0) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        imageViews.clear();
        items.clear();
        // items is a copy of the entity's list, so later changes to that list don't reach the
        // pager until bindEntity() runs again.
        items.addAll(newsEntity.getLists());
        int size = items.size();
        int temcounts;
        // A single item needs no wrap-around and uses one page at position 0. With several items,
        // two edge pages are added and the pager starts at position 1, e.g. 4 items give 6 pages.
        if (size == 1) {
            currentPage = 0;
            temcounts = size;
        } else {
            currentPage = 1;
            temcounts = size + extraPageCount;
        }
        // getQtime() is multiplied by 1000 for startAutoPlay(), e.g. 2.5 becomes 2500.
        viewPager.startAutoPlay((long) (newsEntity.getQtime() * 1000.0F));
        for (int i = 0; i < temcounts; i++) {
            ImageView imageview = new ImageView(context);
            imageview.setBackgroundResource(R.drawable.loading_top_default_bg);
            imageview.setScaleType(ImageView.ScaleType.FIT_XY);
            imageViews.add(imageview);
        }
        // Shows the first item's title at once; the message posted below sets it again along with
        // the counter and tag.
        titleText.setText(items.get(0).getTitle());
        adapter = new ImagePagerAdapter(imageViews, items, ImageLoader.getInstance());
        viewPager.setAdapter(adapter);
        if (items.size() == 1) {
            pageCount = imageViews.size();
            // Posts the list so the handler moves the pager to its start page and fills the
            // counter, title and tag.
            HandlerUtil.sendMessages(messageHandler, 0, 0, items);
        } else {
            pageCount = imageViews.size() - extraPageCount;
            HandlerUtil.sendMessages(messageHandler, 1, 0, items);
        }
        viewPager.setTopNum(pageCount);
    }

    /**
     * Created with the Looper of the thread that constructs the view. Case 0 serves the
     * single-item pager and case 1 the looping one.
     */
    private final Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (msg.obj != null) {
                        List<NewItem> slideData = (List<NewItem>) msg.obj;
                        viewPager.setCurrentItem(0, false);
                        if (slideData != null) {
                            slideIndexText.setText((currentPage + 1) + "");
                        }
                        indexText.setText(pageCount + "");
                        titleText.setText(items.get(currentPage).getTitle());
                        viewPager.setCurrentIndex(currentPage);
                        // The tag always comes from the item's appid here; there is no branch on
                        // poster id.
                        setTagImage(slideData.get(currentPage).getAppid());
                    }
                    break;
                case 1:
                    if (msg.obj != null) {
                        List<NewItem> slideData = (List<NewItem>) msg.obj;
                        // currentPage already holds the 1-based position, so the counter uses it
                        // as is and the item index is currentPage - 1. With 4 items, position 5 is
                        // mapped to 1 and shows item 0 as 1 / 4.
                        viewPager.setCurrentItem(currentPage, false);
                        if (slideData != null) {
                            slideIndexText.setText(currentPage + "");
                            indexText.setText(pageCount + "");
                            titleText.setText(items.get(currentPage - 1).getTitle());
                            viewPager.setCurrentIndex(currentPage - 1);
                            setTagImage(slideData.get(currentPage - 1).getAppid());
                        }
                    }
                    break;
            }
        }
    };

    private class SpecialTopPageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // Position 0 is the edge copy of the last item and becomes n. Position n + 1 is the
            // edge copy of the first item and becomes 1. The handler then jumps to that position
            // without animation.
            currentPage = position;
            // Reads the items field, which bindEntity() refills in place, so this one listener
            // always sees the current list.
            if (items.size() == 1) {
                HandlerUtil.sendMessages(messageHandler, 0, 0, items);
            } else {
                if (currentPage == 0) {
                    currentPage = items.size();
                } else if (position == items.size() + 1) {
                    currentPage = 1;
                }
                HandlerUtil.sendMessages(messageHandler, 1, 0, items);
            }
        }
    }


    @Override
    public void setSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
        if (onSingleTouchListener != null) {
            this.viewPager.setOnSingleTouchListener(onSingleTouchListener);
        }
    }

    private void setTagImage(int appid) {
        tagText.setVisibility(VISIBLE);
        tagIconText.setVisibility(VISIBLE);
        tagLayout.setVisibility(VISIBLE);
        ActivityUtils.setNewsItemTag(getContext(), tagLayout, tagText, tagIconText, appid, R.color.color_ffffff);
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

    @Override
    public SlideNewsEntity getSlideEntity() {
        return slideEntity;
    }

    @Override
    public boolean isAutoPlaying() {
        // True once a non-empty list has been bound; it does not show whether auto-play is paused.
        return imageViews != null && imageViews.size() > 0;
    }
}

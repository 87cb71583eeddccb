/*
 * Shows a paged grid of service shortcuts, four per page, with a row of dot indicators below it.
 * setRecommendList() is the entry point: for a null or empty list it hides the whole view.
 * Otherwise it computes the page count, builds one horizontal row per page, hands the rows to
 * ServicePagerAdapter and adds one dot per page. The view listens to its own ViewPager, so each
 * page selection recolours the dots through updateIndicator(). Tapping a cell opens that cell's
 * service through ServiceNavigator, tagged with the pageSource given to setRecommendList().
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.ServiceTjEntity;
import com.calnolor.cj_yun.R;

import app.article.web.ServiceNavigator;
import app.util.ImageLoaderUtils;
import app.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class ServiceRecommendView extends LinearLayout implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private LinearLayout pointsLayout;
    /**
     * Set by setRecommendList(). The click listeners read from this field when tapped, using page
     * * 4 + slot.
     */
    private List<ServiceTjEntity> recommendEntities;

    private int pageCount;
    private Context context;

    /**
     * Holds one row view per page, in page order. The same list instance is given to
     * ServicePagerAdapter, so each setRecommendList() call clears and refills it in place.
     */
    private List<View> pageViews = new ArrayList<>();

    public ServiceRecommendView(Context context) {
        super(context);
        initView(context);
    }

    public ServiceRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ServiceRecommendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Inflates with this view as the parent, so the layout's children are attached directly
        // and the findViewById calls below can reach them.
        LinearLayout.inflate(context, R.layout.view_service_recommend, this);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        pointsLayout = (LinearLayout) findViewById(R.id.ll_points);

        viewPager.setOnPageChangeListener(this);
    }

    public void setRecommendList(List<ServiceTjEntity> recommendList, String pageSource) {
        pointsLayout.removeAllViews();
        pageViews.clear();
        if (recommendList == null || recommendList.size() <= 0) {
            pointsLayout.setVisibility(GONE);
            viewPager.setVisibility(GONE);
            findViewById(R.id.service_recommend_root).setVisibility(GONE);
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        findViewById(R.id.service_recommend_root).setVisibility(VISIBLE);
        viewPager.setVisibility(VISIBLE);
        pointsLayout.setVisibility(VISIBLE);

        recommendEntities = recommendList;
        pageCount = countPages(recommendList.size());
        // A single page needs no indicator, so the dot row is hidden; addIndicators() still adds
        // one dot to the hidden row.
        if (pageCount == 1) {
            pointsLayout.setVisibility(GONE);
        }

        buildPages(pageSource);
        addIndicators();

        // Resets to the first page, which matches the dot that addIndicators() marks as selected.
        viewPager.setCurrentItem(0);
    }

    private void buildPages(final String pageSource) {
        int screenWidth = ScreenUtils.getScreenWidth(getContext());
        // Each cell is a quarter of the screen width in pixels, so four cells fill one row, e.g.
        // 270 px each on a 1080 px screen.
        int width = screenWidth / 4;
        int height = LayoutParams.WRAP_CONTENT;

        // Number of cells on a partial last page; this is 0 when the list size is a multiple of
        // four.
        int lastPageCount = recommendEntities.size() % 4;

        for (int i = 0; i < pageCount; i++) {
            LinearLayout ll = new LinearLayout(getContext());
            LayoutParams lps = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            ll.setLayoutParams(lps);
            ll.setOrientation(HORIZONTAL);

            int loop;
            // Only the last page can be partial. With 10 items, pageCount is 3 and lastPageCount
            // is 2, so pages 0 and 1 get 4 cells and page 2 gets 2.
            if (i == pageCount - 1 && lastPageCount != 0) {
                loop = lastPageCount;
            } else {
                loop = 4;
            }
            for (int j = 0; j < loop; j++) {
                // Rows whose cell count differs from lastPageCount are centred. With 10 items the
                // 2-cell last page stays left-aligned. With 8 items every row is centred. With 2
                // items the single row is not centred.
                if (loop != lastPageCount) {
                    ll.setGravity(Gravity.CENTER_HORIZONTAL);
                }

                View view = LayoutInflater.from(getContext()).inflate(R.layout.layoutview, null);
                ViewGroup.LayoutParams params = new LayoutParams(width, height);
                view.setLayoutParams(params);
                ll.addView(view);

                ImageView iconView = (ImageView) view.findViewById(R.id.icon_1);
                TextView titleView = (TextView) view.findViewById(R.id.title1);

                // The index i * 4 + j maps a page and slot to the flat list, e.g. page 2, slot 1
                // is item 9.
                ImageLoaderUtils.displayImage(getContext(), recommendEntities.get(i * 4 + j).getIco(), iconView, R.drawable.loading_default_bg_1v1, ImageOptionsUtils.getListOptions(9));

                titleView.setText(recommendEntities.get(i * 4 + j).getName());
                final int page = i;
                final int slot = j;

                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String from = recommendEntities.get(page * 4 + slot).getFrom();
                        boolean local = recommendEntities.get(page * 4 + slot).isLocal();
                        String title = recommendEntities.get(page * 4 + slot).getName();
                        ServiceNavigator.startServiceActivity(context, title, from, local, pageSource);
                    }
                });
            }
            pageViews.add(ll);
        }

        ServicePagerAdapter servicePageAdapter = new ServicePagerAdapter(pageViews);
        viewPager.setAdapter(servicePageAdapter);
    }


    private void addIndicators() {

        // Each dot is 15 x 15 raw pixels, not dp, with a 10 px left margin and a 5 px top margin.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(15, 15);
        lp.setMargins(10, 5, 0, 0);

        for (int i = 0; i < pageCount; i++) {
            View view = new View(getContext());
            if (i == 0) {
                view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.doctwo));
            } else {
                view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.doc));
            }
            pointsLayout.addView(view, lp);
        }
    }

    /**
     * Ceiling division by four: 8 items give 2 pages, 9 give 3 and 0 give 0.
     */
    private int countPages(int size) {
        int pages;
        if (size % 4 == 0) {
            pages = size / 4;
        } else {
            pages = size / 4 + 1;
        }
        return pages;
    }

    private void updateIndicator(int position) {
        // Returns without change when there is no dot at the position, for example before any list
        // has been set.
        if (pointsLayout == null || pointsLayout.getChildAt(position) == null || recommendEntities == null || context == null)
            return;
        pointsLayout.getChildAt(position).setBackgroundDrawable(context.getResources().getDrawable(R.drawable.doctwo));
        // Resets every other dot to the unselected drawable, so only the dot of the selected page
        // shows doctwo.
        for (int i = 0; i < pageCount; i++) {
            if (i != position) {
                pointsLayout.getChildAt(i).setBackgroundDrawable(context.getResources().getDrawable(R.drawable.doc));
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        updateIndicator(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    class ServicePagerAdapter extends PagerAdapter {

        private List<View> pageViews;

        public ServicePagerAdapter(List<View> pageViews) {
            this.pageViews = pageViews;
        }

        @Override
        public int getCount() {
            return this.pageViews.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // getCount() equals the list size, so position % size is the position itself for every
            // valid position.
            container.removeView(pageViews.get(position % pageViews.size()));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pageViews.get(position % pageViews.size()));
            // Returns the page view itself as the key object, and isViewFromObject() compares that
            // key by identity.
            return pageViews.get(position % pageViews.size());
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }
    }

}

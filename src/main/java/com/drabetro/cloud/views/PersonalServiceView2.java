/*
 * Pages a list of service items across a ViewPager, eight per grid page, with a row of dots
 * marking the current page. setList drives everything. It first computes the page count and
 * rebuilds the dots, then builds one grid per page, and it relies on the constructor having
 * already inflated the layout. The slot right after the last item acts as a "more" entry. Item
 * clicks become list indices through currentPage, which the page-change listener keeps in step
 * with the visible page.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.drabetro.cloud.adapters.GridPagerAdapter;
import com.drabetro.cloud.adapters.PersonalPageAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.PersonalServiceItemEntity;
import com.calnolor.cj_yun.R;

import java.util.ArrayList;
import java.util.List;

public class PersonalServiceView2 extends LinearLayout {

    public PersonalServiceView2(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    /**
     * A null list is treated as empty, which still yields one page. refreshDots must run before
     * initPages because it sets pageCount.
     */
    public void setList(List<PersonalServiceItemEntity> list) {
        personalItems = list;
        if (personalItems == null)
            personalItems = new ArrayList<>();
        refreshDots();
        initPages();
    }

    private void initPages() {
        // Pages are rebuilt on every call, and a new adapter replaces the old one.
        pageViews = new ArrayList<>();
        for (int i = 0; i < pageCount; i++) {
            pageViews.add(createPage(i));
        }
        viewPager.setAdapter(new GridPagerAdapter(pageViews));
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.personal_viewpager, this);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        dotsLayout = (LinearLayout) findViewById(R.id.view_pager_dots);
        // Tints the divider with the theme color.
        findViewById(R.id.vertical_line).setBackgroundColor(ActivityUtils.getThemeColor(getContext()));
    }

    private void refreshDots() {
        // Both branches give size/8 + 1 pages, which leaves room for the trailing "more" slot. For
        // example, 8 items give 2 pages, 10 items give 2 pages and 0 items give 1, so pageCount is
        // at least 1.
        pageSize = 8;
        currentPage = 0;
        if (personalItems.size() % pageSize == 0) {
            pageCount = (personalItems.size() / pageSize) + 1;
        } else {
            pageCount = (personalItems.size() / pageSize) + 1;
        }
        int dotsize = getResources().getDimensionPixelSize(R.dimen.DIMEN_5DP);
        int X = getResources().getDimensionPixelOffset(R.dimen.DIMEN_3DP);
        int Y = dotsize;
        if (pageCount > 0) {
            // Old dots are cleared first. With a single page the row is hidden and no dots are
            // added.
            dotsLayout.removeAllViews();
            if (1 == pageCount)
                dotsLayout.setVisibility(View.GONE);
            else if (1 < pageCount) {
                dotsLayout.setVisibility(View.VISIBLE);
                for (int j = 0; j < pageCount; j++) {
                    ImageView image = new ImageView(context);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dotsize, dotsize);
                    // Each dot is 5dp square, with 3dp side margins and a bottom margin of three
                    // dot sizes.
                    lp.setMargins(X, 0, X, Y * 3);
                    image.setBackgroundResource(R.drawable.personalpoit);
                    dotsLayout.addView(image, lp);
                }
            }
            if (pageCount != 1) {
                // The dot children are gathered in order so that setCurDot can index them by page
                // number.
                dotImages = new ImageView[pageCount];
                for (int i = 0; i < pageCount; i++) {
                    dotImages[i] = (ImageView) dotsLayout.getChildAt(i);
                }
                // mutate gives this drawable its own state, so the theme tint does not carry over
                // to other uses of the same resource.
                Drawable drawable = context.getResources().getDrawable(R.drawable.doc).mutate();
                drawable.setColorFilter(ActivityUtils.getThemeColor(context), PorterDuff.Mode.SRC_ATOP);
                dotImages[currentPage].setBackgroundDrawable(drawable);
                // Registered only when there is more than one page. With one page, currentPage
                // stays 0.
                viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        setCurDot(position);
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });

            }
        }
    }

    private void setCurDot(int positon) {
        // Out-of-range positions and the page that is already current are ignored. Otherwise every
        // dot is reset to the plain image and the selected one gets a freshly tinted drawable.
        if (positon < 0 || positon > pageCount - 1
                || currentPage == positon) {
            return;
        }
        for (int i = 0; i < dotImages.length; i++) {
            dotImages[i].setBackgroundResource(R.drawable.personalpoit);
        }
        dotImages[positon].setEnabled(false);
        dotImages[currentPage].setEnabled(true);
        Drawable drawable = context.getResources().getDrawable(R.drawable.doc).mutate();
        drawable.setColorFilter(ActivityUtils.getThemeColor(context), PorterDuff.Mode.SRC_ATOP);
        dotImages[positon].setBackgroundDrawable(drawable);
        currentPage = positon;
    }

    private View createPage(int index) {
        View layout = LayoutInflater.from(context).inflate(R.layout.personal_viewpager_gridview, null);
        GridView gridView = (GridView) layout.findViewById(R.id.persoanl_grid_view);
        // Each page's adapter receives the full list plus its own page index and the page size.
        PersonalPageAdapter adapter = new PersonalPageAdapter(context, personalItems, index, pageSize);
        gridView.setAdapter(adapter);
        // A ColorDrawable of 0 is fully transparent, which removes the visible press highlight.
        gridView.setSelector(new ColorDrawable(0));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Maps the grid position to a list index through currentPage. For example,
                // position 2 on page 1 gives 2 + 1*8 = 10. With 10 items that equals size and
                // fires onMoreClick, while index 9 would fire onItemClick2 with the item. Nothing
                // happens without a listener or beyond the more slot.
                int index = position + (currentPage * pageSize);
                if (itemClickListener == null)
                    return;

                if (index <= personalItems.size() - 1) {
                    itemClickListener.onItemClick2(view, index, personalItems.get(index));
                } else if (index == personalItems.size()) {
                    itemClickListener.onMoreClick();
                }
            }
        });
        return layout;
    }

    public void setOnItemClickListener(PersonalServiceItemClickListener onClickListener) {
        itemClickListener = onClickListener;
    }

    public interface PersonalServiceItemClickListener {
        void onItemClick2(View convertView, int position, PersonalServiceItemEntity item);

        void onMoreClick();
    }

    private List<PersonalServiceItemEntity> personalItems;
    private List<View> pageViews;
    private Context context;
    private ViewPager viewPager;
    private LinearLayout dotsLayout;
    private PersonalServiceItemClickListener itemClickListener;
    /**
     * refreshDots also sets pageSize back to 8 on every setList.
     */
    private int currentPage, pageSize = 8;
    private ImageView[] dotImages;
    private int pageCount;
}

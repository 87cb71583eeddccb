/*
 * Hosts a channel's child menus in a card-style view pager, with a search box that appears only on
 * the first container and its first page. The container's position comes from the arguments and
 * the template type from TemplateManager. afterViewInit sets the initial search visibility; after
 * that, PageChangeListener hides or shows the box on page changes, and hideSearchView and
 * showSearchView animate it out or in. Every page selection also posts a SERVICE_RELEASE audio
 * event.
 */
package app.news.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.article.web.StatusBarUtils2;
import com.drabetro.cloud.adapters.CardMenuFragmentPagerAdapter;
import com.drabetro.cloud.adapters.MenuFragmentPagerAdapter;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.EBAudioServiceEntity;
import com.drabetro.cloud.listener.AudioPlayerType;
import com.drabetro.cloud.views.SearchView;
import com.drabetro.cloud.views.SlideViewPager;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.ViewUtil;
import com.calnolor.cj_yun.R;
import de.greenrobot.event.EventBus;

/**
 * 栏目容器，支持频道切换
 */
@SuppressLint({"ValidFragment", "UseSparseArrays"})
public class NewsContainerCardFragment extends NewsContainerFragment implements SlideViewPager.OnScrollListener {

    //位置
    private int position = -1;

    //搜索框
    private SearchView searchView;

    //顶部标题模板
    private int templateType;
    /*当前的page*/
    private int currentPage = 0;

    /** 是否展示搜索框 true：展示 */
    public boolean searchEnabled = true;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_newscontainer_card;
    }

    @Override
    protected MenuFragmentPagerAdapter createAdapter() {
        // The page source falls back to the menu name when none was passed in.
        return new CardMenuFragmentPagerAdapter(getChildFragmentManager(), menuChilds, pageSource == null ? menuEntity.getName() : pageSource, changeViewByLink);
    }

    @Override
    protected void afterViewInit() {
        super.afterViewInit();
        // The box is visible only for the container at position 0 while search is enabled. Without
        // an arguments bundle, position stays at -1 and the box is hidden.
        if (searchEnabled && position == 0) {
            searchView.setVisibility(View.VISIBLE);
        } else {
            searchView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        if (getArguments() != null) {
            // Bundle.getInt returns 0 when the key is absent, so a bundle without position makes
            // this the first container.
            position = getArguments().getInt("position");
        }
        templateType = TemplateManager.getTemplates(currentActivity);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        viewPager.setOnScrollListener(this);
        searchView = (SearchView) findView(R.id.newsContainerSearchView);
    }

    @Override
    protected void updateIndicatorLayout() {
        if (secondNavIsTop) {
            // When the second navigation bar is at the top and the title height is known, the
            // header's top margin is set to the status bar height.
            if (topTitleHeight != -1) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) headerView.getLayoutParams();
                layoutParams.setMargins(0, StatusBarUtils2.getStatusBarHeight(currentActivity), 0, 0);
                headerView.setLayoutParams(layoutParams);
            }
        }
        BgTool.setTextColorAndIcon(currentActivity, (TextView) dragView, R.string.text_icon_add, R.color.color_666666, true);
    }

    @Override
    protected TabPageChangeListener createPageListener() {
        return new PageChangeListener();
    }

    @Override
    public void onScroll(float translationX, float translationY) {
    }

    class PageChangeListener extends TabPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            // arg0 is the page at the left edge during a scroll, so currentPage follows the drag
            // and not only settled selections.
            currentPage = arg0;
        }

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);

            // Posted on every page selection, before the search box visibility is updated.
            EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_RELEASE));
            if (position == 0) {
                currentPage = position;
                // The outer field is reached through NewsContainerCardFragment.this because the
                // parameter position shadows it.
                if (searchEnabled && templateType == 4 && NewsContainerCardFragment.this.position == 0) {
                    searchView.setVisibility(View.VISIBLE);
                } else {
                    searchView.setVisibility(View.GONE);
                }
            } else {
                searchView.setVisibility(View.GONE);
            }
        }
    }

    /*隐藏搜索框*/
    @Override
    public void hideSearchView() {
        // Hides the box only for template type 4 on the first container's first page with search
        // enabled.
        if (searchEnabled && templateType == 4 && position == 0 && currentPage == 0) {
            ViewUtil.LeaveFromTop(currentActivity, searchView);
        }
    }

    /*显示搜索框*/
    @Override
    public void showSearchView() {
        // The GONE check stops repeated calls from animating in a box that is already shown.
        if (searchEnabled && templateType == 4 && position == 0 && currentPage == 0 && searchView.getVisibility() == View.GONE) {
            ViewUtil.EntryFromTop(currentActivity, searchView);
        }
    }
}

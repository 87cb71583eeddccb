/*
 * Hosts a second-level tab bar over a swipeable pager of report categories. setMenuData must be
 * called before the view is built, because initView hands the stored menu and settings to the
 * pager adapter. initView also inflates the tab header only when the menu has at least one item.
 * An EventBus subscription, registered after view setup and removed in onDestroy, lets other code
 * replace the tab list or jump to a tab. Tapping the drag area opens a popup menu below a marker
 * line, and the page listener keeps that popup's selected index current.
 */
package app.broke.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.broken.entities.BrokeMenuEntity;
import com.drabetro.cloud.broken.entities.EBBrokeMenuEntity;
import com.drabetro.cloud.broken.entities.NewsBrokeSettingItem;
import com.drabetro.cloud.broken.views.BrokeMenuPopup;
import com.drabetro.cloud.views.SlideViewPager;
import com.cmstopcloud.librarys.utils.BgTool;
import com.viewpagerindicator.TabPageIndicator;
import com.calnolor.cj_yun.R;

import de.greenrobot.event.EventBus;

import app.broken.menu.BrokeFragmentPagerAdapter;

import java.util.List;

/**
 * 爆料栏目、我的爆料 二级菜单
 */
public class BrokeContainerFragment extends BaseFragment {

    private BrokeMenuEntity menuEntity;
    /**
     * 爆料配置信息
     */
    private NewsBrokeSettingItem settingsItem;
    private SlideViewPager viewPager;
    private BrokeFragmentPagerAdapter pagerAdapter;
    private ViewStub headerStub;
    private View headerView;
    private TabPageIndicator tabIndicator;
    private TextView dragText;
    private RelativeLayout dragLayout;
    private View locationLine;
    /**
     * Index of the selected tab. It is updated by PageChangeListener, handed to the popup so it
     * can mark the current entry, and reset to 0 in initView.
     */
    private int currentPage = 0;

    public void setMenuData(BrokeMenuEntity menuEntity, NewsBrokeSettingItem settingsEntity) {
        this.menuEntity = menuEntity;
        this.settingsItem = settingsEntity;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_broke_container;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_frag_dragView:
                // The popup is placed using the top edge of the marker line's on-screen rectangle,
                // so the rectangle must be filled before the popup is built.
                Rect frame = new Rect();
                locationLine.getGlobalVisibleRect(frame);
                BrokeMenuPopup popWindow = new BrokeMenuPopup(menuEntity.getList(),frame.top, currentActivity, currentPage);
                // A fresh popup is built on every click, so this check runs on the new instance,
                // not on one opened earlier.
                if (!popWindow.isShowing()) {
                    popWindow.show(locationLine);
                }
                break;
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView(View view) {
        locationLine = findView(R.id.popwindow_location_line);
        viewPager = (SlideViewPager) findView(R.id.broke_containerpager);
        headerStub = (ViewStub) findView(R.id.broke_container_header);
        pagerAdapter = new BrokeFragmentPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.setData(menuEntity, settingsItem);
        // With no menu items the ViewStub is never inflated, so tabIndicator stays null and
        // EBBrokeMenuUpdate returns at once.
        if (menuEntity != null && menuEntity.getList().size() > 0) {
            headerView = headerStub.inflate();
            initHeader(headerView);
        }
        currentPage = 0;
    }

    @Override
    protected void afterViewInit() {
        EventBus.getDefault().register(this, "EBBrokeMenuUpdate", EBBrokeMenuEntity.class);
    }

    /**
     * Called by EventBus under the name registered in afterViewInit. Type 1 replaces the menu
     * list, rebinds the adapter and refreshes the tabs before selecting data.position. Type 2 only
     * switches tab, and other types are ignored. In type 1 a null list leaves everything
     * unchanged.
     */
    public void EBBrokeMenuUpdate(final EBBrokeMenuEntity data) {
        if (tabIndicator == null) {
            return;
        }
        switch (data.type) {
            case 1:
                List<BrokeMenuEntity.BrokeMenuItem> lists = data.lists;
                if (lists != null) {
                    menuEntity.setList(lists);
                    pagerAdapter.setData(menuEntity,settingsItem);
                    tabIndicator.notifyDataSetChanged();
                    tabIndicator.setCurrentItem(data.position);
                }
                break;
            case 2:
                tabIndicator.setCurrentItem(data.position);
                break;
        }
    }

    private void initHeader(View view) {
        dragText = (TextView) findView(view, R.id.mfragedragview);
        dragLayout = (RelativeLayout) findView(view, R.id.rl_frag_dragView);
        dragLayout.setOnClickListener(this);
        BgTool.setTextColorAndIcon(currentActivity, dragText, R.string.text_icon_drop_down);
        dragText.setBackgroundColor(getResources().getColor(R.color.transparent));
        tabIndicator = (TabPageIndicator) view.findViewById(R.id.indicator);
        // When the second-level nav sits at the top and a title height is known (not -1), the
        // header is forced to that height.
        if (secondNavIsTop && topTitleHeight != -1) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, topTitleHeight);
            headerView.setLayoutParams(params);
        }
        tabIndicator.setTop(secondNavIsTop);
        tabIndicator.setViewPager(viewPager);
        tabIndicator.setOnPageChangeListener(new PageChangeListener());
    }

    class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            ((BrokeTabFragment)getParentFragment()).setCurrentTab(arg0);
            currentPage= arg0;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}

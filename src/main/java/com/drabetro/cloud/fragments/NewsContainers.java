/*
 * Shows one menu entry's news channels as swipeable pages, with an optional tab strip and a
 * drop-down editor for moving channels between an in-use grid and a "more" grid. A menu without
 * submenus becomes a single page built from the menu itself. For a menu with submenus, a
 * background HandlerThread matches the API submenus against rows cached under the menu's id and
 * splits them into dragLists (isuse 0) and dragmoreLists (isuse -1), then messages the main-thread
 * handler to refresh every adapter. The expected order is initData (creates the lists), initView
 * (wraps those same list objects in adapters), then afterViewInit (registers for events and starts
 * the load). Closing the editor rebuilds the pages and, if the user made changes, rewrites the
 * cached rows.
 */
package com.drabetro.cloud.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import androidx.viewpager.widget.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.adapters.DragAdapter;
import com.drabetro.cloud.adapters.DragMoreAdapter;
import com.drabetro.cloud.adapters.NewsPageAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.EBEventOnClick;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.cloud.views.DragGridView;
import app.db.DatabaseExecutor;
import app.db.DatabaseManager;
import com.drabetro.cloud.views.DragMoreView;
import com.drabetro.cloud.views.SlideViewPager;
import com.drabetro.yangzhounews.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.viewpagerindicator.TabPageIndicator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({"ValidFragment", "UseSparseArrays"})
public class NewsContainers extends BaseFragment implements AdapterView.OnItemClickListener {
    private SlideViewPager vp_newsContainer;
    private DragGridView gv_user;
    private DragMoreView gv_more;

    private NewsPageAdapter adp_newsPage;
    // Only created for menus with submenus, so it stays null for a single-page menu; the main
    // handler uses this to skip its refresh.
    private DragAdapter adp_drag;
    private DragMoreAdapter adp_dragMore;
    // Set only when the header stub is inflated, so it exists only for menus with submenus.
    private TabPageIndicator tab_indicator;

    private TextView tv_categoryTipBack;
    private TextView tv_fragedragview;//首页导航栏的菜单

    private LinearLayout ll_moreid;//更多笔由。

    // Inflated views from the two stubs; they exist only when the menu has submenus.
    private View view_aboveHeader;
    private ViewStub vs_aboveHeader;
    private View view_above;
    private ViewStub vs_above;

    //菜单缓存
    private DatabaseExecutor<MenuChildEntity> executor;
    //存储数据的数组
    private ArrayList<MenuChildEntity> dragLists = null;
    // Shared in the same way with DragMoreAdapter; it holds channels with isuse -1.
    private ArrayList<MenuChildEntity> dragmoreLists = null;

    private MenuEntity entity = null;
    private Context context;
    // Index of the last selected page; PageListener reads it as the previous page before it
    // overwrites it.
    private int currentItem;
    // Child fragment that receives the forwarded tab pause and resume calls.
    private BaseFragment selectFragment;
    //菜单是否显示。
    private boolean isMenuLinearShow = false;
    // True when the splash template key equals 2; it decides whether opening or closing the editor
    // posts an EBEventOnClick.
    private boolean isBroadcast = false;//判断首页风格

    @Override
    public void bindData(MenuEntity entity) {
        // Must be called before initData, which reads entity to build the first page list.
        this.entity = entity;
    }

    // When true, opening the editor does not post the open event, even in broadcast style.
    private boolean isFindComeOn = false;

    public void resetIsComeOnFind(boolean isComeOnFind) {
        isFindComeOn = isComeOnFind;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_newscontainer;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        context = currentActivity;
        dragLists = new ArrayList<MenuChildEntity>();
        dragmoreLists = new ArrayList<MenuChildEntity>();
        // Sets isBroadcast before any listener that reads it can fire.
        isBroadcast();//判断首页风格
        // Without submenus, the menu's own fields are copied into one MenuChildEntity, so the
        // pager shows exactly one page.
        if (entity != null && !entity.isHaschild()) {
            dragLists.add(new MenuChildEntity(entity.getMenuid(), entity.getSort(), entity.getListid(), entity.getType(), entity.getName(), entity.getIcon(), entity.getIconcolor(),entity.getAppid()));
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (adp_drag != null) {
                // Hands the freshly filled list back to the page adapter so its pages match the
                // loaded channels.
                adp_newsPage.changeMenu(dragLists);
                adp_drag.notifyDataSetChanged();
                // After a load the first page becomes the forwarding target for pause and resume.
                if(adp_newsPage.getItem(0) != null){
                    selectFragment = adp_newsPage.getItem(0);
                }

                adp_dragMore.notifyDataSetChanged();
                tab_indicator.notifyDataSetChanged();

                // The "more" section is hidden whenever there is nothing to add back.
                if (dragmoreLists.size() == 0) {
                    ll_moreid.setVisibility(View.GONE);
                } else {
                    ll_moreid.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in afterViewInit.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void afterViewInit() {
        // Registration lets onEventMainThread receive EBEventOnClick posts.
        EventBus.getDefault().register(this);

        // Only menus with submenus need the cache reconciliation; for other menus the single entry
        // from initData is final.
        if (entity != null && entity.isHaschild()) {
            List<MenuChildEntity> lists = entity.getSubmenu();
            if (lists != null) {
                containSubMenus(lists, entity);
            }
        }
    }

    @Override
    protected void initView(View view) {
        vs_above = (ViewStub) findView(R.id.view_newscontainer_above);
        vs_aboveHeader = (ViewStub) findView(R.id.newscontainer_header);
        vp_newsContainer = (SlideViewPager) findView(R.id.newscontainerpager);
        // At this point dragLists holds either the single entry or nothing; for menus with
        // submenus it is filled later in place.
        adp_newsPage = new NewsPageAdapter(getChildFragmentManager(), dragLists, changeViewByLink);
        vp_newsContainer.setAdapter(adp_newsPage);

        if (entity != null) {
            if (entity.isHaschild()) {
                // Both stubs are inflated only for menus with submenus; otherwise view_above,
                // tab_indicator and the grid adapters stay null.
                view_aboveHeader = vs_aboveHeader.inflate();
                initNewsContainerHeader(view_aboveHeader);
                view_above = vs_above.inflate();
                initNewsContainerAbove(view_above);
            } else {
                // A single-page menu selects its only page at once, since no background load or
                // handler refresh follows.
                if(adp_newsPage.getItem(0) != null){
                    selectFragment = adp_newsPage.getItem(0);
                }

            }
        }
    }

    /**
     * 初始化菜单控件
     */
    private void initNewsContainerHeader(View view) {
        tab_indicator = (TabPageIndicator) view.findViewById(R.id.indicator);
        // The header height is overridden only when the secondary nav sits at the top and the
        // inherited title height is not -1.
        if(secondNavIsTop && topTitleHeight!=-1){
            view_aboveHeader.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, topTitleHeight));
        }
        tab_indicator.setTop(secondNavIsTop);
        // Binding the indicator to the pager routes page changes through PageListener via the
        // indicator.
        tab_indicator.setViewPager(vp_newsContainer);
        tab_indicator.setOnPageChangeListener(new PageListener());
        tv_fragedragview = (TextView) findView(view, R.id.mfragedragview);
        tv_fragedragview.setOnClickListener(this);

        // At the top, the menu button uses a white icon on the theme colour; otherwise it uses a
        // dark icon on light grey.
        if(secondNavIsTop){
            BgTool.setTextBgIcon(context, tv_fragedragview, R.string.txicon_open_dark, R.color.color_ffffff);
            tv_fragedragview.setBackgroundColor(ActivityUtils.getThemeColor(context));
        }else{
            BgTool.setTextBgIcon(context, tv_fragedragview, R.string.txicon_open_dark, R.color.color_262626);
            tv_fragedragview.setBackgroundColor(getResources().getColor(R.color.color_f4f4f4));
        }

    }

    /**
     * 初始化菜单编辑控件
     */
    private void initNewsContainerAbove(View view) {
        ll_moreid = (LinearLayout) findView(view, R.id.moreidlinear);
        gv_user = (DragGridView) findView(view, R.id.userGridView);
        gv_user.setOnItemClickListener(this);
        // The grid adapters wrap the same list objects the background load fills.
        adp_drag = new DragAdapter(context, dragLists);
        // Gives the drag grid the page adapter, so reordering in the grid can act on the pages.
        adp_drag.setNewsPageAdapter(adp_newsPage);
        gv_user.setAdapter(adp_drag);

        gv_more = (DragMoreView) findView(view, R.id.moreGridView);
        gv_more.setOnItemClickListener(this);
        adp_dragMore = new DragMoreAdapter(context, dragmoreLists);
        gv_more.setAdapter(adp_dragMore);

        if (dragmoreLists.size() == 0) {
            ll_moreid.setVisibility(View.GONE);
        } else {
            ll_moreid.setVisibility(View.VISIBLE);
        }

        tv_categoryTipBack = (TextView) findView(view, R.id.my_category_tip_back);
        tv_categoryTipBack.setOnClickListener(this);
        BgTool.setTextBgIcon(context, tv_categoryTipBack, R.string.txicon_close_dark, R.color.color_8c8c8c);

        findView(view, R.id.page_above_balnk).setOnClickListener(this);
        findView(view, R.id.above_back).setOnClickListener(this);
        // The editor stays hidden until the menu button slides it in with entryFromTop.
        view.setVisibility(View.GONE);
    }

    class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        /**
         * Reloads and refreshes the page being left, then records the new position. For example,
         * when moving from page 1 to page 2, page 1 is reloaded, currentItem becomes 2 and
         * selectFragment becomes page 2.
         */
        @Override
        public void onPageSelected(int position) {
            adp_newsPage.reloadWebFragment(currentItem);
            if (lister != null) {
                lister.onPagerSeclect(position, adp_newsPage.getCount());
            }
            // Guards against a stale index after channels were removed and the page count shrank.
            if (adp_newsPage.getCount() > currentItem) {
                adp_newsPage.getItem(currentItem).reloadData();
            }
            currentItem = position;
            selectFragment = adp_newsPage.getItem(currentItem);
            if (changeViewByLink != null) {
                changeViewByLink.onReload();
            }
        }
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        final int id = v.getId();
        switch (id) {
            case R.id.mfragedragview:// 点击菜单按钮 显示更多菜单
                // Remembers that the editor is open, so an outside click event can close it.
                isMenuLinearShow = true;
                AnimationUtil.entryFromTop(context, view_above, menuOpenListener);
                break;
            case R.id.my_category_tip_back:
            // Tapping the close icon or the blank area below the editor both slide it out.
            case R.id.page_above_balnk:// 点击编辑框之外 隐藏编辑框
                AnimationUtil.leaveFromTop(context, view_above, menuCloseListener);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final int vid = parent.getId();
        switch (vid) {
            case R.id.userGridView:
                // The first in-use channel is fixed: tapping position 0 changes nothing.
                if (position != 0) {
                    // The channel is read before setRemove shifts the list, and then it is moved
                    // in the same step from the grid and the pages into the "more" grid.
                    MenuChildEntity channel = ((DragAdapter) parent.getAdapter()).getItem(position);// position为 item的位置
                    adp_dragMore.setVisible(true);
                    adp_dragMore.addItem(channel);
                    adp_drag.setRemove(position);
                    adp_newsPage.removeItem(position);
                }
                break;
            case R.id.moreGridView:
                // A channel taken from "more" is added back both to the in-use grid and to the
                // pages.
                MenuChildEntity channel = ((DragMoreAdapter) parent.getAdapter()).getItem(position);// position为 item的位置
                adp_drag.setVisible(true);
                adp_drag.addItem(channel);
                adp_dragMore.setRemove(position);
                adp_newsPage.addItem(channel);
                break;
            default:
                break;
        }

        // Uses the adapter's count after the move to show or hide the "more" section.
        if (adp_dragMore.getCount() == 0) {
            ll_moreid.setVisibility(View.GONE);
        } else {
            ll_moreid.setVisibility(View.VISIBLE);
        }
    }

    // Each call starts a new HandlerThread that handles a single message and then quits. All
    // database work and list filling happen on that thread, and the UI refresh is posted back
    // through handler.
    private void containSubMenus(List<MenuChildEntity> apiMenus, MenuEntity entity) {
        if (executor == null) {
            executor = new DatabaseExecutor<MenuChildEntity>(context);
        }
        final HandlerThread mHandlerTread = new HandlerThread("loaddata");
        mHandlerTread.start();
        new Handler(mHandlerTread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                List<MenuChildEntity> sqlMenus;
                // Loads the cached child rows whose parentid equals this menu's id.
                sqlMenus = DatabaseManager.getInstance(context).queryList(executor, MenuChildEntity.class, "menuchilds", " where parentid =?", new String[]{String.valueOf(
                        entity.getMenuid()).trim()});
                // A null query result is treated as no cache: every API submenu becomes in use
                // (isuse 0) and is written to the table.
                if (sqlMenus == null) {
                    for (int i = 0; i < apiMenus.size(); i++) {
                        MenuChildEntity apiEntity = apiMenus.get(i);
                        apiEntity.setParentid(entity.getMenuid());
                        apiEntity.setIsuse(0);
                        DatabaseManager.getInstance(context).update(executor, apiEntity);
                        dragLists.add(apiEntity);
                    }
                } else {
                    List<Integer> apiMenuIDs = new ArrayList<Integer>();
                    List<Integer> sqlMenuIDs = new ArrayList<Integer>();
                    SparseArray<MenuChildEntity> apiHash = new SparseArray<>();
                    for (int i = 0; i < apiMenus.size(); i++) {
                        apiMenuIDs.add(apiMenus.get(i).getMenuid());
                        apiHash.put(apiMenus.get(i).getMenuid(), apiMenus.get(i));
                    }
                    for (int i = 0; i < sqlMenus.size(); i++) {
                        sqlMenuIDs.add(sqlMenus.get(i).getMenuid());
                    }

                    if (sqlMenus != null) {
                        // When the API has more entries, the API order is kept; otherwise the
                        // cached order is kept.
                        if (apiMenus.size() > sqlMenus.size()) {
                            dealApiData(sqlMenuIDs, apiMenuIDs, sqlMenus, apiMenus);
                        } else {
                            dealSqlData(sqlMenuIDs, apiMenuIDs, sqlMenus, apiMenus, apiHash);
                        }

                    }
                }
                // Signals the main-thread handler only after both lists are complete, then ends
                // this worker thread.
                handler.sendEmptyMessage(1);
                mHandlerTread.quit();

            }

        }.sendEmptyMessage(1);

    }

    // 如果当前网络获取的数据记录大于本地数据库数据记录
    private void dealApiData(List<Integer> sqlMenuIDs, List<Integer> apiMenuIDs, List<MenuChildEntity> sqlMenus, List<MenuChildEntity> apiMenus) {

        for (int i = 0; i < apiMenus.size(); i++) {
            MenuChildEntity apiEntity = apiMenus.get(i);
            if (sqlMenuIDs.contains(apiEntity.getMenuid())) {
                apiEntity.setParentid(entity.getMenuid());
                if (sqlMenus.get(sqlMenuIDs.indexOf(apiEntity.getMenuid())).getIsuse() == 0) {
                    apiEntity.setIsuse(0);
                    dragLists.add(apiEntity);
                } else {
                    apiEntity.setIsuse(-1);
                    dragmoreLists.add(apiEntity);
                }

            } else {
                apiEntity.setParentid(entity.getMenuid());
                apiEntity.setIsuse(-1);
                dragmoreLists.add(apiEntity);
            }
        }
        for (int i = 0; i < sqlMenus.size(); i++) {
            MenuChildEntity sqlEntity = sqlMenus.get(i);
            if (!apiMenuIDs.contains(sqlEntity.getMenuid())) {
                DatabaseManager.getInstance(context).delete(executor, sqlEntity);
            }
        }
    }

    // 如果当前网络获取的数据记录不大于本地数据库数据记录
    private void dealSqlData(List<Integer> sqlMenuIDs, List<Integer> apiMenuIDs, List<MenuChildEntity> sqlMenus, List<MenuChildEntity> apiMenus, SparseArray<MenuChildEntity> apiHash) {
        for (int i = 0; i < sqlMenus.size(); i++) {
            MenuChildEntity sqlEntity = sqlMenus.get(i);
            if (apiMenuIDs.contains(sqlEntity.getMenuid())) {
                MenuChildEntity saveEntity = apiHash.get(sqlEntity.getMenuid());
                saveEntity.setParentid(entity.getMenuid());
                if (sqlEntity.getIsuse() == 0) {
                    saveEntity.setIsuse(0);
                    dragLists.add(saveEntity);
                } else {
                    saveEntity.setIsuse(-1);
                    dragmoreLists.add(saveEntity);
                }
            } else {
                DatabaseManager.getInstance(context).delete(executor, sqlEntity);
            }
        }

        for (int i = 0; i < apiMenus.size(); i++) {
            MenuChildEntity apiEntity = apiMenus.get(i);
            if (!sqlMenuIDs.contains(apiEntity.getMenuid())) {
                apiEntity.setParentid(entity.getMenuid());
                apiEntity.setIsuse(-1);
                dragmoreLists.add(apiEntity);
            }
        }
    }

    // Writes only when the drag adapter reports a change; that check runs on the calling thread
    // before the worker starts. Priority 10 is Android's background thread priority.
    private void updateMenuLocalSql() {
        if (entity.isHaschild()) {
            if (adp_drag.isDataChange()) {
                final HandlerThread mHandlerTread = new HandlerThread("loaddata", 10);
                mHandlerTread.start();
                new Handler(mHandlerTread.getLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        List<MenuChildEntity> lists = entity.getSubmenu();
                        if (lists != null) {
                            MenuChildEntity entitys = new MenuChildEntity();
                            entitys.setParentid(entity.getMenuid());
                            // All rows for this parent are deleted first, so channels dropped from
                            // both grids do not remain in the table, and then both grids' current
                            // lists are written.
                            DatabaseManager.getInstance(context).deleteWhere(executor, MenuChildEntity.class, "parentid = ?", new String[]{String.valueOf(entity.getMenuid())});
                            List<MenuChildEntity> channnelLst = adp_drag.getChannnelLst();
                            if (channnelLst != null) {
                                for (int i = 0; i < channnelLst.size(); i++) {
                                    DatabaseManager.getInstance(context).update(executor, channnelLst.get(i));
                                }
                            }
                            List<MenuChildEntity> channelmoreLst = adp_dragMore.getChannnelLst();
                            for (int i = 0; i < channelmoreLst.size(); i++) {
                                if (channelmoreLst != null) {
                                    DatabaseManager.getInstance(context).update(executor, channelmoreLst.get(i));
                                }
                            }
                        }

                        mHandlerTread.quit();
                    }
                }.sendEmptyMessage(1);

            }
        }

    }

    /**
     * 关闭子菜单动画
     */
    private Animation.AnimationListener menuCloseListener = new Animation.AnimationListener() {

        // Applies the new order as soon as the panel starts to slide out: the pages are rebuilt
        // and the tab strip jumps to the position the drag adapter held.
        @Override
        public void onAnimationStart(Animation animation) {
            isMenuLinearShow = false;
            if (isBroadcast) {
                EventBus.getDefault().post(new EBEventOnClick(false, false));
            }
            if (adp_drag.isDataChange()) {
                currentItem = adp_drag.getHoldPositon();
                adp_newsPage.changeFragmentsList();
                tab_indicator.notifyDataSetChanged();
                tab_indicator.setCurrentItem(currentItem);

            }
        }

        @Override
        public void onAnimationRepeat(Animation arg0) {
        }

        @Override
        public void onAnimationEnd(Animation arg0) {
            // Saving must come before setIsChange(false), because updateMenuLocalSql reads
            // isDataChange and would skip the write after the reset.
            updateMenuLocalSql();
            adp_drag.setIsChange(false);
        }

    };

    /**
     * 打开子菜单动画
     */
    private Animation.AnimationListener menuOpenListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Tells listeners the editor opened (unless isFindComeOn), and records the current
            // page so the drag adapter can track it while items move.
            if (isBroadcast && !isFindComeOn) {
                EventBus.getDefault().post(new EBEventOnClick(false, true));
            }
            adp_drag.setHoldPosition(currentItem);
        }
    };

    @Override
    public void reloadWebView() {
        super.reloadWebView();
        if (adp_newsPage != null) {
            // Reloads only the currently shown page.
            adp_newsPage.reloadWebFragment(currentItem);
        }
    }

    public LinkFragment getLinkFragment() {
        // Returns the current page cast to LinkFragment only when the adapter says it is one;
        // otherwise it returns null.
        if (adp_newsPage != null && adp_newsPage.isLinkFragment(currentItem)) {
            return (LinkFragment) adp_newsPage.getItem(currentItem);
        } else {
            return null;
        }
    }

    @Override
    public void reloadData() {
        super.reloadData();
        // Refreshes the current child only when the adapter exists and currentItem is still within
        // its page count.
        if (adp_newsPage != null && adp_newsPage.getCount() > currentItem && adp_newsPage.getItem(currentItem) != null) {
            adp_newsPage.getItem(currentItem).reloadData();
        }
    }


    // Walks the splash settings down to the template key; if any level is null, isBroadcast keeps
    // its previous value, which is false by default.
    private void isBroadcast() {
        SplashStartEntity splashStartEntity = AppData.getInstance().getSplashStartEntity(currentActivity);
        if (splashStartEntity != null) {
            if (splashStartEntity.getDisplay() != null) {
                if (splashStartEntity.getDisplay().getStyle() != null) {
                    if (splashStartEntity.getDisplay().getStyle().getTemplates() != null) {
                        int mTabgroudkey = splashStartEntity.getDisplay().getStyle().getTemplates().getKey();
                        if (mTabgroudkey == 2) {
                            isBroadcast = true;
                        } else {
                            isBroadcast = false;
                        }
                    }
                }

            }
        }
    }

    @TargetApi(11)
    public void onEventMainThread(EBEventOnClick onclick) {
        if (onclick.isAvStream) {
            if (entity != null) {
                if (entity.isHaschild()) {
                    if (onclick.isVisiAvStream) {
                        vs_aboveHeader.setVisibility(View.VISIBLE);
                        vp_newsContainer.setScanScroll(true);
                    } else {
                        vs_aboveHeader.setVisibility(View.GONE);
                        vp_newsContainer.setScanScroll(false);
                    }
                }
            }

        } else {
            // Any other event with clickState true closes the editor, but only if it is open.
            if (onclick.clickState == true) {
                if (isMenuLinearShow) {
                    AnimationUtil.leaveFromTop(context, view_above, menuCloseListener);
                }
            }
        }

    }
    @Override
    public void onTabPauseFragment() {
        super.onTabPauseFragment();
        if(selectFragment != null) {
            selectFragment.onTabPauseFragment();
        }

    }
    @Override
    public void onTabResumeFragment() {
        // Forwards the tab resume in the same way as the pause.
        super.onTabResumeFragment();
        if(selectFragment != null) {
            selectFragment.onTabResumeFragment();
        }
    }

}

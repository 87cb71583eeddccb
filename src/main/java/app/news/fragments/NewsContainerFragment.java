/*
 * Hosts a row of child channel pages in a swipeable pager with a tab strip on top. initData builds
 * the tab list: a single tab when the menu has no children, otherwise an empty list. initView then
 * creates the adapter on that list and, for menus with children, inflates the header holding the
 * tabs. afterViewInit calls loadSubMenus, which merges locally saved channels with the server's
 * submenus and indicator groups on a background HandlerThread, publishes the groups to AppData,
 * and posts to updateHandler so the main thread hands menuChilds to the adapter. EventBus events
 * later add, remove, reorder or select tabs and show or hide the voice control, and lifecycle and
 * back calls are forwarded to currentFragment.
 */
package app.news.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.drabetro.cloud.activities.HomeBaseActivity;
import com.drabetro.cloud.activities.IndicatorSelectAty;
import com.drabetro.cloud.adapters.MenuFragmentPagerAdapter;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.EBAudioVoiceVisiEntity;
import com.drabetro.cloud.entities.EBCategoryEntity;
import com.drabetro.cloud.entities.IndicatorEntity;
import com.drabetro.cloud.entities.IndicatorEntity.Indicator;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.service.FiveAudioPlayService;
import com.drabetro.cloud.service.VoiceReadService;
import com.drabetro.cloud.views.AudioVoiceControlView;
import com.drabetro.cloud.views.NoviceBootGuide;
import com.drabetro.cloud.views.SlideViewPager;
import com.drabetro.common.StatusType;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.viewpagerindicator.TabPageIndicator;
import com.calnolor.cj_yun.R;

import app.article.web.MenuChangeTracker;
import app.db.DatabaseExecutor;
import app.db.DatabaseManager;
import app.upload.StatsCollector;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 新闻栏目容器，承载子频道页面
 */
@SuppressLint({"ValidFragment", "UseSparseArrays"})
public class NewsContainerFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    /**
     * 频道拖拽view
     */
    protected View dragView;
    /**
     * 频道拖拽Layout
     */
    protected View dragLayout;
    /**
     * 页面滑动控件显示的页下标
     */
    protected int currentPosition;
    /**
     * 当前展示的子频道集合，有序
     */
    protected ArrayList<MenuChildEntity> menuChilds = null;
    /**
     * 频道标签指示器
     */
    protected TabPageIndicator tabIndicator;
    /**
     * ViewPager适配器
     */
    protected MenuFragmentPagerAdapter adapter;
    /**
     * 父类实体对象
     */
    protected MenuEntity menuEntity = null;

    /**
     * 页面滑动控件
     */
    protected SlideViewPager viewPager;

    /**
     * 推荐栏目值
     */
    protected int recommendId = -2;

    /**
     * 订阅栏目值（默认）
     */
    protected int subscribeId = -1;

    // Inflated from headerStub only for menus with children; it holds the tab indicator and the
    // drag control, and stays null otherwise.
    protected View headerView;

    private ViewStub headerStub;

    /**
     * 当前所操作的内容在哪个页面
     */
    protected BaseFragment currentFragment;

    // Menu id of this container, set in loadSubMenus; it is the database key for saved channels,
    // the suffix of the saved version key, and the menuID passed to the channel selector.
    protected int parentId;

    // DAO for MenuChildEntity rows, created in initData and used for every read, update and delete
    // of saved channels.
    private DatabaseExecutor<MenuChildEntity> menuDao;

    // Marker image in the fragment view; onClick hides it and resets the change flag the first
    // time the drag control is tapped while it is visible.
    private ImageView updateIndicator;

    // Playback bar for audio or voice reading, toggled by onUpdateUI.
    protected AudioVoiceControlView voiceControlView;

    // Label from the arguments, passed to the adapter; createAdapter falls back to the menu name
    // when it is null.
    protected String pageSource;

    // Path for statistics, seeded in initData and extended with the tab name on every page
    // selection.
    protected String pagePath;

    // Installed on the tab indicator by initIndicator; only onPageSelected does any work.
    class TabPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            // Copies the selected child's parent id and menu id into the guide singleton's fields.
            NoviceBootGuide.getInstance().displayCount=adapter.getChildEntities().get(position).getParentid();
            NoviceBootGuide.getInstance().displayLimit=adapter.getChildEntities().get(position).getMenuid();

            // When an invite is showing on the home activity, it is toggled with the invite page
            // flag set only for the first tab.
            if (currentActivity instanceof HomeBaseActivity) {
                HomeBaseActivity activity = (HomeBaseActivity) currentActivity;
                if (activity.isInviteShowing()) {
                    activity.setInvitePage(position == 0);
                    activity.toggleInvite();
                }
            }
            // currentPosition still holds the page being left at this point, so the reload and the
            // pause below apply to the old page.
            adapter.reloadLinkPage(currentPosition);
            // Reports the new position and the tab count to the listener, when one is set.
            if (lister != null) {
                lister.onPageChanged(position, adapter.getCount());
            }
            // 暂停上一个页面
            if (adapter.getCount() > currentPosition)
                adapter.getItem(currentPosition).onTabPauseFragment();
            // Updated only after the old page is paused, so the pause reaches the page being left
            // rather than the new one.
            currentPosition = position;
            currentFragment = adapter.getItem(currentPosition);
            currentFragment.onTabResumeFragment();
            // Lets the link callback react after the new page has resumed.
            if (changeViewByLink != null) {
                changeViewByLink.onReload();
            }
            // Appends on every selection, so the path grows: an empty path becomes "B" for tab
            // "B", while "A" becomes "A/B".
            pagePath=StringUtils.isEmpty(pagePath) ? adapter.copyChildEntities().get(currentPosition).getName():pagePath + "/" + adapter.copyChildEntities().get(currentPosition).getName();
            // Logs the path together with the selected tab's name.
            StatsCollector.getInstance().logListView(currentActivity,pagePath,adapter.copyChildEntities().get(currentPosition).getName());
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_newscontainer;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The menu whose children this container shows, passed under "entity".
            menuEntity = (MenuEntity) bundle.getSerializable("entity");
        }
        // createAdapter hands this list to the adapter, so it must exist before initView; for
        // menus with children it stays empty until updateHandler runs.
        menuChilds = new ArrayList<MenuChildEntity>();
        // 非多子频道
        if (menuEntity != null && !menuEntity.isHaschild()) {
            // A menu without children becomes its own single tab, copying its fields; the tab's
            // parentid is its own menuid.
            MenuChildEntity menuChildEntity = new MenuChildEntity(menuEntity.getMenuid(), menuEntity.getSort(), menuEntity.getListid(), menuEntity.getType(), menuEntity.getName(),
                    menuEntity.getIcon(), menuEntity.getIconcolor(), menuEntity.getAppid(), menuEntity.getChannelId());
            menuChildEntity.setCohereType(menuEntity.getCohereType());
            menuChildEntity.setChannelBanner(menuEntity.getChannelBanner());
            menuChildEntity.setParentid(menuChildEntity.getMenuid());
            menuChilds.add(menuChildEntity);
        }
        if (bundle != null) {
            pageSource = bundle.getString("pageSource");
            // Seeds pagePath as pageChangeSource plus "/" plus the first submenu's name, or plus
            // an empty string when there are no submenus.
            pagePath = bundle.getString("pageChangeSource") + "/" + (menuEntity != null && menuEntity.getSubmenu() != null && menuEntity.getSubmenu().size() > 0 ? menuEntity.getSubmenu().get(0).getName() : "");
        }
        menuDao = new DatabaseExecutor<MenuChildEntity>(currentActivity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the two registrations made in afterViewInit.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void afterViewInit() {
        // The adapter gets the parent menu before loadSubMenus starts its background work.
        adapter.setParentMenu(menuEntity);
        loadSubMenus(menuEntity);
        // The handler methods are named by string, so renaming EBCategoryUpdate or onUpdateUI
        // would stop their events from arriving.
        EventBus.getDefault().register(this, "EBCategoryUpdate", EBCategoryEntity.class);
        EventBus.getDefault().register(this, "onUpdateUI", EBAudioVoiceVisiEntity.class);
    }

    // Status 1 hides the bar, and statuses 2 to 4 show it only for items under this container's
    // root menu. Statuses 3 and 4 also push a play state: 3 maps to 1 and 4 maps to 2, with 102
    // when VoiceReadService has an item and 101 otherwise.
    public void onUpdateUI(EBAudioVoiceVisiEntity event) {
        switch (event.status) {
            case 1:
                voiceControlView.setVisibility(View.GONE);
                break;
            case 2:
            case 3:
            case 4:
                // An item from another root menu hides the bar here, so only one container shows
                // it.
                if (event.newItem.getRootMenuId() != menuEntity.getMenuid()) {
                    voiceControlView.setVisibility(View.GONE);
                } else {
                    voiceControlView.setVisibility(View.VISIBLE);
                    voiceControlView.bindAudioEntity(event);
                    if (event.status == 3 || event.status == 4) {
                        voiceControlView.onUpdateUI(new StatusType(event.status == 3 ? 1 : 2,
                                VoiceReadService.currentItem != null ? 102 : 101));
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 绑定栏目ID
     */
    private void bindIndicatorParents(IndicatorEntity entity) {
        // Returns when there is no entity or when both the group list and the recommend list are
        // null.
        if (entity == null || entity.getList() == null && entity.getRecommend() == null)
            return;
        // Recommended children get this container's menu id as their parent.
        for (int j = 0; entity.getRecommend() != null && (j < entity.getRecommend().size()); j++) {
            MenuChildEntity childEntity = entity.getRecommend().get(j);
            if (childEntity == null) {
                continue;
            }
            childEntity.setParentid(menuEntity.getMenuid());
        }
        for (int i = 0; entity.getList() != null && (i < entity.getList().size()); i++) {
            Indicator indicator = entity.getList().get(i);
            // The loop stops at the first null group or the first group without children; later
            // groups keep their parentid.
            if (indicator == null || indicator.getChildren() == null) {
                break;
            }
            for (int j = 0; j < indicator.getChildren().size(); j++) {
                MenuChildEntity childEntity = indicator.getChildren().get(j);
                if (childEntity == null) {
                    continue;
                }
                childEntity.setParentid(menuEntity.getMenuid());
            }
        }
    }

    // Uses the field menuEntity's id, not the parameter's, for each non-null submenu entry.
    private void bindSubmenuParents(MenuEntity menuEntity) {
        if (menuEntity == null || menuEntity.getSubmenu() == null)
            return;
        for (int i = 0; i < menuEntity.getSubmenu().size(); i++) {
            MenuChildEntity childEntity = menuEntity.getSubmenu().get(i);
            if (childEntity == null) {
                continue;
            }
            childEntity.setParentid(this.menuEntity.getMenuid());
        }
    }

    /**
     * 加载子频道数据
     */
    private void loadSubMenus(final MenuEntity menuEntity) {
        // Nothing to load for menus without children or without a submenu list; menuChilds then
        // keeps what initData put there.
        if (menuEntity == null || !menuEntity.isHaschild() || this.menuEntity.getSubmenu() == null)
            return;

        // Server indicator groups and recommendations cached in AppData; may be null.
        final IndicatorEntity indicatorEntity = AppData.getInstance().getSubEntity(currentActivity);
        parentId = menuEntity.getMenuid();
        /** 初始化handlerThread */
        final HandlerThread handlerThread = new HandlerThread("loaddata");
        // The thread serves a single message and is quit at the end of handleMessage.
        handlerThread.start();
        // handleMessage runs on the background thread, including the database work; menuChilds is
        // filled here and reaches the adapter only through updateHandler on the main thread.
        Handler handlerData = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                bindIndicatorParents(indicatorEntity);
                bindSubmenuParents(menuEntity);
                // indicatorTypes holds copies carrying only id and name for AppData's group list,
                // and hashMap maps each group id to its children.
                ArrayList<Indicator> indicatorTypes = new ArrayList<Indicator>();
                List<Indicator> indicators = new ArrayList<Indicator>();
                HashMap<Integer, List<MenuChildEntity>> hashMap = new HashMap<Integer, List<MenuChildEntity>>();
                if (null != indicatorEntity) {
                    indicators.addAll(indicatorEntity.getList());
                }
                for (int i = 0; i < indicators.size(); i++) {
                    Indicator item = new IndicatorEntity().new Indicator();
                    item.setId(indicators.get(i).getId());
                    item.setName(indicators.get(i).getName());
                    indicatorTypes.add(item);
                    // Every child of a server group starts out marked unused (isuse -1).
                    for (int j = 0; j < indicators.get(i).getChildren().size(); j++) {
                        indicators.get(i).getChildren().get(j).setIsuse(-1);
                    }
                }
                List<MenuChildEntity> apiMenus = menuEntity.getSubmenu();
                if (apiMenus != null) {
                    // The subscription group, with id subscribeId (-1), is inserted at the front
                    // and carries the server submenus as its children.
                    Indicator item = new IndicatorEntity().new Indicator();
                    item.setId(subscribeId);
                    item.setName(currentActivity.getString(R.string.subscribe_default));
                    indicatorTypes.add(0, item);
                    item.setChildren(apiMenus);
                    indicators.add(0, item);
                }
                // The recommend group, with id recommendId (-2), goes in at index 1, so with both
                // present the order is subscribe, recommend, then the server groups.
                if (indicatorEntity != null) {
                    List<MenuChildEntity> recommenMenus = indicatorEntity.getRecommend();
                    Indicator item = new IndicatorEntity().new Indicator();
                    item.setId(recommendId);
                    // Recommended children start out unused and are flagged as recommended, which
                    // the merge loop checks later.
                    for (MenuChildEntity menuChildEntity : recommenMenus) {
                        menuChildEntity.setIsuse(-1);
                        menuChildEntity.setRecommend(true);
                    }
                    item.setName(currentActivity.getString(R.string.recommed));
                    indicatorTypes.add(1, item);
                    item.setChildren(recommenMenus);
                    indicators.add(1, item);
                }
                // Last menu version seen for this container, stored per parentId, default 0.
                int last_version = XmlUtils.getInstance(currentActivity).getKeyIntValue("last_version" + parentId, 0);
                /**版本高于上一个版本*/
                if (menuEntity.getVersion() > last_version) {
                    // When the server version is newer, it is saved and this container's saved
                    // rows are deleted, so the query below no longer finds the old layout.
                    XmlUtils.getInstance(currentActivity).saveKey("last_version" + parentId, menuEntity.getVersion());
                    /**删除之前的数据*/
                    DatabaseManager.getInstance(currentActivity).deleteWhere(menuDao, MenuChildEntity.class, "parentid =?",
                            new String[] { String.valueOf(parentId).trim() });
                }
                // Saved channels for this container; a null result takes the first-load path.
                List<MenuChildEntity> sqlMenus = DatabaseManager.getInstance(currentActivity).queryList(menuDao, MenuChildEntity.class,
                        "menuchilds", " where parentid =?", new String[] { String.valueOf(parentId).trim() });
                // On first load every submenu becomes a tab in server order, marked used and
                // saved.
                if (sqlMenus == null) {
                    // 初次加载
                    if (apiMenus != null) {
                        for (int i = 0; i < apiMenus.size(); i++) {
                            MenuChildEntity apiEntity = apiMenus.get(i);
                            apiEntity.setParentid(parentId);
                            // Sort follows the server index: the third submenu gets sort 2.
                            apiEntity.setSort(i);
                            apiEntity.setIsuse(0);
                            menuChilds.add(apiEntity);
                            saveMenu(apiEntity);
                        }
                    }
                    // The group map covers every group, or only the subscription group when there
                    // are none.
                    if (indicators.size() > 0) {
                        for (int i = 0; i < indicators.size(); i++) {
                            List<MenuChildEntity> childrens = indicators.get(i).getChildren();
                            hashMap.put(indicators.get(i).getId(), childrens);
                        }
                    } else if (apiMenus != null) {
                        hashMap.put(subscribeId, apiMenus);
                    }
                } else {
                    // On later loads, saved ids are read in saved order and server ids are
                    // collected from every group's children, or from the submenus alone when there
                    // are no groups.
                    List<Integer> sqlIDs = new ArrayList<Integer>();
                    List<Integer> apiIDs = new ArrayList<Integer>();
                    SparseArray<MenuChildEntity> sqlHash = new SparseArray<MenuChildEntity>();
                    SparseArray<MenuChildEntity> apiHash = new SparseArray<MenuChildEntity>();
                    if (sqlMenus != null) {
                        for (int i = 0; i < sqlMenus.size(); i++) {
                            sqlIDs.add(sqlMenus.get(i).getMenuid());
                            sqlHash.put(sqlMenus.get(i).getMenuid(), sqlMenus.get(i));
                        }
                    }
                    if (indicators.size() > 0) {
                        for (int i = 0; i < indicators.size(); i++) {
                            List<MenuChildEntity> childrens = indicators.get(i).getChildren();
                            for (int j = 0; j < childrens.size(); j++) {
                                apiIDs.add(childrens.get(j).getMenuid());
                                apiHash.put(childrens.get(j).getMenuid(), childrens.get(j));
                            }
                            hashMap.put(indicators.get(i).getId(), indicators.get(i).getChildren());
                        }
                    } else if (apiMenus != null) {
                        for (int i = 0; i < apiMenus.size(); i++) {
                            apiIDs.add(apiMenus.get(i).getMenuid());
                            apiHash.put(apiMenus.get(i).getMenuid(), apiMenus.get(i));
                        }
                        hashMap.put(subscribeId, apiMenus);
                    }
                    // Each saved id is kept, using the server's entity, only if the server still
                    // lists it; otherwise its row is deleted. Server-only channels are not added
                    // as tabs. For example, saved [5,7,9] against server 5, 9, 12 gives tabs 5 and
                    // 9, deletes row 7, and leaves 12 in the map marked unused.
                    for (int z = 0; z < sqlIDs.size(); z++) {
                        if (apiIDs.contains(sqlIDs.get(z))) {
                            // When one menuid appears in several groups, apiHash holds the last
                            // one put.
                            MenuChildEntity entityItem = apiHash.get(sqlIDs.get(z));
                            entityItem.setParentid(parentId);
                            entityItem.setIsuse(0);
                            menuChilds.add(entityItem);
                            /** 本地已保存且服务端仍存在的栏目，在hashmap中标记为已使用 */
                            for (MenuChildEntity menuChildEntity : hashMap.get(entityItem.getCategoryid())) {
                                if (menuChildEntity.getMenuid() == entityItem.getMenuid()) {
                                    menuChildEntity.setParentid(parentId);
                                    menuChildEntity.setIsuse(0);
                                }
                            }
                            // Recommended entries are also marked used inside the recommend group.
                            if (entityItem.isRecommend()) {
                                for (MenuChildEntity menuChildEntity : hashMap.get(recommendId)) {
                                    if (menuChildEntity.getMenuid() == entityItem.getMenuid()) {
                                        menuChildEntity.setParentid(parentId);
                                        menuChildEntity.setIsuse(0);
                                    }
                                }
                            }
                        } else {
                            MenuChildEntity sqlItem = sqlHash.get(sqlIDs.get(z));
                            deleteMenu(sqlItem);
                        }
                    }
                }
                // The groups and the group-to-children map are published under parentId before the
                // main thread is signalled.
                AppData.getInstance().setMenus(currentActivity, indicatorTypes, parentId);
                AppData.getInstance().setMenusHashMap(currentActivity, parentId, hashMap);
                updateHandler.sendEmptyMessage(1);
                // Quits the looper once the single job is done, ending the thread.
                handlerThread.quit();
            }
        };
        // Starts the background load.
        handlerData.sendEmptyMessage(1);
    }

    // Bound to the looper of the thread that creates the fragment; it applies the loaded tab list.
    @SuppressLint("HandlerLeak")
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Skips the update once the activity is finishing.
            if (currentActivity.isFinishing()) {
                return;
            }
            // Gives the merged list to the adapter, makes the first page current, and refreshes
            // the tab strip.
            adapter.setChildEntities(menuChilds);
            if (adapter.getItem(0) != null) {
                currentFragment = adapter.getItem(0);
            }
            tabIndicator.notifyDataSetChanged();
        }
    };

    @Override
    protected void initView(View view) {
        headerStub = (ViewStub) findView(R.id.newscontainer_header);
        viewPager = (SlideViewPager) findView(R.id.card_news_container_slideViewPager);
        adapter = createAdapter();
        viewPager.setAdapter(adapter);
        if (menuEntity != null) {
            // Only menus with children get the header with tabs; otherwise the single tab from
            // initData becomes the current page right away.
            if (menuEntity.isHaschild()) {
                headerView = headerStub.inflate();
                initIndicator(headerView);
            } else {
                if (adapter.getCount() > 0 && adapter.getItem(0) != null) {
                    currentFragment = adapter.getItem(0);
                }
            }
        }
        // Reflects a playback that was already running before this view existed.
        initVoiceControl();
    }

    private void initVoiceControl() {
        voiceControlView = (AudioVoiceControlView) findView(R.id.voice_read_control);
        // VoiceReadService is checked before FiveAudioPlayService; status 3 is sent when playing
        // and 4 when not.
        if (VoiceReadService.currentItem != null) {
            onUpdateUI(new EBAudioVoiceVisiEntity(VoiceReadService.playing ? 3 : 4, VoiceReadService.currentItem));
        } else if (FiveAudioPlayService.currentItem != null) {
            onUpdateUI(new EBAudioVoiceVisiEntity(FiveAudioPlayService.playing ? 3 : 4, FiveAudioPlayService.currentItem));
        }
    }

    // Overridable factory; the adapter is built on menuChilds, so later changes to that list reach
    // the adapter only through setChildEntities.
    protected MenuFragmentPagerAdapter createAdapter() {
        return new MenuFragmentPagerAdapter(getChildFragmentManager(), menuChilds, pageSource == null ? menuEntity.getName() : pageSource, changeViewByLink);
    }

    protected void initIndicator(View headerView) {
        tabIndicator = (TabPageIndicator) headerView.findViewById(R.id.indicator);
        tabIndicator.setTop(secondNavIsTop);
        tabIndicator.setViewPager(viewPager);
        // The page listener is set on the indicator bound to the pager, so selections from swiping
        // and from tapping tabs both reach TabPageChangeListener.
        tabIndicator.setOnPageChangeListener(createPageListener());
        dragView = findView(headerView, R.id.mfragedragview);
        dragLayout = findView(headerView, R.id.mfragedragview_layout);
        // Taps on the drag layout reach onClick, which opens the channel selector.
        dragLayout.setOnClickListener(this);
        updateIndicatorLayout();
        // Looked up in the fragment view rather than in headerView.
        updateIndicator = (ImageView) findView(R.id.update_indicator);
    }

    protected void updateIndicatorLayout() {
        // The header height is forced to topTitleHeight only when the second navigation is on top
        // and a height has been set (not -1).
        if (secondNavIsTop && topTitleHeight != -1) {
            headerView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, topTitleHeight));
        }
        if (dragView instanceof TextView) {
            BgTool.setTextBgIcon(currentActivity, (TextView) dragView, R.string.txicon_heavy_snow, R.color.color_636363);
        }
    }

    // Overridable so subclasses can supply their own page listener.
    protected TabPageChangeListener createPageListener() {
        return new TabPageChangeListener();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mfragedragview_layout:
                ArrayList<MenuChildEntity> menus = adapter.getChildEntities();
                // Opens the selector with the current tabs, the current position and parentId.
                startActivity(new Intent(currentActivity, IndicatorSelectAty.class).putExtra("index", currentPosition).putExtra("lists", menus).putExtra("menuID", parentId));
                AnimationUtil.setActivityAnimation(currentActivity, 0);
                // The first tap while the marker is visible also resets the menu's change flag and
                // hides the marker.
                if (updateIndicator.getVisibility() == View.VISIBLE) {
                    MenuChangeTracker.getInstance().resetUpdateFlag(menuEntity, currentActivity);
                    updateIndicator.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void reloadWebView() {
        super.reloadWebView();
        // Reloads the link page at the current position once the adapter exists.
        if (adapter != null) {
            adapter.reloadLinkPage(currentPosition);
        }
    }

    /**
     * 获取当前页面的Fragment
     */
    public LinkFragment getCurrentPageFragment() {
        // Returns the current page only when the adapter marks it as a link item and it really is
        // a LinkFragment; otherwise returns null.
        if (adapter != null && adapter.isLinkItem(currentPosition)) {
            if (adapter.getItem(currentPosition) instanceof LinkFragment) {
                return (LinkFragment) adapter.getItem(currentPosition);
            }
        }
        return null;
    }

    @Override
    public void reloadData() {
        super.reloadData();
        // Forwards the reload only when currentPosition is within range and has a page.
        if (adapter != null && adapter.getCount() > currentPosition && adapter.getItem(currentPosition) != null)
            adapter.getItem(currentPosition).reloadData();
    }

    @Override
    public void onTabPauseFragment() {
        super.onTabPauseFragment();
        // Pause, resume and back handling go to the current page when one is set.
        if (currentFragment != null) {
            currentFragment.onTabPauseFragment();
        }
    }

    @Override
    public void goBack() {
        super.goBack();
        if (currentFragment != null) {
            currentFragment.goBack();
        }
    }

    @Override
    public boolean isNeedBack() {
        // The current page decides whether back is consumed; the base class decides only when
        // there is none.
        if (currentFragment != null) {
            return currentFragment.isNeedBack();
        }
        return super.isNeedBack();
    }

    @Override
    public void onTabResumeFragment() {
        super.onTabResumeFragment();
        if (currentFragment != null) {
            currentFragment.onTabResumeFragment();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * 栏目变化时调用
     */
    public void EBCategoryUpdate(EBCategoryEntity item) {
        // Events whose entity belongs to another container are ignored. Type 0 adds a tab, type 1
        // removes one, type 2 replaces the whole list and jumps to a position, and type 3 only
        // jumps.
        if (item.getEntity() == null || item.getEntity().getParentid() != menuEntity.getMenuid()) {
            return;
        }
        switch (item.Type) {
            case 0: {
                MenuChildEntity entityItem = item.getEntity();
                // Sort is taken from the count before adding. With 4 tabs, the new entity gets
                // sort 4.
                entityItem.setSort(adapter.getCount());
                adapter.addChildEntity(item.getEntity());
                // Only the stored position changes here; the tab strip is not moved to it.
                currentPosition = item.entity.getPosition();
                tabIndicator.notifyDataSetChanged();
                break;
            }
            case 1: {
                // Removes the event's entity from the adapter, then refreshes the tabs.
                adapter.removeChildEntity(item.entity);
                tabIndicator.notifyDataSetChanged();
                break;
            }
            case 2: {
                // Type 2 does nothing without a list; after the new list is set, the strip is
                // refreshed before it moves to the entity's position.
                if (item.lists != null) {
                    List<MenuChildEntity> newmenus = item.lists;
                    adapter.setChildEntities(newmenus);
                    tabIndicator.notifyDataSetChanged();
                    currentPosition = item.entity.getPosition();
                    tabIndicator.setCurrentItem(currentPosition);
                }
                break;
            }
            case 3: {
                // Moves the tab strip to the position carried by the event.
                currentPosition = item.position;
                tabIndicator.setCurrentItem(currentPosition);
                break;
            }
        }
    }

    public void deleteMenu(MenuChildEntity sqlItem) {
        // Removes one saved channel row through the DAO.
        DatabaseManager.getInstance(currentActivity).delete(menuDao, sqlItem);
    }

    public void saveMenu(MenuChildEntity childEntity) {
        // Persists the channel through DatabaseManager.update.
        DatabaseManager.getInstance(currentActivity).update(menuDao, childEntity);
    }
    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        // Forwards to the page at currentPosition whenever the adapter has any pages.
        if(adapter != null && adapter.getCount() > 0){
            adapter.getItem(currentPosition).onFragmentPause();
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        if(adapter != null && adapter.getCount() > 0 && viewPager != null){
            // currentPosition is resynced from the pager before the page is resumed, so the resume
            // reaches the page actually shown.
            currentPosition = viewPager.getCurrentItem();
            adapter.getItem(currentPosition).onFragmentResume();
        }
    }

}

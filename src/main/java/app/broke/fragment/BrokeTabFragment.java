/*
 * Hosts the exposure-report tab: it shows a loading view, requests the report settings, then the
 * menu, and finally shows a BrokeContainerFragment child with the menu data. Whether the settings
 * request succeeds or fails, the menu request follows. A successful menu result is merged with the
 * locally stored menu on a background thread. A "latest" entry is then put at index 0, and the
 * handler switches the child fragment on the main thread. The publish button and the "mine" title
 * action both need a login. Without one, a dialog starts login with a LoginType, and the
 * afterLogin event later opens the matching activity. brokeMenu, currentTab and currentFragment
 * are shared by these paths, and both activity launchers read them.
 */
package app.broke.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.broken.activities.BrokeEditActivity;
import com.drabetro.cloud.broken.activities.BrokeMineActivity;
import com.drabetro.cloud.broken.entities.BrokeMenuEntity;
import com.drabetro.cloud.broken.entities.BrokeMenuEntity.BrokeMenuItem;
import com.drabetro.cloud.broken.entities.NewsBrokeSettingItem;
import com.drabetro.cloud.entities.ContentEditEnum;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.calnolor.cj_yun.R;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BrokeTabFragment extends BaseFragment {
    private TextView leftTitle;
    private MenuChildEntity menuChild;
    private FragmentManager childFragmentManager;
    private BaseFragment currentFragment;
    private BrokeMenuEntity brokeMenu;
    private LoadingView loadingView;
    /**
     * Index into brokeMenu's list, where position 0 is the "latest" entry. It changes only through
     * setCurrentTab and stays 0 until that is called.
     */
    private int currentTab;
    private String pageSource;
    /**
     * Written on the main thread in onAttach and onDetach but read by the menu-building thread, so
     * it is volatile so that thread sees the latest value.
     */
    private volatile boolean detached;
    private NewsBrokeSettingItem settingItem;
    private MenuEntity menuEntity;
    /**
     * Stops loadBrokeMenu from starting a second menu request while one is running. It is set
     * before the request and cleared on success or failure.
     */
    private boolean requesting = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_broketab_new;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        childFragmentManager = getChildFragmentManager();
        // Delivers LoginAccountEntity events to afterLogin by method name. The plain registration
        // on the next line delivers ContentEditEnum to onEventMainThread. onDestroy removes both.
        EventBus.getDefault().register(this, "afterLogin", LoginAccountEntity.class);
        EventBus.getDefault().register(this);
        if (getArguments() != null) {
            menuChild = (MenuChildEntity) getArguments().getSerializable("entity");
            menuEntity = (MenuEntity) getArguments().getSerializable("menuEntity");
            pageSource = getArguments().getString("pageSource");
            getArguments().getBoolean("isInSecondMenu", false);
        }
    }

    /**
     * Runs after a login that checkLogin started. The login type records which button asked for
     * it, so the blocked action is resumed. A failed login does nothing.
     */
    public void afterLogin(LoginAccountEntity accountEntity) {
        if (accountEntity.isSuccess) {
            LoginType loginType = accountEntity.loginType;
            if (loginType == LoginType.ADDNEWSBROKE) {
                openEditActivity();
            } else if (loginType == LoginType.MYNEWSBROKE) {
                openMineActivity();
            }
        }
    }

    /**
     * A new report was added elsewhere, so the shown container reloads. Before the menu has been
     * shown there is nothing to reload.
     */
    public void onEventMainThread(ContentEditEnum type) {
        if (type == ContentEditEnum.BROKE_ADD) {
            if (currentFragment != null) {
                currentFragment.reloadData();
            }
        }
    }


    @Override
    protected void initView(View view) {
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.LoadingRetryListener() {
            @Override
            public void onRetryClick() {
                // Ignores retry taps while a menu request is in flight. A retry repeats the whole
                // chain, starting with the settings request.
                if (!requesting) {
                    loadingView.showLoading();
                    requestBrokeSettings();
                }
            }
        });
        RelativeLayout brokePublishBtn = (RelativeLayout) findView(R.id.broke_publish_btn);
        brokePublishBtn.setOnClickListener(this);
        // The publish button background is a 46dp circle filled with the theme gradient from left
        // to right.
        int dimen = getResources().getDimensionPixelSize(R.dimen.DIMEN_46DP);
        View brokeWriteBg = findView(R.id.broke_write_bg);
        brokeWriteBg.setBackground(ShapeUtils.createCircleGradientDrawable(
                dimen, dimen, TemplateManager.getGradientThemeColor(currentActivity),
                GradientDrawable.Orientation.LEFT_RIGHT));
        initTitleBar();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.broke_publish_btn:          //我要曝光
                if (checkLogin(true)) {
                    openEditActivity();
                }
                break;
            case R.id.title_left:
                // The back arrow sends a synthetic back-key press to the host activity, so the
                // activity's own back handling decides what happens.
                currentActivity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                break;
            case R.id.title_right:
                // Passing false makes a login triggered here come back as MYNEWSBROKE and reopen
                // the "mine" screen.
                if (checkLogin(false)) {
                    openMineActivity();
                }
                break;
        }
    }

    private void openMineActivity() {
        Intent intent = new Intent(currentActivity, BrokeMineActivity.class);
        // currentTab indexes the merged list including the "latest" entry at 0, so it must be
        // below the list size. Before the menu is shown no item is passed.
        intent.putExtra("menuItem", currentFragment == null ? null : (Serializable) brokeMenu.getList().get(currentTab));
        // May be null if the settings request failed or returned nothing.
        intent.putExtra("settingsEntity", settingItem);
        intent.putExtra("pageSource", pageSource);
        currentActivity.startActivity(intent);
        AnimationUtil.setActivityAnimation(currentActivity, 5);
    }

    private void openEditActivity() {
        // Until the container is shown, brokeMenu's list may not be built, so no editor opens.
        // openMineActivity instead passes a null item.
        if (currentFragment == null) {
            return;
        }
        Intent intent = new Intent(currentActivity, BrokeEditActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("menuEntity", brokeMenu);
        // The editor gets the full menu, the selected index and the item at that index.
        bundle.putInt("pos", currentTab);
        bundle.putSerializable("menuItem", (Serializable) brokeMenu.getList().get(currentTab));
        intent.putExtras(bundle);
        currentActivity.startActivity(intent);
        AnimationUtil.setActivityAnimation(currentActivity, 5);
    }

    private void initTitleBar() {
        int color = Color.WHITE;
        // Templates 5 and above get a white bar with dark text and icons. Lower templates use the
        // second theme-gradient colour with white text.
        int backColor = TemplateManager.getTemplates(currentActivity) >= 5 ? Color.WHITE :
                TemplateManager.getGradientThemeColor(currentActivity)[1];
        int foreColor = TemplateManager.getTemplates(currentActivity) >= 5 ?
                getResources().getColor(R.color.color_333333) :
                color;
        findView(R.id.title_layout).setBackgroundColor(backColor);
        leftTitle = (TextView) findView(R.id.title_left);
        leftTitle.setOnClickListener(this);
        leftTitle.setTextColor(foreColor);
        if (TemplateManager.getTemplates(currentActivity) >= 5) {
            BgTool.setTextColorAndIcon(currentActivity, leftTitle, R.string.text_icon_back);
        } else {
            BgTool.setTextBgIcon(currentActivity, leftTitle, R.string.txicon_top_back_48, R.color.color_ffffff);
        }
        TextView titleText = (TextView) findView(R.id.title_middle);
        titleText.setTextColor(foreColor);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.DIMEN_17DP));
        String title = "";
        // The title comes from the child menu's name when it is non-empty, otherwise from the
        // parent menu's name, otherwise it is empty.
        if (menuChild != null && !TextUtils.isEmpty(menuChild.getName())) {
            title = menuChild.getName();
        } else if (menuEntity != null) {
            title = menuEntity.getName();
        }
        titleText.setText(title);

        TextView titleRight = (TextView) findView(R.id.title_right);
        titleRight.setVisibility(View.VISIBLE);
        titleRight.setText(R.string.broke_mine);
        titleRight.setTextColor(foreColor);
        titleRight.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
        titleRight.setOnClickListener(this);

        // On the home activity there is nowhere to go back to, so the arrow is hidden. INVISIBLE
        // keeps its layout space.
        if (ActivityUtils.isHomeActivity(currentActivity)) {
            leftTitle.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void afterViewInit() {
        // Starts the chain: settings, then menu, then background merge, then handler, then child
        // fragment.
        loadingView.showLoading();
        requestBrokeSettings();
    }

    private void requestBrokeSettings() {
        CTMediaCloudRequest.getInstance()
                .requestBrokeSettingData(NewsBrokeSettingItem.class, new CmsSubscriber<NewsBrokeSettingItem>(currentActivity) {
                    @Override
                    public void onSuccess(NewsBrokeSettingItem result) {
                        // A null result leaves any earlier settingItem in place.
                        if (result != null) {
                            settingItem = result;
                        }
                        loadBrokeMenu();
                    }

                    @Override
                    public void onFailure(String msg) {
                        // A settings failure does not block the screen. The menu still loads, and
                        // settingItem may stay null.
                        loadBrokeMenu();
                    }
                });
    }

    private boolean checkLogin(final boolean isFromAdd) {
        if (AccountUtils.isLogin(currentActivity)) {
            return true;
        }
        DialogUtils.getInstance(currentActivity).createAlertDialog(null,
                getString(R.string.please_login),
                getString(R.string.login), null, new DialogUtils.OnAlertDialogListener() {
                    @Override
                    public void onPositiveClick(Dialog dialog, View v) {
                        dialog.dismiss();
                        // The login type chosen here returns in the afterLogin event, which opens
                        // the editor or the "mine" screen.
                        ActivityUtils.startLoginActivity(currentActivity,
                                isFromAdd ? LoginType.ADDNEWSBROKE : LoginType.MYNEWSBROKE);
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog, View v) {
                        dialog.dismiss();
                    }
                }).show();
        // Returns false even when login then succeeds. The caller's action is carried out later by
        // afterLogin, not by this return value.
        return false;
    }

    private void switchContentFragment() {
        // The container is found by its class-name tag, so repeated calls reuse one instance. Menu
        // data and pageSource are handed over only when a new instance is created.
        BaseFragment fragment = (BaseFragment) childFragmentManager
                .findFragmentByTag(BrokeContainerFragment.class.getName());
        if (fragment == null) {
            fragment = new BrokeContainerFragment();
            brokeMenu.setPageSource(pageSource);
            ((BrokeContainerFragment) fragment).setMenuData(this.brokeMenu,settingItem);
        }
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        if (!fragment.isAdded()) {
            transaction.add(R.id.brokentab_content, fragment, BrokeContainerFragment.class.getName());
        }
        if (currentFragment == null) {
            transaction.show(fragment);
        } else {
            transaction.hide(currentFragment);
            transaction.show(fragment);
        }
        // commitAllowingStateLoss does not throw if the activity has already saved its state,
        // which can happen because this runs after an asynchronous request.
        transaction.commitAllowingStateLoss();
        currentFragment = fragment;
        currentFragment.reloadData();
    }

    /**
     * Created on the main thread, so handleMessage and the fragment transaction run there even
     * though the menu is built on a worker thread. The message code is not read.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switchContentFragment();
        }
    };

    protected void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
    }

    private void loadBrokeMenu() {
        if (requesting) {
            return;
        }
        requesting = true;
        CTMediaCloudRequest.getInstance()
                .requestBrokeBrand(BrokeMenuEntity.class, new CmsSubscriber<BrokeMenuEntity>(currentActivity) {
                    @Override
                    public void onSuccess(BrokeMenuEntity result) {
                        requesting = false;
                        // Loading is hidden as soon as the response arrives, before the background
                        // merge finishes.
                        loadingView.hideLoading();
                        brokeMenu = result;
                        buildMenuInBackground();
                    }

                    @Override
                    public void onFailure(String msg) {
                        requesting = false;
                        ToastUtils.show(currentActivity, msg);
                        // Shows the failure view, whose retry tap starts again from
                        // requestBrokeSettings.
                        loadingView.showLoadFail();
                    }
                });
    }

    /**
     * Keeps the stored order of the local menu while following the server's contents. Example:
     * server [A,B,C] and stored [C,X,A] first lose X, giving [C,A], then gain B, giving [C,A,B].
     * That result is saved and returned. Matching depends on BrokeMenuItem's equals.
     */
    private List<BrokeMenuItem> mergeMenuList() {
        List<BrokeMenuItem> serverMenuList = null, dbMenuList = null;
        if (brokeMenu != null) {
            serverMenuList = brokeMenu.getList();
        }
        dbMenuList = AppData.getInstance().getBrokeMenu(currentActivity);

        // With no server items the stored list is returned unchanged and may be null. The caller
        // handles that.
        if (serverMenuList == null || serverMenuList.size() == 0) {
            return dbMenuList;
        } else if (dbMenuList == null || dbMenuList.size() == 0) {
            AppData.getInstance().setBrokeMenu(currentActivity, serverMenuList);
            return serverMenuList;
        } else {
            // Goes backwards so each removal does not shift the indexes still to be checked.
            for (int i = dbMenuList.size() - 1; i >= 0; i--) {
                BrokeMenuItem menuItem = dbMenuList.get(i);
                if (!serverMenuList.contains(menuItem)) {
                    dbMenuList.remove(i);
                }
            }
            // New server items are appended in server order after the surviving stored items.
            for (int i = 0; i < serverMenuList.size(); i++) {
                BrokeMenuItem menuItem = serverMenuList.get(i);
                if (!dbMenuList.contains(menuItem)) {
                    dbMenuList.add(menuItem);
                }
            }
            AppData.getInstance().setBrokeMenu(currentActivity, dbMenuList);
            return dbMenuList;
        }
    }

    private void buildMenuInBackground() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The menu request can succeed with a null result, so an empty entity is created
                // to hold the list.
                if (brokeMenu == null) {
                    brokeMenu = new BrokeMenuEntity();
                }
                List<BrokeMenuItem> menuList = mergeMenuList();
                // A null merged list becomes an empty list, so the "latest" entry can still be
                // inserted.
                if (menuList == null) {
                    brokeMenu.setList(new ArrayList<BrokeMenuEntity.BrokeMenuItem>());
                } else {
                    brokeMenu.setList(menuList);
                }
                // Stops once the fragment is detached. getString below needs an attached fragment,
                // and there is no screen left to update.
                if (detached) {
                    return;
                }
                // The "latest" entry has id "-1" and is inserted at index 0 after the merged list
                // has been saved. Every menu index, including currentTab, counts it.
                BrokeMenuItem item = brokeMenu.new BrokeMenuItem();
                item.setId("-1");
                item.setName(getString(R.string.broke_latest));
                brokeMenu.getList().add(0, item);
                // Moves to the main thread, where the handler shows the container.
                handler.sendEmptyMessage(1);
            }
        }).start();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Tells a running menu thread to stop before it touches resources or the handler.
        detached = true;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        detached = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes both EventBus registrations made in initData.
        EventBus.getDefault().unregister(this);
    }
}

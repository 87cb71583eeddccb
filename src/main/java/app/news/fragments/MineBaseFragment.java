/*
 * initData reads the argument, and initView binds the views and makes the fragment the click
 * listener of each entry the layout has. onResume redraws the account header and the cache size,
 * so coming back from login, account editing or other screens shows the current state. onClick
 * routes by view id, sending entries that need an account to the login screen when no one is
 * logged in. The protected hooks (header hiding, logged-out text, default avatar, avatar options,
 * guest access, collections screen) are what a subclass overrides. Logout clears local state at
 * once, posts an EventBus event and redraws the header through showAccount.
 */
package app.news.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnolor.cj_yun.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.ClearDataUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.drabetro.cloud.activities.AboutActivity;
import com.drabetro.cloud.activities.EditAccountActivity;
import com.drabetro.cloud.activities.FiveCollectsNewsActivity;
import com.drabetro.cloud.activities.MyCommentListActivity;
import com.drabetro.cloud.activities.TextSizeActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.feedback.FeedBackHomeActivity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.service.drabetro.PushAliasUtils;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import de.greenrobot.event.EventBus;

/**
 * The "me" page: the account header (avatar and name, tap to log in or edit the account) and the
 * personal entries (collections, comments, text size, cache, feedback, about, log out). The Tab
 * home and SettingActivity (argument "isSettingActi", which hides the header) show it as it is;
 * the template-5 MyFragment changes its layout and the template hooks below. Entries that a
 * layout does not contain are skipped.
 */
public class MineBaseFragment extends BaseFragment {

    protected View topLayout;
    protected View headerView;
    protected ImageView avatarImage;
    protected TextView userNameText;
    protected TextView accentText;
    /**
     * Null when the layout has no cache-size label; showCacheSize then does nothing.
     */
    private TextView cacheSizeText;
    /**
     * Null when the layout has no logout entry; showAccount checks for that before toggling it.
     */
    private View logoutButton;
    /**
     * Set from the "isSettingActi" argument; true hides the header after the views are bound.
     */
    private boolean isSettingActi;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine_base;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Without arguments the flag stays false and the header is shown.
        if (getArguments() != null) {
            isSettingActi = getArguments().getBoolean("isSettingActi", false);
        }
    }

    @Override
    protected void initView(View view) {
        // topLayout is touched only by hideHeaderView, but the other header views are used below
        // without null checks, so every layout used here must contain them; only the entries are
        // optional.
        topLayout = findView(R.id.my_top_layout);
        headerView = findView(R.id.my_header_layout);
        avatarImage = findView(R.id.my_user_icon);
        userNameText = findView(R.id.my_user_name);
        accentText = findView(R.id.my_user_hint);
        // The hint text takes the app's theme colour rather than a layout colour.
        accentText.setTextColor(ActivityUtils.getThemeColor(currentActivity));
        headerView.setOnClickListener(this);
        avatarImage.setOnClickListener(this);
        userNameText.setOnClickListener(this);
        setClickListener(R.id.my_collect_layout);
        setClickListener(R.id.my_comment_layout);
        setClickListener(R.id.my_textsize_layout);
        setClickListener(R.id.my_cleancache_layout);
        setClickListener(R.id.my_feedback_layout);
        setClickListener(R.id.my_about_layout);
        // The logout entry is kept so showAccount can show it only while someone is logged in.
        logoutButton = setClickListener(R.id.my_logout);
        cacheSizeText = findView(R.id.my_cleancache_size);
        if (isSettingActi) {
            hideHeaderView();
        }
    }

    /**
     * Returns the view, or null when the layout lacks it; a missing entry gets no listener, so its
     * id never reaches onClick.
     */
    private View setClickListener(int id) {
        View item = findView(id);
        if (item != null) {
            item.setOnClickListener(this);
        }
        return item;
    }

    @Override
    protected void afterViewInit() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both are refreshed on each resume, because login, logout and cache cleanup can happen on
        // other screens.
        showAccount();
        showCacheSize();
    }

    /**
     * Shows the stored account, or the logged-out header.
     */
    private void showAccount() {
        // A logged-in flag with no stored account is treated as logged out.
        AccountEntity account = AccountUtils.isLogin(currentActivity) ? AccountUtils.getAccountEntity(currentActivity) : null;
        if (account == null) {
            setDefaultAvatar();
            showLoggedOutState();
            if (logoutButton != null) {
                logoutButton.setVisibility(View.GONE);
            }
            return;
        }
        userNameText.setText(account.getNickname());
        // An account without a thumb gets the default avatar instead of a load from an empty
        // address, which also replaces an earlier account's picture.
        if (StringUtils.isEmpty(account.getThumb())) {
            setDefaultAvatar();
        } else {
            imageLoader.displayImage(account.getThumb(), avatarImage, getAvatarOptions());
        }
        if (logoutButton != null) {
            logoutButton.setVisibility(View.VISIBLE);
        }
    }

    private void showCacheSize() {
        if (cacheSizeText == null) {
            return;
        }
        // Internal and external cache sizes are added, e.g. 3 MB and 2 MB give 5 MB before
        // formatting. The external directory is null when shared storage is unavailable and is
        // then left out.
        long size = ClearDataUtils.getFolderSize(currentActivity.getCacheDir());
        if (currentActivity.getExternalCacheDir() != null) {
            size += ClearDataUtils.getFolderSize(currentActivity.getExternalCacheDir());
        }
        cacheSizeText.setText(ClearDataUtils.getFormatSizeMB(size));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The three header views share one action: edit the account when logged in, otherwise log
        // in.
        if (id == R.id.my_header_layout || id == R.id.my_user_icon || id == R.id.my_user_name) {
            if (AccountUtils.isLogin(currentActivity)) {
                openActivity(EditAccountActivity.class);
            } else {
                ActivityUtils.startLoginActivity(currentActivity, LoginType.LOGIN);
            }
        } else if (id == R.id.my_collect_layout) {
            // With the default allowsGuestAccess of true this login check never applies; it does
            // only when a subclass returns false.
            if (!allowsGuestAccess() && !AccountUtils.isLogin(currentActivity)) {
                ActivityUtils.startLoginActivity(currentActivity, LoginType.LOGIN);
            } else {
                openCollects();
            }
        } else if (id == R.id.my_comment_layout) {
            if (AccountUtils.isLogin(currentActivity)) {
                openActivity(MyCommentListActivity.class);
            } else {
                // Comments need an account; the login screen gets the MYCOMMENT type instead of
                // LOGIN.
                ActivityUtils.startLoginActivity(currentActivity, LoginType.MYCOMMENT);
            }
        } else if (id == R.id.my_textsize_layout) {
            openActivity(TextSizeActivity.class);
        } else if (id == R.id.my_cleancache_layout) {
            clearCache();
        } else if (id == R.id.my_feedback_layout) {
            openActivity(FeedBackHomeActivity.class);
        } else if (id == R.id.my_about_layout) {
            openActivity(AboutActivity.class);
        } else if (id == R.id.my_logout) {
            confirmLogout();
        }
    }

    protected void openActivity(Class<?> activityClass) {
        startActivity(new Intent(currentActivity, activityClass));
        // The transition animation is set right after the start.
        AnimationUtil.setActivityAnimation(currentActivity, 0);
    }

    /**
     * Whether a guest (not logged in) may open the collections; the local ones need no account.
     */
    protected boolean allowsGuestAccess() {
        return true;
    }

    protected void hideHeaderView() {
        topLayout.setVisibility(View.GONE);
    }

    protected void showLoggedOutState() {
        userNameText.setText(R.string.click_to_login);
    }

    protected void setDefaultAvatar() {
        avatarImage.setImageResource(R.drawable.icon_head);
    }

    protected DisplayImageOptions getAvatarOptions() {
        return ImageOptionsUtils.getHeadOptions();
    }

    protected void openCollects() {
        openActivity(FiveCollectsNewsActivity.class);
    }

    private void clearCache() {
        // The deletion runs off the UI thread; the size and the toast are posted back to it
        // afterwards.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ClearDataUtils.clearInternalCache(currentActivity);
                ClearDataUtils.clearExternalCache(currentActivity);
                currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment may have been removed while files were deleted; then the
                        // views are left alone.
                        if (isAdded()) {
                            showCacheSize();
                            showToast(R.string.mine_cache_cleared);
                        }
                    }
                });
            }
        }).start();
    }

    private void confirmLogout() {
        new AlertDialog.Builder(currentActivity)
                .setMessage(R.string.mine_logout_confirm)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        logout();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Tells the server, then forgets the account whatever it answers.
     */
    private void logout() {
        // The member id is read while the account is still stored, before clearAccount below.
        String memberId = AccountUtils.getMemberId(currentActivity);
        // Both answers are ignored; the local logout below does not wait for the server.
        CTMediaCloudRequest.getInstance().loginOut(memberId, String.class, new CmsSubscriber<String>(currentActivity) {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onFailure(String msg) {
            }
        });
        PushAliasUtils.deletePushAlias(currentActivity);
        AccountUtils.clearAccount(currentActivity);
        // Listeners on EventBus learn of the logout through a LoginAccountEntity with false.
        EventBus.getDefault().post(new LoginAccountEntity(LoginType.LOGIN, false));
        // Redraws the header in its logged-out state and hides the logout entry.
        showAccount();
    }
}

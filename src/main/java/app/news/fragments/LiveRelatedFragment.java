/*
 * Fetches a live event's related content and embeds one child fragment for it. Type "3" gets a
 * LinkFragment, "1" a detail fragment and "2" a list fragment. A template number of 5 or more
 * selects the newer detail and list classes. Resume, pause and video calls are forwarded to
 * whichever child was chosen, and the request is cancelled on destroy.
 */
package app.news.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.LiveCommonEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.calnolor.cj_yun.R;

public class LiveRelatedFragment extends BaseFragment {
    private LoadingView loadingView;
    private LiveCommonEntity liveInfo;
    private OpenCmsClient request;
    private BaseFragment currentFragment;
    private int liveId;
    private String shareSiteId;

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean isEnableLazyLoad() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.live_related_content;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getArguments() != null) {
            liveId = getArguments().getInt("liveId");
            shareSiteId = getArguments().getString("shareSiteId");
        }
    }

    @Override
    protected void initView(View view) {
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.LoadingRetryListener() {
            @Override
            public void onRetryClick() {
                loadRelatedContent();
            }
        });

    }

    @Override
    protected void afterViewInit() {
        loadRelatedContent();

    }

    private void loadRelatedContent() {
        // Ignores retries while a request is already showing as loading.
        if (loadingView.isLoadingState()) {
            return;
        }
        loadingView.showLoading();
        request = CTMediaCloudRequest.getInstance().requestLiveRelatedContent(liveId, shareSiteId, 0, LiveCommonEntity.class, new CmsSubscriber<LiveCommonEntity>(currentActivity) {
            @Override
            public void onSuccess(LiveCommonEntity entity) {
                // A null entity counts as no data rather than a failure.
                if (entity == null) {
                    loadingView.showNoData();
                    return;
                }
                loadingView.hideLoading();
                liveInfo = entity;
                showRelatedFragment();
            }

            @Override
            public void onFailure(String errStr) {
                loadingView.showLoadFail();
            }
        });
    }

    private void showRelatedFragment() {
        // The child is tagged with this class's name, so a repeated successful load, such as a
        // retry, finds the existing child by tag and never builds or adds a second one.
        String fragmentTag = LiveRelatedFragment.class.getName();
        FragmentManager fragmentManager = getChildFragmentManager();
        BaseFragment fragment = (BaseFragment) fragmentManager.findFragmentByTag(fragmentTag);
        Bundle bundle = new Bundle();
        String type = liveInfo.getType();
        // Any type other than "1", "2" or "3" leaves fragment null, so nothing is added and
        // currentFragment becomes null.
        if (fragment == null) {
            if ("3".equals(type)) {
                fragment = new LinkFragment();
                bundle.putString("url", liveInfo.getUrl());
            }
            if ("1".equals(type)) {
                fragment = createDetailFragment();
                NewItem item = new NewItem();
                item.setContentid(liveInfo.getId() + "");
                item.setSiteid(shareSiteId);
                // The "entity" key carries a NewItem for the detail type but the entity's list for
                // the list type; each child reads it in its own way.
                bundle.putSerializable("entity", item);
                bundle.putBoolean("isFromLive", true);
            }
            if ("2".equals(type)) {
                fragment = createListFragment();
                bundle.putSerializable("entity", liveInfo.getList());
                bundle.putInt("liveId", liveId);
                bundle.putString("shareSiteId", shareSiteId);
            }
            if (fragment != null) {
                fragment.setArguments(bundle);
            }
        }
        // The isAdded check keeps a child found by tag from being added twice.
        if (fragment != null && !fragment.isAdded()) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.live_related_content, fragment, fragmentTag);
            transaction.show(fragment);
            transaction.commit();
        }
        currentFragment = fragment;
    }

    private LiveListFragment createListFragment() {
        // Templates 5 and above get FiveNewsItemFragment; lower ones get NewsListFragment4.
        if (TemplateManager.getTemplates(currentActivity) >= 5) {
            return new FiveNewsItemFragment();
        } else {
            return new NewsListFragment4();
        }
    }

    private BaseFragment createDetailFragment() {
        if (TemplateManager.getTemplates(currentActivity) >= 5) {
            return new SpecialFragment2();
        } else {
            return new SpecialFragment();
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        if (currentFragment != null) {
            currentFragment.onFragmentResume();
        }
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        if (currentFragment != null) {
            currentFragment.onFragmentPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelApiRequest(request);
    }

    public void pauseVideoIfPlaying() {
        // Only a SpecialListFragment child handles video; any other child ignores the call.
        if (currentFragment instanceof SpecialListFragment) {
            ((SpecialListFragment) currentFragment).pauseVideoIfPlaying();
        }
    }

    public void startVideoIfReady() {
        if (currentFragment instanceof SpecialListFragment) {
            ((SpecialListFragment) currentFragment).startVideoIfReady();
        }
    }
}

/*
 * Opens the news link item passed in the "newItem" argument and shows it in a child LinkFragment.
 * Some items get a detail entity built straight from the NewItem fields. Others are fetched from
 * the CMS by app id, with a loading view shown during the request and a retry action after a
 * failure. Both paths end in showDetail, which packs the entity and item into arguments and puts
 * the LinkFragment into link_frame. On destroy it cancels the request held in cmsClient.
 */
package app.news.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.LocationUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.calnolor.cj_yun.R;

public class LinkDetailFragment extends BaseFragment {

    private LoadingView loadingView;
    private NewItem newItem;
    private OpenCmsClient cmsClient;
    private LinkFragment contentFragment;

    public LinkDetailFragment() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.link_detail_fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // The arguments must hold a serializable NewItem under "newItem", because the later
        // methods use newItem directly.
        newItem = (NewItem) bundle.getSerializable("newItem");
        if (newItem == null || StringUtils.isEmpty(newItem.getContentid())) {
            return;
        }
    }

    @Override
    protected void initView(View view) {
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setOnTouchListener(this);
        loadingView.setFailedClickListener(new LoadingView.LoadingRetryListener() {

            @Override
            public void onRetryClick() {
                // Retry does nothing while a load is running, or for content id "0" or app id 8,
                // since those items are shown without a request.
                if (!loadingView.isLoadingState() && !newItem.getContentid().equals("0")
                        && newItem.getAppid() != 8) {
                    loadContent();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {}

    @Override
    protected void afterViewInit() {
        // requestTj is called only for an item with a real content id (neither "0" nor empty) and
        // an app id other than 10.
        if (!"0".equals(newItem.getContentid()) && !TextUtils.isEmpty(newItem.getContentid()) && newItem.getAppid() != 10) {
            CTMediaCloudRequest.getInstance().requestTj(newItem.getContentid(), newItem.getAppid(), AppConfig.TJs[3]);
        }
        // Items with content id "0" or empty, or with app id 8, 12 or 13, skip the network and are
        // built from the list item's own fields. All other items go through loadContent.
        if ("0".equals(newItem.getContentid()) || newItem.getAppid() == 8 || newItem.getAppid() == 12 || newItem.getAppid() == 13
                || TextUtils.isEmpty(newItem.getContentid())) {
            NewsDetailEntity entity = new NewsDetailEntity();
            entity.setUrl(newItem.getUrl());
            entity.setTitle(newItem.getTitle());
            entity.setContentid(newItem.getContentid());
            entity.setSharesiteId(newItem.getSiteid());
            if (newItem.getAppid() == 8) {
                // For app id 8, the shared link changes "?client=1" to "?client=0", so a URL
                // ending in page?client=1 is shared as page?client=0. A null URL stays null.
                entity.setShare_url(newItem.getUrl() == null ? null : newItem.getUrl().replace("?client=1", "?client=0"));
            } else {
                entity.setShare_url(newItem.getUrl());
            }
            entity.setShare_image(newItem.getThumb());
            entity.setSummary(newItem.getSummary());
            entity.setPoster_id(newItem.getPoster_id());
            showDetail(entity);
        } else {
            loadContent();
        }
    }

    private void loadContent() {
        loadingView.showLoading();
        // Only app ids 3 and 10 start a request here, and the returned client is kept so that
        // onDestroy can cancel it.
        switch (newItem.getAppid()) {
            case 3:
                // Link content is requested with the areas from LocationUtils, while special
                // content in case 10 sends the member id instead.
                cmsClient = CTMediaCloudRequest.getInstance().requestLinkContentData(newItem.getContentid(), newItem.getSiteid(),
                        LocationUtils.getInstance().getAreas(), NewsDetailEntity.class,
                        new CmsSubscriber<NewsDetailEntity>(currentActivity) {
                            @Override
                            public void onSuccess(NewsDetailEntity entity) {
                                onDetailLoaded(entity);
                            }

                            @Override
                            public void onFailure(String errorMessage) {
                                onLoadFailed(errorMessage);
                            }
                        });
                break;

            case 10:
                cmsClient = CTMediaCloudRequest.getInstance().requestSpecialContentData(newItem.getContentid(), newItem.getSiteid(),
                        AccountUtils.getMemberId(currentActivity), NewsDetailEntity.class,
                        new CmsSubscriber<NewsDetailEntity>(currentActivity) {
                            @Override
                            public void onSuccess(NewsDetailEntity entity) {
                                onDetailLoaded(entity);
                            }

                            @Override
                            public void onFailure(String errorMessage) {
                                onLoadFailed(errorMessage);
                            }
                        });
                break;
        }
    }

    public void onLoadFailed(String errorMessage) {
        loadingView.showLoadFail();
    }

    public void onDetailLoaded(NewsDetailEntity entity) {
        if (entity != null) {
            // The fetched entity takes the list item's thumbnail, so the detail keeps the image
            // shown in the list.
            entity.setThumb(newItem.getThumb());
        }
        showDetail(entity);
    }

    private void showDetail(NewsDetailEntity entity) {
        // A null entity, which onDetailLoaded passes straight through, shows the no-data view
        // instead of a content fragment.
        if (entity != null) {
            loadingView.hideLoading();
            contentFragment = new LinkFragment();
            Bundle bundle = new Bundle();
            if (newItem.getAppid() == 3) {
                // Only app id 3 sets the isLinkContent flag. For other ids the flag is left out of
                // the bundle.
                bundle.putBoolean("isLinkContent", true);
            }
            bundle.putString("url", entity.getUrl());
            bundle.putSerializable("entity", entity);
            bundle.putString("siteid", newItem.getSiteid());
            bundle.putInt("appid", newItem.getAppid());
            bundle.putSerializable("newItem", newItem);
            bundle.putString("pageSource", newItem.getPageSource());
            contentFragment.setArguments(bundle);
            // replace removes any LinkFragment already in link_frame, so a second successful load
            // does not stack fragments.
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.link_frame, contentFragment);
            transaction.commit();
            // A poster id of 0 means no poster is requested.
            if (newItem.getPoster_id() != 0) {
                ActivityUtils.getPoster(currentActivity, newItem.getPoster_id(), false);
            }
        } else {
            loadingView.showNoData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // reloadWebView is called only when the child's scrollToTop returns a non-null value.
        if (contentFragment != null && contentFragment.scrollToTop() != null) {
            contentFragment.reloadWebView();
        }
        // cmsClient stays null when the detail was built locally without a request.
        cancelApiRequest(cmsClient);
    }

}

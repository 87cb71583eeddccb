/*
 * Lists the current member's unanswered questions in a swipe-menu recycler view inside a
 * SmartRefreshLayout, with pull-down refresh and load-more. Both gestures call loadQuestions,
 * which uses the loading view's loading state as a flag so that only one list request runs at a
 * time. appendItems adds each non-empty page, moves currentPage on, and sets whether load-more
 * stays enabled. Each row's right-side menu has a delete item, whose click sends a delete request
 * by the row's faq id. The row is removed only when the server answers with data equal to 1. Both
 * request handles are kept so onDestroy can cancel them.
 */
package app.platform.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.news.list.platform.PlatformNoAnswerAdapter;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformAskBarEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformCommon;
import com.drabetro.cloud.officialaccount.entity.PlatformQAEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.calnolor.cj_yun.R;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

/**
 * 未回答的问题页面
 */
public class PlatformNoAnswerFragment extends BaseFragment implements OnRefreshLoadMoreListener {
    private LoadingView loadingView;
    private SwipeMenuRecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;

    private PlatformNoAnswerAdapter adapter;

    /**
     * Held so onDestroy can cancel the list and delete requests.
     */
    private OpenCmsClient listRequest;
    private OpenCmsClient deleteRequest;

    /**
     * The next page to load. onRefresh resets it to 1, and appendItems raises it after each
     * non-empty page.
     */
    private int currentPage = 1;
    private int pageSize = 20;
    private String memberId;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_platform_no_answer;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView(View view) {
        this.loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.LoadingRetryListener() {
            @Override
            public void onRetryClick() {
                // The loading view is hidden before autoRefresh so the refresh header can be seen.
                // autoRefresh leads to onRefresh and page 1.
                PlatformNoAnswerFragment.this.loadingView.setVisibility(View.GONE);
                PlatformNoAnswerFragment.this.refreshLayout.autoRefresh();
            }
        });
        recyclerView = (SwipeMenuRecyclerView) findView(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(currentActivity));
        refreshLayout = (SmartRefreshLayout) findView(R.id.smart_refresh_layout);
        refreshLayout.setOnRefreshLoadMoreListener(this);
    }

    @Override
    protected void afterViewInit() {
        // Each row gets the same right-side menu: a single delete item, 100 dp wide and as tall as
        // the row, whatever the view type.
        SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(currentActivity);
                deleteItem.setBackground(
                        new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                deleteItem.setWidth(dpToPx(100));
                deleteItem.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                deleteItem.setText(currentActivity.getString(R.string.delete));
                deleteItem.setTextSize(18);
                deleteItem.setTextColor(Color.WHITE);
                swipeRightMenu.addMenuItem(deleteItem);
            }
        };
        SwipeMenuItemClickListener swipeItemClickListener = new SwipeMenuItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge) {
                // Passes on the adapter position of the swiped row. deleteQuestion reads the faq
                // id from it at once.
                deleteQuestion(menuBridge.getAdapterPosition());
            }
        };
        recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        recyclerView.setSwipeMenuItemClickListener(swipeItemClickListener);

        // The adapter is set before autoRefresh, so the first response always finds an adapter to
        // fill.
        adapter = new PlatformNoAnswerAdapter(currentActivity);
        recyclerView.setAdapter(adapter);

        refreshLayout.autoRefresh();// 自动刷新
    }

    private int dpToPx(int dpVal) {
        // Converts density-independent pixels using the screen metrics. For example, 100 dp at a
        // density of 2.0 gives 200 px, and the cast truncates any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal, getResources().getDisplayMetrics());
    }

    @Override
    public void onClick(View v) {
    }

    private void loadQuestions() {
        // The loading view's loading state doubles as an in-flight flag. While it is set, a
        // further refresh or load-more sends nothing.
        if (loadingView.isLoadingState()) {// check is request loading
            return;
        }
        // Set before the request. Each response path then calls one of hideLoading, showNoData,
        // showLoadFail or setIsLoading(false).
        loadingView.setIsLoading(true);

        // No account id is sent, only the member id, and the fourth argument is 2.
        listRequest = CTMediaCloudRequest.getInstance().requestOAFaqList(null, getMemberId(),
                null, 2, currentPage, pageSize, PlatformAskBarEntity.class, new CmsSubscriber<PlatformAskBarEntity>(currentActivity) {
                    @Override
                    public void onSuccess(PlatformAskBarEntity askBarEntity) {
                        // Both indicators are closed first, whichever gesture started the load.
                        finishRefresh();
                        if (isEmptyResult(askBarEntity)) {
                            // An empty first page clears the shown rows; an empty later page keeps
                            // them and shows no empty view; currentPage is not advanced, so the
                            // next load asks for the same page again.
                            if (currentPage == 1 && adapter.getItemCount() > 0) {
                                adapter.getList().clear();
                                adapter.notifyDataSetChanged();
                            }
                            // The empty view shows only when nothing is listed. Otherwise the flag
                            // is cleared so later loads can run.
                            if (adapter.getItemCount() == 0) {
                                loadingView.showNoData();
                            } else {
                                loadingView.setIsLoading(false);
                            }
                            return;
                        }
                        loadingView.hideLoading();
                        appendItems(askBarEntity);
                    }

                    @Override
                    public void onFailure(String errStr) {
                        // A failure keeps currentPage. The retry view appears only when the list
                        // is empty, so rows already loaded stay visible after a failed load-more.
                        finishRefresh();
                        if (adapter.getItemCount() == 0) {
                            loadingView.showLoadFail();
                        } else {
                            loadingView.setIsLoading(false);
                        }
                    }
                });
    }

    private boolean isEmptyResult(PlatformAskBarEntity askBarEntity) {
        // True for a null response, a missing data list or an empty one. All three cases are
        // handled the same way.
        return askBarEntity == null || askBarEntity.getData() == null || askBarEntity.getData().size() == 0;
    }

    private void appendItems(PlatformAskBarEntity askBarEntity) {
        if (currentPage == 1) {
            // Page 1 replaces the whole list, so a refresh does not stack new rows onto old ones.
            // Later pages append.
            adapter.setList(currentActivity, askBarEntity.getData());
        } else {
            adapter.addList(askBarEntity.getData());
        }
        // Load-more stays enabled only while the server reports a next page. After page 1 loads,
        // currentPage becomes 2.
        refreshLayout.setEnableLoadMore(askBarEntity.isNextpage());
        currentPage++;
    }

    private void finishRefresh() {
        refreshLayout.finishRefresh();
        // Both are finished because either gesture may have started the load.
        refreshLayout.finishLoadMore();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelApiRequest(listRequest);
        cancelApiRequest(deleteRequest);
    }

    private String getMemberId() {
        // Cached after the first non-null lookup. Without a stored account, null is sent and the
        // lookup runs again next time.
        if (memberId != null) {
            return memberId;
        }
        AccountEntity account = AccountUtils.getAccountEntity(currentActivity);
        if (account != null) {
            memberId = account.getMemberid();
        }
        return memberId;
    }

    /**
     * The row is taken at swipe time and found again by its faq id when the result arrives.
     */
    private void deleteQuestion(final int position) {
        // The position comes from the swipe at the moment of the click. Reading the id now ties
        // the request to that row even if the list changes before the reply.
        final String faqId = adapter.getList().get(position).getFaqid();
        deleteRequest = CTMediaCloudRequest.getInstance().deleteOAFaq(getMemberId(), faqId,
                PlatformCommon.class, new CmsSubscriber<PlatformCommon>(currentActivity) {
                    @Override
                    public void onSuccess(PlatformCommon platformCommon) {
                        // The row is found again by faq id, since a refresh may have shifted
                        // positions while the request ran.
                        onDeleteResult(platformCommon, indexOfFaq(faqId));
                    }

                    @Override
                    public void onFailure(String errStr) {
                        ToastUtils.show(currentActivity, currentActivity.getString(R.string.broke_delete_exception));
                    }
                });
    }

    private int indexOfFaq(String faqId) {
        for (int i = 0; i < adapter.getList().size(); i++) {
            // TextUtils.equals handles nulls and treats two nulls as equal.
            if (TextUtils.equals(faqId, adapter.getList().get(i).getFaqid())) {
                return i;
            }
        }
        // -1 means the row is no longer listed, for example after a refresh dropped it.
        return -1;
    }

    private void onDeleteResult(PlatformCommon commonResult, int position) {
        // Success requires a response whose data equals 1. Any other value, or no response, shows
        // the failure toast.
        if (commonResult != null && commonResult.getData() == 1) {
            // When the row is no longer listed (position -1), nothing is removed, but the success
            // toast still shows.
            if (position >= 0) {
                adapter.getList().remove(position);
                adapter.notifyDataSetChanged();
            }
            ToastUtils.show(currentActivity, currentActivity.getString(R.string.platfom_delete_success));
        } else {
            ToastUtils.show(currentActivity, currentActivity.getString(R.string.broke_delete_exception));
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Load-more keeps currentPage, which appendItems has already moved to the next page.
        loadQuestions();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Refresh restarts at page 1, so appendItems replaces the list rather than appending.
        currentPage = 1;
        loadQuestions();
    }
}

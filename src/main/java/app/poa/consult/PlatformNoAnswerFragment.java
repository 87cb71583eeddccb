/*
 * Lists the signed-in member's FAQ entries in a swipeable RecyclerView under a SmartRefreshLayout,
 * with a delete action in each row's right swipe menu. afterViewInit installs the menu and adapter
 * and starts an automatic refresh. onRefresh resets page to 1 while onLoadMore keeps it, and both
 * go through loadData, whose reply is either treated as empty or drawn by showData. A swipe delete
 * sends deletePOAFaq for the row's faq id and, once the server confirms, removes the row found
 * again by that id. The member id is looked up lazily and cached in memberId.
 */
package app.poa.consult;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformCommon;
import com.drabetro.cloud.politicalofficialaccount.entity.POADataEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POAItemEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.calnolor.cj_yun.R;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import app.poa.adapter.PoaAskAdapter;

public class PlatformNoAnswerFragment extends BaseFragment
        implements com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener {

    private SmartRefreshLayout refreshLayout;
    private SwipeMenuRecyclerView recyclerView;
    private LoadingView loadingView;
    private PoaAskAdapter adapter;
    private OpenCmsClient loadRequest;
    private OpenCmsClient deleteRequest;

    /**
     * Next page to request; reset by onRefresh and incremented only in showData.
     */
    private int page = 1;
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

        loadingView = findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.LoadingRetryListener() {
            @Override
            public void onRetryClick() {
                // Hides the failure view before starting the automatic refresh.
                loadingView.setVisibility(View.GONE);
                refreshLayout.autoRefresh();
            }
        });

        this.recyclerView = (SwipeMenuRecyclerView) findView(R.id.recycler_view);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(currentActivity));

        refreshLayout = (SmartRefreshLayout) findView(R.id.smart_refresh_layout);
        refreshLayout.setOnRefreshLoadMoreListener(this);
    }


    @Override
    protected void afterViewInit() {

        SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu,
                                     int viewType) {

                SwipeMenuItem deleteItem = new SwipeMenuItem(currentActivity);
                // Red background with white text of size 18, 100 dp wide and as tall as the row.
                deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
                deleteItem.setWidth(dpToPx(100));
                deleteItem.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                deleteItem.setText(currentActivity.getString(R.string.delete));
                deleteItem.setTextSize(18);
                deleteItem.setTextColor(Color.WHITE);
                swipeRightMenu.addMenuItem(deleteItem); // 添加菜单到右侧。

            }
        };

        recyclerView.setSwipeMenuCreator(mSwipeMenuCreator);
        recyclerView.setSwipeMenuItemClickListener(new SwipeMenuItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge) {
                deleteItem(menuBridge.getAdapterPosition());
            }
        });

        adapter = new PoaAskAdapter(currentActivity);
        recyclerView.setAdapter(adapter);
        // Triggers onRefresh, which performs the first load.
        refreshLayout.autoRefresh();
    }

    private int dpToPx(int dp) {
        // Converts with the display density and truncates the float; e.g. 100 dp at density 2.0
        // gives 200 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    private void loadData() {
        // While the loading view reports a loading state, further refresh or load-more calls
        // return without sending a request.
        if(loadingView.isLoadingState()){
            return;
        }
        loadingView.setIsLoading(true);
        loadRequest = CTMediaCloudRequest.getInstance()
                .requestPOAFaqList(0, getMemberId(), null,
                        2, page, pageSize, POADataEntity.class, new CmsSubscriber<POADataEntity>(currentActivity) {
                    @Override
                    public void onSuccess(POADataEntity response) {
                        // Both the refresh and load-more indicators are closed because either may
                        // have started this load.
                        finishRefresh();
                        // An empty response does not advance page. An empty first page clears the
                        // shown rows; an empty later page leaves them in place. No-data appears
                        // only when the list is empty.
                        if (hasNoData(response)) {
                            if (page == 1 && adapter.getItemCount() > 0) {
                                adapter.getItems().clear();
                                adapter.notifyDataSetChanged();
                            }
                            if (adapter.getItemCount() == 0) {
                                loadingView.showNoData();
                            } else {
                                loadingView.setIsLoading(false);
                            }
                            return;
                        }
                        loadingView.hideLoading();
                        showData(response);
                    }

                    @Override
                    public void onFailure(String msg) {
                        finishRefresh();
                        if (adapter.getItemCount() == 0) {
                            loadingView.showLoadFail();
                        } else {
                            loadingView.setIsLoading(false);
                        }
                    }
                });
    }

    private boolean hasNoData(POADataEntity response) {
        return response == null || response.getData() == null || response.getData().size() == 0;
    }

    private void showData(POADataEntity response) {

        // The first page replaces the adapter's rows; later pages append.
        if (page == 1) {
            adapter.setData(currentActivity, response.getData());
        } else {
            adapter.addItems(response.getData());
        }

        // Load-more stays enabled only while the server reports a next page.
        refreshLayout.setEnableLoadMore(response.isNextpage());

        // e.g. a successful first page sets page to 2, which the next load-more then requests.
        page++;
    }

    private void finishRefresh() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels both the last load and the last delete request.
        cancelApiRequest(loadRequest);
        cancelApiRequest(deleteRequest);
    }

    /**
     * Returns the cached id; when no account is found it returns null and looks again on the next
     * call.
     */
    private String getMemberId() {

        if (memberId != null) {
            return memberId;
        }

        AccountEntity accountEntity = AccountUtils.getAccountEntity(currentActivity);
        if (accountEntity != null) {
            memberId = accountEntity.getMemberid();
        }

        return memberId;
    }

    private void deleteItem(final int position) {

        // The position comes from the swipe menu and indexes the adapter's own list, whose entries
        // are POAItemEntity. The row is found again by its faq id when the result arrives.
        final int faqId = adapter.getItems().get(position).getFaqid();

        // Looking the row up again on success, rather than reusing position, keeps the right row
        // even if the list changed while the request ran.
        deleteRequest = CTMediaCloudRequest.getInstance().deletePOAFaq(getMemberId(), faqId + "", PlatformCommon.class,
                new CmsSubscriber<PlatformCommon>(currentActivity) {
                    @Override
                    public void onSuccess(PlatformCommon response) {
                        onDeleteResult(response, indexOfFaq(faqId));
                    }

                    @Override
                    public void onFailure(String msg) {
                        // A failed request only shows the error toast; the row stays.
                        ToastUtils.show(currentActivity, currentActivity.getString(R.string.broke_delete_exception));
                    }
                });
    }

    /**
     * Linear search returning the first row with this faq id, or -1 when none is left, e.g. after
     * a refresh replaced the rows.
     */
    private int indexOfFaq(int faqId) {
        for (int i = 0; i < adapter.getItems().size(); i++) {
            if (adapter.getItems().get(i).getFaqid() == faqId) {
                return i;
            }
        }
        return -1;
    }

    private void onDeleteResult(PlatformCommon result, int pos) {
        // Only a reply whose data equals 1 counts as deleted; anything else shows the error toast
        // and keeps the row.
        if (result == null || result.getData() != 1) {
            ToastUtils.show(currentActivity, currentActivity.getString(R.string.broke_delete_exception));
            return;
        }
        // With pos -1 the success toast still shows, but no row is removed.
        if (pos >= 0) {
            adapter.getItems().remove(pos);
            adapter.notifyDataSetChanged();
        }
        ToastUtils.show(currentActivity, currentActivity.getString(R.string.platfom_delete_success));
    }

    @Override
    public void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
        // Load-more keeps page, which showData already advanced past the last shown page.
        loadData();
    }

    @Override
    public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
        // Resetting page first makes showData replace the rows rather than append.
        page = 1;
        loadData();
    }
}

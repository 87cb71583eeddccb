/*
 * Builds the public-account home screen: a pull-to-refresh recycler list of posts, topped by a
 * header with recommended accounts, a question bar and two subscription links. A pull-down resets
 * to page 1 and calls requestHomePage, and scroll-load calls it again only while the last response
 * reported a next page. Each success fills the list through showHomeData and only then moves the
 * page on in updatePaging, so the header sections are set from page 1 alone. The last successful
 * load time is saved in seconds under a key made from the menu id in the arguments, and shown as
 * the last-updated label. Tapping a post or a recommended account opens its detail screen, and
 * pausing the fragment pauses the shared video player.
 */
package app.platform.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.news.list.NewsListAdapter;
import app.db.ReadedNewsHelper;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.officialaccount.activity.MySubscriptionActivity;
import com.drabetro.cloud.officialaccount.activity.PlatformMoreActivity;
import com.drabetro.cloud.officialaccount.activity.PlatformNewsDetailActivity;
import com.drabetro.cloud.officialaccount.activity.PublicPlatformDetailActivity;
import com.drabetro.cloud.politicalofficialaccount.entity.POADetailEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformItem;
import com.drabetro.cloud.officialaccount.views.PublicPlatformAskBarView;
import com.drabetro.cloud.officialaccount.views.PublicPlatformRecommendView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.ListLayout;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.calnolor.cj_yun.R;
import com.zt.player.IjkVideoPlayerManager;
import com.zt.player.RecyclerViewVideoOnScrollListener;

import java.util.List;

/**
 * 公众号列表
 */
public class PublicPlatformFragment extends BaseFragment implements
        PullToRefreshBases.OnRefreshListener, ListLayout.ItemClickListener,
        PublicPlatformRecommendView.ItemClickListener {
    /**
     * Seconds of the last successful load, as derived from System.currentTimeMillis. It is
     * multiplied by 1000 when formatted.
     */
    private long lastRefreshTime = 0L;

    // recycler view
    private PullToRefreshRecyclerView refreshLayout;
    private RecyclerViewWithHeaderFooter recyclerView;
    private NewsListAdapter adapter;

    // header view
    private PublicPlatformRecommendView recommendView;
    private PublicPlatformAskBarView askBarView;

    private TextView subscribeMoreIcon;
    private TextView mySubscriptionIcon;
    /**
     * Made visible on every response, whether it succeeds or fails.
     */
    private LinearLayout subscribeLayout;

    private MenuChildEntity menuEntity;
    /**
     * Forwarded as given to post detail screens. Taps on recommended accounts extend it with the
     * account name.
     */
    private String pageSource;
    /**
     * The preference key for the refresh time, built from the menu id. It stays null when no menu
     * entity was passed.
     */
    private String cacheKey;

    /**
     * The next page to request. A pull-down resets it, and updatePaging raises it after each
     * successful response.
     */
    private int currentPage = 1;
    private int pageSize = 20;
    private OpenCmsClient request;
    private boolean hasNextPage;

    @Override
    public void onClick(View v) {
        Intent intent;
        // Only the two header links are handled. Any other view using this listener does nothing.
        switch (v.getId()) {
            case R.id.my_subscription_ll: // 已订阅页面
                intent = new Intent(currentActivity, MySubscriptionActivity.class);
                startActivity(intent);
                AnimationUtil.setActivityAnimation(currentActivity, 0);
                break;
            case R.id.subscribe_more_ll: // 发现更多
                intent = new Intent(currentActivity, PlatformMoreActivity.class);
                startActivity(intent);
                AnimationUtil.setActivityAnimation(currentActivity, 0);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_platform;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The fragment must be created with an arguments bundle. The menu entity and pageSource
        // inside it are optional.
        menuEntity = (MenuChildEntity) getArguments().getSerializable("entity");
        if (menuEntity != null) {
            cacheKey = String.valueOf(menuEntity.getMenuid());
        }
        pageSource = getArguments().getString("pageSource");
    }

    @Override
    protected void initView(View view) {
        // 初始化 container 试图
        refreshLayout = (PullToRefreshRecyclerView) findView(R.id.public_platform);
        refreshLayout.setFooterBackgroundColor(getResources().getColor(R.color.color_ffffff));
        recyclerView = refreshLayout.getRefreshableView();
        recyclerView.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
        refreshLayout.setPullLoadEnabled(false);
        refreshLayout.setScrollLoadEnabled(true);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnScrollListener(
                new RecyclerViewVideoOnScrollListener(recyclerView, imageLoader, true, true));

        // 列表数据
        adapter = new NewsListAdapter(currentActivity, recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(this);

        // Adds the header holding recommendations, the question bar and the subscription links
        // above the posts.
        addTopView();

        findView(R.id.pull_to_refresh_header_content).setBackgroundColor(getResources().getColor(R.color.color_ffffff));
        findView(R.id.pull_to_load_footer_content).setBackgroundColor(getResources().getColor(R.color.color_ffffff));
    }

    private void addTopView() {
        // Inflated without a parent, so the root's XML layout attributes are not turned into
        // layout params here.
        View topView = LayoutInflater.from(currentActivity).inflate(R.layout.platform_top, null);
        recommendView = (PublicPlatformRecommendView) topView.findViewById(R.id.recommend_public_platform);
        recommendView.setOnRecommendItemClick(this);
        askBarView = (PublicPlatformAskBarView) topView.findViewById(R.id.ask_bar_public_platform);
        subscribeLayout = (LinearLayout) topView.findViewById(R.id.ll_subscribe);
        topView.findViewById(R.id.my_subscription_ll).setOnClickListener(this);
        topView.findViewById(R.id.subscribe_more_ll).setOnClickListener(this);

        subscribeMoreIcon = (TextView) topView.findViewById(R.id.subscribe_more_icon);
        mySubscriptionIcon = (TextView) topView.findViewById(R.id.my_subscription_icon);
        BgTool.setTextColorAndIcon(getContext(), subscribeMoreIcon, R.string.text_icon_public_platform_subscribe_more, R.color.color_222222, true);
        BgTool.setTextColorAndIcon(getContext(), mySubscriptionIcon, R.string.text_icon_public_platform_my_subscription, R.color.color_222222, true);

        recyclerView.addHeaderView(topView);
    }

    @Override
    protected void afterViewInit() {
        // A missing value reads as 0 seconds.
        lastRefreshTime = XmlUtils.getInstance(currentActivity)
                .getKeyLongValue(cacheKey, 0L);
        if (refreshLayout != null) {
            String label = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000);
            refreshLayout.setLastUpdatedLabel(label);
        }
        // Starts the first load through the pull-down path, which resets to page 1.
        refreshLayout.doPullRefreshing(true, 50);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases refreshView) {
        currentPage = 1;
        requestHomePage();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases refreshView) {
        // Without a next page, no request is sent. Both indicators close and the footer switches
        // to no more data.
        if (hasNextPage) {
            requestHomePage();
        } else {
            refreshLayout.onPullDownRefreshComplete();
            refreshLayout.onPullUpRefreshComplete();
            refreshLayout.setHasMoreData(false);
        }
    }

    /**
     * 接口请求公众号首页
     */
    private void requestHomePage() {
        // The member id is read from the stored account on every request.
        request = CTMediaCloudRequest.getInstance().requestOAHomePage(
                AccountUtils.getMemberId(currentActivity), currentPage, pageSize,
                PlatformEntity.class, new CmsSubscriber<PlatformEntity>(currentActivity) {

                    @Override
                    public void onSuccess(PlatformEntity entity) {
                        finishLoading(true);
                        // The subscription links appear after the first response, whatever its
                        // outcome.
                        subscribeLayout.setVisibility(View.VISIBLE);
                        // The order matters: showHomeData checks currentPage == 1 before
                        // updatePaging increments it.
                        showHomeData(entity);
                        updatePaging(entity);
                    }

                    @Override
                    public void onFailure(String errStr) {
                        subscribeLayout.setVisibility(View.VISIBLE);
                        // A failure keeps currentPage and the refresh label, so the next
                        // scroll-load asks for the same page.
                        finishLoading(false);
                    }
                });
    }

    private void showHomeData(PlatformEntity entity) {
        if (entity != null) {
            // Posts sit inside a nested list object. When that object is missing, itemList is null
            // and no rows change.
            List<PlatformItem> itemList = entity.getList() != null ? entity.getList().getData() : null;
            // Called with the items before they reach the adapter, even when itemList is null.
            AppUtil.setPlatformReadedProperty(currentActivity, itemList);
            if (itemList != null) {
                // Page 1 clears the old rows first, so a pull-down refresh replaces the list.
                if (currentPage == 1) {
                    adapter.clear();
                }
                adapter.addItems(itemList);
            }

            // The question bar and recommendations are updated only from page 1. Later pages leave
            // them as they are, even if those responses carry them.
            if (currentPage == 1) {
                askBarView.setFaq(entity.getFaq());
                recommendView.setPlatforms(entity.getRecommend());
            }
        }
    }

    private void updatePaging(PlatformEntity entity) {
        // A missing list section counts as the last page. After page 1, currentPage becomes 2.
        hasNextPage = (entity.getList() != null && entity.getList().isNextpage());
        currentPage++;
        if (!hasNextPage) {
            // Switches the footer to no more data. Scroll-load then ends in the else branch of
            // onPullUpToRefresh.
            refreshLayout.setHasMoreData(false);
        }
    }

    private void finishLoading(boolean isSetTime) {
        refreshLayout.onPullDownRefreshComplete();
        refreshLayout.onPullUpRefreshComplete();
        // Only successful loads update the saved time and the label.
        if (isSetTime) {
            saveRefreshTime();
        }
    }

    private void saveRefreshTime() {
        String label = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        // Stored in seconds under cacheKey. afterViewInit multiplies it by 1000 when reading it
        // back.
        lastRefreshTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(currentActivity).saveKey(cacheKey, lastRefreshTime);
        refreshLayout.setLastUpdatedLabel(label);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the latest home-page request, the only one held.
        cancelApiRequest(request);
    }

    /**
     * 打开列表新闻详情
     */
    private void openNewsDetail(String contentId) {
        Intent intent = new Intent(currentActivity, PlatformNewsDetailActivity.class);
        // pageSource is passed on as given and may be null when the arguments lacked it.
        intent.putExtra("contentid", contentId);
        intent.putExtra("pageSource", pageSource);
        startActivity(intent);
        AnimationUtil.setActivityAnimation(currentActivity, 0);
    }

    @Override
    public void onItemClick(int position, View itemView) {
        // Missing or empty adapter data makes the tap do nothing. Otherwise the position is used
        // directly as an index into the adapter's items.
        if (adapter == null || adapter.getItems() == null
                || adapter.getItems().size() <= 0) {
            return;
        }
        PlatformItem platformItem = adapter.getItems().get(position);
        // The item is marked read in memory, and its view through ReadedNewsHelper, keyed by the
        // content id prefixed with PLATFORM.
        platformItem.setIsReaded(1);
        ReadedNewsHelper.markIdRead(currentActivity, itemView, "PLATFORM" + platformItem.getContentId());
        openNewsDetail(platformItem.getContentId());
    }

    /**
     * Handles taps in the recommended-accounts header. This overload takes the view first and the
     * position second, and indexes the header's own platform list.
     */
    @Override
    public void onItemClick(View itemView, int position) {
        if (recommendView == null || recommendView.getmPlatformList() == null) {
            return;
        }
        List<POADetailEntity> mPlatformList = recommendView.getmPlatformList();
        Intent intent = new Intent(currentActivity, PublicPlatformDetailActivity.class);
        // Concatenating with an empty string turns the account id into a String, whatever its
        // type.
        intent.putExtra("accountid", "" + mPlatformList.get(position).getAccountId());
        // Adds one level to the source. With pageSource Home and account name News it becomes
        // Home/News; an empty or null pageSource gives just News.
        intent.putExtra("pageSource",
                TextUtils.isEmpty(pageSource) ? mPlatformList.get(position).getAccountName() :
                        pageSource + "/" + mPlatformList.get(position).getAccountName());
        startActivity(intent);
        AnimationUtil.setActivityAnimation(currentActivity, 0);
    }

    @Override
    public void onTabPauseFragment() {
        super.onTabPauseFragment();
        // Pauses the shared player both when the tab is left and when the fragment pauses, so
        // playback stops while the list is out of view.
        IjkVideoPlayerManager.getInstance().onPause();
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        IjkVideoPlayerManager.getInstance().onPause();
    }
}

/*
 * Plays a list of short videos full screen in a vertical ViewPager2, moving one shared VideoView
 * into whichever page is selected. initData takes the list and paging state from the Intent and
 * merges in like flags and extra comment counts stored locally under member id plus content id.
 * initView wires the status bar, pager, player, load-more listener and per-item buttons (back,
 * like, comment, share), and afterViewInit starts playback at the start position once the first
 * layout has happened. More items are fetched by offset for horizontal lists or by page number
 * otherwise, and appended to the adapter. The lifecycle callbacks hold a wake lock while resumed,
 * pause and resume the player, and release it at destroy.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.article.web.ShareDialogs;
import app.base.common.video.VideoReleaseUtils;
import app.video.cache.PlaybackHelper;

import com.drabetro.cloud.adapters.TikTokShortVideoAdapter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.WakeLockManager;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.MenuListEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.cloud.tiktok.controller.TikTokController;
import com.drabetro.cloud.tiktok.render.RenderViewFactory;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.dueeeke.videoplayer.player.VideoView;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.calnolor.cj_yun.R;
import com.zt.player.IjkVideoPlayerManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 抖音小视频
 */
public class TikTokShortVideoActivity extends BaseActivity implements OnRefreshLoadMoreListener {
    private ViewPager2 viewPager;
    protected VideoView videoView;
    private TikTokShortVideoAdapter adapter;
    /**
     * Replaced by the Intent's list in initData and handed to the adapter in initView; later loads
     * change the adapter's data, not this field.
     */
    private List<NewItem> items = new ArrayList<>();
    private WakeLockManager wakeLockManager;
    /**
     * Index of the page that holds the VideoView; it starts from the Intent's "pos" and is changed
     * only by playVideoAt after it attaches the player.
     */
    private int currentPosition;
    private PlaybackHelper playbackHelper;
    private RecyclerView recyclerView;
    private TikTokController videoController;
    private SmartRefreshLayout refreshLayout;
    /**
     * Next page to request; loadPage raises it only when the server reports another page.
     */
    private int page = 1;//默认页码
    private int pageSize = 20;//每页展示个数
    private boolean isHorizontal = false;//是否是横版小视频，否则是竖版
    private boolean isDigged = false;//点赞
    private boolean hasNextPage = true;//是否有下一页
    private int menuId = 0;//小视频所属栏目id
    private int total = 0;//该栏目小视频总数
    /**
     * Starts as the number of items passed in, then is replaced by the offset returned from each
     * offset request.
     */
    private int offset = 0;//栏目中小视频位置，分页时当中开始位置
    private String listId;//列表id


    @Override
    protected int getLayoutId() {
        return R.layout.aty_tiktok_video;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            items = (List<NewItem>) getIntent().getSerializableExtra("list");
            for (int i = 0; i < items.size(); i++) {
                // The like key is member id followed by content id, the same key likeContent
                // writes on success, so a like made earlier still shows after the list is loaded
                // again.
                String isDiggKey = AccountUtils.getMemberId(TikTokShortVideoActivity.this) + items.get(i).getContentid();
                String commentNumKey = "comment" + AccountUtils.getMemberId(TikTokShortVideoActivity.this) + items.get(i).getContentid();
                boolean isDigg = XmlUtils.getInstance(this).getKeyBooleanValue(isDiggKey, false);
                int addComments = XmlUtils.getInstance(activity).getKeyIntValue(commentNumKey, 0);
                // Only a server count of 0 is raised to 1 for a locally liked item; a nonzero
                // count is left as the server sent it.
                if (items.get(i).getDigg() == 0 && isDigg) {
                    items.get(i).setDigg(1);
                    items.get(i).setIs_digg(isDigg);
                }
                // Comments added here on this device are kept as a separate count and added to the
                // server's number, e.g. 5 from the server and 2 stored shows 7.
                if (addComments > 0) {
                    int comments = items.get(i).getComments();
                    items.get(i).setComments(comments + addComments);
                }
            }
            MenuChildEntity childEntity = (MenuChildEntity) getIntent().getSerializableExtra("entity");
            isHorizontal = getIntent().getBooleanExtra("isHorVideo", false);
            currentPosition = getIntent().getIntExtra("pos", 0);
            page = getIntent().getIntExtra("page", 1);
            menuId = getIntent().getIntExtra("menuId", 0);
            listId = getIntent().getStringExtra("list_id");
            // An absent list id is sent as an empty string in the offset request.
            if (listId == null)
                listId = "";
            total = getIntent().getIntExtra("total", 0);
            // Offset begins after the items already shown: with 20 items passed in, the first
            // offset request starts at 20.
            if (items != null && items.size() > 0)
                offset = items.size();
        }
        SplashStartEntity config2 = AppData.getInstance().getSplashStartEntity(activity);
        if (!(config2.getConfig() == null || config2.getConfig().getDomain() == null ||
                config2.getConfig().getDomain().getUrl() == null)) {
            String mMediaBaseUrl = config2.getConfig().getDomain().getUrl() + "/p/";
        }
        //在当前的界面保持屏幕常亮
        wakeLockManager = new WakeLockManager(this);
    }

    @Override
    protected void initView() {
        // 对状态栏的初始化
        ImmersionBar mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.fitsSystemWindows(false);
        mImmersionBar.statusBarColor(R.color.transparent);
        mImmersionBar.statusBarDarkFont(false, 0f);
        mImmersionBar.init();

        //视频播放帮助类
        playbackHelper = PlaybackHelper.getInstance(this);
        refreshLayout = (SmartRefreshLayout) findView(R.id.smart_refresh_layout);
        refreshLayout.setOnRefreshLoadMoreListener(TikTokShortVideoActivity.this);
        refreshLayout.setOnLoadMoreListener((OnLoadMoreListener) TikTokShortVideoActivity.this);
        // Pull-down refresh is turned off, so only load more at the end of the list is active.
        refreshLayout.setEnableRefresh(false);

        viewPager = (ViewPager2) findView(R.id.vp2);
        // Keeps up to five pages on each side laid out, so neighbouring holders stay among the
        // RecyclerView's children that playVideoAt searches.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // One player for the whole screen; playVideoAt moves it from page to page instead of
        // giving each page its own.
        videoView = new VideoView(this);
        videoView.setScreenScaleType(VideoView.SCREEN_SCALE_DEFAULT);
        videoController = new TikTokController(this);
        videoView.setRenderViewFactory(RenderViewFactory.create());
        videoView.setVideoController(videoController);
        //循环播放
        videoView.setLooping(true);


        adapter = new TikTokShortVideoAdapter(this, R.layout.item_tiktok_video, items);
        adapter.addChildClickViewIds(R.id.iv_back, R.id.ll_like, R.id.ll_comment_left, R.id.ll_share, R.id.ll_comment);
        viewPager.setAdapter(adapter);
        // Jumps to the start page without animation; playback for it is started later by
        // scrollToStartPosition, once holders exist.
        viewPager.setCurrentItem(currentPosition, false);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            private int lastPosition;
            private boolean scrollBackward;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                // Direction is judged against the page where the drag began, e.g. a drag starting
                // on 4 that reports position 3 sets scrollBackward to true.
                if (position != lastPosition) {
                    scrollBackward = position < lastPosition;
                }
            }

            /**
             * @param position 当前显示的item位置
             */
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Skips selecting the page that already plays, such as the start page set above,
                // so its video is not restarted.
                if (position == currentPosition) {
                    return;
                }
                // Posted so the selected page has been laid out and attached before playVideoAt
                // searches the children for its holder.
                viewPager.post(() -> playVideoAt(position));

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                if (state == ViewPager2.SCROLL_STATE_DRAGGING) {
                    // Recorded at drag start so onPageScrolled can compare later positions against
                    // it.
                    lastPosition = viewPager.getCurrentItem();
                }
                if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    // playbackHelper is told on every state change whether the scroll has settled,
                    // along with the playing position and the direction.
                    playbackHelper.onScrollIdle(currentPosition, scrollBackward);
                } else {
                    playbackHelper.onScrolling(currentPosition, scrollBackward);
                }
            }
        });
        // ViewPager2's first child is its internal RecyclerView; playVideoAt finds the page
        // holders among its children.
        recyclerView = (RecyclerView) viewPager.getChildAt(0);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            NewItem item = this.adapter.getData().get(position);
            // This is read from the item on every click. The shown like count is getDigg() + 1, so
            // 7 becomes 8, and the item is marked as liked.
            isDigged = item.isIs_digg();
            switch (view.getId()) {
                case R.id.iv_back:
                    finish();
                    break;
                case R.id.ll_like://点赞
                    // An item already liked ignores further taps, so at most one like request is
                    // sent per item while this screen is open.
                    if (isDigged)
                        return;
                    isDigged = true;
                    item.setIs_digg(true);
                        // The icon and count change at once without waiting for the server; the
                        // local like flag is stored only when the request succeeds.
                        likeContent(item.getContentid(), AccountUtils.getMemberId(this));
                        ImageView likeImage = (ImageView) this.adapter.getViewByPosition(position, R.id.iv_like);
                        likeImage.setImageResource(R.drawable.tiktoklike);
                        TextView likeNum = (TextView) this.adapter.getViewByPosition(position, R.id.txt_like_num);
                        likeNum.setText(item.getDigg() + 1 + "");
                        likeNum.setTextColor(getResources().getColor(R.color.color_156de1));
                    break;
                case R.id.ll_comment:
                case R.id.ll_comment_left:
                    int app_id = item.getAppid();
                    // The two comment buttons open different screens: ll_comment opens the reply
                    // screen with request code 500, ll_comment_left opens the comment list with
                    // request code 501.
                    if (view.getId() == R.id.ll_comment) {
                        Intent replyIntent = new Intent(this, ReplyCommentActivity.class);
                        replyIntent.putExtra("content_id", item.getContentid());
                        replyIntent.putExtra("app_id", app_id);
                        replyIntent.putExtra("share_site_id", item.getSiteid());
                        startActivityForResult(replyIntent, 500);
                        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);//添加动画
                    } else {
                        Intent commentIntent = ActivityUtils.getCommentFloorIntent(this);
                        commentIntent.putExtra("app_id", app_id);
                        commentIntent.putExtra("topicSourceId", item.getContentid());
                        commentIntent.putExtra("share_site_id", item.getSiteid());
                        startActivityForResult(commentIntent, 501);
                        AnimationUtil.setActivityAnimation(this, 0);
                    }
                    break;
                case R.id.ll_share:
                    // The share dialog takes a NewsDetailEntity, so one is built from the item,
                    // with its thumbnail used both as share image and thumb.
                    NewsDetailEntity pagerEntity = new NewsDetailEntity();
                    pagerEntity.setTitle(item.getTitle());
                    pagerEntity.setShare_url(item.getShare_url());
                    pagerEntity.appId = item.getAppid();
                    pagerEntity.setShare_image(item.getThumb());
                    pagerEntity.setThumb(item.getThumb());
                    pagerEntity.setContentid(item.getContentid());
                    pagerEntity.setSummary(item.getSummary());
                    ShareDialogs.showShareDialog(activity, pagerEntity);
                    break;
                default:
                    break;
            }
        });

    }


    @Override
    protected void afterViewInit() {
        scrollToStartPosition();
    }

    /**
     * 竖版小视频列表
     */
    private void loadPage() {
        // Page 1 replaces the adapter's data and later pages are appended.
        CTMediaCloudRequest.getInstance().requestVideoListByPage("" + menuId, page, pageSize, MenuListEntity.class, new CmsSubscriber<MenuListEntity>(this) {
            @Override
            public void onSuccess(MenuListEntity mcBeen) {
                if (mcBeen == null) return;
                if (page == 1) {
                    adapter.setNewData(mcBeen.getList().getLists());
                } else {
                    adapter.addData(mcBeen.getList().getLists());
                }
                hasNextPage = mcBeen.getList().isNextpage();
                // When the server reports no next page, page stays where it is and onLoadMore
                // stops calling loadPage.
                if (hasNextPage)
                    page++;
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    private void likeContent(String contentid, String memberid) {
        CTMediaCloudRequest.getInstance().requestZan(contentid, memberid, NewItem.class, new CmsSubscriber<NewItem>(this) {
            @Override
            public void onSuccess(NewItem newItem) {
                // Writes the member-plus-content key that initData reads to restore the liked
                // state.
                XmlUtils.getInstance(TikTokShortVideoActivity.this).saveKey(memberid + contentid, true);
            }

            @Override
            public void onFailure(String s) {

            }
        });
    }

    /**
     * 横版小视频列表
     */
    private void loadMoreByOffset() {
        CTMediaCloudRequest.getInstance().requestVideoListByOffset("" + menuId, listId, offset, 1, MenuListEntity.class, new CmsSubscriber<MenuListEntity>(this) {
            @Override
            public void onSuccess(MenuListEntity mcBeen) {
                if (mcBeen == null) return;
                // offset and total are replaced from the response, so the next onLoadMore compares
                // the server's values.
                adapter.addData(mcBeen.getList().getLists());
                offset = mcBeen.getOffset();
                total = mcBeen.getTotal();
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    private void scrollToStartPosition() {
        // A global layout listener fires after the pager's first layout, when page holders exist;
        // removing it after the first call makes the start video play only once.
        viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                playVideoAt(currentPosition);
                viewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    private void playVideoAt(int position) {
        // Only attached children are searched; if the holder for position is not among them
        // nothing plays and currentPosition keeps its old value.
        final int count = recyclerView.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = recyclerView.getChildAt(i);
            // Each child's tag is expected to be a TikTokHolder whose position field names the
            // page it shows.
            TikTokShortVideoAdapter.TikTokHolder viewHolder = (TikTokShortVideoAdapter.TikTokHolder) view.getTag();
            if (viewHolder.position != position) {
                continue;
            }
            // The player is released and taken out of its old page before being added to the new
            // one, since a view can have only one parent.
            videoView.release();
            VideoReleaseUtils.detachFromParent(videoView);
            NewItem item = adapter.getData().get(position);
            String playUrl = playbackHelper.getPlayUrl(item.getVideo());
            videoView.setUrl(playUrl);
            videoController.addControlComponent(viewHolder.tikTokView, true);
            // Added at index 0 so the video sits beneath the page's other views in the container.
            viewHolder.videoContainer.addView(videoView, 0);
            videoView.start();
            // Each started playback is reported to ActivityUtils.getIntegarl with "SYS_READ".
            ActivityUtils.getIntegarl(activity, "SYS_READ");
            currentPosition = position;
            break;
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onLoadMore(RefreshLayout layout) {
        // Horizontal lists page by offset and stop once offset reaches total. total defaults to 0
        // when not passed, so no request is made in that case. Vertical lists page by page number
        // until the server reports no next page.
        if (isHorizontal) {
            if (offset < total) {
                loadMoreByOffset();
            }
        } else if (hasNextPage) {
            loadPage();
        }
        // The requests finish later, but the loading indicator is closed right away instead of on
        // the response.
        finishRefresh();
    }

    @Override
    public void onRefresh(RefreshLayout layout) {
        // Only lists paged by number reload from page 1; offset-based lists just close the
        // indicator.
        if (!isHorizontal) {
            page = 1;
            loadPage();
        }
        finishRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The screen is kept on only while this activity is in the foreground.
        wakeLockManager.acquireWakeLock();
    }

    @Override
    protected void onPause() {
        super.onPause();

        wakeLockManager.releaseWakeLock();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The player resumes when the activity becomes visible and pauses in onStop when it is
        // hidden.
        videoView.resume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        videoView.pause();
    }

    @Override
    protected void onDestroy() {
        // The player manager, the playback helper and the VideoView are all released before the
        // superclass teardown runs.
        IjkVideoPlayerManager.getInstance().destory();
        playbackHelper.release();
        videoView.release();
        super.onDestroy();
    }

    private void finishRefresh() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }
}

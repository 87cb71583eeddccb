/*
 * Shows a swipeable photo gallery for one news item, or hands non-gallery items on to the ordinary
 * news detail screen. initData reads the NewItem from the intent extras, bindViews wires the
 * pager, captions, top and bottom bars and download button, and afterViewInit starts loadData. A
 * successful load fills the shared images list, adding one extra page of recommendations when
 * present, and passes it to the adapter. onPageSelected keeps the one-based currentPage and the
 * captions in step with the pager. downloadImage and onDestroy read that same currentPage to pick
 * the picture to save and to compute the read ratio. While hasCommends is true, the last entry of
 * images is the recommendations page and is left out of every displayed total.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.article.web.NewsFeedLoader;
import app.upload.StatsCollector;

import com.drabetro.cloud.adapters.GalleryPagerAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.GalleryDeailEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.views.FiveNewsDetailBottomView;
import com.drabetro.cloud.views.FiveNewsDetailTopView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.PhotoViewPager;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.netease.youliao.newsfeeds.report.NNFTracker;
import com.calnolor.cj_yun.R;

import java.util.ArrayList;
import java.util.List;

public class DetailPicItemFiveActivity extends BaseActivity implements PhotoViewPager.OnPhotoDirectListener, ViewPager.OnPageChangeListener {
    private PhotoViewPager viewPager;

    private GalleryPagerAdapter adapter;

    private EditText contentEdit;
    private TextView titleView;
    private TextView sizeView;
    private TextView currentSizeView;

    private LinearLayout bottomLayout;
    private View downloadLayout;

    private GalleryDeailEntity galleryEntity;
    private List<GalleryDeailEntity.GalleryImages> images;

    /**
     * One-based page number. It is 0 while loading, and downloadImage indexes images with
     * currentPage - 1.
     */
    private int currentPage = 1;//当前页面
    private ImageView originIcon;
    /**
     * Set when gallery data arrives; onDestroy subtracts it from the current time to get the
     * viewing duration for both trackers.
     */
    private long startTime;

    private LoadingView loadingView;
    private NewItem newItem;

    private FiveNewsDetailTopView topView;
    private FiveNewsDetailBottomView bottomView;
    /**
     * Pager position seen by the previous onPageSelected call, used to restore the bars after
     * leaving the last page.
     */
    private int lastPosition;
    private TextView downloadView;
    private TextView pageTotalView;
    /**
     * True when the last entry of images is the added recommendations page rather than a photo.
     */
    private boolean hasCommends;
    /**
     * Kept so onDestroy can cancel the gallery request if it is still running.
     */
    private OpenCmsClient client;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_photoviewpager_five;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        images = new ArrayList<>();
        newItem = (NewItem) getIntent().getExtras().getSerializable("newItem");
        if (newItem == null) {
            // The later setup steps still check newItem for null, since they run after this call.
            finishActi(this, 1);
        }
        ActivityUtils.setStatusBarTransparent(activity);
    }

    @Override
    protected void initView() {
        bindViews();
    }

    private void bindViews() {
        viewPager = (PhotoViewPager) findView(R.id.photo_viewpager);
        // A non-empty site id selects the adapter constructor that also receives it.
        if (newItem != null && newItem.getSiteid() != null && !StringUtils.isEmpty(newItem.getSiteid())) {
            adapter = new GalleryPagerAdapter(images, this, newItem.getSiteid());
        } else {
            adapter = new GalleryPagerAdapter(images, this);
        }

        viewPager.setAdapter(adapter);
        viewPager.setMyDirectListener(this);
        viewPager.setOnPageChangeListener(this);

        contentEdit = (EditText) findView(R.id.photo_content);
        titleView = (TextView) findView(R.id.photo_title);
        originIcon = (ImageView) findView(R.id.icon_origin);
        LinearLayout contentLayout = (LinearLayout) findView(R.id.photo_content_layout);
        sizeView = (TextView) findView(R.id.photo_size);
        currentSizeView = (TextView) findView(R.id.photo_current_size);
        // The current-page number uses the second colour of the theme gradient.
        currentSizeView.setTextColor(TemplateManager.getGradientThemeColor(this)[1]);
        bottomLayout = (LinearLayout) findView(R.id.photo_bottom_layout);
        int[] colors = new int[]{getResources().getColor(R.color.color_00000000), getResources().getColor(R.color.color_e6000000)};
        // The caption area gets a top-to-bottom gradient between two colour resources, with no
        // corner radius.
        bottomLayout.setBackground(ShapeUtils.createRectangleGradientDrawable(0.0f, colors, GradientDrawable.Orientation.TOP_BOTTOM));

        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.LoadingRetryListener() {
            @Override
            public void onRetryClick() {
                // Retrying re-enters loadData, which ignores the tap while a load is already
                // running.
                loadData();
            }
        });

        topView = (FiveNewsDetailTopView) findView(R.id.five_detail_news_top_view);
        topView.setWhiteStyle();
        topView.setNewItem(newItem);

        bottomView = (FiveNewsDetailBottomView) findView(R.id.five_detail_news_bottom_view);
        bottomView.applyDarkTheme();

        downloadLayout = findViewById(R.id.download_layout);
        downloadView = (TextView) findView(R.id.download);
        // The icon glyph and the label are joined by two spaces and drawn by BgTool in one text
        // view.
        String downloadStr = getString(R.string.text_icon_five_download) + "  " + getString(R.string.change_download);
        BgTool.setTextColorAndIcon(this, downloadView, R.color.color_aaaaaa, downloadStr, true);
        downloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadImage();
            }
        });

        pageTotalView = (TextView) findViewById(R.id.page_current_total);
    }

    @Override
    protected void afterViewInit() {
        loadData();
    }

    private void updatePageIndicator(int currentPage, int totalCount) {
        // For example, page 3 of 10 gives "3/10".
        String currentAndTotal = currentPage + "/" + totalCount;
        pageTotalView.setText(currentAndTotal);
    }

    /**
     * Totals exclude the recommendations page. With 6 entries and hasCommends true, page 3 shows
     * "3" and "/5" and the indicator reads "3/5".
     */
    private void showPage(int current, String content) {
        currentSizeView.setText(current + "");
        sizeView.setText("/" + (hasCommends ? images.size() - 1 : images.size()));
        updatePageIndicator(current, hasCommends ? images.size() - 1 : images.size());
        setContentText(content);
    }


    private void setContentText(String content) {
        contentEdit.setText(content);
    }

    @Override
    public void onClick(View v) {

    }

    private void loadData() {
        // Without an item the screen is already closing, so there is nothing to load.
        if (newItem == null) {
            return;
        }
        // Prevents a second request while one is running, for example when retry is tapped twice.
        if (loadingView.isLoadingState()) {
            return;
        }
        loadingView.showLoading();
        // Resets the counters. With the empty starting list this reads 0/0 until data arrives.
        showPage(0, "");

        // Only appid 2 is shown here. Other items get the title appended to their page source and
        // are forwarded before this screen closes.
        if (newItem.getAppid() != 2) {
            newItem.setPageSource(newItem.getPageSource() + "/" + newItem.getTitle());
            // Not a gallery: open the regular news detail instead
            ActivityUtils.startNewsDetailActivity(this, new Intent(), new Bundle(),
                    newItem, true);
            finishActi(this, 1);
        } else {
            // The pager stays hidden until onSuccess has filled the adapter.
            viewPager.setVisibility(View.INVISIBLE);

            client = NewsFeedLoader.getInstance().loadGalleryDetail(this, newItem, new NewsFeedLoader.GalleryContentCallback() {
                @Override
                public void onSuccess(GalleryDeailEntity galleryDeailEntity) {
                    // The bottom bar is bound before the null check, so it shows the item even
                    // when no gallery data came back.
                    bottomView.bindNewsItem(newItem);
                    if (galleryDeailEntity == null) {
                        loadingView.showNoData();
                        return;
                    }
                    loadingView.hideLoading();
                    galleryEntity = galleryDeailEntity;

                    // Sends the gallery's own statistics URL as a start request.
                    CTMediaCloudRequest.getInstance().requestStartTJ(galleryDeailEntity.getStat_url());

                    NewsDetailEntity detail = toNewsDetail(galleryEntity);
                    topView.setDetailAndWebView(detail, null);
                    bottomView.setNewsDetail(detail);
                    startTime = System.currentTimeMillis();

                    // A fresh load always restarts at the first photo, keeping the pager position
                    // and currentPage in agreement.
                    viewPager.setCurrentItem(0);
                    viewPager.setVisibility(View.VISIBLE);
                    currentPage = 1;
                    // The activity now shares the entity's own list with the adapter. The
                    // recommendations entry is appended to that same list.
                    images = galleryEntity.getImages();
                    if (galleryDeailEntity.getCommends() != null) {
                        // GalleryImages is an inner class, so it needs an enclosing
                        // GalleryDeailEntity instance. This entry carries only the
                        // recommendations.
                        GalleryDeailEntity.GalleryImages entityGalleryImage = new GalleryDeailEntity().new GalleryImages();
                        entityGalleryImage.setCommendsImgs(galleryDeailEntity.getCommends());
                        images.add(entityGalleryImage);
                        hasCommends = true;
                    } else {
                        hasCommends = false;
                    }

                    adapter.setImages(images);

                    titleView.setText(galleryEntity.getTitle());
                    originIcon.setVisibility(galleryEntity.getEnablecopyright() == 1 ? View.VISIBLE : View.INVISIBLE);
                    // The caption starts with the note of the first entry.
                    showPage(currentPage, images.get(0).getNote());

                    ActivityUtils.getIntegarl(activity, "SYS_READ");
                }

                @Override
                public void onFailure(String errStr) {
                    loadingView.showLoadFail();
                }

                @Override
                public void onError(int errCode, String errStr) {
                    loadingView.showStatus(R.drawable.five_delete_data, R.string.manuscript_offline);
                }
            });
        }
    }

    /**
     * Builds a NewsDetailEntity from the gallery fields for the top and bottom bars, with comments
     * switched on and appId fixed to 2.
     */
    private NewsDetailEntity toNewsDetail(GalleryDeailEntity entity) {
        NewsDetailEntity newsDetailEntity = new NewsDetailEntity();
        newsDetailEntity.setTitle(entity.getTitle());
        newsDetailEntity.setShare_url(entity.getShare_url());
        newsDetailEntity.setShare_image(entity.getShare_image());
        newsDetailEntity.setSummary(entity.getSummary());
        newsDetailEntity.setComment_on(true);
        newsDetailEntity.setContentid(entity.getContentid());
        newsDetailEntity.appId = 2;
        return newsDetailEntity;
    }

    private void downloadImage() {
        // currentPage - 1 converts to a zero-based index. For example, page 4 needs at least 4
        // entries and a non-empty image URL before loadGalleryPic runs.
        if (images != null && images.size() > currentPage - 1 && !StringUtils.isEmpty(images.get(currentPage - 1).getImage()))
            AppImageUtils.loadGalleryPic(this, images.get(currentPage - 1).getImage(), newItem.getContentid(), galleryEntity.getTitle());
    }

    public void toggleBottomBar() {
        // The bottom bar is toggled first; the download row then takes the opposite state and the
        // top bar follows the new bottom-bar state.
        bottomLayout.setVisibility(bottomLayout.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
        downloadLayout.setVisibility(bottomLayout.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
        topView.setVisibility(bottomLayout.getVisibility());
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        // position is zero-based, and currentPage is kept one-based.
        currentPage = position + 1;

        // The caption comes from the entry at the zero-based position, and the counters from the
        // one-based page.
        showPage(currentPage, images.get(position).getNote());

        if (hasCommends) {

            // Reaching the recommendations page (page equals list size) hides every bar; any other
            // page shows the bottom view again.
            if (currentPage == images.size()) {
                bottomLayout.setVisibility(View.GONE);
                downloadLayout.setVisibility(View.GONE);
                topView.setVisibility(View.GONE);
                bottomView.setVisibility(View.GONE);
            } else {
                bottomView.setVisibility(View.VISIBLE);
            }
        }

        // Runs when leaving the last entry: the caption bar and top bar come back and the download
        // row stays hidden. This also applies without recommendations.
        if (lastPosition == (images.size() - 1)) {
            bottomLayout.setVisibility(View.VISIBLE);
            downloadLayout.setVisibility(View.GONE);
            topView.setVisibility(View.VISIBLE);
        }

        // Remembered so the next selection can tell whether the last entry was just left.
        lastPosition = position;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 500 stores the returned draft text and falls through to 501, so both refresh the
        // comment count.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 500:
                    if (bottomView != null) {
                        bottomView.setDraft(data != null ? data.getStringExtra("draft") : "");
                    }
                    // fall through
                case 501:
                    if (bottomView != null) {
                        bottomView.refreshCommentCount();
                    }
                    break;

            }
        }
    }

    @Override
    public void onPhotoDirect(int direct) {
        // Only direction 0 closes the screen; other values are ignored.
        if (direct == 0) {
            this.finishActi(this, 1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Browse tracking needs tracker info on the item and at least one loaded entry.
        if (newItem != null && newItem.getNnfNewsInfo() != null && images != null && images.size() > 0) {
            double readRatio;
            if (hasCommends) {
                // With recommendations the photo total is size - 1 and the ratio is capped at 1.
                // With 6 entries, page 6 gives 6/5, reported as 1, and page 3 gives 0.6.
                if ((double) currentPage / (images.size() - 1) >= 1) {
                    readRatio = 1;
                } else {
                    readRatio = (double) currentPage / (images.size() - 1);
                }
            } else {
                // Without recommendations, for example page 3 of 5 gives 0.6.
                readRatio = (double) currentPage / images.size();
            }
            NNFTracker.getInstance().trackNewsBrowse(newItem.getNnfNewsInfo(), System.currentTimeMillis() - startTime, readRatio);
        }

        if (client != null) {
            client.cancelRequests();
        }

        // The view event is logged only when gallery data has loaded, with the time since
        // startTime.
        if (galleryEntity != null) {
            StatsCollector.getInstance().logViewEvent(this, newItem.getAppid(), galleryEntity.getContentid() + "", newItem.getTitle(),
                    System.currentTimeMillis() - startTime, newItem.getSiteid(), newItem.getPageSource(), "", "0");
        }
    }

}

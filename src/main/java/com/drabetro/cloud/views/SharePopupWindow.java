/*
 * A bottom popup for a news detail screen that offers share targets and a row of page actions. The
 * constructor builds two item lists: share targets from the platforms ShareSDK reports plus an
 * email entry, sorted by a fixed order, and setting actions chosen by the detail type. initView
 * must run before the window is shown, because it inflates the layout, sizes both grids from the
 * list sizes and attaches adapters that call back into onItemClick. setShareContent must run
 * before any share tap, since the share handlers read detailEntity and shareParams. Setting taps
 * are forwarded to a BottomActionListener, and every grid tap dismisses the window.
 */
package com.drabetro.cloud.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.drabetro.cloud.adapters.ShareUserAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.User;
import com.drabetro.cloud.listener.BottomActionListener;
import com.drabetro.cloud.listener.PopupItemClickListener;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.cmstopcloud.librarys.utils.ShareSDKUtils;
import com.calnolor.cj_yun.R;

import app.upload.StatsCollector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

@SuppressLint("ViewConstructor")
public class SharePopupWindow extends PopupWindow implements PopupItemClickListener {
    /**
     * Screen kind fixed at construction; it decides which setting items exist and is sent with
     * each share stats event.
     */
    private int detailType;
    private GridView shareGrid, settingGrid;
    /**
     * Backing lists of the two adapters; updateCollection and updateZan change settingItems
     * entries in place and then refresh the adapter.
     */
    private ArrayList<User> shareItems, settingItems;
    private ShareUserAdapter shareAdapter, settingAdapter;
    private BottomActionListener listener;
    private Button cancelButton;
    protected NewsDetailEntity detailEntity;
    protected Context context;
    /**
     * When nonzero, a share also calls ActivityUtils.getIntegarl with "SYS_SHARE"; it is passed to
     * the stats request either way.
     */
    protected int appId;
    /**
     * Built by setShareContent; QQ, QZone and Email share it as is, while Weibo and WeChat build
     * their own params and copy only its image URL and image path.
     */
    protected Platform.ShareParams shareParams;

    public SharePopupWindow(Context context, int detailType) {
        super();
        this.context = context;
        // Items are built here rather than in initView, which needs the list sizes to size the
        // grids.
        buildItems(detailType);
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    /**
     * Fills both item lists once; nothing rebuilds them later, so changing the detail type needs a
     * new popup.
     */
    private void buildItems(int detailType) {
        this.detailType = detailType;
        // 分享的item
        shareItems = new ArrayList<>();
        Platform[] platforms = null;
        // A failure here is swallowed: platforms stays null, the loop does not run, and only the
        // email entry ends up in the share row.
        try {
            platforms = ShareSDK.getPlatformList();
        } catch (Exception e) {
        }
        for (int i = 0; platforms != null && i < platforms.length;
             i++) {
            // Only five platform names are recognised and any others are skipped; the last
            // argument is the sort key: Wechat 1, WechatMoments 2, QQ 3, QZone 4, SinaWeibo 5.
            if ("WechatMoments".equals(platforms[i].getName())) {
                shareItems.add(new User(context.getResources().getString(R.string.wechatmoments),
                        R.drawable.wechatmoments_logo,
                        platforms[i].getName(), 2));
            } else if ("SinaWeibo".equals(platforms[i].getName())) {
                shareItems.add(new User(context.getResources().getString(R.string.sinaweibo),
                        R.drawable.sinaweibo_logo,
                        platforms[i].getName(), 5));
            } else if ("Wechat".equals(platforms[i].getName())) {
                shareItems.add(new User(context.getResources().getString(R.string.wechat),
                        R.drawable.wechat_logo, platforms[i].getName(), 1));
            } else if ("QQ".equals(platforms[i].getName())) {
                shareItems.add(new User(context.getResources().getString(R.string.qq_friend),
                        R.drawable.qq_logo, platforms[i].getName(),
                        3));
            } else if ("QZone".equals(platforms[i].getName())) {
                shareItems.add(new User(context.getResources().getString(R.string.qzone),
                        R.drawable.qzone_logo,
                        platforms[i].getName(),
                        4));
            }
        }
        // Email is added whatever the SDK reports, with key 6 so it sorts last.
        shareItems.add(new User(context.getString(R.string.email), R.drawable.email_share, "Email", 6));
        // Sorts ascending by platform order, so the row reads Wechat, WechatMoments, QQ, QZone,
        // SinaWeibo, Email whatever order the SDK returned them in.
        Collections.sort(shareItems, new Comparator<User>() {

            @Override
            public int compare(User arg0, User arg1) {
                return arg0.getPlatorder().compareTo(arg1.getPlatorder());
            }
        });

        settingItems = new ArrayList<>();
        // Collect appears for every type except those listed; for example -8 gets it, while -4 and
        // -11 do not.
        if (detailType != -4 && detailType != 210 && detailType != -6 && detailType != 308 && detailType != 700 && detailType != AppConfig.APPID_INVITED && detailType != -3 && detailType != -11) {
            settingItems.add(new User(R.drawable.oks_collections, context.getString(R.string.collect)));
        }
        // Copy link appears for every type except the invited type.
        if (detailType != AppConfig.APPID_INVITED){
            settingItems.add(new User(R.drawable.oks_share, context.getString(R.string.copy_link)));
        }
        // Each type falls into one branch that appends the remaining actions; for example type 1
        // ends with collect, copy link, text size, light, refresh in that order.
        if (detailType == -11 || detailType == 308 || detailType == 700 || detailType == AppConfig.APPID_INVITED || detailType == 11) {
            settingItems.add(new User(R.drawable.oks_light, context.getString(R.string.light_settings)));
        } else if (detailType == -8) {
            settingItems.add(new User(R.drawable.oks_light, context.getString(R.string.light_settings)));
            settingItems.add(new User(R.drawable.oks_zan, context.getString(R.string.zan)));
            settingItems.add(new User(R.drawable.oks_comments, context.getString(R.string.comment)));
            settingItems.add(new User(R.drawable.oks_download, context.getString(R.string.change_download)));

        } else if (detailType == -7) {
            settingItems.add(new User(R.drawable.oks_light, context.getString(R.string.light_settings)));
            settingItems.add(new User(R.drawable.oks_refresh, context.getString(R.string.refresh)));
            settingItems.add(new User(R.drawable.oks_zan, context.getString(R.string.zan)));
            settingItems.add(new User(R.drawable.oks_comments, context.getString(R.string.comment)));
        } else if (detailType == 210 || detailType == 2 || detailType == 3 || detailType == 10 || detailType == -6 || detailType == -4 || detailType == -3) {
            settingItems.add(new User(R.drawable.oks_light, context.getString(R.string.light_settings)));
            settingItems.add(new User(R.drawable.oks_refresh, context.getString(R.string.refresh)));
        } else if (detailType == 1 || detailType == 4 || detailType == 5) {
            settingItems.add(new User(R.drawable.oks_txsize, context.getString(R.string.change_textsize)));
            settingItems.add(new User(R.drawable.oks_light, context.getString(R.string.light_settings)));
            settingItems.add(new User(R.drawable.oks_refresh, context.getString(R.string.refresh)));
        } else {
            settingItems.add(new User(R.drawable.oks_light, context.getString(R.string.light_settings)));
            settingItems.add(new User(R.drawable.oks_refresh, context.getString(R.string.refresh)));
        }
    }

    /**
     * Finds the collect item by either of its two drawables, so it works in both states, then
     * swaps icon and label together. For types without a collect item only the refresh runs;
     * before initView the adapter is null and only the data changes.
     */
    public void updateCollection(boolean hasCollection) {
        User item = findItem(R.drawable.oks_collections, R.drawable.oks_collectioned);
        if (item != null) {
            item.setUid(hasCollection ? R.drawable.oks_collectioned : R.drawable.oks_collections);
            item.setUsername(hasCollection ? context.getResources().getString(R.string.collected) : context.getResources().getString(R.string.collect));
        }
        if (settingAdapter != null) {
            settingAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same pattern as updateCollection for the zan item, which only types -8 and -7 have.
     */
    public void updateZan(boolean hasApproved) {
        User item = findItem(R.drawable.oks_zan, R.drawable.oks_zaned);
        if (item != null) {
            item.setUid(hasApproved ? R.drawable.oks_zaned : R.drawable.oks_zan);
            item.setUsername(hasApproved ? context.getString(R.string.had_zan) : context.getString(R.string.zan));
        }
        if (settingAdapter != null) {
            settingAdapter.notifyDataSetChanged();
        }
    }

    public void setListener(BottomActionListener listener) {
        this.listener = listener;
    }

    /**
     * Lays each grid out as a single row: columns equal the item count, fixed 60dp columns and 5dp
     * gaps, so the width is n*60dp + (n-1)*5dp; six share items give 6*60 + 5*5 = 385dp.
     */
    public void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_three_sharemode, null);
        shareGrid = (GridView) view.findViewById(R.id.gv_detail_share);
        int width = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_60DP);
        int numPadding = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_5DP);
        int allPadding = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_15DP);
        shareGrid.setNumColumns(shareItems.size());
        shareGrid.setStretchMode(GridView.NO_STRETCH);
        shareGrid.setColumnWidth(width);
        shareGrid.setHorizontalSpacing(numPadding);
        int w = shareItems.size() * width + numPadding * (shareItems.size() - 1);
        LinearLayout.LayoutParams shareGridParams = new LinearLayout.LayoutParams(w, LinearLayout.LayoutParams.WRAP_CONTENT);
        shareGridParams.setMargins(allPadding, allPadding, allPadding, allPadding);
        shareGrid.setLayoutParams(shareGridParams);

        settingGrid = (GridView) view.findViewById(R.id.gv_detail_setting);
        settingGrid.setNumColumns(settingItems.size());
        settingGrid.setStretchMode(GridView.NO_STRETCH);
        settingGrid.setColumnWidth(width);
        settingGrid.setHorizontalSpacing(numPadding);
        w = settingItems.size() * width + numPadding * (settingItems.size() - 1);
        LinearLayout.LayoutParams settingGridParams = new LinearLayout.LayoutParams(w, LinearLayout.LayoutParams.WRAP_CONTENT);
        settingGridParams.setMargins(allPadding, allPadding, allPadding, allPadding);
        settingGrid.setLayoutParams(settingGridParams);

        cancelButton = (Button) view.findViewById(R.id.gv_detail_cancle);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Each adapter is tagged with its grid's view id, which comes back as the ID in
        // onItemClick and tells which grid was tapped.
        shareAdapter = new ShareUserAdapter(context, shareItems);
        shareGrid.setAdapter(shareAdapter);
        shareAdapter.setCallback(this);
        shareAdapter.setSelectedId(R.id.gv_detail_share);

        settingAdapter = new ShareUserAdapter(context, settingItems);
        settingGrid.setAdapter(settingAdapter);
        settingAdapter.setCallback(this);
        settingAdapter.setSelectedId(R.id.gv_detail_setting);
        this.setContentView(view);
        this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.color_50000000));
        this.setBackgroundDrawable(dw);

    }

    /**
     * Dispatches on the item's uid, which holds its current drawable id; both collect drawables
     * map to onCollect. Nothing happens when no listener is set.
     */
    private void onSettingItemClick(User item) {
        if (listener != null) {
            switch (item.getUid()) {
                case R.drawable.oks_collectioned:
                case R.drawable.oks_collections:
                    listener.onCollect();
                    break;
                case R.drawable.oks_download:
                    listener.onDownload();
                    break;
                case R.drawable.oks_light:
                    listener.onLightSetting();
                    break;
                case R.drawable.oks_refresh:
                    listener.onRefresh();
                    break;
                case R.drawable.oks_comments:
                    listener.onComment();
                    break;
                case R.drawable.oks_share:
                    listener.onCopyLink();
                    break;
                case R.drawable.oks_txsize:
                    listener.onTextSize();
                    break;
                case R.drawable.oks_zan:
                    listener.onZan();
                    break;
            }
        }
    }

    public void setShareContent(NewsDetailEntity entity, boolean hasCollection, boolean hasApproved) {
        this.detailEntity = entity;
        updateCollection(hasCollection);
        updateZan(hasApproved);
        shareParams = new Platform.ShareParams();
        shareParams.setTitle(entity.getTitle());
        shareParams.setTitleUrl(entity.getShare_url());
        shareParams.setUrl(entity.getShare_url());
        shareParams.setSite(context.getString(com.zt.player.R.string.app_name));
        shareParams.setSiteUrl(context.getString(com.zt.player.R.string.app_name));
        if (TextUtils.isEmpty(TemplateManager.getBackiconUrl(context))) {
            if (!TextUtils.isEmpty(entity.getShare_image()) && (entity.getShare_image().contains("http://") || entity.getShare_image().contains("https://")))
                shareParams.setImageUrl(entity.getShare_image());
            else {
                shareParams.setImagePath(ShareSDKUtils.copyImage2Data(R.drawable.ic_launcher, context));
            }
        } else {
            shareParams.setImageUrl(TemplateManager.getBackIcon(context));
        }
        shareParams.setComment(context.getString(R.string.share));
        shareParams.setVenueName("DRABETRO");
        shareParams.setVenueDescription("drabetro client is nice");
        // Text is never left empty: a missing summary becomes a single space.
        if (TextUtils.isEmpty(entity.getSummary())) {
            shareParams.setText(" ");
        } else {
            shareParams.setText(entity.getSummary());
        }
    }

    /**
     * Convenience overloads default the missing flags to false.
     */
    public void setShareContent(NewsDetailEntity entity, boolean hasCollection) {
        setShareContent(entity, hasCollection, false);
    }

    public void setShareContent(NewsDetailEntity entity) {
        setShareContent(entity, false, false);
    }

    /**
     * Linear scan of settingItems that returns the first item whose uid matches either drawable,
     * or null when there is none or the list is empty.
     */
    private User findItem(int drawableId, int select_drawableId) {
        User item = null;
        if (settingItems != null && settingItems.size() > 0) {
            for (int i = 0; i < settingItems.size(); i++) {
                if (settingItems.get(i).getUid() == drawableId || settingItems.get(i).getUid() == select_drawableId) {
                    item = settingItems.get(i);
                    break;
                }
            }
        }
        return item;
    }

    /**
     * position indexes the sorted shareItems, which match the grid order. After the platform call,
     * the stats request and action log run for any tapped item, so detailEntity must already be
     * set by setShareContent.
     */
    public void onShareItemClick(int position) {
        if ("WechatMoments".equals(shareItems.get(position).getPlatName())) {
            shareToWechat(false, context, detailEntity);
        } else if ("Wechat".equals(shareItems.get(position).getPlatName())) {
            shareToWechat(true, context, detailEntity);
        } else if ("SinaWeibo".equals(shareItems.get(position).getPlatName())) {
            shareToSinaWeibo(detailEntity);
        } else if ("QQ".equals(shareItems.get(position).getPlatName())) {
            Platform platform = ShareSDK.getPlatform(QQ.NAME);
            shareToPlatform(platform);
        } else if ("QZone".equals(shareItems.get(position).getPlatName())) {
            Platform platform = ShareSDK.getPlatform(QZone.NAME);
            shareToPlatform(platform);
        } else if ("Email".equals(shareItems.get(position).getPlatName())) {
            Platform platform = ShareSDK.getPlatform(Email.NAME);
            shareToPlatform(platform);
        }

        if (appId != 0) {
            ActivityUtils.getIntegarl(context, "SYS_SHARE");
        }
        CTMediaCloudRequest.getInstance().requestTj(detailEntity.getContentid() + "", appId, AppConfig.TJs[1]);
        // The logged URL is the entity URL, falling back to the share URL when it is empty.
        StatsCollector.getInstance().logAction(context, "share", detailEntity.getContentid() + "", detailEntity.getSharesiteId(), TextUtils.isEmpty(detailEntity.getUrl()) ? detailEntity.getShare_url() : detailEntity.getUrl(), "", detailType, null);

    }

    /**
     * 微博分享
     */
    protected void shareToSinaWeibo(NewsDetailEntity entity) {
        // Weibo text is the title followed directly by the share URL, with no separator; the image
        // comes from shareParams, so setShareContent must have run.
        String text = entity.getTitle() + entity.getShare_url();
        String title = entity.getTitle();
        String url = entity.getShare_url();
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setText(text);
        sp.setTitleUrl(url);
        sp.setImageUrl(shareParams.getImageUrl());
        sp.setImagePath(shareParams.getImagePath());
        sp.setUrl(url);
        sp.setShareType(Platform.SHARE_WEBPAGE);
        Platform plat = ShareSDK.getPlatform(SinaWeibo.NAME);
        plat.share(sp);
    }

    protected void shareToPlatform(Platform platform) {
        platform.share(shareParams);
    }

    /**
     * ID is the grid view id set on each adapter; the window is dismissed after every call, even
     * for an unknown ID.
     */
    @Override
    public void onItemClick(int ID, int position) {
        switch (ID) {
            case R.id.gv_detail_share:
                onShareItemClick(position);
                break;
            case R.id.gv_detail_setting:
                onSettingItemClick(settingAdapter.getItem(position));
                break;
        }
        dismiss();
    }

    /**
     * 微信分享
     */
    protected void shareToWechat(boolean canChat, Context mContext, NewsDetailEntity detail) {
        // canChat true shares to a Wechat chat, false to WechatMoments; both use the same webpage
        // params, with a single space as text when the summary is empty and the image taken from
        // shareParams.
        String title = detail.getTitle();
        String text;
        if (TextUtils.isEmpty(detail.getSummary())) {
            text = " ";
        } else {
            text = detail.getSummary();
        }
        String imageUrl = detail.getShare_image();
        String url = detail.getShare_url();
        Platform.ShareParams sp;
        if (canChat) {
            sp = new Platform.ShareParams();
        } else {
            sp = new Platform.ShareParams();
        }

        sp.setTitle(title);
        sp.setText(text);
        sp.setTitleUrl(url);
        sp.setUrl(url);

        sp.setImageUrl(shareParams.getImageUrl());
        sp.setImagePath(shareParams.getImagePath());
        sp.setShareType(Platform.SHARE_WEBPAGE);

        Platform plat = null;
        if (canChat) {
            plat = ShareSDK.getPlatform(Wechat.NAME);
        } else {
            plat = ShareSDK.getPlatform(WechatMoments.NAME);
        }
        plat.share(sp);
    }
}

/*
 * The constructor fixes the channel and day and wires the adapter's taps; setRefreshView and
 * setLoadingView attach the views. loadData then shows the day from the static cache, or requests
 * it and stores a successful answer in the cache before showing it. Reservable programmes go to
 * ProgramReserveUtils.setReminder, and other taps go to the control helper of a
 * TvBroadcastDetailActivity host. Success and failure both end the pull refresh and set the
 * loading view's state, and destroy cancels a pending request.
 */
package app.article.web;

import android.app.Activity;

import app.base.core.data.ProgramReserveUtils;

import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.drabetro.cloud.activities.TvBroadcastDetailActivity;
import com.drabetro.cloud.adapters.TvProgramAdapter;
import com.drabetro.cloud.entities.TvBroadcastDateEntity;
import com.drabetro.cloud.entities.TvBroadcastItemEntity;
import com.drabetro.cloud.entities.TvLivesDetailEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the programme list of one channel for one day (streamradio content:3, data.content is an
 * array of programmes) into a TvProgramAdapter set on the refresh list. Loaded days are kept in a
 * static cache until {@link #clear()}, so switching between days does not reload them.
 */
public class ProgramListLoader {

    /**
     * Shared by all loaders and keyed by channel id and day start joined with an underscore, so
     * channel 12 with start 3600 is "12_3600". An empty day is cached too, so it is not asked for
     * again until clear.
     */
    private static final Map<String, List<TvLivesDetailEntity.ContentItem>> CACHE = new HashMap<>();

    private final Activity activity;
    private final TvBroadcastDateEntity dateEntity;
    private final TvBroadcastItemEntity itemEntity;
    private final TvProgramAdapter adapter = new TvProgramAdapter();
    private PullToRefreshListView refreshView;
    private LoadingView loadingView;
    private OpenCmsClient client;

    public ProgramListLoader(Activity activity, TvBroadcastDateEntity dateEntity, TvBroadcastItemEntity itemEntity) {
        this.activity = activity;
        this.dateEntity = dateEntity;
        this.itemEntity = itemEntity;
        // The channel id is parsed once for the adapter; a missing or non-numeric id gives 0.
        adapter.setChannelId(getChannelId());
        // A programme reserved or released in the list sets or cancels its reminder; a past one
        // tapped for look-back (BACK_LIVE) plays in the channel's player, and tapped again (or the
        // live one tapped) the player goes back to live.
        adapter.setClickListener(new TvProgramAdapter.OnProgramClickListener() {
            @Override
            public void onProgramClick(TvLivesDetailEntity.ContentItem contentItem) {
                TvLivesDetailEntity.TvLivesProgramStatus status = contentItem.getProgramStatus();
                if (status == TvLivesDetailEntity.TvLivesProgramStatus.RESERVED
                        || status == TvLivesDetailEntity.TvLivesProgramStatus.RESERVE) {
                    // Only RESERVED passes true, which schedules the alarm at the start time;
                    // RESERVE passes false, which cancels the alarm with the same
                    // channel-and-start request code.
                    ProgramReserveUtils.setReminder(ProgramListLoader.this.activity, ProgramListLoader.this.itemEntity,
                            contentItem.getStarttime(), status == TvLivesDetailEntity.TvLivesProgramStatus.RESERVED);
                } else if (ProgramListLoader.this.activity instanceof TvBroadcastDetailActivity) {
                    TvBroadcastControlHelperNew controlHelper = ((TvBroadcastDetailActivity) ProgramListLoader.this.activity).getControlHelper();
                    if (status == TvLivesDetailEntity.TvLivesProgramStatus.BACK_LIVE) {
                        controlHelper.lookBack(contentItem);
                    } else {
                        controlHelper.backToLive();
                    }
                }
            }
        });
    }

    public void setStyle(int style) {
        adapter.setStyle(style);
    }

    public void setRefreshView(PullToRefreshListView refreshView) {
        this.refreshView = refreshView;
        // Rows appear only once this is called, since the adapter is put on the list's inner
        // ListView here.
        refreshView.getRefreshableView().setAdapter(adapter);
    }

    public void setLoadingView(LoadingView loadingView) {
        this.loadingView = loadingView;
    }

    /**
     * Shows the cached list of the day, or requests it. Without a day or channel only the refresh
     * ends.
     */
    public void loadData() {
        if (dateEntity == null || itemEntity == null) {
            finishRefresh();
            return;
        }
        // Only the day's start time picks the key; the end time goes to the request alone.
        final String key = getChannelId() + "_" + dateEntity.getStartTime();
        List<TvLivesDetailEntity.ContentItem> cached = CACHE.get(key);
        if (cached != null) {
            showList(cached);
            return;
        }
        // The loading state shows only over an empty list, so loading another day keeps the
        // previous rows visible until the new ones arrive.
        if (loadingView != null && adapter.getCount() == 0) {
            loadingView.showLoading();
        }
        // Cancels any earlier request, so only the latest day's request stays pending.
        cancel();
        client = CTMediaCloudRequest.getInstance().requestTvBroadcastProgramList(getChannelId(),
                dateEntity.getStartTime(), dateEntity.getEndTime(), TvLivesDetailEntity.ContentItem[].class,
                new CmsSubscriber<TvLivesDetailEntity.ContentItem[]>(activity) {
                    @Override
                    public void onSuccess(TvLivesDetailEntity.ContentItem[] items) {
                        // A null answer becomes an empty list, which is cached and shows the
                        // no-data state.
                        List<TvLivesDetailEntity.ContentItem> list = items == null
                                ? new ArrayList<TvLivesDetailEntity.ContentItem>()
                                : new ArrayList<>(Arrays.asList(items));
                        CACHE.put(key, list);
                        showList(list);
                    }

                    @Override
                    public void onFailure(String msg) {
                        // Nothing is cached on failure, so the next loadData asks again; the
                        // failure view appears only when no rows are shown.
                        finishRefresh();
                        if (loadingView != null && adapter.getCount() == 0) {
                            loadingView.showLoadFail();
                        }
                    }
                });
    }

    private void showList(List<TvLivesDetailEntity.ContentItem> list) {
        // The reserved map is read from disk on every show, cache hits included, so reminders
        // changed since the day was cached are marked. It may be null when the channel has none.
        adapter.setReservedCache(ProgramReserveUtils.getReserveCache(activity, getChannelId()));
        adapter.setData(activity, list);
        finishRefresh();
        if (loadingView != null) {
            if (list.isEmpty()) {
                loadingView.showNoData();
            } else {
                loadingView.hideLoading();
            }
        }
    }

    private void finishRefresh() {
        if (refreshView != null) {
            refreshView.onPullDownRefreshComplete();
        }
    }

    /**
     * Returns 0 when there is no channel or its id is not an integer, e.g. "abc" gives 0.
     */
    private int getChannelId() {
        try {
            return itemEntity == null ? 0 : Integer.parseInt(itemEntity.getId());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void cancel() {
        if (client != null) {
            client.cancelRequests();
            client = null;
        }
    }

    /**
     * Cancels only the request; the cached days stay for the next loader.
     */
    public void destroy() {
        cancel();
    }

    /**
     * Drops every cached day, so the next load asks the server again.
     */
    public static void clear() {
        CACHE.clear();
    }
}

/*
 * Shows one channel's live player above a horizontal date strip and a pager of programme lists,
 * with one page per day. initData reads the channel and type from the intent and builds the day
 * entries. afterViewInit links the player and a control helper to each other, then gives the same
 * date list to both the strip adapter and the pager adapter. A tap on a date moves the pager, and
 * each page change marks that date selected and scrolls the strip to it, so the two stay in step.
 * The player pauses with the screen and is destroyed with it, and resuming stops the floating
 * video service.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.drabetro.cloud.adapters.BaseRecyclerAdapter;
import com.drabetro.cloud.adapters.TvBroadcastDateAdapter;
import com.drabetro.cloud.adapters.TvBroadcastPagerAdapter;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.TvBroadcastDateEntity;
import com.drabetro.cloud.entities.TvBroadcastItemEntity;
import com.drabetro.cloud.service.TvBroadcastFloatVideoService;
import com.drabetro.cloud.views.TvPlayerView;
import com.calnolor.cj_yun.R;

import app.article.web.TvBroadcastControlHelperNew;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * One TV ("type" 1) or radio (2) channel: the live player on top, below it a strip of dates and
 * one programme list per date. The channel comes as "itemEntity", from the channel list or from a
 * programme reminder.
 */
public class TvBroadcastDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        BaseRecyclerAdapter.OnItemClickListener {
    /**
     * The strip covers the past days up to tomorrow, with today selected.
     */
    private static final int PAST_DAYS = 5;
    /**
     * With PAST_DAYS 5 the strip has 5 + 1 + 1 = 7 entries, and index 5 is today.
     */
    private static final int FUTURE_DAYS = 1;

    private TvBroadcastItemEntity itemEntity;
    /**
     * Stays 1 (TV) when there is no intent or no "type" extra.
     */
    private int type = 1;
    private TvPlayerView playerView;
    private RecyclerView dateView;
    private ViewPager programPager;
    private TvBroadcastDateAdapter dateAdapter;
    /**
     * The strip adapter and the pager adapter both get this one list object, and selectDate
     * changes its selected flags in place.
     */
    private List<TvBroadcastDateEntity> dateEntities;
    private TvBroadcastControlHelperNew controlHelper;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_tv_broadcast_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            itemEntity = (TvBroadcastItemEntity) getIntent().getSerializableExtra("itemEntity");
            type = getIntent().getIntExtra("type", 1);
        }
        // Built here so that it already exists when afterViewInit hands it to both adapters.
        dateEntities = buildDates();
    }

    @Override
    protected void initView() {
        playerView = (TvPlayerView) findView(R.id.tv_player_view);
        dateView = (RecyclerView) findView(R.id.tv_date_recyclerview);
        programPager = (ViewPager) findView(R.id.tv_program_viewpager);
    }

    @Override
    protected void afterViewInit() {
        // Without a channel there is nothing to play or list, so the screen closes before any view
        // is wired.
        if (itemEntity == null) {
            finish();
            return;
        }
        ((TextView) findView(R.id.tv_channel_name)).setText(itemEntity.getName());
        if (itemEntity.getPlaybill() != null) {
            ((TextView) findView(R.id.tv_current_program)).setText(itemEntity.getPlaybill().getName());
        }
        // Radio has no picture, so its thumbnail stays over the player.
        playerView.showBroadcast(itemEntity, type == 2 ? 2 : 1);
        // Any type other than 2 is treated as TV. The helper gets the player, and the player gets
        // the helper back in the next line.
        controlHelper = new TvBroadcastControlHelperNew(playerView, itemEntity, type == 2 ? 2 : 1);
        playerView.setTvBroadcastControlHelperNew(controlHelper);

        dateView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        dateAdapter = new TvBroadcastDateAdapter(this, dateEntities);
        dateAdapter.setItemClickListener(this);
        dateView.setAdapter(dateAdapter);

        // Pager page i and strip entry i are the same day because both come from dateEntities.
        programPager.setAdapter(new TvBroadcastPagerAdapter(getSupportFragmentManager(), dateEntities, itemEntity));
        programPager.addOnPageChangeListener(this);
        // PAST_DAYS is today's index, so both views open on today, which buildDates has already
        // marked selected.
        programPager.setCurrentItem(PAST_DAYS);
        dateView.scrollToPosition(PAST_DAYS);
    }

    /**
     * Plays past programmes of the channel in its player, and live again.
     */
    public TvBroadcastControlHelperNew getControlHelper() {
        return controlHelper;
    }

    /**
     * One entry per day, from midnight to the last second, times in seconds as the programme
     * lists expect.
     */
    private List<TvBroadcastDateEntity> buildDates() {
        List<TvBroadcastDateEntity> dates = new ArrayList<>();
        SimpleDateFormat weekFormat = new SimpleDateFormat("EEE", Locale.getDefault());
        SimpleDateFormat dayFormat = new SimpleDateFormat("MM/dd", Locale.getDefault());
        SimpleDateFormat dotFormat = new SimpleDateFormat("MM.dd", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        // The time of day is cut to midnight before stepping back. For example, today at 14:30
        // becomes today 00:00, then midnight five days ago.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_MONTH, -PAST_DAYS);
        // The bound is inclusive, so i runs 0..6 and gives seven days.
        for (int i = 0; i <= PAST_DAYS + FUTURE_DAYS; i++) {
            TvBroadcastDateEntity date = new TvBroadcastDateEntity();
            date.setWeek(weekFormat.format(calendar.getTime()));
            date.setDay(dayFormat.format(calendar.getTime()));
            date.setDay_dot(dotFormat.format(calendar.getTime()));
            // Epoch seconds of that midnight. The end adds 86 399 seconds, which is 23:59:59 of
            // the same day.
            long start = calendar.getTimeInMillis() / 1000;
            date.setStartTime(start);
            date.setEndTime(start + 24 * 60 * 60 - 1);
            // Only today's entry starts selected.
            date.setSelected(i == PAST_DAYS);
            dates.add(date);
            // Moves to the next day's midnight for the following entry.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return dates;
    }

    /**
     * Marks exactly the entry at position as selected, redraws the whole strip and scrolls it
     * there. A position outside the list clears every mark.
     */
    private void selectDate(int position) {
        for (int i = 0; i < dateEntities.size(); i++) {
            dateEntities.get(i).setSelected(i == position);
        }
        dateAdapter.notifyDataSetChanged();
        dateView.smoothScrollToPosition(position);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Only the pager is moved here; the strip is updated when onPageSelected runs, so a tap
        // and a swipe take the same path.
        programPager.setCurrentItem(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        selectDate(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The full player is on screen again, so a floating one is closed.
        stopService(new Intent(this, TvBroadcastFloatVideoService.class));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses only when playing, and is skipped if the view was never bound.
        if (playerView != null && playerView.isPlaying()) {
            playerView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a screen that finishes before initView has run.
        if (playerView != null) {
            playerView.onDestroy(true);
        }
    }
}

/*
 * Lists the programs of a TV channel's schedule and lets the user switch each one between watch,
 * replay and reservation states. Each item's status is set once, on first bind, by initStatus from
 * its replay, playing and end-time flags and the reserve cache. After that it changes only on row
 * clicks through updateStatus, which also moves the single focused position and resets the item
 * focused before. Reserve toggles write the start-time keyed cache with markReserved and save it
 * per channel. bindStatusView and applyTextColors turn the current status into the status label,
 * row highlight and text colors.
 */
package com.drabetro.cloud.adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.entities.TvLivesDetailEntity;
import com.cmstopcloud.librarys.utils.CalendarUtils;
import com.calnolor.cj_yun.R;

import app.base.core.data.ProgramReserveUtils;

import java.util.HashMap;

public class TvProgramAdapter extends BaseListAdapter<TvLivesDetailEntity.ContentItem> {

    /**
     * Maps a program's start time to whether it is reserved; stays null until setReservedCache or
     * the first reserve click.
     */
    private HashMap<Long, Boolean> reservedCache;
    /**
     * 1 selects white rows with the darker text colors; any other value selects black rows with
     * white or color_ababab text.
     */
    private int viewStyle = 1;
    private OnProgramClickListener clickListener;
    /**
     * Position of the item shown as playing or replaying, or -1 before any is chosen.
     */
    private int focusedPosition = -1;
    public void setStyle(int style) {
        viewStyle = style;
    }
    /**
     * Identifies the channel under which the reserve cache is saved.
     */
    private int channelId;

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        final TvLivesDetailEntity.ContentItem contentItem = items.get(position);
        ProgramViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.tvb_program_item, parent, false);
            viewHolder = new ProgramViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ProgramViewHolder) convertView.getTag();
        }


        // The base background is set on every bind so a recycled row loses the highlight that
        // bindStatusView adds for BACK_LIVE and LIVE_IN.
        convertView.setBackgroundColor(viewStyle == 1 ? Color.WHITE : Color.BLACK);
        viewHolder.timeView.setText(CalendarUtils.getStartEndTimeStr(contentItem.getStarttime(), contentItem.getEndtime()));
        viewHolder.nameView.setText(contentItem.getName());
        // Only fills a status that is still NULL, so statuses changed by earlier clicks survive
        // rebinding.
        initStatus(contentItem, position);
        // A new listener is set on each bind so it captures this row's item and position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (contentItem.getProgramStatus()) {
                    case ENABLE_LOOK_BACK:
                        // 回放
                        updateStatus(contentItem, TvLivesDetailEntity.TvLivesProgramStatus.BACK_LIVE, position);
                        break;
                    case BACK_LIVE:
                        // 回放状态-》可回看
                        updateStatus(contentItem, TvLivesDetailEntity.TvLivesProgramStatus.ENABLE_LOOK_BACK, position);
                        break;
                    case LIVE:
                        // 正播
                        updateStatus(contentItem, TvLivesDetailEntity.TvLivesProgramStatus.LIVE_IN, position);
                        break;
                    case RESERVE:
                        // 预约
                        updateStatus(contentItem, TvLivesDetailEntity.TvLivesProgramStatus.RESERVED, -1);
                        // Runs after updateStatus because the cached flag is read from the status
                        // just set; the whole cache is then saved for the channel.
                        markReserved(contentItem);
                        ProgramReserveUtils.saveReserveCache(context, channelId, reservedCache);
                        break;
                    case RESERVED:
                        // 预约状态-》预约
                       updateStatus(contentItem, TvLivesDetailEntity.TvLivesProgramStatus.RESERVE, -1);
                        markReserved(contentItem);
                        ProgramReserveUtils.saveReserveCache(context, channelId, reservedCache);
                        break;
                }
            }
        });
        applyTextColors(contentItem, viewStyle, viewHolder);
        if (contentItem.getProgramStatus() == TvLivesDetailEntity.TvLivesProgramStatus.NULL) {
            return convertView;
        }
        bindStatusView(convertView, viewHolder.statusView, contentItem);
        applyTextColors(contentItem, viewStyle, viewHolder);
        return convertView;
    }

    /**
     * Highlights a row for the light or the dark style; called only for BACK_LIVE and LIVE_IN.
     */
    private void setItemBackground(View covertView) {
        if (viewStyle == 1) {
            covertView.setBackgroundResource(R.color.color_0d000000);
        } else {
            covertView.setBackgroundResource(R.color.color_26ffffff);
        }
    }

    private void applyTextColors(TvLivesDetailEntity.ContentItem contentItem, int style, ProgramViewHolder viewHolder) {
        // The selected states, watching live or replaying, use color_333333 or white by style;
        // every other status uses color_999999 with color_666666, or color_ababab.
        if (contentItem.getProgramStatus() == TvLivesDetailEntity.TvLivesProgramStatus.LIVE_IN ||
                contentItem.getProgramStatus() == TvLivesDetailEntity.TvLivesProgramStatus.BACK_LIVE) {
            if (style == 1) {
                viewHolder.timeView.setTextColor(context.getResources().getColor(R.color.color_333333));
                viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.color_333333));
            } else {
                viewHolder.timeView.setTextColor(Color.WHITE);
                viewHolder.nameView.setTextColor(Color.WHITE);
            }
        } else {
            if (style == 1) {
                viewHolder.timeView.setTextColor(context.getResources().getColor(com.zt.player.R.color.color_999999));
                viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.color_666666));
            } else {
                viewHolder.timeView.setTextColor(context.getResources().getColor(R.color.color_ababab));
                viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.color_ababab));
            }
        }
    }
    private void updateStatus(TvLivesDetailEntity.ContentItem contentItem,TvLivesDetailEntity.TvLivesProgramStatus status,int position){
        /*选中其他节目时，重置之前选中节目的状态*/
        if (position>=0&&focusedPosition>=0&&position != focusedPosition) {
            resetStatus(items.get(focusedPosition));
        }
        if (position >= 0) {
            focusedPosition = position;
        }
        contentItem.setProgramStatus(status);
        // Redraws all rows before the listener runs, and the listener receives the item with its
        // new status.
        notifyDataSetChanged();
        if (clickListener != null) {
            clickListener.onProgramClick(contentItem);
        }
    }
    private void initStatus(TvLivesDetailEntity.ContentItem contentItem,int position) {
        if (contentItem.getProgramStatus() != TvLivesDetailEntity.TvLivesProgramStatus.NULL) {
            return;
        }
        // Checks run in priority order: a replayable program is ENABLE_LOOK_BACK even if also
        // playing, and the playing one becomes LIVE_IN and takes the focus.
        if (contentItem.isReplay()) {
            // 回放
            contentItem.setProgramStatus(TvLivesDetailEntity.TvLivesProgramStatus.ENABLE_LOOK_BACK);
            return;
        }

        if (contentItem.isPlaying()) {
            // 直播中
            focusedPosition = position;
            contentItem.setProgramStatus(TvLivesDetailEntity.TvLivesProgramStatus.LIVE_IN);
            return;
        }

        // End time is in seconds and compared with the clock in milliseconds; the 1000L makes the
        // product long. A program that has not ended can be reserved, and its cache entry decides
        // RESERVED or RESERVE.
        if (contentItem.getEndtime() * 1000L > System.currentTimeMillis()) {
            if (isReserved(contentItem)) {
                contentItem.setProgramStatus(TvLivesDetailEntity.TvLivesProgramStatus.RESERVED);
            } else {
                contentItem.setProgramStatus(TvLivesDetailEntity.TvLivesProgramStatus.RESERVE);
            }
        } else {
            // 回看失效
            contentItem.setProgramStatus(TvLivesDetailEntity.TvLivesProgramStatus.DISABLE_LOOK_BACK);
        }
    }
    /**
     * 被点击过的节目 的状态重置
     */
    private void resetStatus(TvLivesDetailEntity.ContentItem contentItem) {
        // Unlike initStatus, a playing program goes back to LIVE rather than LIVE_IN, and a
        // program that has not ended becomes RESERVE without consulting the cache.
        if (contentItem.isReplay()) {
            // 回放
            contentItem.setProgramStatus(TvLivesDetailEntity.TvLivesProgramStatus.ENABLE_LOOK_BACK);
            return;
        }
        if (contentItem.isPlaying()) {
            // 直播中
            contentItem.setProgramStatus(TvLivesDetailEntity.TvLivesProgramStatus.LIVE);
            return;
        }
        if (contentItem.getEndtime() * 1000L > System.currentTimeMillis()) {
            contentItem.setProgramStatus(TvLivesDetailEntity.TvLivesProgramStatus.RESERVE);
        } else {
            // 回看失效
            contentItem.setProgramStatus(TvLivesDetailEntity.TvLivesProgramStatus.DISABLE_LOOK_BACK);
        }
    }
    private void bindStatusView(View convertView, TextView programStatus, TvLivesDetailEntity.ContentItem contentItem) {
        // Each bind first restores the defaults (look-back text, enabled, visible, transparent
        // background, theme text color), since the view may be recycled from a row in another
        // status.
        String status = context.getString(R.string.look_back);
        programStatus.setEnabled(true);
        programStatus.setVisibility(View.VISIBLE);
        programStatus.setBackgroundColor(0);
        programStatus.setTextColor(ActivityUtils.getThemeColor(context));
        switch (contentItem.getProgramStatus()) {
            case ENABLE_LOOK_BACK:
                status = context.getString(R.string.look_back);
                // Replayable and expired programs hide the status label; the expired case keeps
                // the default text while hidden.
                programStatus.setVisibility(View.GONE);
                break;
            case BACK_LIVE:
                status = context.getString(R.string.back_live);
                setItemBackground(convertView);
                break;
            case LIVE:
                status = context.getString(R.string.live);
                break;
            case RESERVE:
                styleReserveButton(programStatus, false);
                status = context.getString(R.string.reserve);
                break;
            case RESERVED:
                styleReserveButton(programStatus, true);
                status = context.getString(R.string.reserved);
                break;
            case DISABLE_LOOK_BACK:
                programStatus.setVisibility(View.GONE);
                break;
            case LIVE_IN:
                programStatus.setEnabled(false);
                status = context.getString(R.string.live_in);
                setItemBackground(convertView);
                break;
        }
        programStatus.setText(status);

    }

    /**
     * Styles the reserve label as a box with white fill, DIMEN_1DP border and DIMEN_2DP corners.
     * When disabled, meaning already reserved, border and text use color_999999, otherwise the
     * theme color.
     */
    private void styleReserveButton(TextView programStatus, boolean disabled) {
        int themeColor = ActivityUtils.getThemeColor(context);
        int borderColor = disabled ? context.getResources().getColor(com.zt.player.R.color.color_999999) : themeColor;
        int borderWidth = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_1DP);
        int textColor = disabled ? context.getResources().getColor(com.zt.player.R.color.color_999999) : themeColor;
        int round = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_2DP);
        programStatus.setBackground(ShapeUtils.createRectangleGradientDrawableWithBorder(round, borderColor, Color.WHITE, borderWidth));
        programStatus.setTextColor(textColor);

    }

    /**
     * Replaces the cache and redraws, but items whose status was already set keep it, since
     * initStatus only fills NULL statuses.
     */
    public void setReservedCache(HashMap<Long, Boolean> reversedCache) {
        this.reservedCache = reversedCache;
        notifyDataSetChanged();
    }

    private boolean isReserved(TvLivesDetailEntity.ContentItem contentItem) {
        if (reservedCache == null) {
            return false;
        }
        // A start time without an entry counts as not reserved.
        return reservedCache.get(contentItem.getStarttime()) != null ? reservedCache.get(contentItem.getStarttime()) : false;
    }

    /**
     * Records the item's new reserve state. The cache is created on first use. Programs sharing a
     * start time share one entry.
     */
    private void markReserved(TvLivesDetailEntity.ContentItem contentItem) {
        if (reservedCache == null) {
            reservedCache = new HashMap<>();
        }
        // Un-reserving writes false rather than removing the key.
        reservedCache.put(contentItem.getStarttime(), contentItem.getProgramStatus() == TvLivesDetailEntity.TvLivesProgramStatus.RESERVED);
    }

    /**
     * The listener is called after every click that changes a status.
     */
    public void setClickListener(OnProgramClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Time, name and status views, looked up once per inflated row and kept in its tag.
     */
    class ProgramViewHolder {
        public TextView timeView;
        public TextView nameView;
        public TextView statusView;

        public ProgramViewHolder(View convertView) {
            timeView = (TextView) convertView.findViewById(R.id.program_start_end_time);
            nameView = (TextView) convertView.findViewById(R.id.program_name);
            statusView = (TextView) convertView.findViewById(R.id.program_status);
        }
    }

    /**
     * Receives the clicked program after its status has changed and notifyDataSetChanged has run.
     */
    public interface OnProgramClickListener {
        void onProgramClick(TvLivesDetailEntity.ContentItem contentItem);
    }
}

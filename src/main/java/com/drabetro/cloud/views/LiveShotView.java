/*
 * Builds a row or column of selectable "line" items from a live item's stream or video list, and
 * tracks which item is chosen. setLiveData picks the list by status, selects the first entry's URL
 * and id if nothing is chosen yet, and then inflates one item per entry, keyed by id in itemViews.
 * Clicking an item sets currentLiveId and currentShotUrl, restyles every item through
 * updateItemSelection and passes the URL to the OnShotSelectListener. Styling comes from XML
 * attributes read once in the constructor, plus the activity theme color.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.LiveCommonEntity;
import com.drabetro.cloud.entities.LiveDetailItem;
import com.calnolor.cj_yun.R;

import java.util.List;
import java.util.Map;

import app.collection.IndexedMap;
import app.util.ScreenUtils;

public class LiveShotView extends LinearLayout
{
    /**
     * Maps each entry id to its inflated item so a click can restyle all items; it is cleared and
     * refilled on each setLiveData call.
     */
    private IndexedMap<String, ViewGroup> itemViews = new IndexedMap<String, ViewGroup>();
    /**
     * Id of the chosen entry; items whose id equals it are drawn selected.
     */
    private String currentLiveId;
    /**
     * Stays null until the first non-empty list arrives; once set, later setLiveData calls keep
     * the user's choice instead of jumping back to the first entry.
     */
    private String currentShotUrl;
    /**
     * When true, the play icon and the selected border are tinted with themeColor, as done in
     * updateItemSelection.
     */
    private boolean adjustThemeColor = true;
    private int themeColor;
    private int itemMargin;
    private int lineTitleColor;
    private int streamTitleColor;
    private int lineTitleSize;
    private int streamTitleSize;
    private Drawable selectedBackground;
    private Drawable normalBackground;
    private OnShotSelectListener callback;

    public LiveShotView(Context context)
    {
        this(context, null);
    }

    public LiveShotView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public LiveShotView(final Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        // Indexes 0 to 6 follow the order of R.styleable.LiveShotView; the colors default to
        // opaque black and both text sizes default to DIMEN_9DP.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LiveShotView);
        itemMargin = typedArray.getDimensionPixelSize(2, 0);
        lineTitleColor = typedArray.getColor(0, 0XFF000000);
        streamTitleColor = typedArray.getColor(4, 0XFF000000);
        selectedBackground = typedArray.getDrawable(3);
        normalBackground = typedArray.getDrawable(6);
        lineTitleSize = typedArray.getDimensionPixelSize(1, getResources().getDimensionPixelSize(R.dimen.DIMEN_9DP));
        streamTitleSize = typedArray.getDimensionPixelSize(5, getResources().getDimensionPixelSize(R.dimen.DIMEN_9DP));
        typedArray.recycle();

        themeColor = ActivityUtils.getThemeColor(context);
    }

    public String getCurrentShotUrl()
    {
        return currentShotUrl;
    }

    public void setIsAdjustThemeColor(boolean isAdjustThemeColor)
    {
        adjustThemeColor = isAdjustThemeColor;
    }

    public void setLiveData(final LiveDetailItem liveDetailItem)
    {
        if (liveDetailItem == null)
        {
            setVisibility(View.GONE);
            return;
        }
        List<LiveCommonEntity> liveCommonEntities;
        final int status = liveDetailItem.getStatus();
        // Statuses 3 and 6 read the stream list and the m3u8 URL; any other status reads the video
        // list and the video URL, the same rule onItemClicked uses.
        if(status == 3 || status == 6){
            liveCommonEntities = liveDetailItem.getStream();
        }else{
            liveCommonEntities = liveDetailItem.getVideo();
        }
        if (liveCommonEntities == null)
        {
            setVisibility(View.GONE);
            return;
        }
        //自动选择第一个直播
        if (liveCommonEntities.size() > 0 && currentShotUrl == null)
        {
            // The first entry is chosen before the size check below, so a single-entry list still
            // sets currentShotUrl even though the view is then hidden.
            currentShotUrl = status == 3 || status == 6 ? liveCommonEntities.get(0).getM3u8() : liveCommonEntities.get(0).getVideo();
            currentLiveId = liveCommonEntities.get(0).getId();
        }
        if (liveCommonEntities.size() < 2)//如果少于两项，整个控件隐藏
        {
            setVisibility(View.GONE);
            return;
        }
        // Old items are dropped before rebuilding so repeated calls do not stack duplicates.
        itemViews.clear();
        removeAllViews();
        setVisibility(View.VISIBLE);

        int width = LayoutParams.WRAP_CONTENT;
        int height = LayoutParams.WRAP_CONTENT;
        // Horizontal items split the screen width, less two DIMEN_10DP insets, into thirds; for
        // example, a 1080 px screen with 30 px insets gives (1080 - 60) / 3 = 340 px per item, so
        // about three fit across. Vertical items use a fixed DIMEN_82DP by DIMEN_46DP.
        switch (getOrientation())
        {
            case HORIZONTAL:
                height = getResources().getDimensionPixelSize(R.dimen.DIMEN_62DP);
                width = (ScreenUtils.getScreenWidth(getContext()) - getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP) * 2) / 3;
                setOrientation(HORIZONTAL);
                break;
            case VERTICAL:
                height = getResources().getDimensionPixelSize(R.dimen.DIMEN_46DP);
                width = getResources().getDimensionPixelSize(R.dimen.DIMEN_82DP);
                setOrientation(VERTICAL);
                break;
        }

        for (int i = 0; i < liveCommonEntities.size(); i++)
        {
            final String liveId = liveCommonEntities.get(i).getId();
            View view = LayoutInflater.from(getContext()).inflate(R.layout.live_shot_item_layout, null);
            LinearLayout.LayoutParams params = new LayoutParams(width, height);
            if (getOrientation() == HORIZONTAL)
                params.rightMargin = itemMargin;
            else
                params.bottomMargin = itemMargin;
            view.setLayoutParams(params);

            TextView title = view.findViewById(R.id.live_line_title);
            // Titles are numbered from 1 through the live_line format string, so the third entry
            // shows 3.
            title.setText(String.format(getResources().getString(R.string.live_line), i + 1));
            title.setTextColor(lineTitleColor);
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, lineTitleSize);

            TextView subTitle = view.findViewById(R.id.live_stream_title);
            subTitle.setText(liveCommonEntities.get(i).getTitle());
            subTitle.setTextColor(streamTitleColor);
            subTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, streamTitleSize);

            // An entry with a null id is never drawn selected.
            updateItemSelection(view, liveId != null && liveId.equals(currentLiveId));

            // The tag carries the entity so onItemClicked can read its URLs from the clicked view.
            view.setTag(liveCommonEntities.get(i));
            itemViews.put(liveId, (ViewGroup) view);
            view.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // liveDetailItem is the one captured at bind time, so the status used on click
                    // is the one from the last setLiveData call.
                    onItemClicked(v, liveId, liveDetailItem);
                }
            });
            addView(view);
        }
    }

    //用户手动点击，切换流
    private void onItemClicked(View view, String itemLiveId, LiveDetailItem liveDetailItem)
    {
        LiveCommonEntity stream = (LiveCommonEntity) view.getTag();
        currentLiveId = itemLiveId;
        currentShotUrl = liveDetailItem.getStatus() == 3 || liveDetailItem.getStatus() == 6 ? stream.getM3u8() : stream.getVideo();

        for (Map.Entry<String, ViewGroup> entry : itemViews.entrySet())
        {
            // Null keys are always deselected, matching the rule in setLiveData.
            if (entry.getKey() == null || !entry.getKey().equals(itemLiveId))
            {
                updateItemSelection(entry.getValue(), false);
            } else
            {
                updateItemSelection(entry.getValue(), true);
            }
        }

        // The listener hears only user clicks, not the automatic first selection in setLiveData.
        if (callback != null)
            callback.onShotSelected(currentShotUrl);
    }

    private void updateItemSelection(View item, boolean isSelected)
    {
        View playIcon = item.findViewById(R.id.live_stream_play);

        if (adjustThemeColor)
        {
            // mutate stops the tint from being shared with other users of this drawable's state;
            // this requires the play icon background to be a LayerDrawable whose first layer takes
            // the tint.
            LayerDrawable drawable = (LayerDrawable) playIcon.getBackground().mutate();
            drawable.getDrawable(0).setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
            playIcon.setBackground(drawable);
        }

        if (isSelected)
        {
            playIcon.setVisibility(View.VISIBLE);
            if (adjustThemeColor)
            {
                // With theme tinting on, selectedBackground must be a GradientDrawable; its stroke
                // is recolored to themeColor at DIMEN_D5P width, and the same drawable instance is
                // reused for whichever item is selected.
                GradientDrawable drawable = (GradientDrawable) selectedBackground.mutate();
                drawable.setStroke(getResources().getDimensionPixelSize(R.dimen.DIMEN_D5P), themeColor);
                item.setBackground(drawable);
            } else
            {
                item.setBackgroundDrawable(selectedBackground);
            }
        } else
        {
            // INVISIBLE rather than GONE keeps the icon's space, so the item layout does not shift
            // between states.
            playIcon.setVisibility(View.INVISIBLE);
            item.setBackgroundDrawable(normalBackground);
        }
    }

    public void setCallback(OnShotSelectListener callback)
    {
        this.callback = callback;
    }

    public interface OnShotSelectListener
    {
        void onShotSelected(String url);
    }
}

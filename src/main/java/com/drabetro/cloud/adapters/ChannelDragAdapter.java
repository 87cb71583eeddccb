/*
 * Backs a grid of channel tiles that the user can reorder, add to and delete from, with one
 * current channel highlighted. The edit methods (insertChannel, removeChannel, moveChannel and
 * removeChannelAt) change items, set the changed flag and refresh the view. getItemView then draws
 * each tile from the state those calls leave behind, such as dropPosition and dropPending after a
 * move. getItemView also records where the current channel sits, and getCurrentChannel reads that
 * back, so the value reflects the last rendering pass.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.listener.OnChannelEditListener;
import com.drabetro.cloud.views.CustomTextView;
import com.cmstopcloud.librarys.utils.BgTool;
import com.calnolor.cj_yun.R;

import java.util.ArrayList;
import java.util.List;

public class ChannelDragAdapter extends BaseListAdapter<MenuChildEntity> {
    private MenuChildEntity currentChannel;
    /**
     * Target index of the last moveChannel call; getItemView draws the tile at this index as a
     * blank drop slot while dropPending is set.
     */
    private int dropPosition;
    /**
     * Index at which getItemView last drew the current channel's tile; it keeps its old value
     * until that tile is rendered again.
     */
    private int currentPosition;
    /**
     * When true the drop slot is not drawn, and dropPending stays set until a rendering pass runs
     * with this false.
     */
    private boolean hideIndicator = false;
    private boolean dropPending = false;
    /**
     * Set by every edit method and never cleared in this class, so callers can tell whether
     * anything was edited since construction.
     */
    public boolean changed = false;
    private OnChannelEditListener onChannelEditListener;

    public void setCurrentChannel(MenuChildEntity currentChannel) {
        this.currentChannel = currentChannel;
    }

    public void setOnChannelEditListener(OnChannelEditListener onChannelEditListener) {
        this.onChannelEditListener = onChannelEditListener;
    }

    /**
     * When false, the last tile is always drawn as an empty drop slot instead of its channel.
     */
    boolean lastItemDropable = true;
    boolean editMode = false;

    private int themeColor;
    private GradientDrawable dragShape1;
    private GradientDrawable dragShape2;
    private GradientDrawable dragShape3;
    private ColorStateList dragColor;

    /**
     * The theme colour, the three tile drawables and the text colour list are built once here and
     * shared by every tile that getItemView draws.
     */
    public ChannelDragAdapter(Context context, List<MenuChildEntity> list) {
        themeColor = ActivityUtils.getThemeColor(context);
        if (dragShape1 == null) {
            dragShape1 = ActivityUtils.createDragShape1(context);
        }
        if (dragShape2 == null) {
            dragShape2 = ActivityUtils.createDragShape2(context);
        }
        if (dragShape3 == null) {
            dragShape3 = ActivityUtils.createDragShape3(context);
        }
        if (dragColor == null) {
            dragColor = ActivityUtils.createDragColor(context);
        }
        setData(context, list);
    }

    public void insertChannel(int position, MenuChildEntity channelItem) {
        // A newly added channel gets isuse 0, the same value moveChannel gives a moved one.
        channelItem.setIsuse(0);
        items.add(position, channelItem);
        notifyDataSetChanged();
        this.changed = true;
    }

    public void removeChannel(MenuChildEntity channelItem) {
        // Matches on menuid rather than object identity, so a different instance of the same
        // channel is removed too.
        for (int i = 0; i < items.size(); i++) {
            if (channelItem.getMenuid() == items.get(i).getMenuid()) {
                items.remove(i);
            }
        }
        notifyDataSetChanged();
        this.changed = true;
    }

    /**
     * Inserts before removing and adjusts the indices for the shift. Moving down, the insert goes
     * one past the target so that removing the earlier start index lands the item on endPosition:
     * moving 0 to 2 in [A,B,C,D] gives [A,B,C,A,D] and then [B,C,A,D]. Moving up, the start index
     * has grown by one after the insert: moving 3 to 1 gives [A,D,B,C,D], and removing index 4
     * leaves [A,D,B,C].
     */
    public void moveChannel(int startPosition, int endPosition) {
        dropPosition = endPosition;
        MenuChildEntity startItem = getItem(startPosition);
        if (startPosition < endPosition) {
            startItem.setIsuse(0);
            items.add(endPosition + 1, startItem);
            items.remove(startPosition);
        } else {
            startItem.setIsuse(0);
            items.add(endPosition, startItem);
            items.remove(startPosition + 1);
        }
        notifyDataSetChanged();
        // Makes the next getItemView pass draw the tile at dropPosition as an empty slot.
        dropPending = true;
        this.changed = true;
    }

    public List<MenuChildEntity> getChannelList() {
        // Returns a copy, so changes to it leave items untouched; the entry at getCount() - 1 is
        // left out of it.
        List<MenuChildEntity> channelList = new ArrayList<>();
        channelList.addAll(items);
        channelList.remove(getCount() - 1);
        return channelList;
    }

    public MenuChildEntity getCurrentChannel() {
        // currentPosition comes from the last getItemView pass that drew this channel, so it can
        // lag behind a move that has not been redrawn yet.
        currentChannel.setPosition(currentPosition);
        return currentChannel;
    }

    public void removeChannelAt(final int position) {
        if (items == null || items.size() == 0) return;
        try {
            if (onChannelEditListener != null) {
                // The listener sees the item while it is still in the list.
                onChannelEditListener.onChannelRemoved(items.get(position));
            }
            MenuChildEntity removedItem = items.remove(position);
            // If the current channel is deleted, the first remaining entry becomes current; if no
            // entries remain, get(0) throws into the catch below.
            if (removedItem.getMenuid() == currentChannel.getMenuid()) {
                currentChannel = items.get(0);
            }
            changed = true;
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isChanged() {
        return changed;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setHideIndicator(boolean hide) {
        hideIndicator = hide;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public void onEditStateChanged(boolean open) {
        // Only an opening request made outside edit mode is forwarded; the adapter does not switch
        // modes itself, which waits for setEditMode.
        if (open && !editMode && onChannelEditListener != null) {
            onChannelEditListener.onEditRequested(open);
        }
    }

    @Override
    protected View getItemView(final int position, View view, ViewGroup parent) {
        // A fresh view is inflated on every call and the recycled view is ignored, so no state
        // carries over between tiles.
        View subscribeView = LayoutInflater.from(context).inflate(R.layout.view_category_item, null);
        RelativeLayout rl_subscribe = (RelativeLayout) subscribeView.findViewById(R.id.rl_subscribe);
        final CustomTextView item_text = (CustomTextView) subscribeView.findViewById(R.id.text_item);
        ImageView item_deleteindicator = (ImageView) subscribeView.findViewById(R.id.deleteindicator);
        TextView indicator_submore = (TextView) subscribeView.findViewById(R.id.indicator_submore);
        BgTool.setTextBgIcon(context, indicator_submore, R.string.txicon_heavy_snow, R.color.color_636363);

        //设置自定义项
        if (items.get(position).getMenuid() == -1) {
            // A menuid of -1 marks the custom-entry tile: its text is hidden and only the
            // indicator icon shows, because the later VISIBLE overrides GONE.
            subscribeView.setVisibility(View.VISIBLE);
            item_text.setVisibility(View.GONE);
            indicator_submore.setVisibility(View.GONE);
            indicator_submore.setVisibility(View.VISIBLE);
            item_text.setBackgroundDrawable(dragShape3);
        }
        // The click captures this position, so it deletes whichever entry sits there when the tile
        // is tapped.
        item_deleteindicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeChannelAt(position);
            }
        });
        // Highlights the current channel and records its index for getCurrentChannel.
        if (currentChannel.getMenuid() == items.get(position).getMenuid()) {
            item_text.setTextColor(themeColor);
            currentPosition = position;
        } else {
            item_text.setTextColor(dragColor);
        }
        MenuChildEntity channelItem = getItem(position);
        item_text.setText(channelItem.getName());
        // In edit mode each tile shows its delete control, while the custom-entry tile is made
        // invisible but keeps its grid cell.
        if (editMode) {
            item_deleteindicator.setVisibility(View.VISIBLE);
            rl_subscribe.setBackgroundColor(context.getResources().getColor(R.color.color_f4f4f4));
            //设置自定义项
            if (items.get(position).getMenuid() == -1) {
                subscribeView.setVisibility(View.INVISIBLE);
            }
        }
        // The first tile is fixed: it is disabled, drawn with the custom-entry shape and given no
        // delete control, overriding edit mode.
        if (position == 0) {
            item_text.setEnabled(false);
            item_text.setBackgroundDrawable(dragShape3);
            item_deleteindicator.setVisibility(View.INVISIBLE);
        }
        // Draws the moved-to slot as a blank selected tile once and then clears dropPending; if
        // hideIndicator is set, nothing changes and the flag stays pending.
        if ((dropPending) && (position == dropPosition)) {
            if (!hideIndicator) {
                item_text.setText("");
                item_text.setSelected(true);
                item_text.setEnabled(true);
                item_text.setBackgroundDrawable(dragShape1);
                dropPending = false;
                item_deleteindicator.setVisibility(View.INVISIBLE);
                if (editMode) {
                    rl_subscribe.setBackgroundColor(context.getResources().getColor(R.color.color_f4f4f4));
                } else {
                    rl_subscribe.setBackgroundColor(context.getResources().getColor(R.color.color_ffffff));
                }
            }
        }
        // With lastItemDropable false, the final tile is drawn as a blank selected slot in place
        // of its channel.
        if ((!(lastItemDropable)) && (position == items.size() - 1)) {
            item_text.setText("");
            item_text.setBackgroundDrawable(dragShape1);
            item_text.setSelected(true);
            item_text.setEnabled(true);
        }

        return subscribeView;
    }
}

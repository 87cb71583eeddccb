/*
 * Backs the channel editor's grid of subscribed channels. It keeps its own copy of the channels,
 * lets any cell but the first be moved through swapItems, and updates holdPosition on every
 * removal and move so it keeps pointing at the same channel. When a NewsPageAdapter has been set,
 * each move is passed to it with the same two positions, so the pager and the grid stay in one
 * order. Every edit sets dataChanged, which the caller reads with isDataChange and resets with
 * setIsChange, and then redraws the grid from items.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import lib.widget.drag.adapter.ItemSwapAdapter;

import com.calnolor.cj_yun.R;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.views.CustomTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Subscribed channels in the channel editor. The first channel stays first. Dragging moves a
 * channel and the pager's page with it; the hold position follows the page being shown. Any edit
 * marks the data as changed.
 */
public class DragAdapter extends BaseListAdapter<MenuChildEntity> implements ItemSwapAdapter {
    /**
     * Optional; while it is null, moves change only this grid.
     */
    private NewsPageAdapter newsPageAdapter;
    /**
     * Set by addItem, setRemove and swapItems; only setIsChange clears it.
     */
    private boolean dataChanged;
    /**
     * Read by getItemView, and it affects only the last cell.
     */
    private boolean lastVisible = true;
    /**
     * Index into items of the channel drawn as selected; it falls back to 0, the first channel,
     * when its own channel is removed.
     */
    private int holdPosition;

    /**
     * The channels are copied: the pager adapter edits the caller's list itself.
     */
    public DragAdapter(Context context, List<MenuChildEntity> channels) {
        // A null list gives an empty grid.
        setData(context, channels == null ? new ArrayList<MenuChildEntity>() : new ArrayList<MenuChildEntity>(channels));
    }

    public void setNewsPageAdapter(NewsPageAdapter newsPageAdapter) {
        this.newsPageAdapter = newsPageAdapter;
    }

    /**
     * false hides the last channel, e.g. while it is still flying in.
     */
    public void setVisible(boolean visible) {
        this.lastVisible = visible;
        notifyDataSetChanged();
    }

    public void addItem(MenuChildEntity channel) {
        // The use flag is 0 here and -1 in DragMoreAdapter.addItem, so a channel carries the flag
        // of the grid it was last added to.
        channel.setIsuse(0);
        // Appended at the end, which is the cell setVisible(false) hides; indices before it are
        // unchanged, so holdPosition needs no update.
        items.add(channel);
        dataChanged = true;
        notifyDataSetChanged();
    }

    public void setRemove(int position) {
        items.remove(position);
        // Example: with the hold at 3, removing position 1 slides the held channel to 2; removing
        // the held channel itself sends the highlight to the first channel.
        if (holdPosition == position) {
            holdPosition = 0;
        } else if (holdPosition > position) {
            holdPosition--;
        }
        dataChanged = true;
        notifyDataSetChanged();
    }

    /**
     * Moves the channel at positionOne to positionTwo, shifting the channels between.
     */
    @Override
    public void swapItems(int positionOne, int positionTwo) {
        // Position 0 is neither moved nor used as a target, which keeps the first channel first;
        // equal positions would change nothing.
        if (positionOne <= 0 || positionTwo <= 0 || positionOne == positionTwo) {
            return;
        }
        // Remove then insert moves one item and shifts the ones between it and the target:
        // [a,b,c,d,e] moved from 1 to 4 becomes [a,c,d,e,b].
        MenuChildEntity channel = items.remove(positionOne);
        items.add(positionTwo, channel);
        if (newsPageAdapter != null) {
            newsPageAdapter.exchangeItem(positionOne, positionTwo);
        }
        // The dragged channel carries the hold with it, a hold between the two positions shifts
        // one place against the move, and a hold outside them stays. Example: hold 3, move 1 to 4
        // gives [a,c,d,e,b] with d now at 2; move 4 to 2 gives [a,b,e,c,d] with d at 4.
        if (holdPosition == positionOne) {
            holdPosition = positionTwo;
        } else if (positionOne < holdPosition && holdPosition <= positionTwo) {
            holdPosition--;
        } else if (positionTwo <= holdPosition && holdPosition < positionOne) {
            holdPosition++;
        }
        dataChanged = true;
        notifyDataSetChanged();
    }

    public boolean isDataChange() {
        return dataChanged;
    }

    public void setIsChange(boolean changed) {
        this.dataChanged = changed;
    }

    public List<MenuChildEntity> getChannnelLst() {
        // Returns the live list, not a copy; edits made through it neither set dataChanged nor
        // redraw.
        return items;
    }

    public int getHoldPositon() {
        return holdPosition;
    }

    public void setHoldPosition(int holdPosition) {
        // Stored as given, with no range check and no redraw.
        this.holdPosition = holdPosition;
    }

    @Override
    protected View getItemView(int position, View view, ViewGroup parent) {
        // A recycled cell keeps its old state, so every attribute below is set again on each call.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.view_category_item, parent, false);
        }
        CustomTextView textView = (CustomTextView) view.findViewById(R.id.text_item);
        ((ImageView) view.findViewById(R.id.deleteindicator)).setVisibility(View.GONE);
        view.findViewById(R.id.indicator_submore).setVisibility(View.GONE);
        textView.setText(items.get(position).getName());
        // The disabled state marks the fixed first channel; ActivityUtils.createDragColor maps
        // disabled to grey and selected to the theme colour, if the text view uses that list.
        textView.setEnabled(position != 0);
        textView.setSelected(position == holdPosition);
        // INVISIBLE, unlike GONE, keeps the cell's space, so the grid does not reflow while the
        // channel is hidden.
        view.setVisibility(!lastVisible && position == items.size() - 1 ? View.INVISIBLE : View.VISIBLE);
        return view;
    }
}

/*
 * Keeps an ArrayList of entries and turns it into RecyclerView rows by passing each view-type,
 * create and bind call down a chain of overridable hooks until a subclass handles it; if no create
 * hook returns a holder, the last one throws. The data methods change that list and send the
 * matching notify call, and getItemCount adds one blank Space row when hasFooter is true. At bind
 * time each row gets a click listener that finds its data position when clicked and checks it
 * against the clickable hooks. The recycler view is remembered between attach and detach. When it
 * is a RecyclerViewWithHeaderFooter whose adapter is not this one, its header rows are subtracted
 * from positions, both for clicks and for full-span rows in staggered grids.
 */
package com.cmstopcloud.librarys.views.refresh;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter.BaseViewHolder;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter.ItemViewHolder;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a list of T that reports row clicks to an {@link ItemClickListener}.
 *
 * A subclass builds its rows through ONE of these families of hooks, and the others keep their
 * defaults, which pass the call on to the next family:
 * <ol>
 * <li>onCreateViewHolder / onBindViewHolder (the adapter's own hooks), getItemViewType</li>
 * <li>getItemType or getViewType, onCreateHolder / onBindHolder</li>
 * <li>onCreateItemViewHolder / onBindItemViewHolder, getDataItemCount</li>
 * <li>getDataViewType, onCreateDataViewHolder / onBindDataViewHolder, getDataCount</li>
 * <li>getContentItemViewType or getContentViewType, onCreateContentViewHolder /
 * onBindContentViewHolder</li>
 * <li>createItemViewHolder / bindItemViewHolder</li>
 * </ol>
 * The row count is getDataCount(), which defaults to getDataItemCount(), which defaults to the
 * size of the list; one more (empty) row is reserved at the end when hasFooter() is true.
 */
public abstract class ListLayout<T> extends RecyclerView.Adapter<ViewHolder> {

    /**
     * View type of the footer row. It is kept far from 0, the type the content hooks return by
     * default.
     */
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1000;

    /**
     * context and mContext hold the same Context, set once in the constructor.
     */
    protected Context context;
    protected Context mContext;
    /**
     * items and dataList are the same list.
     */
    protected ArrayList<T> items = new ArrayList<>();
    /**
     * setData and clear reassign both fields together to keep them one list; setList and
     * appendList change that list in place.
     */
    protected ArrayList<T> dataList = items;

    /**
     * While this is null, binding installs no click listener on rows.
     */
    private ItemClickListener itemClickListener;
    /**
     * The RecyclerView this adapter is attached to, or null; getDataPosition reads its header
     * count.
     */
    private RecyclerView attachedView;

    public ListLayout(Context context) {
        this.context = context;
        this.mContext = context;
    }

    // ---------------------------------------------------------------- data

    public void setList(List<T> list) {
        // A caller may pass back the adapter's own list, for example from getItems. It is copied
        // first, because clearing items would otherwise empty the source before addAll.
        if (list == items) {
            list = new ArrayList<>(list);
        }
        items.clear();
        // A null list leaves the adapter empty.
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setItems(List<T> list) {
        setList(list);
    }

    /**
     * Unlike setList, an ArrayList given here becomes the adapter's own list: the caller may add to
     * it and notify, and getItems returns that same list.
     */
    public void setData(List<T> list) {
        // An ArrayList is adopted by reference; any other List type is copied through setList.
        if (list instanceof ArrayList) {
            items = (ArrayList<T>) list;
            dataList = items;
            notifyDataSetChanged();
            return;
        }
        setList(list);
    }

    public void replaceList(List<T> list) {
        setList(list);
    }

    public void appendList(List<T> list) {
        // A null or empty list changes nothing and sends no notify call.
        if (list == null || list.isEmpty()) {
            return;
        }
        // New entries start at the old size: with 10 entries and 5 more, rows 10 to 14 are
        // reported inserted, ahead of any footer row.
        int start = items.size();
        items.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    public void appendItems(List<T> list) {
        appendList(list);
    }

    public void appendData(List<T> list) {
        appendList(list);
    }

    public void appendToList(List<T> list) {
        appendList(list);
    }

    public void addItems(List<T> list) {
        appendList(list);
    }

    public void addRankItems(List<T> list) {
        appendList(list);
    }

    public void clear() {
        // A list taken on through setData stays the caller's: it is let go, not emptied.
        items = new ArrayList<>();
        dataList = items;
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        // A position outside the list is ignored.
        if (position < 0 || position >= items.size()) {
            return;
        }
        items.remove(position);
        notifyItemRemoved(position);
        // Rows after the removed one are rebound. For example, removing row 1 of 5 leaves 4
        // entries and rebinds rows 1 to 3.
        notifyItemRangeChanged(position, items.size() - position);
    }

    /**
     * @return the entry at position, or null when position is outside the list
     */
    public T getItem(int position) {
        if (position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    /**
     * The getters below all return the live list, not a copy, so a caller that changes it must
     * send its own notify call.
     */
    public ArrayList<T> getItems() {
        return items;
    }

    public ArrayList<T> getList() {
        return items;
    }

    public ArrayList<T> getData() {
        return items;
    }

    public ArrayList<T> getDataList() {
        return items;
    }

    public int getDataSize() {
        return items.size();
    }

    public int getDataItemCount() {
        return items.size();
    }

    /**
     * This count also bounds the click and full-span checks, so an override changes all three
     * together.
     */
    public int getDataCount() {
        return getDataItemCount();
    }

    // ---------------------------------------------------------------- clicks

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * A click reaches the listener only when isNormalItem, isItemEnabled and isItemClickable are
     * all true for the data position; each defaults to true.
     */
    public boolean isItemClickable(int position) {
        return true;
    }

    public boolean isItemEnabled(int position) {
        return true;
    }

    public boolean isNormalItem(int position) {
        return true;
    }

    /**
     * Read only under StaggeredGridLayoutManager, when a row is attached to the window.
     */
    public boolean isFullSpan(int position) {
        return false;
    }

    /**
     * When true, a blank row sits at position getDataCount().
     */
    protected boolean hasFooter() {
        return false;
    }

    // ---------------------------------------------------------------- adapter

    @Override
    public int getItemCount() {
        // For example, 10 entries with a footer give 11 rows, and the footer is at position 10.
        return getDataCount() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is checked first, so getItemType is never asked about the footer position.
        if (isFooterPosition(position)) {
            return TYPE_FOOTER;
        }
        return getItemType(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The footer is an empty Space of wrapped height; binding skips it.
        if (viewType == TYPE_FOOTER) {
            Space space = new Space(parent.getContext());
            space.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new FooterHolder(space);
        }
        return onCreateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (holder instanceof FooterHolder) {
            return;
        }
        onBindHolder(holder, position);
    }

    /**
     * Binds the row through the subclass's hooks, then hands its clicks to the item click
     * listener, unless the row handles its clicks itself.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position, List<Object> payloads) {
        // RecyclerView calls this three-argument form, so the click wiring below runs on every
        // bind, after the subclass hooks have bound the row.
        onBindViewHolder(holder, position);
        // A row whose bind set its own click listener keeps it. A recycled view that already has
        // this adapter's listener keeps that one too, which is fine because the listener reads the
        // position only when clicked.
        if (itemClickListener == null || holder instanceof FooterHolder || holder.itemView.hasOnClickListeners()) {
            return;
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is resolved at click time; NO_POSITION stays -1 and fails the range
                // check.
                int dataPosition = getDataPosition(holder);
                if (itemClickListener != null && dataPosition >= 0 && dataPosition < getDataCount()
                        && isNormalItem(dataPosition) && isItemEnabled(dataPosition) && isItemClickable(dataPosition)) {
                    itemClickListener.onItemClick(dataPosition, v);
                }
            }
        });
    }

    @Override
    public void onViewAttachedToWindow(ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        // Only staggered grid params carry a full-span flag. The footer always spans every column;
        // other rows span only inside the data range and when isFullSpan says so.
        if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
            int position = getDataPosition(holder);
            boolean fullSpan = holder instanceof FooterHolder || (position >= 0 && position < getDataCount() && isFullSpan(position));
            ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(fullSpan);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        attachedView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Detaching from a different RecyclerView does not clear the one remembered here.
        if (attachedView == recyclerView) {
            attachedView = null;
        }
    }

    private boolean isFooterPosition(int position) {
        // With getDataCount() of 10, only position 10 is the footer.
        return hasFooter() && position == getDataCount();
    }

    /**
     * The holder's position among this list's rows: the header rows of a
     * RecyclerViewWithHeaderFooter come before them.
     */
    private int getDataPosition(RecyclerView.ViewHolder holder) {
        // getAdapterPosition counts positions in the RecyclerView's own adapter, which includes
        // header rows when this adapter is wrapped. For example, with 2 header views, adapter
        // position 5 becomes data position 3. When this adapter is the recycler view's adapter,
        // nothing is subtracted.
        int position = holder.getAdapterPosition();
        if (position != RecyclerView.NO_POSITION && attachedView instanceof RecyclerViewWithHeaderFooter
                && attachedView.getAdapter() != this) {
            position -= ((RecyclerViewWithHeaderFooter) attachedView).getHeaderViewsCount();
        }
        return position;
    }

    // ---------------------------------------------------------------- view types

    public int getItemType(int position) {
        return getViewType(position);
    }

    public int getViewType(int position) {
        return getDataViewType(position);
    }

    public int getDataViewType(int position) {
        return getContentItemViewType(position);
    }

    public int getContentItemViewType(int position) {
        return getContentViewType(position);
    }

    /**
     * End of the view-type chain: every row gets type 0 unless a hook above is overridden.
     */
    public int getContentViewType(int position) {
        return 0;
    }

    // ---------------------------------------------------------------- holder families

    public ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return onCreateItemViewHolder(parent, viewType);
    }

    public void onBindHolder(ViewHolder holder, int position) {
        // The runtime class of the holder picks the path: a BaseViewHolder goes through the
        // BaseViewHolder overloads, and any other holder goes through
        // onBindItemViewHolder(ViewHolder).
        if (holder instanceof BaseViewHolder) {
            onBindHolder((BaseViewHolder) holder, position);
        } else {
            onBindItemViewHolder(holder, position);
        }
    }

    public void onBindHolder(BaseViewHolder holder, int position) {
        // The cast makes Java choose the ViewHolder overload, so a subclass that overrides
        // onBindItemViewHolder(ViewHolder) still sees BaseViewHolder rows.
        onBindItemViewHolder((ViewHolder) holder, position);
    }

    public ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        ItemViewHolder holder = onCreateDataViewHolder(parent, viewType);
        // A null result means this family is unused, and creation falls through to the content
        // hooks.
        if (holder != null) {
            return holder;
        }
        return onCreateContentViewHolder(parent, viewType);
    }

    public void onBindItemViewHolder(ViewHolder holder, int position) {
        if (holder instanceof BaseViewHolder) {
            onBindItemViewHolder((BaseViewHolder) holder, position);
        } else if (holder instanceof ItemViewHolder) {
            onBindDataViewHolder((ItemViewHolder) holder, position);
        }
    }

    public void onBindItemViewHolder(BaseViewHolder holder, int position) {
        onBindDataViewHolder(holder, position);
    }

    /**
     * @return null unless a subclass builds its rows here
     */
    public ItemViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    public void onBindDataViewHolder(ItemViewHolder holder, int position) {
        onBindContentViewHolder(holder, position);
    }

    public ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public void onBindContentViewHolder(ItemViewHolder holder, int position) {
        // An ItemViewHolder that is not a BaseViewHolder ends here without a bind.
        if (holder instanceof BaseViewHolder) {
            onBindContentViewHolder((BaseViewHolder) holder, position);
        }
    }

    public void onBindContentViewHolder(BaseViewHolder holder, int position) {
        bindItemViewHolder(holder, position);
    }

    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Reached only when every create hook above kept its default.
        throw new IllegalStateException(getClass().getName() + " creates no rows: it overrides none of the ListLayout row hooks");
    }

    /**
     * The last bind hook; by default it binds nothing.
     */
    public void bindItemViewHolder(BaseViewHolder holder, int position) {
    }

    /**
     * Marks the footer row so that binding, click wiring and full-span handling can tell it apart.
     */
    private static class FooterHolder extends ViewHolder {
        FooterHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The position passed is the data position, with any header rows of the recycler view already
     * subtracted.
     */
    public interface ItemClickListener {
        void onItemClick(int position, View view);
    }
}

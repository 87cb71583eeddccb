/*
 * Extends RecyclerView with lists of header and footer views that appear around the caller's
 * adapter. setAdapter and the add methods wrap the adapter in HeaderFooterAdapter once at least
 * one extra view exists. The wrapper offsets every data position by the header count, forwards
 * data changes with the same offset, and gives each extra view its own negative view type, kept in
 * a map shared with the outer class. setLayoutManager adds a span lookup so header and footer rows
 * fill a whole grid row, and the wrapper sets full span for staggered grids when a row is
 * attached.
 */
package com.cmstopcloud.librarys.views.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * RecyclerView that can show header views above and footer views below the rows of its adapter.
 * While there is no header or footer the adapter is set as it is; once there is one, the adapter
 * is wrapped so that the headers come first and the footers last, each on a full row.
 */
public class RecyclerViewWithHeaderFooter extends RecyclerView {

    /**
     * Kept in display order; a header's index here is also its position in the wrapped adapter.
     */
    private final List<View> headerViews = new ArrayList<>();
    /**
     * Kept in display order; footer i sits at position headers + data rows + i.
     */
    private final List<View> footerViews = new ArrayList<>();
    /**
     * Compared by identity, mapping each extra view to the view type it was first given. An entry
     * is removed when its view is removed, so fixedView no longer finds it.
     */
    private final Map<View, Integer> fixedViewTypes = new IdentityHashMap<>();
    /**
     * Shared by headers and footers and only ever increases, so a type is never handed out twice
     * in this view. For example, the first view typed is a header with TYPE_HEADER + 0, and a
     * footer typed next gets TYPE_FOOTER + 1.
     */
    private int nextFixedViewType;
    /**
     * The caller's adapter, kept even while it is wrapped; whenever wrapAdapter is non-null it
     * wraps this adapter, which is then non-null.
     */
    private Adapter dataAdapter;
    /**
     * Null while the adapter is shown unwrapped.
     */
    private HeaderFooterAdapter wrapAdapter;

    public RecyclerViewWithHeaderFooter(Context context) {
        super(context);
    }

    public RecyclerViewWithHeaderFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewWithHeaderFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        dataAdapter = adapter;
        if (wrapAdapter != null) {
            // Releasing unregisters the old wrapper's observer, so it stops forwarding changes
            // from the previous adapter.
            wrapAdapter.release();
            wrapAdapter = null;
        }
        // With no extra views the adapter is set as it is, so wrapping costs nothing; a null
        // adapter is also passed straight on.
        if (adapter != null && (!headerViews.isEmpty() || !footerViews.isEmpty())) {
            wrapAdapter = new HeaderFooterAdapter(adapter);
            super.setAdapter(wrapAdapter);
        } else {
            super.setAdapter(adapter);
        }
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        // The lookup is installed every time a manager is set, because the full-row rule belongs
        // to the manager, not to the adapter.
        applyFullSpanLookup();
    }

    public void addHeaderView(View view) {
        // Null and a view already in the list are ignored, so a view never appears twice.
        if (view == null || headerViews.contains(view)) {
            return;
        }
        headerViews.add(view);
        // If wrapIfNeeded just wrapped, the new wrapper already counts this header. If the adapter
        // was already wrapped, the header is the last one; with two earlier headers it is inserted
        // at position 2. With no adapter set, nothing is notified and the header appears on the
        // next setAdapter.
        if (!wrapIfNeeded() && wrapAdapter != null) {
            wrapAdapter.notifyItemInserted(headerViews.size() - 1);
        }
    }

    public void removeHeaderView(View view) {
        int index = headerViews.indexOf(view);
        if (index < 0) {
            return;
        }
        // Removing the last extra view does not unwrap; the wrapper stays and simply has no fixed
        // rows.
        headerViews.remove(index);
        fixedViewTypes.remove(view);
        if (wrapAdapter != null) {
            // Header positions start at 0, so the list index is also the adapter position.
            wrapAdapter.notifyItemRemoved(index);
        }
    }

    public void addFooterView(View view) {
        if (view == null || footerViews.contains(view)) {
            return;
        }
        footerViews.add(view);
        if (!wrapIfNeeded() && wrapAdapter != null) {
            // The count already includes the new footer, so count minus one is its position. For
            // example, with one header, ten rows and one earlier footer, the count is 13 and the
            // insert is at 12.
            wrapAdapter.notifyItemInserted(wrapAdapter.getItemCount() - 1);
        }
    }

    public void removeFooterView(View view) {
        int index = footerViews.indexOf(view);
        if (index < 0) {
            return;
        }
        footerViews.remove(index);
        fixedViewTypes.remove(view);
        if (wrapAdapter != null) {
            // The header count and data rows are unaffected by the removal, so the position can be
            // computed afterwards. For example, with one header and ten rows, removing the first
            // footer notifies position 11.
            wrapAdapter.notifyItemRemoved(headerViews.size() + dataAdapter.getItemCount() + index);
        }
    }

    public int getHeaderViewsCount() {
        return headerViews.size();
    }

    public int getFooterViewsCount() {
        return footerViews.size();
    }

    /**
     * Puts the wrapping adapter in place when an adapter is set but not wrapped yet.
     *
     * @return true when the wrapper was set just now (it then already shows every header and
     * footer)
     */
    private boolean wrapIfNeeded() {
        // Wraps only when there is an adapter to wrap and it is not wrapped already; otherwise the
        // caller notifies the existing wrapper.
        if (dataAdapter != null && wrapAdapter == null) {
            wrapAdapter = new HeaderFooterAdapter(dataAdapter);
            super.setAdapter(wrapAdapter);
            return true;
        }
        return false;
    }

    private boolean isHeaderOrFooter(int position) {
        if (wrapAdapter == null) {
            return false;
        }
        // Positions are in the wrapped list. With two headers and five rows, positions 0 and 1 and
        // every position from 7 up are fixed rows.
        return position < headerViews.size() || position >= headerViews.size() + dataAdapter.getItemCount();
    }

    private void applyFullSpanLookup() {
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) layoutManager;
            // The current lookup is captured so data rows keep their own span sizes.
            final GridLayoutManager.SpanSizeLookup lookup = gridManager.getSpanSizeLookup();
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (isHeaderOrFooter(position)) {
                        // Fixed rows take every span, so each one fills the width of the grid.
                        return gridManager.getSpanCount();
                    }
                    // The earlier lookup receives the position in the wrapped list, headers
                    // included.
                    return lookup.getSpanSize(position);
                }
            });
        }
    }

    /**
     * Holder of a list row. ItemViewHolder and BaseViewHolder are narrower kinds of it, so a
     * BaseViewHolder can be used wherever any of the three is expected.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class ItemViewHolder extends ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class BaseViewHolder extends ItemViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Marks holders of header and footer views, so binding and the view callbacks are not passed
     * to the data adapter for them.
     */
    private static class FixedViewHolder extends RecyclerView.ViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Header rows, then the rows of the data adapter, then footer rows. Header and footer view
     * types are negative numbers far below the types a list uses.
     */
    private class HeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int TYPE_HEADER = Integer.MIN_VALUE;
        private static final int TYPE_FOOTER = Integer.MIN_VALUE / 2;

        private final Adapter adapter;
        /**
         * Every position reported by the data adapter is moved down by the current header count.
         * For example, with two headers, an insert at data position 0 becomes an insert at
         * position 2.
         */
        private final AdapterDataObserver observer = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                // A full change is passed on as a full change, covering headers and footers too.
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + headerViews.size(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + headerViews.size(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + headerViews.size(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + headerViews.size(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                int offset = headerViews.size();
                // A block move is reported one item at a time with the same offset; for three
                // items starting at data position 4 with one header, positions 5, 6 and 7 are
                // moved.
                for (int i = 0; i < itemCount; i++) {
                    notifyItemMoved(fromPosition + offset + i, toPosition + offset + i);
                }
            }
        };

        HeaderFooterAdapter(Adapter adapter) {
            this.adapter = adapter;
            // Registered for the wrapper's whole life; release must run before the wrapper is
            // dropped, as setAdapter does.
            adapter.registerAdapterDataObserver(observer);
        }

        void release() {
            adapter.unregisterAdapterDataObserver(observer);
        }

        @Override
        public int getItemCount() {
            // The data adapter's count is read on each call, so rows it adds or removes show up
            // without rebuilding the wrapper.
            return headerViews.size() + adapter.getItemCount() + footerViews.size();
        }

        @Override
        public int getItemViewType(int position) {
            // With one header and three rows, position 0 is the header, positions 1 to 3 take the
            // data type of positions 0 to 2, and position 4 is footer 0.
            int headers = headerViews.size();
            if (position < headers) {
                return fixedViewType(headerViews.get(position), TYPE_HEADER);
            }
            int dataCount = adapter.getItemCount();
            if (position < headers + dataCount) {
                return adapter.getItemViewType(position - headers);
            }
            return fixedViewType(footerViews.get(position - headers - dataCount), TYPE_FOOTER);
        }

        /**
         * A type is assigned the first time a view is asked for and then reused, so the same view
         * keeps one type for as long as it stays in the map.
         */
        private int fixedViewType(View view, int base) {
            Integer type = fixedViewTypes.get(view);
            if (type == null) {
                type = base + nextFixedViewType++;
                fixedViewTypes.put(view, type);
            }
            return type;
        }

        /**
         * Reverse search over both lists; data view types are found in neither, so null sends
         * creation to the data adapter.
         */
        private View fixedView(int viewType) {
            for (View view : headerViews) {
                // Comparing through Integer.valueOf also handles views with no type yet, for which
                // the map returns null.
                if (Integer.valueOf(viewType).equals(fixedViewTypes.get(view))) {
                    return view;
                }
            }
            for (View view : footerViews) {
                if (Integer.valueOf(viewType).equals(fixedViewTypes.get(view))) {
                    return view;
                }
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Only data rows have ids, taken from the data adapter at the shifted position; fixed
            // rows report NO_ID.
            int headers = headerViews.size();
            if (position >= headers && position < headers + adapter.getItemCount()) {
                return adapter.getItemId(position - headers);
            }
            return NO_ID;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The extra view itself becomes the row, so each header or footer view can back only
            // one holder at a time.
            View fixed = fixedView(viewType);
            if (fixed != null) {
                return new FixedViewHolder(detach(fixed));
            }
            return adapter.onCreateViewHolder(parent, viewType);
        }

        /**
         * The data adapter is a raw type, so calls that pass it a holder are unchecked.
         */
        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
            // Fixed rows have nothing to bind; data rows are shifted back by the header count so
            // the data adapter sees its own positions.
            if (holder instanceof FixedViewHolder) {
                return;
            }
            adapter.onBindViewHolder(holder, position - headerViews.size(), payloads);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof FixedViewHolder) {
                return;
            }
            adapter.onBindViewHolder(holder, position - headerViews.size());
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            // Staggered grid layout parameters exist only once the row is attached, so full span
            // is set here.
            if (holder instanceof FixedViewHolder) {
                ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
                if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
                    ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(true);
                }
                return;
            }
            adapter.onViewAttachedToWindow(holder);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
            // Data adapter callbacks only ever receive its own holders.
            if (!(holder instanceof FixedViewHolder)) {
                adapter.onViewDetachedFromWindow(holder);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            if (!(holder instanceof FixedViewHolder)) {
                adapter.onViewRecycled(holder);
            }
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            // The data adapter learns which RecyclerView it is shown in even though it is not set
            // on it directly.
            adapter.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            adapter.onDetachedFromRecyclerView(recyclerView);
        }

        /**
         * Removes the view from any earlier parent and gives it full-width, wrap-height parameters
         * when it has none.
         */
        private View detach(View view) {
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return view;
        }
    }
}

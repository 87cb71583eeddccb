/*
 * Puts header and footer views into a GridView by placing a HeaderFooterAdapter between the grid
 * and the caller's adapter. The wrapper maps each grid position to a header row, a data cell, a
 * padding cell or a footer row, reading the shared header and footer lists on every call. Header
 * and footer views go inside FullWidthLayout, and unused cells are EmptyCell views. Adding or
 * removing a header or footer either builds the wrapper or tells it to refresh, so views may be
 * added before or after setAdapter.
 */
package com.cmstopcloud.librarys.views.refresh;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView that can show full-width views above and below its cells. Each header or footer takes
 * a whole row: its view sits in the row's first cell, stretched over the grid's width, and the
 * other cells of that row stay empty. The last row of cells is filled up with empty cells so that
 * the footers start on a row of their own. Without headers, item positions are the adapter's.
 */
public class GridViewWithHeaderAndFooter extends GridView {

    private final List<View> headerViews = new ArrayList<>();
    private final List<View> footerViews = new ArrayList<>();
    private ListAdapter dataAdapter;
    private HeaderFooterAdapter wrapAdapter;
    /**
     * The requested column count is kept because getNumColumns can report AUTO_FIT or zero before
     * the grid has laid out its columns.
     */
    private int numColumns = AUTO_FIT;

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setNumColumns(int numColumns) {
        // Changing the column count changes how many cells every header, footer and padded row
        // takes, so the wrapper must recount.
        this.numColumns = numColumns;
        super.setNumColumns(numColumns);
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        dataAdapter = adapter;
        if (wrapAdapter != null) {
            // The old wrapper stops observing the previous adapter, so changes there no longer
            // reach this grid.
            wrapAdapter.release();
            wrapAdapter = null;
        }
        // A wrapper is used only when there is at least one header or footer. Otherwise the
        // adapter goes to the grid as it is, and positions stay the adapter's own.
        if (adapter != null && (!headerViews.isEmpty() || !footerViews.isEmpty())) {
            wrapAdapter = new HeaderFooterAdapter(adapter);
            super.setAdapter(wrapAdapter);
        } else {
            super.setAdapter(adapter);
        }
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
        refreshWrapper();
    }

    public void addFooterView(View view) {
        footerViews.add(view);
        refreshWrapper();
    }

    public void removeFooterView(View view) {
        if (footerViews.remove(view)) {
            refreshWrapper();
        }
    }

    private void refreshWrapper() {
        // With no adapter yet, the views just wait in the lists until setAdapter wraps them.
        if (dataAdapter == null) {
            return;
        }
        if (wrapAdapter == null) {
            // The first header or footer added after setAdapter has no wrapper yet, so the adapter
            // is set again to create one.
            setAdapter(dataAdapter);
        } else {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    private int columns() {
        int columns = getNumColumns();
        if (columns <= 0) {
            columns = numColumns;
        }
        // Falls back to the stored request and then to 1. For example, with AUTO_FIT before the
        // first layout, both values are below 1, so every header takes 1 cell.
        return columns > 0 ? columns : 1;
    }

    /**
     * Holds a header or footer view and measures it over the whole width of the grid.
     */
    private class FullWidthLayout extends FrameLayout {
        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The grid gives each cell the width of one column. This replaces that width with the
            // grid's inner width, so the header or footer spans all columns. Before the grid is
            // measured the width is 0, and the given spec is kept.
            int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth()
                    - GridViewWithHeaderAndFooter.this.getPaddingLeft() - GridViewWithHeaderAndFooter.this.getPaddingRight();
            if (width > 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Fills a row up; measured as high as the cell at the start of its row, which the grid adds and
     * measures first.
     */
    private static class EmptyCell extends View {
        /**
         * This cell's column in its row, so indexOfChild minus column is the index of the row's
         * first cell among the grid's children.
         */
        int column;

        EmptyCell(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            ViewGroup grid = (ViewGroup) getParent();
            // With no parent, first is -1 and the height is 0.
            int first = grid != null ? grid.indexOfChild(this) - column : -1;
            setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), first >= 0 ? grid.getChildAt(first).getMeasuredHeight() : 0);
        }
    }

    private class HeaderFooterAdapter extends BaseAdapter {
        private static final int TYPE_FIXED = 0;
        private static final int TYPE_EMPTY = 1;

        private final ListAdapter adapter;
        /**
         * Passes changes of the wrapped adapter on to the grid, so a data change also recounts the
         * padding.
         */
        private final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };

        HeaderFooterAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            adapter.registerDataSetObserver(observer);
        }

        void release() {
            adapter.unregisterDataSetObserver(observer);
        }

        private int headerCells() {
            // Each header takes one full row of cells.
            return headerViews.size() * columns();
        }

        private int dataCells() {
            int count = adapter.getCount();
            int columns = columns();
            // Data cells are rounded up to whole rows only when there are footers. For example, 7
            // items in 3 columns give (7 + 2) / 3 * 3 = 9 cells, 2 of them empty. Without footers
            // the count stays 7.
            return footerViews.isEmpty() ? count : (count + columns - 1) / columns * columns;
        }

        @Override
        public int getCount() {
            // For example, 1 header, 7 items, 3 columns and 1 footer give 3 + 9 + 3 = 15 cells.
            return headerCells() + dataCells() + footerViews.size() * columns();
        }

        /**
         * @return the header or footer view shown at position, or null for a data or empty cell
         */
        private View fixedViewAt(int position) {
            int columns = columns();
            int headerCells = headerCells();
            if (position < headerCells) {
                // Only the first cell of a header row holds the view. For example, with 3 columns,
                // position 3 is header 1, and positions 4 and 5 are empty.
                return position % columns == 0 ? headerViews.get(position / columns) : null;
            }
            int footerStart = headerCells + dataCells();
            if (position >= footerStart) {
                int offset = position - footerStart;
                // With footerStart 12 and 3 columns, position 12 is footer 0, and positions 13 and
                // 14 are empty cells.
                return offset % columns == 0 ? footerViews.get(offset / columns) : null;
            }
            return null;
        }

        private int dataPosition(int position) {
            int dataPosition = position - headerCells();
            // Returns -1 for header, footer and padding cells, which is how each method below
            // tells data cells apart.
            return dataPosition >= 0 && dataPosition < adapter.getCount() ? dataPosition : -1;
        }

        @Override
        public Object getItem(int position) {
            int dataPosition = dataPosition(position);
            return dataPosition >= 0 ? adapter.getItem(dataPosition) : null;
        }

        @Override
        public long getItemId(int position) {
            int dataPosition = dataPosition(position);
            return dataPosition >= 0 ? adapter.getItemId(dataPosition) : -1;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Header, footer and empty cells cannot be clicked. Data cells are enabled only where
            // the wrapped adapter says so.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            int dataPosition = dataPosition(position);
            return dataPosition >= 0 && adapter.isEnabled(dataPosition);
        }

        @Override
        public int getViewTypeCount() {
            // Two extra types are added, and data types are shifted up by two below, so the
            // empty-cell type 1 never collides with a data type.
            return adapter.getViewTypeCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            int dataPosition = dataPosition(position);
            if (dataPosition >= 0) {
                int type = adapter.getItemViewType(dataPosition);
                // A negative type such as IGNORE_ITEM_VIEW_TYPE is passed through unshifted, so
                // the grid still skips recycling it.
                return type < 0 ? type : type + 2;
            }
            // Fixed views are not recycled between positions.
            return fixedViewAt(position) != null ? IGNORE_ITEM_VIEW_TYPE : TYPE_EMPTY;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int dataPosition = dataPosition(position);
            if (dataPosition >= 0) {
                return adapter.getView(dataPosition, convertView, parent);
            }
            View fixedView = fixedViewAt(position);
            if (fixedView != null) {
                ViewParent oldParent = fixedView.getParent();
                // A view already wrapped returns its existing container, so each header or footer
                // keeps one wrapper.
                if (oldParent instanceof FullWidthLayout) {
                    return (View) oldParent;
                }
                // A view can have only one parent, so it is detached from any other parent before
                // being added to a new container.
                if (oldParent instanceof ViewGroup) {
                    ((ViewGroup) oldParent).removeView(fixedView);
                }
                FullWidthLayout container = new FullWidthLayout(getContext());
                container.addView(fixedView);
                return container;
            }
            // An empty cell as high as the first cell of its row: GridView starts the next row
            // below the row's last cell.
            EmptyCell empty = convertView instanceof EmptyCell ? (EmptyCell) convertView : new EmptyCell(getContext());
            // Set on every use because a recycled cell may come from another column.
            empty.column = position % columns();
            // Its height depends on its row's first cell, so it must be measured again even when
            // recycled.
            empty.forceLayout();
            // Invisible rather than gone, so the cell still takes its place in the row.
            empty.setVisibility(INVISIBLE);
            return empty;
        }
    }
}

/*
 * Lists search history strings with a delete control on each row, optionally capped at maxSize
 * rows. PoaSearchHistoryItems builds and binds each row. It receives the whole list, the position,
 * this adapter and the delete listener rather than a single string.
 */
package app.poa.adapter;

import android.content.Context;
import android.view.ViewGroup;

import app.poa.adapter2.PoaSearchHistoryItems;
import com.cmstopcloud.librarys.views.refresh.ListLayout;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

public class PoaDeletableAdapter extends ListLayout<String> {

    /**
     * Zero or negative means no cap.
     */
    private int maxSize;
    private PoaSearchHistoryItems.OnDeleteClickListener deleteListener;

    public PoaDeletableAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public RecyclerViewWithHeaderFooter.ItemViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        return PoaSearchHistoryItems.createViewHolder(parent, viewType);
    }

    @Override
    public void onBindDataViewHolder(RecyclerViewWithHeaderFooter.ItemViewHolder holder, int position) {
        PoaSearchHistoryItems.bindViewHolder((RecyclerViewWithHeaderFooter.BaseViewHolder) holder, items, position,this, deleteListener);
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
        // Refreshes the list so the new cap takes effect at once.
        notifyDataSetChanged();
    }

    @Override
    public int getDataCount() {
        // With maxSize 10 and 12 entries, 10 rows show; with 8 entries, all 8 show.
        if (maxSize > 0 && items.size() > maxSize) {
            return maxSize;
        } else {
            return super.getDataCount();
        }
    }

    public void setDeleteListener(PoaSearchHistoryItems.OnDeleteClickListener onDeleteItemClickListener) {
        // Rows bound before this call were given the previous listener, which may be null.
        this.deleteListener = onDeleteItemClickListener;
    }
}

/*
 * Shows search results in a header/footer recycler list. PoaSearchResultItems decides each item's
 * view type and whether it spans the full width, creates the holders and binds them. The recycler
 * view given at construction is passed into every bind.
 */
package app.poa.adapter;

import android.content.Context;
import android.view.ViewGroup;

import app.poa.adapter2.PoaSearchResultItems;
import com.drabetro.cloud.politicalofficialaccount.entity.POASearchResultItemEntity;
import com.cmstopcloud.librarys.views.refresh.ListLayout;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

public class PoaSearchResultAdapter extends ListLayout<POASearchResultItemEntity> {

    /**
     * Host list; it is handed to PoaSearchResultItems on each bind.
     */
    private final RecyclerViewWithHeaderFooter recyclerView;

    public PoaSearchResultAdapter(RecyclerViewWithHeaderFooter recyclerView, Context mContext) {
        super(mContext);

        this.recyclerView = recyclerView;
    }

    @Override
    public boolean isFullSpan(int position) {
        // Items for which hasResult is true span the full width of the list; other items take a
        // single span.
        return PoaSearchResultItems.hasResult(items.get(position));
    }

    @Override
    public int getDataViewType(int position) {
        return PoaSearchResultItems.resultTypeOf(items.get(position));
    }

    @Override
    public RecyclerViewWithHeaderFooter.ItemViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        return PoaSearchResultItems.createViewHolder(parent, viewType);
    }

    @Override
    public void onBindDataViewHolder(RecyclerViewWithHeaderFooter.ItemViewHolder holder, int position) {
        // The cast relies on PoaSearchResultItems.createViewHolder returning a BaseViewHolder.
        PoaSearchResultItems.bindViewHolder(recyclerView, (RecyclerViewWithHeaderFooter.BaseViewHolder) holder, items.get(position));
    }
}

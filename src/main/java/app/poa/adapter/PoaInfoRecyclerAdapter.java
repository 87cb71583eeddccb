/*
 * Shows info items as news rows. PoaNewsItems chooses each row's type, creates its holder and
 * binds it. The hosting recycler view is kept from construction and passed into every bind.
 */
package app.poa.adapter;

import android.content.Context;
import android.view.ViewGroup;

import app.poa.adapter2.PoaNewsItems;
import com.drabetro.cloud.politicalofficialaccount.entity.POAInfoItemEntity;
import com.cmstopcloud.librarys.views.refresh.ListLayout;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

public class PoaInfoRecyclerAdapter extends ListLayout<POAInfoItemEntity> {

    /**
     * Host list supplied by the caller; it is handed to PoaNewsItems on each bind.
     */
    private RecyclerViewWithHeaderFooter recyclerView;

    public PoaInfoRecyclerAdapter(Context mContext, RecyclerViewWithHeaderFooter recyclerView) {
        super(mContext);
        this.recyclerView = recyclerView;
    }

    @Override
    public int getDataViewType(int position) {
        return PoaNewsItems.viewTypeOf(items.get(position));
    }

    @Override
    public RecyclerViewWithHeaderFooter.ItemViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        return PoaNewsItems.createViewHolder(parent, viewType);
    }

    @Override
    public void onBindDataViewHolder(RecyclerViewWithHeaderFooter.ItemViewHolder holder, int position) {
        // The cast relies on PoaNewsItems.createViewHolder returning a BaseViewHolder.
        PoaNewsItems.bindViewHolder(recyclerView, (RecyclerViewWithHeaderFooter.BaseViewHolder) holder, items.get(position));
    }
}

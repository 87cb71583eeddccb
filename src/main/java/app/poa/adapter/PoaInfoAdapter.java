/*
 * Shows info items in a header/footer recycler list by delegating to InfoItemAdapter. That class
 * chooses each item's view type, creates a holder for the type and binds the item. The type
 * returned by getDataViewType is the viewType later given to onCreateDataViewHolder.
 */
package app.poa.adapter;

import android.content.Context;
import android.view.ViewGroup;

import app.poa.adapter2.InfoItemAdapter;
import com.drabetro.cloud.politicalofficialaccount.entity.POAInfoItemEntity;
import com.cmstopcloud.librarys.views.refresh.ListLayout;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

public class PoaInfoAdapter extends ListLayout<POAInfoItemEntity> {

    public PoaInfoAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public int getDataViewType(int position) {
        return InfoItemAdapter.getItemType(items.get(position));
    }

    @Override
    public RecyclerViewWithHeaderFooter.ItemViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        return InfoItemAdapter.createViewHolder(parent, viewType);
    }

    @Override
    public void onBindDataViewHolder(RecyclerViewWithHeaderFooter.ItemViewHolder holder, int position) {
        InfoItemAdapter.bindViewHolder(holder, items.get(position));
    }
}

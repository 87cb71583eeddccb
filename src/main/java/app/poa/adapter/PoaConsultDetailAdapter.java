/*
 * Shows consultation detail entries in a header/footer recycler list and hands every step to
 * ConsultDetailAdapter. That class picks each entry's view type, builds the matching holder and
 * binds the entry. The type returned by getDataViewType comes back as viewType in
 * onCreateDataViewHolder, so both must agree on the same set of types.
 */
package app.poa.adapter;

import android.content.Context;
import android.view.ViewGroup;

import app.poa.adapter2.ConsultDetailAdapter;
import com.drabetro.cloud.politicalofficialaccount.entity.POAConsultDetailItemEntity;
import com.cmstopcloud.librarys.views.refresh.ListLayout;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

public class PoaConsultDetailAdapter extends ListLayout<POAConsultDetailItemEntity> {

    public PoaConsultDetailAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public int getDataViewType(int position) {
        return ConsultDetailAdapter.getItemType(items.get(position));
    }

    @Override
    public RecyclerViewWithHeaderFooter.ItemViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        return ConsultDetailAdapter.createViewHolder(parent, viewType);
    }

    @Override
    public void onBindDataViewHolder(RecyclerViewWithHeaderFooter.ItemViewHolder holder, int position) {
        ConsultDetailAdapter.bindViewHolder(holder, items.get(position));
    }
}

/*
 * Shows service entities in a recycler list, passing view creation and binding to
 * PoaServiceAdapterUtils. While showLoadMore is true the list counts one extra item past the data,
 * and the flag goes to the binder so that it can render that trailing position.
 */
package app.poa.adapter;

import android.content.Context;
import android.view.ViewGroup;

import app.poa.adapter2.PoaServiceAdapterUtils;
import com.drabetro.cloud.politicalofficialaccount.entity.POAServiceEntity;
import com.cmstopcloud.librarys.views.refresh.ListLayout;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

/**
 * 服务号列表
 */
public class PoaServiceAdapter2 extends ListLayout<POAServiceEntity> {
    /**
     * Private and set only here, so the extra trailing item is always counted.
     */
    private boolean showLoadMore = true;

    public PoaServiceAdapter2(Context mContext) {
        super(mContext);
    }

    @Override
    public int getDataItemCount() {
        // For example, 4 entities give a count of 5. Position 4 has no entity behind it, so the
        // binder has to handle it.
        return showLoadMore ? super.getDataItemCount() + 1 : super.getDataItemCount();
    }

    @Override
    public RecyclerViewWithHeaderFooter.BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return PoaServiceAdapterUtils.createViewHolder(parent, viewType);
    }

    @Override
    public void onBindItemViewHolder(RecyclerViewWithHeaderFooter.BaseViewHolder holder, int position) {
        PoaServiceAdapterUtils.bindViewHolder(holder, dataList, position, showLoadMore);
    }
}

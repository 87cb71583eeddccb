/*
 * Shows service entities as cards in a recycler list. AccountListAdapter creates the holders and
 * binds the entity at each position. The item count comes from the base ListLayout unchanged, so
 * every position maps to an entry in dataList.
 */
package app.poa.adapter;

import android.content.Context;
import android.view.ViewGroup;

import app.poa.adapter2.AccountListAdapter;
import com.drabetro.cloud.politicalofficialaccount.entity.POAServiceEntity;
import com.cmstopcloud.librarys.views.refresh.ListLayout;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

/**
 * 服务号服务列表
 */
public class PoaServiceCardAdapter extends ListLayout<POAServiceEntity> {
    public PoaServiceCardAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public RecyclerViewWithHeaderFooter.BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return AccountListAdapter.createViewHolder(parent, viewType);
    }

    @Override
    public void onBindItemViewHolder(RecyclerViewWithHeaderFooter.BaseViewHolder holder, int position) {
        // Assumes position is within dataList, because no extra rows are added to the count.
        AccountListAdapter.bindService(holder, dataList.get(position));
    }
}

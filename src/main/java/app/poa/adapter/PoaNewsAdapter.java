/*
 * Shows consultation news items in a header/footer recycler list under one default view type, with
 * PoaNotificationItems creating and binding each row. The holder is cast to BaseViewHolder before
 * binding, which relies on createViewHolder returning that type.
 */
package app.poa.adapter;

import android.content.Context;
import android.view.ViewGroup;

import app.poa.adapter2.PoaNotificationItems;
import com.drabetro.cloud.consult.entity.ConsultNewsItem;
import com.cmstopcloud.librarys.views.refresh.ListLayout;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

public class PoaNewsAdapter extends ListLayout<ConsultNewsItem> {

    public PoaNewsAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public RecyclerViewWithHeaderFooter.ItemViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        return PoaNotificationItems.createViewHolder(parent, viewType);
    }

    @Override
    public void onBindDataViewHolder(RecyclerViewWithHeaderFooter.ItemViewHolder holder, int position) {
        PoaNotificationItems.bindViewHolder((RecyclerViewWithHeaderFooter.BaseViewHolder) holder, items.get(position));
    }
}

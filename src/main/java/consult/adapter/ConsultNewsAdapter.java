/*
 * Shows ConsultNewsItem entries in a RecyclerView, with ConsultNewsItemHelper creating holders by
 * view type and binding the item at each position.
 */
package consult.adapter;

import android.content.Context;
import android.view.ViewGroup;

import app.consult.adapter.ConsultNewsItemHelper;

import com.drabetro.cloud.consult.entity.ConsultNewsItem;
import com.cmstopcloud.librarys.views.refresh.ListLayout;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

public class ConsultNewsAdapter extends ListLayout<ConsultNewsItem> {

    public ConsultNewsAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public RecyclerViewWithHeaderFooter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return ConsultNewsItemHelper.createViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerViewWithHeaderFooter.ViewHolder holder, int position) {
        // Holders made by the helper are passed back to the same helper, so its creation and
        // binding must agree on holder types.
        ConsultNewsItemHelper.bindViewHolder(holder, items.get(position));
    }

}

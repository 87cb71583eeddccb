/*
 * Shows NewBrokeItem entries as rows in a list adapter, using ConsultNewsItemHelper both to build
 * each row and to fill it with the item at that position in the inherited items list.
 */
package consult.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.consult.adapter.ConsultNewsItemHelper;

import com.drabetro.cloud.adapters.BaseListAdapter;
import com.drabetro.cloud.broken.entities.NewBrokeItem;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

import java.util.List;

public class BrokeItemAdapter extends BaseListAdapter<NewBrokeItem> {

    Context context2;

    public BrokeItemAdapter(Context context, List<NewBrokeItem> mList) {
        this.context2 = context;
        setData(context, mList);
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        RecyclerViewWithHeaderFooter.ViewHolder holder;
        // A null convertView means there is no row to reuse, so a new view and holder are made and
        // the holder is stored in the view's tag. Otherwise the tag gives back the holder made
        // earlier, and only the binding step runs again.
        if (convertView == null) {
            convertView = ConsultNewsItemHelper.createItemView(context2);
            holder = new ConsultNewsItemHelper.ConsultNewsItemViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (RecyclerViewWithHeaderFooter.ViewHolder) convertView.getTag();
        }
        ConsultNewsItemHelper.bindViewHolder(holder, items.get(position));
        return convertView;
    }

}

/*
 * Shows BrokeMediaIndex entries in a RecyclerView, leaving both holder creation and binding to
 * ConsultFileItemHelper.
 */
package consult.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.consult.adapter.ConsultFileItemHelper;

import com.drabetro.cloud.broken.entities.BrokeMediaIndex;
import com.cmstopcloud.librarys.views.refresh.ListLayout;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

public class BrokeMediaAdapter extends ListLayout<BrokeMediaIndex> {

    /**
     * This is the list's own RecyclerView, and it is handed to the helper on every bind along with
     * the holder and the item.
     */
    private final RecyclerView recyclerView;

    public BrokeMediaAdapter(Context mContext, RecyclerView recyclerView) {
        super(mContext);
        this.recyclerView = recyclerView;
    }

    @Override
    public RecyclerViewWithHeaderFooter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is passed through unchanged, so the helper decides which row layout each type
        // gets.
        return ConsultFileItemHelper.createViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerViewWithHeaderFooter.ViewHolder holder, int position) {
        ConsultFileItemHelper.bindViewHolder(recyclerView, holder, items.get(position));
    }

}

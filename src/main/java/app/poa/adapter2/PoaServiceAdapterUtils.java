/*
 * Static helpers for a RecyclerView list of POAServiceEntity cells. createViewHolder inflates
 * poa_service_item_view for every view type. bindViewHolder maps each position to an entry; when
 * hasMore is set, the position just past the list becomes a "more" cell with a fixed label and
 * icon. openService passes a chosen entity to ServiceNavigator.
 */
package app.poa.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.article.web.ServiceNavigator;
import app.util.ImageLoaderUtils;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.politicalofficialaccount.entity.POAServiceEntity;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.calnolor.cj_yun.R;

import java.util.List;

public class PoaServiceAdapterUtils {

    public static RecyclerViewWithHeaderFooter.BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.poa_service_item_view, parent, false);
        return new ServiceItemHolder(itemView);
    }

    public static void bindViewHolder(RecyclerViewWithHeaderFooter.BaseViewHolder holder, List<POAServiceEntity> items, int position, boolean hasMore) {
        // The adapter must report items.size() + 1 cells when hasMore is set. With 7 items,
        // positions 0 to 6 bind entries and position 7 binds the "more" cell.
        if (hasMore && position == items.size()) {
            ((ServiceItemHolder) holder).bind(null, true);
        } else {
            ((ServiceItemHolder) holder).bind(items.get(position), false);
        }
    }

    public static class ServiceItemHolder extends RecyclerViewWithHeaderFooter.BaseViewHolder {

        private ImageView iconView;
        private TextView nameView;

        public ServiceItemHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.service_icon);
            nameView = itemView.findViewById(R.id.service_name);
        }

        public void bind(POAServiceEntity item, boolean isMore) {
            if (isMore) {
                nameView.setText(R.string.more_service);
                iconView.setImageResource(R.drawable.poa_service_more);
            } else {
                // Regular cells need a non-null item; the list icon options come from
                // ImageOptionsUtils with argument 19.
                ImageLoaderUtils.displayImage(item.getIco(), iconView, ImageOptionsUtils.getListOptions(19));
                nameView.setText(item.getName());
            }
        }
    }

    public static void openService(Context ctx, POAServiceEntity entity) {
        // The entity's local field is turned into a boolean by checking whether it equals 1.
        ServiceNavigator.startServiceActivity(ctx, entity.getName(), entity.getFrom(), entity.getLocal() == 1, entity.getPageSource());
    }
}

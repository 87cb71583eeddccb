/*
 * Lists services as rows that show the service name, a dot for new notifications and a bottom
 * separator line. Each holder looks up its three views once. bind sets both optional views to
 * VISIBLE or GONE from the entity's flags, so a recycled row never keeps the previous item's
 * state.
 */
package app.poa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.cloud.politicalofficialaccount.entity.POAServiceEntity;
import com.cmstopcloud.librarys.views.refresh.ListLayout;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.calnolor.cj_yun.R;

public class PoaServiceAdapter extends ListLayout<POAServiceEntity> {

    public PoaServiceAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public RecyclerViewWithHeaderFooter.ItemViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the list's layout params apply.
        View view = LayoutInflater.from(context).inflate(R.layout.poa_detail_service_item_view, parent, false);
        return new ServiceViewHolder(view);
    }

    @Override
    public void onBindDataViewHolder(RecyclerViewWithHeaderFooter.ItemViewHolder holder, int position) {
        ((ServiceViewHolder) holder).bind(items.get(position));
    }

    class ServiceViewHolder extends RecyclerViewWithHeaderFooter.ItemViewHolder {

        private TextView nameView;
        private View notificationPoint, bottomLine;

        public ServiceViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            notificationPoint = itemView.findViewById(R.id.notification_point);
            bottomLine = itemView.findViewById(R.id.bottom_line);
        }

        public void bind(POAServiceEntity entity) {
            nameView.setText(entity.getName());
            // The dot is shown only when the entity reports a new notification.
            notificationPoint.setVisibility(entity.isHasNewNotification() ? View.VISIBLE : View.GONE);
            // The separator follows the entity's own flag; this adapter does not work it out from
            // the row position.
            bottomLine.setVisibility(entity.isIsBottomVisible() ? View.VISIBLE : View.GONE);
        }
    }
}

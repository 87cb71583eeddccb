/*
 * Static helpers that host a POAServiceView as a RecyclerView row. createViewHolder builds the
 * view in code for any view type. bindViewHolder hands the view a POAServiceItemEntity along with
 * that entity's type_id.
 */
package app.poa.adapter2;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.drabetro.cloud.politicalofficialaccount.entity.POAServiceItemEntity;
import com.drabetro.cloud.politicalofficialaccount.view.POAServiceView;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

public class PoaServiceViewAdapter {

    public static RecyclerViewWithHeaderFooter.BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View viewItem = new POAServiceView(parent.getContext());
        return new ServiceViewHolder(viewItem);
    }


    public static void bindViewHolder(RecyclerViewWithHeaderFooter.BaseViewHolder holder, POAServiceItemEntity serviceEntityItem) {
        ((ServiceViewHolder) holder).bind(serviceEntityItem);
    }

    public static class ServiceViewHolder extends RecyclerViewWithHeaderFooter.BaseViewHolder {

        private POAServiceView serviceView;

        public ServiceViewHolder(View itemView) {
            super(itemView);
            // The cast relies on createViewHolder always supplying a POAServiceView.
            serviceView = (POAServiceView) itemView;
            // A view built in code has no layout params, so the row is given full width and a
            // height that fits its content.
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            serviceView.setLayoutParams(lp);
        }

        public void bind(POAServiceItemEntity serviceEntityItem) {
            serviceView.bindDataWithType(serviceEntityItem, serviceEntityItem.getType_id());
        }
    }

}

package app.poa.adapter;

import android.content.Context;
import android.view.ViewGroup;

import app.poa.adapter2.PoaServiceViewAdapter;
import com.drabetro.cloud.politicalofficialaccount.entity.POAServiceItemEntity;
import com.cmstopcloud.librarys.views.refresh.ListLayout;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

/**
 * 服务号服务跳转列表
 */
public class PoaServiceItemAdapter extends ListLayout<POAServiceItemEntity> {

    public PoaServiceItemAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public RecyclerViewWithHeaderFooter.BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return PoaServiceViewAdapter.createViewHolder(parent, viewType);
    }

    @Override
    public void onBindItemViewHolder(RecyclerViewWithHeaderFooter.BaseViewHolder holder, int position) {
        // Clears the bottom flag on the last entity before binding, so the helper reads the
        // changed value. Any other entity gets the flag set back to true.
        if (position == dataList.size() - 1) {
            dataList.get(position).setIsBottomVisible(false);
        } else {
            dataList.get(position).setIsBottomVisible(true);
        }
        PoaServiceViewAdapter.bindViewHolder(holder, dataList.get(position));
    }
}

/*
 * Lists departments as selectable rows, built the same way as the area list. onCreateViewHolder
 * inflates a row into a DepartmentViewHolder, and onBindViewHolder binds the entity at that
 * position. Besides the selection state, each entity also decides whether its row's bottom divider
 * is shown.
 */
package consult.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.consult.entity.ConsultDepartmentEntity;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.views.refresh.ListLayout;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.calnolor.cj_yun.R;

public class ConsultDepartmentAdapter extends ListLayout<ConsultDepartmentEntity> {

    public ConsultDepartmentAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public RecyclerViewWithHeaderFooter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Because the root is null, the row XML's root layout params are not applied during
        // inflation.
        View view = View.inflate(parent.getContext(), R.layout.consult_department_item_view,  null);
        return new DepartmentViewHolder(parent.getContext(), view);
    }

    @Override
    public void onBindViewHolder(RecyclerViewWithHeaderFooter.ViewHolder holder, int position) {
        DepartmentViewHolder viewHolder = (DepartmentViewHolder) holder;
        viewHolder.bind(items.get(position));
    }

    class DepartmentViewHolder extends RecyclerViewWithHeaderFooter.ViewHolder {

        private TextView nameText;
        private TextView selectIcon;
        private View bottomLine;

        private View itemView;

        public DepartmentViewHolder(Context context, View itemView) {
            super(itemView);

            this.itemView = itemView;
            nameText =  itemView.findViewById(R.id.tv_name);
            selectIcon =  itemView.findViewById(R.id.select_icon);
            bottomLine =  itemView.findViewById(R.id.bottom_line);
            selectIcon.setTextColor(ActivityUtils.getThemeColor(context));
            BgTool.setTextColorAndIcon(context, selectIcon, R.string.text_icon_check);
            // The theme colour is applied again after the BgTool call, using the adapter's
            // mContext, and this last call sets the icon's final text colour.
            selectIcon.setTextColor(ActivityUtils.getThemeColor(mContext));
        }

        public void bind(ConsultDepartmentEntity entity) {

            // Selection picks the background colour (color_f9f9f9 when selected, color_ffffff
            // otherwise) and shows the check icon only on the selected row.
            itemView.setBackgroundColor(mContext.getResources().getColor(entity.isSelected()? R.color.color_f9f9f9 : R.color.color_ffffff));
            nameText.setText(entity.getName());
            selectIcon.setVisibility(entity.isSelected() ? View.VISIBLE : View.GONE);
            // When hidden, the divider is GONE rather than INVISIBLE, so it takes no space in the
            // row.
            bottomLine.setVisibility(entity.isIsBottomVisible() ? View.VISIBLE : View.GONE);
        }
    }
}

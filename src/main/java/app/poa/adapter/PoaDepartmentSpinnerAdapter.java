/*
 * Fills a dropdown-style list of departments in which selected entries show a check icon. Each
 * holder colours its icon with the theme colour and sets its glyph once, when it is built. bind
 * then sets the department name and shows the icon only for entities whose isSelected is true. The
 * selection state therefore lives in the entities, and the list must be rebound after it changes.
 */
package app.poa.adapter;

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

public class PoaDepartmentSpinnerAdapter extends ListLayout<ConsultDepartmentEntity> {

    public PoaDepartmentSpinnerAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public RecyclerViewWithHeaderFooter.ItemViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the row's root layout params are not resolved against
        // the list.
        View view = View.inflate(parent.getContext(), R.layout.poa_consult_rank_spinner_item_view, null);
        return new SpinnerViewHolder(parent.getContext(), view);
    }

    @Override
    public void onBindDataViewHolder(RecyclerViewWithHeaderFooter.ItemViewHolder holder, int position) {
        ((SpinnerViewHolder) holder).bind(items.get(position));
    }

    class SpinnerViewHolder extends RecyclerViewWithHeaderFooter.ItemViewHolder {

        private TextView nameView;
        private TextView selectIcon;

        public SpinnerViewHolder(Context context, View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.tv_name);
            selectIcon = itemView.findViewById(R.id.select_icon);

            // The colour and glyph do not vary between departments, so they are set once per
            // holder instead of on every bind.
            selectIcon.setTextColor(ActivityUtils.getThemeColor(context));
            BgTool.setTextColorAndIcon(context, selectIcon, R.string.text_icon_check);
        }

        public void bind(ConsultDepartmentEntity entity) {
            nameView.setText(entity.getName());
            // Setting either VISIBLE or GONE on every bind keeps a recycled row from showing a
            // stale check.
            selectIcon.setVisibility(entity.isSelected() ? View.VISIBLE : View.GONE);
        }
    }
}

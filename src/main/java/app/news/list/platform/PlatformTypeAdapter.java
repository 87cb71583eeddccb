/*
 * Shows each entity's name as a plain TextView row and marks one row, the one at
 * highlightPosition. Callers move the mark with setHighlightPosition, which redraws the visible
 * rows.
 */
package app.news.list.platform;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.calnolor.cj_yun.R;
import com.drabetro.cloud.adapters.BaseListAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.officialaccount.entity.PlatformTypeListEntity;

import java.util.List;

/**
 * Left column of the account list: one row per area. The highlighted row is white with the theme
 * colour, the others grey.
 */
public class PlatformTypeAdapter extends BaseListAdapter<PlatformTypeListEntity.PlatformTypeEntity> {

    /**
     * Starts at 0, so the first row is marked before any call. A value outside the item range
     * marks no row.
     */
    private int highlightPosition = 0;

    public PlatformTypeAdapter(Activity activity, List<PlatformTypeListEntity.PlatformTypeEntity> types) {
        setData(activity, types);
    }

    public void setHighlightPosition(int position) {
        highlightPosition = position;
        notifyDataSetChanged();
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        TextView nameView;
        // A recycled view is reused only when it is a TextView; otherwise a new one gets a fixed
        // height, centred text and at most two lines.
        if (convertView instanceof TextView) {
            nameView = (TextView) convertView;
        } else {
            nameView = new TextView(context);
            int height = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_50DP);
            nameView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            nameView.setGravity(Gravity.CENTER);
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            nameView.setMaxLines(2);
        }
        nameView.setText(items.get(position).getName());
        // Both colours are set on every bind, reused views included, so a recycled row never keeps
        // the highlight of its former position.
        boolean highlighted = position == highlightPosition;
        nameView.setBackgroundColor(context.getResources().getColor(highlighted ? R.color.color_ffffff : R.color.platform_type_normal_bg));
        nameView.setTextColor(highlighted ? ActivityUtils.getThemeColor(context)
                : context.getResources().getColor(R.color.color_333333));
        return nameView;
    }
}

/*
 * Shows a ranking in which the first item appears as a highlighted card and the rest appear as
 * numbered rows. The view type doubles as the 1-based rank. Position 0 gets type 1 and the card
 * layout, every other position gets the shared layout, and the rank number and badge style come
 * from the type. rankTypeName starts as a string resource and can be replaced through
 * setRankTypeName; only the first card shows it, before the rate.
 */
package app.poa.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.politicalofficialaccount.entity.POARankItem;
import com.cmstopcloud.librarys.views.refresh.ListLayout;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.calnolor.cj_yun.R;

public class PoaRankAdapter extends ListLayout<POARankItem> {

    /**
     * Read at bind time, so a change applies only to rows bound afterwards.
     */
    private String rankTypeName;

    public PoaRankAdapter(Context mContext) {
        super(mContext);

        rankTypeName = mContext.getResources().getString(R.string.satisfaction);
    }

    @Override
    public int getDataViewType(int position) {
        // Position 0 gets type 1, which selects the first-row layout.
        if (position == 0) {
            return 1;
        } else if (position == 1) {
            return 2;
        } else if (position == 2) {
            return 3;
        }
        // Every branch yields position + 1; position 7, for example, gives type 8, which selects
        // the shared layout and later becomes the rank text "8".
        return position + 1;
    }

    @Override
    public RecyclerViewWithHeaderFooter.ItemViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        // Only type 1 uses the first-row layout; every other value uses the shared row layout.
        if (viewType == 1) {
            // Both layouts inflate against the parent without attaching, so the list's layout
            // params apply.
            View view = LayoutInflater.from(context).inflate(R.layout.poa_consult_rank_first_item_view, parent, false);
            // Holders take the parent's context for theme and resource lookups, while inflation
            // uses the adapter's context field.
            return new FirstRankViewHolder(parent.getContext(), view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.poa_consult_rank_others_item_view, parent, false);
            return new OthersRankViewHolder(parent.getContext(), view);
        }

    }

    @Override
    public void onBindDataViewHolder(RecyclerViewWithHeaderFooter.ItemViewHolder holder, int position) {
        // The holder cast relies on position 0 being the only position with type 1.
        if (position == 0) {
            ((FirstRankViewHolder) holder).bind(items.get(position));
        } else {
            ((OthersRankViewHolder) holder).bind(items.get(position), getDataViewType(position));
        }
    }

    public void setRankTypeName(String typeName) {
        // Does not refresh the list; the first card shows the new label the next time it is bound.
        rankTypeName = typeName;
    }

    /**
     * Holder for the top-ranked item. Its rounded background and the colour of its rank icon come
     * from the theme colour and are set once, in the constructor.
     */
    class FirstRankViewHolder extends RecyclerViewWithHeaderFooter.ItemViewHolder {

        private RelativeLayout background;
        private TextView rankIcon;
        private TextView groupName;
        private TextView fraction;

        public FirstRankViewHolder(Context context, View itemView) {
            super(itemView);
            background = itemView.findViewById(R.id.rl_background);
            rankIcon = itemView.findViewById(R.id.first_icon);
            groupName = itemView.findViewById(R.id.group_name);
            fraction = itemView.findViewById(R.id.fraction);
            rankIcon.setTextColor(ActivityUtils.getThemeColor(context));

            // The card background is built in code from a 10dp corner radius and the theme colour,
            // so it follows the theme rather than a fixed drawable.
            background.setBackground(ShapeUtils.createRectangleGradientDrawable(context.getResources().getDimension(R.dimen.DIMEN_10DP), ActivityUtils.getThemeColor(context)));
        }

        public void bind(POARankItem item) {
            groupName.setText(item.getName());
            // A rate of 92 reads as rankTypeName followed by "：92%", using a full-width colon.
            fraction.setText(rankTypeName + "：" + item.getRate() + "%");
        }
    }

    /**
     * Holder for every rank after the first; it shows the rank number in a badge, the name, and
     * the rate without a label.
     */
    class OthersRankViewHolder extends RecyclerViewWithHeaderFooter.ItemViewHolder {

        private TextView rankIcon;
        private TextView groupName;
        private TextView fraction;
        /**
         * Kept for the colour and dimension lookups made on every bind.
         */
        private Context context;

        public OthersRankViewHolder(Context context, View itemView) {
            super(itemView);
            this.context = context;
            rankIcon = itemView.findViewById(R.id.first_icon);
            groupName = itemView.findViewById(R.id.group_name);
            fraction = itemView.findViewById(R.id.fraction);
        }

        public void bind(POARankItem item, int viewType) {
            groupName.setText(item.getName());
            fraction.setText(item.getRate() + "%");
            // The rank text is the view type itself; type 2, for example, shows "2".
            rankIcon.setText("" + viewType);
            // Badge diameter in pixels, used for both the width and the height of the circle.
            int circleSize = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_20DP);
            // Ranks 2 and 3 get white text on a filled circle in their own colour; the gradient
            // uses the same colour at both ends, which gives a flat fill.
            switch (viewType) {
                case 2:
                    int color2 = context.getResources().getColor(R.color.color_f15d1c);
                    rankIcon.setTextColor(context.getResources().getColor(R.color.color_ffffff));
                    rankIcon.setBackground(ShapeUtils.createCircleGradientDrawable(circleSize, circleSize,
                            new int[]{color2, color2}, GradientDrawable.Orientation.LEFT_RIGHT));
                    break;
                case 3:
                    int color3 = context.getResources().getColor(R.color.color_fdaa57);
                    rankIcon.setTextColor(context.getResources().getColor(R.color.color_ffffff));
                    rankIcon.setBackground(ShapeUtils.createCircleGradientDrawable(circleSize, circleSize,
                            new int[]{color3, color3}, GradientDrawable.Orientation.LEFT_RIGHT));
                    break;
                default:
                    // Every other rank gets dark text, and the background is cleared so that no
                    // circle remains from earlier use of the view.
                    rankIcon.setTextColor(context.getResources().getColor(R.color.color_333333));
                    rankIcon.setBackground(null);
                    break;
            }
        }
    }
}

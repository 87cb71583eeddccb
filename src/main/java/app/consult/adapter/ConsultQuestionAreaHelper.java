/*
 * Builds and binds question-area chips whose look follows each entity's selected flag. The plain
 * bind sets the name, then switches the background and text color between a theme-colored rounded
 * rectangle and a drawable resource. bindWithMaxLength runs the same bind, then forces a single
 * line and sets a width derived from the screen.
 */
package app.consult.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.consult.entity.ConsultQuestionAreaEntity;
import com.drabetro.ctmediacloud.util.DeviceUtils;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter.ViewHolder;
import com.calnolor.cj_yun.R;

public class ConsultQuestionAreaHelper {
    public static ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.consult_question_area_item_view, parent, false);
        return new ConsultQuestionAreaViewHolder(parent.getContext(), itemView);
    }

    public static void bindViewHolder(ViewHolder viewHolder, ConsultQuestionAreaEntity questionArea) {
        ((ConsultQuestionAreaViewHolder) viewHolder).bind(questionArea);
    }

    public static void bindViewHolderLimited(ViewHolder viewHolder, ConsultQuestionAreaEntity questionArea, int totalCount) {
        ((ConsultQuestionAreaViewHolder) viewHolder).bindWithMaxLength(questionArea, totalCount);
    }

    public static class ConsultQuestionAreaViewHolder extends ViewHolder {
        private TextView nameView;
        private Context context;

        public ConsultQuestionAreaViewHolder(Context context, View itemView) {
            super(itemView);
            this.context = context;
            nameView = itemView.findViewById(R.id.tv_name);
        }

        public void bindWithMaxLength(ConsultQuestionAreaEntity questionArea, int totalCount) {
            bind(questionArea);

            nameView.setSingleLine(true);
            ViewGroup.LayoutParams lp = nameView.getLayoutParams();
            // The width is the screen minus 2 × 15dp and 5 × 10dp. On a 1080 px screen with those
            // dimensions at 45 px and 30 px, it comes to 1080 - 90 - 150 = 840 px. The params
            // object is changed in place, so the new width applies at the view's next layout.
            lp.width = (int) ((DeviceUtils.getScreenWidth(context) - (context.getResources().getDimension(R.dimen.DIMEN_15DP) * 2) - (context.getResources().getDimension(R.dimen.DIMEN_10DP) * 5)));
        }

        public void bind(ConsultQuestionAreaEntity questionArea) {
            nameView.setText(questionArea.getName());
            float cornerRadius = context.getResources().getDimension(R.dimen.DIMEN_2DP);
            GradientDrawable selectDrawable = ShapeUtils.createRectangleGradientDrawable(cornerRadius, ActivityUtils.getThemeColor(context));
            // mutate() gives this view its own drawable state, so changes to it do not reach other
            // views loaded from the same resource.
            Drawable unSelectDrawable = context.getResources().getDrawable(R.drawable.shape_rectangle_dedede_corners_2).mutate();

            // Both branches set the background and the text color, so a recycled chip never keeps
            // the previous item's selection look.
            if (questionArea.isSelected()) {
                nameView.setBackgroundDrawable(selectDrawable);
                nameView.setTextColor(context.getResources().getColor(R.color.color_ffffff));
            } else {
                nameView.setBackgroundDrawable(unSelectDrawable);
                nameView.setTextColor(context.getResources().getColor(R.color.color_333333));
            }
        }
    }
}

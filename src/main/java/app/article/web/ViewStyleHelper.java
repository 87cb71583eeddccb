/*
 * Applies enabled or disabled styling to a text button and focus colouring to an underline view.
 * Colours come from resources and from TemplateManager's gradient theme.
 */
package app.article.web;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.calnolor.cj_yun.R;

public class ViewStyleHelper {

    /**
     * Enabled: white text on a left-to-right theme gradient with 2dp corners. Disabled: grey text
     * on a light fill with a 1dp light border. setEnabled is changed together with the look, so
     * the style always matches whether the button can be clicked.
     */
    public static void setButtonEnabledStyle(Context mContext, TextView view, boolean enable) {
        int radius = mContext.getResources().getDimensionPixelSize(R.dimen.DIMEN_2DP);
        int textColor = mContext.getResources().getColor(R.color.color_aaaaaa);
        GradientDrawable shapeDrawable;
        if (enable) {
            textColor = Color.WHITE;
            view.setEnabled(true);
            shapeDrawable = ShapeUtils.createRectangleGradientDrawable(radius, TemplateManager.getGradientThemeColor(mContext), GradientDrawable.Orientation.LEFT_RIGHT);
        } else {
            int borderColor = mContext.getResources().getColor(R.color.color_f4f4f4);
            int fillColor = mContext.getResources().getColor(R.color.color_f7f7f7);
            int borderSize = mContext.getResources().getDimensionPixelSize(R.dimen.DIMEN_1DP);
            view.setEnabled(false);
            shapeDrawable = ShapeUtils.createRectangleGradientDrawableWithBorder(radius, borderColor, fillColor, borderSize);
        }
        view.setBackground(shapeDrawable);
        view.setTextColor(textColor);
    }

    public static void setLineFocusColor(Context mContext, View lineView, boolean hasFocus) {
        int color;
        if (hasFocus) {
            // Uses the second gradient colour, so the theme array must hold at least two entries.
            color = TemplateManager.getGradientThemeColor(mContext)[1];
        } else {
            color = mContext.getResources().getColor(R.color.color_dedede);
        }
        lineView.setBackgroundColor(color);
    }
}

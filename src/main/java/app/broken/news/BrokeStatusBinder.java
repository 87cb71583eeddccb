/*
 * Turns a report status code into a label, a text colour and a white rounded background with a
 * border in the same colour. Codes 2 and 3 share one label, and any code outside 0 to 5 shows an
 * unknown-status label in grey.
 */
package app.broken.news;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.drabetro.cloud.base.ShapeUtils;
import com.calnolor.cj_yun.R;

/**
 * 爆料状态View备注;
 */
public class BrokeStatusBinder {

    public static void applyStatus(Context context, int status, TextView statusView, boolean isMyBroke) {
        int stringResId ;
        int colorResId;

        // Corner radius and border width come from dimension resources, resolved to pixels.
        int radiusBg = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_1DP);
        int radiusPa = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_D5P);

        switch (status) {
            case 0:
                stringResId = R.string.stick;
                colorResId = R.color.color_d83a3a;
                break;
            // Codes 2 and 3 fall through to the same label and colour.
            case 2:
            case 3:
                stringResId = R.string.in_process;
                colorResId = R.color.color_d83a3a;
                break;
            case 1:
                stringResId = R.string.not_pass;
                colorResId = R.color.color_a9a9a9;
                break;
            case 4:
                stringResId = R.string.already_processed;
                colorResId = R.color.color_34d95e;
                break;
            case 5:
                stringResId = R.string.under_review;
                colorResId = R.color.color_f5a623;
                break;
            // Covers every code not listed above, including negative values.
            default:
                stringResId = R.string.unknow_status;
                colorResId = com.zt.player.R.color.color_999999;
                break;
        }

        //颜色设置
        int borderColor = context.getResources().getColor(colorResId);
        statusView.setText(stringResId);
        statusView.setTextColor(ContextCompat.getColor(context, colorResId));
        statusView.setBackground(ShapeUtils.createRectangleGradientDrawableWithBorder(radiusBg, borderColor, Color.WHITE, radiusPa));
    }
}

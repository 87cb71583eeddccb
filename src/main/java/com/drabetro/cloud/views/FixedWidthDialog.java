/*
 * Wraps a caller-supplied content view in a dialog of the custom dialog style and, all in the
 * constructor, centres its window with a width of 75% of the display and a height that follows the
 * content.
 */
package com.drabetro.cloud.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.calnolor.cj_yun.R;

/**
 * Centred dialog whose width is fixed to 75% of the screen, whatever its content asks for.
 */
public class FixedWidthDialog extends Dialog {

    public FixedWidthDialog(Context context, View contentView) {
        super(context, R.style.custom_dialog);
        setContentView(contentView);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams params = window.getAttributes();
            // For example, a 1080 px wide display gives 810 px; the cast drops any fraction.
            params.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.75f);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }
}

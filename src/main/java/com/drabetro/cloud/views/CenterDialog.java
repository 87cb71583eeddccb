package com.drabetro.cloud.views;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.calnolor.cj_yun.R;

/**
 * Dialog showing the given content view in the middle of the screen, 80% of the screen wide.
 */
public class CenterDialog extends Dialog {

    public CenterDialog(Activity activity, View contentView) {
        super(activity, R.style.custom_dialog);
        setContentView(contentView);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.8f);
            window.setAttributes(params);
        }
    }
}

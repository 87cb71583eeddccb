/*
 * Base dialog that hides the title, gives the window a transparent background and keeps its
 * attributes in a field subclasses can reach.
 */
package com.drabetro.cloud.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.calnolor.cj_yun.R;

public class FullScreenDialog extends Dialog {

    protected WindowManager.LayoutParams layoutParams;

    public FullScreenDialog(Context context) {
        super(context);
        setupWindow(context);
    }

    private void setupWindow(Context context) {
        // Called from the constructor, before any subclass sets content, because a window feature
        // must be requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.drawable.transparent_bg);
        Window win = getWindow();
        layoutParams = win.getAttributes();
        layoutParams.alpha = 1.0f;
        // Height and gravity are written to layoutParams after this call, so they reach the window
        // only through that same object or a later setAttributes.
        win.setAttributes(layoutParams);
        if(layoutParams!=null) {
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT; // 设置高度
            layoutParams.gravity = Gravity.CENTER;
        }
    }
}

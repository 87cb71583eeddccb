/*
 * Shows a dialog with a title and a message near the top of the screen, almost full width. The
 * texts are given at construction and applied in onCreate. The window is then placed at top
 * centre, narrowed by one dimension value and pushed down from the top by the same value.
 */
package com.drabetro.cloud.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.calnolor.cj_yun.R;

import app.util.ScreenUtils;

public class AuthorityDialog extends Dialog {
    private String title = "";
    private String content = "";

    public AuthorityDialog(Context context, String title, String content) {
        super(context, R.style.CommonDialogStyle);

        this.content = content;
        this.title = title;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.authority_dialog);
        TextView titleTv = (TextView) findViewById(androidx.core.R.id.title);
        TextView contentTv = (TextView) findViewById(com.zt.player.R.id.content);

        // An empty or null title or content leaves the layout's own text in place.
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
        }
        if (!TextUtils.isEmpty(content)) {
            contentTv.setText(content);
        }

        Window window = getWindow();
        window.setGravity(Gravity.TOP | Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        int margin = getContext().getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
        // For example, a 1080 px wide screen and a dimension resolving to 30 px give a width of
        // 1050 px.
        params.width = ScreenUtils.getScreenWidth(getContext()) - margin;
        int marginTop = getContext().getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
        // Because the gravity is TOP, y moves the window down from the top edge.
        params.y = marginTop;
        window.setAttributes(params);

    }
}

/*
 * Confirm or cancel dialog whose views are built by inflating one layout in the constructor.
 * Callers set text, visibility and listeners through the getters, since the dialog attaches no
 * click handlers itself.
 */
package com.drabetro.cloud.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnolor.cj_yun.R;

public class SureCancelDialog extends FullScreenDialog {

    private TextView contentText;
    private TextView knownText;
    private TextView cancelText;
    private TextView confirmText;
    private LinearLayout knownLayout;

    /**
     * Runs after the parent constructor, so the no-title request precedes setContentView in
     * initView.
     */
    public SureCancelDialog(Activity context) {
        super(context);
        initView();
    }

    public TextView getContentText() {
        return contentText;
    }

    public TextView getKnownText() {
        return knownText;
    }

    public TextView getCancelText() {
        return cancelText;
    }

    public TextView getConfirmText() {
        return confirmText;
    }

    public LinearLayout getKnownLayout() {
        return knownLayout;
    }

    private void initView() {
        LayoutInflater inflater=LayoutInflater.from(getContext());
        // Inflated without a parent, so the root's layout_ attributes have no parent to apply
        // them. The window height and gravity come from FullScreenDialog.
        View view=inflater.inflate(R.layout.sure_cancel_dialog,null);
        knownLayout = (LinearLayout) view.findViewById(R.id.ll_cancel_known);
        knownText = (TextView) view.findViewById(R.id.txt_known);
        cancelText = (TextView) view.findViewById(R.id.txt_cancel);
        contentText = (TextView) view.findViewById(R.id.txt_content);
        confirmText = (TextView) view.findViewById(R.id.txt_confirm);
        // Lets the user select and copy the message text.
        contentText.setTextIsSelectable(true);
        setContentView(view);
    }
}

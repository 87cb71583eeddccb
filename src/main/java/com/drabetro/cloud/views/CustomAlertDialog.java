/*
 * Builds a themed dialog from an inflated layout, with an optional confirm button and an optional
 * cancel button. Builder collects button texts and listeners through chained setters. create()
 * inflates the layout, fills the title, buttons and body, and returns a new dialog on each call. A
 * button whose text is null is hidden. A button that has text but no listener is shown but does
 * nothing when tapped.
 */
package com.drabetro.cloud.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnolor.cj_yun.R;

/**
 * Plain Dialog subclass with no behaviour of its own; all setup happens in Builder.create(), which
 * passes R.style.Dialog as the theme.
 */
public class CustomAlertDialog extends Dialog {

    public CustomAlertDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Holds dialog settings until create() runs; each setter returns the builder so calls can be
     * chained.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private View customView;
        private String positiveText, negativeText;
        private DialogInterface.OnClickListener positiveListener, negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Set the positive button text and it's listener
         */
        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            // A null text makes create() hide the positive button, even when a listener is
            // supplied.
            positiveText = positiveButtonText;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(
                String negativeButtonText,
                DialogInterface.OnClickListener listener) {
            negativeText = negativeButtonText;
            this.negativeListener = listener;
            return this;
        }

        /**
         * Create the custom dialog
         */
        public CustomAlertDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Declared final so the click listeners below can pass this dialog to the caller's
            // listener as its DialogInterface.
            final CustomAlertDialog dialog = new CustomAlertDialog(context, R.style.Dialog);
            View layout = inflater.inflate(R.layout.integarl_dialog, null);
            dialog.addContentView(layout,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
            ((TextView) layout.findViewById(androidx.core.R.id.title)).setText(title);
            // set the confirm button
            if (positiveText != null) {
                ((Button) layout.findViewById(R.id.positiveButton)).setText(positiveText);
                // With no listener, tapping the button calls nothing and does not dismiss the
                // dialog, so a listener that should close the dialog must call dismiss itself.
                if (positiveListener != null) {
                    layout.findViewById(R.id.positiveButton).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
            } else {
                // if no confirm button just set the visibility to GONE
                layout.findViewById(R.id.positiveButton).setVisibility(View.GONE);
            }
            // set the cancel button
            if (negativeText != null) {
                ((Button) layout.findViewById(R.id.negativeButton)).setText(negativeText);
                // Same rule as the positive button: without a listener the visible cancel button
                // does nothing, not even close the dialog.
                if (negativeListener != null) {
                    layout.findViewById(R.id.negativeButton).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                }
            } else {
                // if no cancel button just set the visibility to GONE
                layout.findViewById(R.id.negativeButton).setVisibility(View.GONE);
            }
            // set the content message
            if (message != null) {
                ((TextView) layout.findViewById(com.zt.player.R.id.message)).setText(message);
            } else if (customView != null) {
                // if no message set
                // add the contentView to the dialog body
                ((LinearLayout) layout.findViewById(com.zt.player.R.id.content)).removeAllViews();
                ((LinearLayout) layout.findViewById(com.zt.player.R.id.content)).addView(
                        customView, new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.FILL_PARENT,
                                ViewGroup.LayoutParams.FILL_PARENT));
            }
            // The returned dialog is not yet visible; the caller must call show() on it.
            dialog.setContentView(layout);
            return dialog;
        }
    }
}

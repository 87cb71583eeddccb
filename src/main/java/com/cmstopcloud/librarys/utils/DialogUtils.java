package com.cmstopcloud.librarys.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calnolor.cj_yun.R;

/**
 * Dialogs of an activity: confirm dialogs with one or two buttons, a progress dialog and a
 * two-option picker. A button of a confirm dialog calls the listener with the dialog, which the
 * listener dismisses when it is done with it; without a listener the button just dismisses it.
 */
public class DialogUtils {

    public interface OnAlertDialogListener {
        void onPositiveClick(Dialog dialog, View view);

        void onNegativeClick(Dialog dialog, View view);
    }

    public interface OnAlertDialogOptionListener {
        void onClickOption(int position);
    }

    private final Activity activity;

    private DialogUtils(Activity activity) {
        this.activity = activity;
    }

    public static DialogUtils getInstance(Activity activity) {
        return new DialogUtils(activity);
    }

    /**
     * A dialog with title (none when null), message and two buttons; null button texts become
     * "confirm" and "cancel". The dialog is returned unshown.
     */
    public Dialog createAlertDialog(String title, String message, String positive, String negative,
                                    OnAlertDialogListener listener) {
        return buildAlertDialog(title, message, textOr(positive, R.string.confirm), textOr(negative, R.string.cancel), listener);
    }

    /**
     * Like createAlertDialog, with one button only.
     */
    public Dialog createAlertDialogSingleButton(String title, String message, String button,
                                                OnAlertDialogListener listener) {
        return buildAlertDialog(title, message, textOr(button, R.string.confirm), null, listener);
    }

    /**
     * A confirm dialog on a white card with rounded corners.
     */
    public Dialog createFilletAlertDialog(String message, String positive, String negative,
                                          OnAlertDialogListener listener) {
        AlertDialog dialog = buildAlertDialog(null, message, textOr(positive, R.string.confirm), textOr(negative, R.string.cancel), listener);
        GradientDrawable card = new GradientDrawable();
        card.setColor(Color.WHITE);
        card.setCornerRadius(activity.getResources().getDisplayMetrics().density * 8);
        dialog.getWindow().setBackgroundDrawable(card);
        return dialog;
    }

    /**
     * The dialog that sends the user to verify the account (or bind a phone) before going on.
     */
    public Dialog createToVerifiedAlertDialog(String message, String positive, String negative,
                                              OnAlertDialogListener listener) {
        AlertDialog dialog = buildAlertDialog(null, message, textOr(positive, R.string.confirm), textOr(negative, R.string.cancel), listener);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * A spinning progress dialog with message (a "loading" text when null), unshown.
     */
    public Dialog createProgressDialog(String message) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage(textOr(message, R.string.loading));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Shows a list of the two options (index 0 and 1), with a cancel row when showCancel is
     * true; picking an option dismisses the dialog and reports its index.
     */
    public void showAlertDialogOption(String option0, String option1, boolean showCancel,
                                      final OnAlertDialogOptionListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setItems(new CharSequence[]{option0, option1}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onClickOption(which);
                        }
                    }
                });
        if (showCancel) {
            builder.setNegativeButton(R.string.cancel, null);
        }
        builder.show();
    }

    /**
     * Shows a confirm dialog of the "five" template, texts given as string resources.
     */
    public void showFiveAlertDialog(int message, int positive, int negative, OnAlertDialogListener listener) {
        showFiveAlertDialog(message, positive, negative, null, listener);
    }

    /**
     * As showFiveAlertDialog, styled by style: booleans "messageBold", "positiveBold",
     * "negativeBold" and colour ints "positiveColor", "negativeColor".
     */
    public void showFiveAlertDialog(int message, int positive, int negative, Bundle style,
                                    OnAlertDialogListener listener) {
        buildAlertDialog(null, activity.getString(message), activity.getString(positive),
                activity.getString(negative), listener, style).show();
    }

    /**
     * Shows the "not on Wi-Fi" warning before playing media.
     */
    public static void showIsWifi(Context context, String title, String message,
                                  DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.confirm, positive)
                .setNegativeButton(R.string.cancel, negative)
                .setCancelable(false)
                .show();
    }

    private AlertDialog buildAlertDialog(String title, String message, String positive, String negative,
                                         OnAlertDialogListener listener) {
        return buildAlertDialog(title, message, positive, negative, listener, null);
    }

    private AlertDialog buildAlertDialog(String title, String message, String positive, String negative,
                                         final OnAlertDialogListener listener, final Bundle style) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(message);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setPositiveButton(positive, null);
        if (negative != null) {
            builder.setNegativeButton(negative, null);
        }
        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                bindButtons(dialog, listener);
                if (style != null) {
                    TextView messageView = (TextView) dialog.findViewById(android.R.id.message);
                    if (messageView != null && style.getBoolean("messageBold")) {
                        messageView.setTypeface(Typeface.DEFAULT_BOLD);
                    }
                    styleButton(dialog.getButton(DialogInterface.BUTTON_POSITIVE), style, "positiveBold", "positiveColor");
                    styleButton(dialog.getButton(DialogInterface.BUTTON_NEGATIVE), style, "negativeBold", "negativeColor");
                }
            }
        });
        return dialog;
    }

    private static void bindButtons(final AlertDialog dialog, final OnAlertDialogListener listener) {
        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (positiveButton != null) {
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPositiveClick(dialog, v);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
        Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (negativeButton != null) {
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onNegativeClick(dialog, v);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }

    private static void styleButton(Button button, Bundle style, String boldKey, String colorKey) {
        if (button == null) {
            return;
        }
        if (style.getBoolean(boldKey)) {
            button.setTypeface(Typeface.DEFAULT_BOLD);
        }
        if (style.containsKey(colorKey)) {
            button.setTextColor(style.getInt(colorKey));
        }
    }

    private String textOr(String text, int defaultRes) {
        return text != null ? text : activity.getString(defaultRes);
    }
}

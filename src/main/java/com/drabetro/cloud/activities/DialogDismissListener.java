/*
 * Closes the alert dialog when either button is pressed, positive or negative, and does nothing
 * else, so both choices simply dismiss it.
 */
package com.drabetro.cloud.activities;

import android.app.Dialog;
import android.view.View;

import com.cmstopcloud.librarys.utils.DialogUtils;

class DialogDismissListener implements DialogUtils.OnAlertDialogListener {
    DialogDismissListener(VideoUploadActivity videoUploadActivity) {
    }

    @Override
    public void onPositiveClick(Dialog dialog, View view) {
        dialog.dismiss();
    }

    @Override
    public void onNegativeClick(Dialog dialog, View view) {
        dialog.dismiss();
    }
}

/*
 * Button handler for the permission dialogs. Each confirmation closes its dialog and adds to the
 * shared count in PermissionCallbackHandler, and the activity finishes once all dialogs for the
 * list are confirmed.
 */
package com.drabetro.cloud.activities;

import android.app.Dialog;
import android.view.View;

import com.cmstopcloud.librarys.utils.DialogUtils;

import java.util.List;

class PermissionDialogListener implements DialogUtils.OnAlertDialogListener {
    final List noMoreRequestPerms;
    final PermissionCallbackHandler handler;

    PermissionDialogListener(PermissionCallbackHandler handler, List noMoreRequestPerms) {
        this.handler = handler;
        this.noMoreRequestPerms = noMoreRequestPerms;
    }

    @Override
    public void onPositiveClick(Dialog dialog, View view) {
        dialog.dismiss();
        handler.dismissedCount++;
        // With two dialogs open, the first confirmation brings the count to 1 and the second
        // brings it to 2, which matches the list size and finishes the activity.
        if (handler.dismissedCount == noMoreRequestPerms.size()) {
            handler.activity.finish();
        }
    }

    @Override
    public void onNegativeClick(Dialog dialog, View view) {
    }
}

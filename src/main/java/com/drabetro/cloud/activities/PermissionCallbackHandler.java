/*
 * Handles the permission outcome for FindNewsContainersActivity. An empty list commits the
 * fragment that afterViewInit held back. Otherwise it keeps only the permissions for which no
 * rationale should be shown, finishing at once if none remain, and opens one explanation dialog
 * per kept permission. The shared dismissedCount lets PermissionDialogListener finish the activity
 * once every dialog is confirmed.
 */
package com.drabetro.cloud.activities;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentTransaction;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.calnolor.cj_yun.R;

import java.util.ArrayList;
import java.util.List;

class PermissionCallbackHandler implements BaseFragmentActivity.PermissionCallback {
    /**
     * Incremented by each PermissionDialogListener and compared with the number of dialogs shown.
     */
    int dismissedCount;
    final FindNewsContainersActivity activity;

    PermissionCallbackHandler(FindNewsContainersActivity activity) {
        this.activity = activity;
        dismissedCount = 0;
    }

    @Override
    public void noPermission(List<String> noAskablePerms) {
        if (noAskablePerms.size() == 0) {
            // With nothing missing, the held-back fragment is attached and committed as
            // afterViewInit would have done.
            activity.contentFragment.setChangeViewByLink(activity);
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.find_newscontainers_layout, activity.contentFragment);
            transaction.commit();
            return;
        }
        List<String> nonAskedPerms = new ArrayList<String>();
        for (String str : noAskablePerms) {
            // shouldShowRequestPermissionRationale returns false when the user has refused the
            // permission and asked not to be asked again.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, str)) {
                nonAskedPerms.add(str);
            }
        }
        if (nonAskedPerms.size() == 0) {
            // When every missing permission can still be explained, the activity closes without
            // showing any dialog.
            activity.finish();
            return;
        }

        for (int i = 0; i < nonAskedPerms.size(); i++) {
            // READ_PHONE_STATE gets the device message, and any other permission gets the location
            // message. With both kept, two dialogs share one list.
            int msg = nonAskedPerms.get(i).equals("android.permission.READ_PHONE_STATE")
                    ? R.string.device_perm_dialog_msg : R.string.location_perm_dialog_msg;
            ActivityUtils.showPermDialog(activity, msg, new PermissionDialogListener(this, nonAskedPerms));
        }
    }
}

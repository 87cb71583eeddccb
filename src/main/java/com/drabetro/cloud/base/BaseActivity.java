/*
 * Base activity with a double-click guard flag and Handler, plus a helper that narrows a
 * permission list to those still worth requesting.
 */
package com.drabetro.cloud.base;

import android.Manifest;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import java.util.ArrayList;
import java.util.List;

/**
 * BaseActivity Activity基础类
 */
public abstract class BaseActivity extends BaseFragmentActivity {
    // 双击的判断
    protected boolean boolDoubleClick = true;
    protected Handler doubleHandler = new Handler();

    /**
     * On a first request, every ungranted permission is returned. On later requests, an ungranted
     * permission is returned only if it is WRITE_EXTERNAL_STORAGE or the system would show a
     * rationale for it, so ones the user refused with "don't ask again" drop out. A null or empty
     * input returns null, not an empty list.
     */
    @Nullable
    protected List<String> getDeniedPerms(@NonNull String[] perms, boolean isFirst) {
        if (perms == null || perms.length == 0) {
            return null;
        }
        List<String> permissionList = new ArrayList<>();
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(this, perm) != PermissionChecker.PERMISSION_GRANTED) {
                if (isFirst) {
                    permissionList.add(perm);
                } else {
                    if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(perm)
                            || ActivityCompat.shouldShowRequestPermissionRationale(this, perm)) {
                        permissionList.add(perm);
                    }
                }
            }
        }
        return permissionList;
    }
}

// Stand-in for the ZBar scanner screen (com.zbar.lib.CaptureActivity), app-bundled camera code that no registry serves: "scans" the code a run or test sets.
package com.zbar.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.drabetro.cloud.activities.QrcodeWebActivity;

/**
 * No camera is opened. On start the code set with {@link #setScannedCode(String)} counts as
 * scanned and is shown the way the app shows a scan, in QrcodeWebActivity (extra "qrcodeStr"),
 * and this screen closes. With no code set it closes at once, like a scan the user backed out of.
 */
public class CaptureActivity extends Activity {

    private static String scannedCode;

    /**
     * Sets the code the next scans read; null means nothing is scanned.
     */
    public static void setScannedCode(String code) {
        scannedCode = code;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String code = scannedCode;
        if (!TextUtils.isEmpty(code)) {
            Intent intent = new Intent(this, QrcodeWebActivity.class);
            intent.putExtra("qrcodeStr", code);
            startActivity(intent);
            setResult(RESULT_OK);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}

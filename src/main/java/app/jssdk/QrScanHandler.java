/*
 * Opens a QR scanner for the JS side and picks the screen by template level. Level 5 and above
 * gets FiveScannerActivity, with scan-from-picture enabled and a scan frame sized from dimension
 * resources. Lower levels get the zbar CaptureActivity. Both screens receive isFromJsSdk = true.
 */
package app.jssdk;

import android.app.Activity;
import android.content.Intent;

import com.drabetro.cloud.activities.FiveScannerActivity;
import com.drabetro.cloud.base.TemplateManager;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.calnolor.cj_yun.R;
import com.zbar.lib.CaptureActivity;

public class QrScanHandler {

    private Activity activity;

    public QrScanHandler(Activity activity) {
        this.activity = activity;
    }

    public void openScanner() {
        boolean isFiveStyle = false;
        if (TemplateManager
                .getTemplates(activity) >= 5) {
            isFiveStyle = true;
        }
        Class<? extends Activity> clazz = isFiveStyle ? FiveScannerActivity.class : CaptureActivity.class;
        Intent intent = new Intent(activity, clazz);
        intent.putExtra("isFromJsSdk", true);
        // The scan-from-picture flag and the frame padding, width and height extras are added only
        // for the five-style scanner; CaptureActivity gets the flag alone.
        if (isFiveStyle) {
            intent.putExtra("is_enable_scan_from_pic", true);
            intent.putExtra("scan_frame_top_padding",
                    activity.getResources().getDimensionPixelSize(R.dimen.DIMEN_180DP));
            intent.putExtra("scan_frame_width",
                    activity.getResources().getDimensionPixelSize(R.dimen.DIMEN_200DP));
            intent.putExtra("scan_frame_height",
                    activity.getResources().getDimensionPixelSize(R.dimen.DIMEN_200DP));
        }
        activity.startActivity(intent);
        AnimationUtil.setActivityAnimation(activity, 0);
    }
}

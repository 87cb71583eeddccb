package app.jssdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.drabetro.cloud.activities.LinkActivity;

/**
 * Opens a link asked for by a web page (JS "linkOpen"): web addresses in the in-app browser,
 * any other scheme (tel:, mailto:, another app) through the system.
 */
public class UrlOpener {

    private final Activity activity;

    public UrlOpener(Activity activity) {
        this.activity = activity;
    }

    public void openUrl(String url) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        String lower = url.toLowerCase();
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            Intent intent = new Intent(activity, LinkActivity.class);
            intent.putExtra("url", url);
            activity.startActivity(intent);
            AnimationUtil.setActivityAnimation(activity, 0);
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}

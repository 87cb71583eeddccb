/*
 * Turns an incoming deep-link Intent into a Bundle and later starts the screen that Bundle
 * describes. parseDeepLink accepts one custom URI scheme with a non-empty query and stores the
 * host under "host". For the "newsdetail" and "app" hosts it decodes the JSON after "?params="
 * into a NewItem or a MenuEntity. openDeepLink reads the same keys from an Intent's extras and
 * launches the news detail screen or FindNewsContainersActivity. buildTvItemIntent copies a TV
 * item and its class name onto a fresh Intent.
 */
package app.article.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.drabetro.cloud.activities.FindNewsContainersActivity;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.TvBroadcastItemEntity;
import com.drabetro.ctmediacloud.util.FastJsonTools;

import java.net.URLDecoder;

public class DeepLinkHelper {

    public static boolean handled = false;

    /**
     * Never returns null. A rejected URI yields an empty Bundle, and a JSON parse that throws
     * leaves only "host" in it.
     */
    public static Bundle parseDeepLink(Intent intent) {
        Bundle bundle = new Bundle();
        if (intent == null || intent.getData() == null) {
            return bundle;
        }
        Uri data = intent.getData();
        String scheme = data.getScheme();
        String pageName = data.getHost();
        String parm = data.getQuery();
        if ("yangzhoufabu".equals(scheme)) {
            if (TextUtils.isEmpty(parm)) {
                return bundle;
            }
            String params_string = scheme + "://" + pageName + "?params=";
            bundle.putSerializable("host", pageName);
            if ("newsdetail".equals(pageName)) {
                try {
                    // Removing the fixed prefix from the whole URI string leaves only the encoded
                    // JSON. For example, a URI ending in "?params=%7B%22appid%22%3A3%7D" decodes
                    // to {"appid":3}, and its empty contentid is then set to "0".
                    String paramsObject = URLDecoder.decode(data.toString().replace(params_string, ""), "UTF-8");
                    NewItem newItem = FastJsonTools.createJsonBean(paramsObject, NewItem.class);
                    if (newItem.getAppid() == 3 && TextUtils.isEmpty(newItem.getContentid())) {
                        newItem.setContentid("0");
                    }
                    bundle.putSerializable("newItem", newItem);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("app".equals(pageName)) {
                try {
                    String slidepageString = URLDecoder.decode(data.toString().replace(params_string, ""), "UTF-8");
                    MenuEntity menuEntity = FastJsonTools.createJsonBean(slidepageString, MenuEntity.class);
                    bundle.putSerializable("MenuEntity", menuEntity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return bundle;
    }

    public static void openDeepLink(Context context, Intent intent) {
        // Expects extras laid out the way parseDeepLink builds them; an unknown or missing host
        // does nothing.
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        String pageName = bundle.getString("host");
        if ("newsdetail".equals(pageName)) {
            NewItem newItem = (NewItem) bundle.getSerializable("newItem");
            Intent mIntent = new Intent();
            // NEW_TASK lets the activity start even when the Context is not an Activity.
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // A null newItem, such as after a failed parse, means nothing is started.
            if (newItem != null) {
                ActivityUtils.startNewsDetailActivity(context, mIntent, new Bundle(), newItem, 6, 0);
            }
        } else if ("app".equals(pageName)) {
            MenuEntity menuEntity = (MenuEntity) bundle.getSerializable("MenuEntity");
            Intent mIntent = new Intent(context, FindNewsContainersActivity.class);
            mIntent.putExtra("MenuEntity", menuEntity);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(mIntent);
        }
    }

    public static Intent buildTvItemIntent(Intent intent) {
        Intent resultIntent = new Intent();
        // With no "itemEntity" extra, the returned Intent is empty rather than null.
        if (intent != null && intent.getSerializableExtra("itemEntity") != null) {
            TvBroadcastItemEntity itemEntity = (TvBroadcastItemEntity) intent.getSerializableExtra("itemEntity");
            String className = intent.getStringExtra("class");
            resultIntent.putExtra("itemEntity", itemEntity);
            resultIntent.putExtra("class", className);
        }
        return resultIntent;
    }
}

package com.cmstopcloud.librarys.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.officialaccount.entity.PlatformItem;
import com.drabetro.ctmediacloud.util.NetworkUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * App-wide helpers: network state, app version, objects cached in files, and the read marks of
 * news items.
 */
public class AppUtil {

    /**
     * Preference key of the read content ids, joined by READ_ID_SEPARATOR.
     */
    private static final String READ_IDS_KEY = "readed_content_ids";
    private static final String READ_ID_SEPARATOR = ",";
    private static final String CACHE_FOLDER = "locate_data";

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtil.isNetworkAvailable(context);
    }

    public static boolean isWifi(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static String getLocalIP() {
        return NetworkUtil.getLocalIP();
    }

    /**
     * The app's version name, "" when it cannot be read.
     */
    public static String getAppCodeName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Compares two versions part by part between the dots, using the digits of each part: below
     * 0 when a is older than b, 0 when equal, above 0 when newer. "3.0" is newer than "2.3.0".
     */
    public static int compareVersion(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String x = i < pa.length ? pa[i].replaceAll("\\D", "").replaceFirst("^0+", "") : "";
            String y = i < pb.length ? pb[i].replaceAll("\\D", "").replaceFirst("^0+", "") : "";
            if (x.length() != y.length()) {
                return x.length() - y.length();
            }
            int c = x.compareTo(y);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    /**
     * @return true while the app has a task (an open activity stack)
     */
    public static boolean getRunningProcess(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
        return tasks != null && !tasks.isEmpty();
    }

    public static void SendMessage(Handler handler, int what) {
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }

    /**
     * The text of a file in the app's assets, "" when it cannot be read.
     */
    public static String getFromAssets(Context context, String fileName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            return "";
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Writes a Serializable object to a private file named key; null deletes the file.
     */
    public static void saveDataToLocate(Context context, String key, Object data) {
        File file = getCacheFile(context, key);
        if (data == null) {
            file.delete();
            return;
        }
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(data);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * Reads the object that saveDataToLocate wrote under key; null when there is none.
     */
    public static Object loadDataFromLocate(Context context, String key) {
        File file = getCacheFile(context, key);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Remembers a content id as read.
     */
    public static void addStringToReadedString(Context context, String contentId) {
        if (StringUtils.isEmpty(contentId)) {
            return;
        }
        Set<String> ids = getReadIds(context);
        if (ids.add(contentId)) {
            StringBuilder builder = new StringBuilder();
            for (String id : ids) {
                if (builder.length() > 0) {
                    builder.append(READ_ID_SEPARATOR);
                }
                builder.append(id);
            }
            XmlUtils.getInstance(context).saveKey(READ_IDS_KEY, builder.toString());
        }
    }

    /**
     * Marks the items whose content id was read (isReaded 1); the others keep their mark.
     *
     * @return the same list
     */
    public static List<NewItem> setReadedProperty(Context context, List<NewItem> items) {
        if (items == null) {
            return null;
        }
        Set<String> ids = getReadIds(context);
        for (NewItem item : items) {
            if (item != null && ids.contains(item.getContentid())) {
                item.setIsReaded(1);
            }
        }
        return items;
    }

    public static void setPlatformReadedProperty(Context context, List<PlatformItem> items) {
        if (items == null) {
            return;
        }
        Set<String> ids = getReadIds(context);
        for (PlatformItem item : items) {
            if (item != null && ids.contains(item.getContentId())) {
                item.setIsReaded(1);
            }
        }
    }

    private static Set<String> getReadIds(Context context) {
        String joined = XmlUtils.getInstance(context).getKeyStringValue(READ_IDS_KEY, "");
        Set<String> ids = new HashSet<>();
        if (!StringUtils.isEmpty(joined)) {
            ids.addAll(Arrays.asList(joined.split(READ_ID_SEPARATOR)));
        }
        return ids;
    }

    private static File getCacheFile(Context context, String key) {
        File folder = new File(context.getFilesDir(), CACHE_FOLDER);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return new File(folder, key);
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}

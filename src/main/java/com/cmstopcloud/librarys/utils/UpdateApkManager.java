/*
 * Downloads an APK with the system DownloadManager into the app's external Downloads folder under
 * one fixed name, then opens the package installer for it. The constructor keeps the activity and
 * URL, and startUpadateApk enqueues the download and registers a receiver that waits for that
 * download's completion broadcast. canPackageInstall lets callers check first whether Android 8
 * and later allow this app to install packages.
 */
package com.cmstopcloud.librarys.utils;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.drabetro.cloud.base.AppConfig;

import java.io.File;

/**
 * Downloads a new APK of the app with the system download manager and opens the installer when
 * the download is done.
 */
public class UpdateApkManager {

    private static final String APK_NAME = "update.apk";

    private final Activity activity;
    private final String downloadUrl;

    public UpdateApkManager(Activity activity, CharSequence downloadUrl) {
        this.activity = activity;
        // The URL is turned into a String once; a null URL stays null, and startUpadateApk then
        // does nothing.
        this.downloadUrl = downloadUrl == null ? null : downloadUrl.toString();
    }

    /**
     * @return true when the app may install packages (always before Android 8)
     */
    public static boolean canPackageInstall(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android 8 this reflects whether the user has allowed this app to install
            // unknown apps.
            return activity.getPackageManager().canRequestPackageInstalls();
        }
        return true;
    }

    /**
     * Starts the download; the installer opens once it has finished.
     */
    public void startUpadateApk() {
        // StringUtils.isEmpty also treats blank text and the text "null" as no URL.
        if (StringUtils.isEmpty(downloadUrl)) {
            return;
        }
        // The application context is used for the receiver and the queries, so they do not depend
        // on the activity's lifetime.
        final Context appContext = activity.getApplicationContext();
        final File apk = new File(appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), APK_NAME);
        // Every download goes to the same file name, so a file left by an earlier update is
        // removed first.
        if (apk.exists()) {
            apk.delete();
        }
        final DownloadManager downloadManager = (DownloadManager) appContext.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
        request.setDestinationUri(Uri.fromFile(apk));
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The id returned here is how the receiver tells this download apart from any others.
        final long downloadId = downloadManager.enqueue(request);
        BroadcastReceiver doneReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // ACTION_DOWNLOAD_COMPLETE is sent for every finished download, so other ids are
                // ignored and the receiver stays registered until its own id arrives.
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) {
                    return;
                }
                // It unregisters before checking the status, so it runs only once, whether the
                // download succeeded or failed.
                context.unregisterReceiver(this);
                if (!isSuccessful(downloadManager, downloadId)) {
                    return;
                }
                install(context, apk);
            }
        };
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Android 13 and later require an exported flag when a receiver is registered at runtime.
        // Exported lets the download provider's broadcast reach this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            appContext.registerReceiver(doneReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            appContext.registerReceiver(doneReceiver, filter);
        }
    }

    private static boolean isSuccessful(DownloadManager downloadManager, long downloadId) {
        Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
        if (cursor == null) {
            return false;
        }
        try {
            // moveToFirst is false when no row exists for the id. Either that or any status other
            // than STATUS_SUCCESSFUL counts as not successful, and the cursor is closed in every
            // case.
            return cursor.moveToFirst()
                    && cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
        } finally {
            cursor.close();
        }
    }

    private static void install(Context context, File apk) {
        // Gets the content Uri for the file from FileUtlis, using the provider authority in
        // AppConfig.FILE_PROVIDER.
        Uri uri = FileUtlis.getSupportFileUri(context, AppConfig.FILE_PROVIDER, apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK is needed because the receiver's context is not an activity. The read grant
        // lets the installer open the content Uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}

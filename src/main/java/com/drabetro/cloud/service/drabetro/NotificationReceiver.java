/*
 * Brings the app forward when a forwarded push notification is opened, doing all the work on a new
 * thread. It first stores the entity in NewsCache as a one-item list at position 0, then acts only
 * when the intent's action equals the package name. With a content id and a non-zero appid it
 * opens the article's detail screen or reorders an existing task of the app to the front. When no
 * task of the app is found, or getRunningProcess reports false, it starts the launcher activity
 * and first saves the entity as JSON under "pushnotification" through XmlUtils. Without an article
 * it only brings the app forward or starts it.
 */
package com.drabetro.cloud.service.drabetro;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import app.article.web.NewsCache;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.entities.PushNotificationEntity;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.drabetro.ctmediacloud.util.FastJsonTools;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.calnolor.cj_yun.R;

import java.util.ArrayList;
import java.util.List;

public class NotificationReceiver extends BroadcastReceiver {

    public NotificationReceiver() {
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (intent == null) {
            return;
        }
        // onReceive returns as soon as the thread is started; the activity lookups and starts
        // happen on that thread.
        Thread thread = new Thread() {
            @Override
            public void run() {
                String contentid = "";
                PushNotificationEntity entity = (PushNotificationEntity) intent.getSerializableExtra("pushnotification");

                if (entity != null && entity.getContentid() != null) {
                    contentid = entity.getContentid();
                }
                // A missing entity gives 0; a modelid of 0 or an empty contentid both mean there
                // is no article to open.
                int modelid = (entity == null) ? 0 : entity.getModelid();
                Bundle bundle = new Bundle();

                List<NewItem> list_temp = new ArrayList<NewItem>();
                list_temp.add(entity);

                NewsItemEntity newsItemEntity = new NewsItemEntity();
                newsItemEntity.setPosition(0);
                newsItemEntity.setLists(list_temp);
                // NewsCache is set before any action check, so it is updated even for intents that
                // are handled no further.
                NewsCache.getInstance().setNewsItemEntity(newsItemEntity);

                // Only the broadcast from CustomJPushReceiver, whose action is the package name,
                // goes on from here.
                if (intent.getAction().equals(context.getPackageName())) {
                    // The article branch needs a content id and a non-zero appid, which
                    // CustomJPushReceiver copies from modelid.
                    if (!StringUtils.isEmpty(entity.getContentid()) && entity.getAppid() != 0) {
                        // When this returns false, the launcher activity is started instead of
                        // searching the running tasks.
                        if (AppUtil.getRunningProcess(context)) {
                            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                            // Returns up to 20 tasks, most recent first; from API 21 only the
                            // caller's own tasks are listed.
                            List<ActivityManager.RunningTaskInfo> task_info = am.getRunningTasks(20);
                            // Entered when no task is listed or the front task's top activity
                            // belongs to another package; when the app is in front, the else
                            // branch below opens the article directly.
                            if (task_info.isEmpty() || !context.getPackageName().equals(task_info.get(0).topActivity.getPackageName())) {
                                String cmpName;
                                boolean isCanBack = false;

                                cmpName = "";

                                int len = task_info.size();
                                // Takes the first listed task whose top activity is in this
                                // package and keeps that activity's class name for relaunching.
                                for (int i = 0; i < len; i++) {
                                    if (context.getPackageName().equals(task_info.get(i).topActivity.getPackageName())) {
                                        isCanBack = true;
                                        cmpName = task_info.get(i).topActivity.getClassName();
                                        break;
                                    }
                                }
                                if (isCanBack) {
                                    // Reached when appid is set but modelid or contentid is not,
                                    // so the app is only brought forward.
                                    if (modelid == 0 || StringUtils.isEmpty(contentid)) {
                                        try {
                                            // The incoming intent is reused, so its
                                            // pushnotification extra goes with it.
                                            intent.setAction(Intent.ACTION_MAIN);
                                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                            // The class is loaded from the recorded name; if it
                                            // cannot be found the exception is printed and nothing
                                            // is started.
                                            intent.setComponent(new ComponentName(context, Class.forName(cmpName)));
                                            // REORDER_TO_FRONT brings the existing activity
                                            // instance forward instead of creating a new one.
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                                                    | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                            context.startActivity(intent);
                                        } catch (ClassNotFoundException e1) {
                                            e1.printStackTrace();
                                        }

                                    } else {
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                        ActivityUtils.startNewsDetailActivity(context, intent, bundle, entity, false);
                                    }

                                } else {
                                    // No task of this app is listed, so the app is started fresh
                                    // through its launcher intent.
                                    PackageManager pm = context.getPackageManager();
                                    Intent launchIntent = pm.getLaunchIntentForPackage(context.getPackageName());
                                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    if (modelid != 0 && !StringUtils.isEmpty(contentid)) {
                                        try {
                                            // The entity is saved as JSON only when it names an
                                            // article; a failure to save is printed and the launch
                                            // goes ahead.
                                            XmlUtils.getInstance(context).saveKey("pushnotification", FastJsonTools.createJsonString(entity));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    context.startActivity(launchIntent);
                                }
                            } else {
                                // The app is already in front: the detail screen opens directly,
                                // with the page source set to the notification string; without a
                                // modelid or contentid nothing happens.
                                if (modelid != 0 && !StringUtils.isEmpty(contentid)) {
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    entity.setPageSource(context.getString(R.string.notification));
                                    ActivityUtils.startNewsDetailActivity(context, intent, bundle, entity, false);
                                }
                            }
                        } else {
                            // Same launch and save as above for the case where getRunningProcess
                            // returns false.
                            PackageManager pm = context.getPackageManager();
                            Intent launchIntent = pm.getLaunchIntentForPackage(context.getPackageName());
                            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            if (modelid != 0 && !StringUtils.isEmpty(contentid)) {
                                try {
                                    XmlUtils.getInstance(context).saveKey("pushnotification", FastJsonTools.createJsonString(entity));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            context.startActivity(launchIntent);
                        }
                    } else {
                        // Same bring-forward logic without an article. Before API 21 nothing
                        // happens when the app is already in front.
                        if (AppUtil.getRunningProcess(context)) {
                            // Same task search as the article branch, but without opening any
                            // detail screen.
                            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                            List<ActivityManager.RunningTaskInfo> task_info = am.getRunningTasks(20);
                            // From API 21 this test always passes, so the search below runs even
                            // when the app is in front. Example: on API 23 with the app in front,
                            // the first task matches and its top activity is reordered to the
                            // front.
                            if (task_info.isEmpty() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                                    || !context.getPackageName().equals(task_info.get(0).topActivity.getPackageName())) {
                                String cmpName;
                                boolean isCanBack = false;

                                cmpName = "";

                                int len = task_info.size();
                                for (int i = 0; i < len; i++) {
                                    if (context.getPackageName().equals(task_info.get(i).topActivity.getPackageName())) {
                                        isCanBack = true;
                                        cmpName = task_info.get(i).topActivity.getClassName();
                                        break;
                                    }
                                }
                                // A task of this app was found, so its top activity is brought
                                // forward with the same flags as above.
                                if (isCanBack) {
                                    try {
                                        intent.setAction(Intent.ACTION_MAIN);
                                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                        intent.setComponent(new ComponentName(context, Class.forName(cmpName)));
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                                                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                        context.startActivity(intent);
                                    } catch (ClassNotFoundException e1) {
                                        e1.printStackTrace();
                                    }

                                } else {
                                    // No task of this app is listed, so the launcher intent starts
                                    // it.
                                    PackageManager pm = context.getPackageManager();
                                    Intent launchIntent = pm.getLaunchIntentForPackage(context.getPackageName());
                                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(launchIntent);
                                }
                            }
                        } else {
                            // getRunningProcess returned false, so the launcher intent starts the
                            // app.
                            PackageManager pm = context.getPackageManager();
                            Intent launchIntent = pm.getLaunchIntentForPackage(context.getPackageName());
                            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(launchIntent);
                        }
                    }
                }
            }
        };
        thread.start();
    }
}

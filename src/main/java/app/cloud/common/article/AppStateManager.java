package app.cloud.common.article;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the app's live activities (created and not yet destroyed). The application registers it
 * as its activity lifecycle callback; a count of 0 means no screen of the app exists.
 */
public class AppStateManager implements Application.ActivityLifecycleCallbacks {

    private static AppStateManager instance;

    private int activityCount;

    private AppStateManager() {
    }

    public static synchronized AppStateManager getInstance() {
        if (instance == null) {
            instance = new AppStateManager();
        }
        return instance;
    }

    public int getActivityCount() {
        return activityCount;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activityCount++;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activityCount > 0) {
            activityCount--;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}

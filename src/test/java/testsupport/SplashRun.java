package testsupport;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.calnolor.cj_yun.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Follows a SplashActivity that something other than the launcher started (a deep link, a push) to the home
 * screen, as AppRun.startToHome does for the launcher's: agreement, location prompt, home.
 */
public final class SplashRun {
    private SplashRun() {
    }

    /** Accepts the agreement and allows location as a user does, then creates the home the splash starts. */
    public static Activity toHome(Activity splash) {
        passPrompts(splash);
        return AppRun.follow(splash);
    }

    /**
     * As toHome, giving the home's controller, so a test can take the home through its lifecycle (e.g. the user
     * leaving the app destroys it).
     */
    @SuppressWarnings("unchecked")
    public static ActivityController<? extends Activity> homeController(Activity splash) throws ClassNotFoundException {
        passPrompts(splash);
        Intent next;
        do {
            Cms.await(() -> shadowOf(splash).peekNextStartedActivity() != null);
            next = shadowOf(splash).getNextStartedActivity();
        } while (next.getComponent() == null);
        ActivityController<? extends Activity> home = Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup();
        Cms.await(() -> true);
        return home;
    }

    /** Accepts the agreement and allows location as a user does. */
    public static void passPrompts(Activity splash) {
        passPrompts(splash, true);
    }

    /** Accepts the agreement and allows or denies location as a user does. */
    public static void passPrompts(Activity splash, boolean allowLocation) {
        Cms.await(() -> agreementDialog() != null || shadowOf(splash).peekNextStartedActivity() != null
                || shadowOf(splash).getLastRequestedPermission() != null);
        Dialog agreement = agreementDialog();
        if (agreement != null) {
            agreement.findViewById(R.id.agreement_dialog_agree).performClick();
        }
        if (shadowOf(splash).getLastRequestedPermission() != null) {
            if (allowLocation) {
                shadowOf(splash.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            splash.onRequestPermissionsResult(100, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    new int[]{allowLocation ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        }
    }

    private static Dialog agreementDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && d.findViewById(R.id.agreement_dialog_agree) != null ? d : null;
    }
}

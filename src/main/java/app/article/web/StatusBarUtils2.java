package app.article.web;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar and navigation bar helpers. "dark" means dark status bar icons for a light bar
 * colour (only honoured from Android 6.0).
 */
public class StatusBarUtils2 {

    /**
     * Height of the status bar in pixels, 0 if the system does not say or there is no context yet.
     */
    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /**
     * Gives the status bar the colour (0 = transparent, -1 = white) and the icon style; the
     * content stays below the bar.
     */
    public static void setStatusBarColor(Activity activity, int color, boolean dark) {
        setImmersiveStatusBar(activity, color, dark, false);
    }

    /**
     * As {@link #setStatusBarColor(Activity, int, boolean)} when the context is an Activity;
     * otherwise nothing happens.
     */
    public static void setStatusBarColor(Context context, int color, boolean dark) {
        if (context instanceof Activity) {
            setStatusBarColor((Activity) context, color, dark);
        }
    }

    public static void setStatusBar(Activity activity, int color, boolean dark) {
        setStatusBarColor(activity, color, dark);
    }

    public static void setStatusBarStyle(Activity activity, int color, boolean dark) {
        setStatusBarColor(activity, color, dark);
    }

    /**
     * Colours the status bar; with immersive the content is laid out behind it (full screen
     * layout), otherwise below it.
     */
    public static void setImmersiveStatusBar(Activity activity, int color, boolean dark, boolean immersive) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (immersive) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        } else {
            flags &= ~(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (dark) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
        }
        decor.setSystemUiVisibility(flags);
    }

    /**
     * True when the screen is taller than the window area, i.e. a navigation bar takes space.
     */
    public static boolean hasNavigationBar(Activity activity) {
        WindowManager wm = activity.getWindowManager();
        Display display = wm.getDefaultDisplay();
        DisplayMetrics real = new DisplayMetrics();
        display.getRealMetrics(real);
        Point size = new Point();
        display.getSize(size);
        return real.heightPixels - size.y > 0 || real.widthPixels - size.x > 0;
    }

    /**
     * Height of the navigation bar in pixels, 0 if the system does not say.
     */
    public static int getNavigationBarHeight(Activity activity) {
        Resources res = activity.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}

package testsupport;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import static org.robolectric.Shadows.shadowOf;

/**
 * What a user sees and taps on a screen, and media the stand-in player can play.
 */
public final class Screen {
    private Screen() {
    }

    /** The shown text view whose text is the given one, or null. */
    public static TextView text(View root, String text) {
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits for the shown text and checks that it has room on screen (a non-zero width and height). */
    public static TextView withRoom(Activity activity, String text) {
        Browse.untilShown(activity, text);
        TextView view = text(activity.getWindow().getDecorView(), text);
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            throw new AssertionError("\"" + text + "\" has no room: " + view.getWidth() + "x" + view.getHeight());
        }
        return view;
    }

    /**
     * Taps what shows the text: the view itself or the nearest parent that takes clicks (a list row
     * with its own click listener gets the tap, as on a device).
     */
    public static void tap(Activity activity, String text) {
        Cms.await(() -> text(activity.getWindow().getDecorView(), text) != null);
        tap(text(activity.getWindow().getDecorView(), text));
    }

    public static void tap(View view) {
        View v = view;
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        Cms.await(() -> true);
    }

    /** The device is on Wi-Fi (Robolectric's default network is mobile data, where players ask first). */
    public static void onWifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Creates the service of the class that the app started (Robolectric creates none by itself)
     * and hands it its start intent.
     */
    public static <S extends Service> S followService(Context from, Class<S> cls) {
        Application app = (Application) from.getApplicationContext();
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedService();
            if (intent == null) {
                throw new AssertionError("no " + cls.getSimpleName() + " started");
            }
        } while (!cls.getName().equals(intent.getComponent().getClassName()));
        S service = Robolectric.buildService(cls, intent).create().startCommand(0, 1).get();
        Cms.await(() -> true);
        return service;
    }

    /** Lets the stand-in player (MediaPlayer) open the url: it prepares at once and lasts durationMs. */
    public static void playable(String url, int durationMs) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    }
}

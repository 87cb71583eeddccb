package testsupport;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.Consumer;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Lets a browsing screen run as time passes (lists refresh after a delayed pull, carousels turn) and
 * finds the parts it is built of.
 */
public final class Browse {
    private Browse() {
    }

    /**
     * Serves the example data of stubs/cms-data with its start data changed by edit (e.g. another
     * home template: display.style.templates.key).
     */
    public static void serveStart(Consumer<JSONObject> edit) {
        Cms.putAll(new File("stubs/cms-data"));
        try {
            JSONObject start = new JSONObject(new String(Files.readAllBytes(new File("stubs/cms-data/start/common.5.json").toPath()),
                    StandardCharsets.UTF_8));
            edit.accept(start);
            Cms.put("start", "common:5", start.toString());
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sets the value at a dotted path of objects (e.g. "start.display.style.templates.key"). */
    public static void set(JSONObject json, String path, Object value) {
        String[] keys = path.split("\\.");
        try {
            for (int i = 0; i < keys.length - 1; i++) {
                json = json.getJSONObject(keys[i]);
            }
            json.put(keys[keys.length - 1], value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper, moving its clock on, until cond holds (delayed posts such as a pull-to-refresh run). */
    public static void until(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 15000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the activity shows the text. */
    public static void untilShown(Activity activity, String text) {
        until(() -> AppRun.texts(activity).contains(text));
    }

    /** Taps the shown text: the nearest view holding it that reacts to a click. */
    public static void tap(Activity activity, String text) {
        untilShown(activity, text);
        tap(text(activity.getWindow().getDecorView(), text));
    }

    /** Taps the view: the nearest one (itself or a parent) that reacts to a click, or its row in a list. */
    public static void tap(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                break;
            }
            if (v.hasOnClickListeners()) {
                v.performClick();
                break;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown TextView whose text is text, or null. */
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

    /** The first fragment of the class, at any depth, that the activity holds. */
    public static <F extends Fragment> F fragment(Activity activity, Class<F> cls) {
        return find(((FragmentActivity) activity).getSupportFragmentManager(), cls);
    }

    private static <F extends Fragment> F find(FragmentManager fm, Class<F> cls) {
        for (Fragment f : fm.getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
            F inner = find(f.getChildFragmentManager(), cls);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** The first shown view of the class under root. */
    public static <V extends View> V view(View root, Class<V> cls) {
        if (!root.isShown()) {
            return null;
        }
        if (cls.isInstance(root)) {
            return cls.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V found = view(((ViewGroup) root).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

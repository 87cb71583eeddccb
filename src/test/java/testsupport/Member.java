package testsupport;

import android.app.Activity;
import android.widget.EditText;

import com.cmstopcloud.librarys.utils.XmlUtils;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.ctmediacloud.util.FastJsonTools;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The member's side of a run: the settings the app keeps the account in, a signed-in member, and
 * typing into a screen's fields.
 */
public final class Member {
    private Member() {
    }

    /**
     * Robolectric keeps static fields from one test to the next, but gives each test a new
     * application: drop the settings object bound to an earlier test's application, so the app
     * and the CMS library read and write the same preferences again. Call from @Before.
     */
    public static void freshSettings() {
        try {
            Field instance = XmlUtils.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Stores the member as the app does after a log-in (AccountUtils). */
    public static void signedIn(String accountJson) {
        try {
            AccountUtils.setAccountEntity(RuntimeEnvironment.getApplication(),
                    FastJsonTools.createJsonBean(accountJson, AccountEntity.class));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Serves the example data with these social platforms keyed (a JSON array of {name, appid}). */
    public static void socialPlatforms(String appkeysJson) {
        Cms.putAll(new File("stubs/cms-data"));
        try {
            JSONObject start = new JSONObject(new String(Files.readAllBytes(new File("stubs/cms-data/start/common.5.json").toPath()),
                    StandardCharsets.UTF_8));
            start.getJSONObject("start").getJSONObject("config").put("appkey", new JSONArray(appkeysJson));
            Cms.put("start", "common:5", start.toString());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}

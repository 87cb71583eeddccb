package testsupport;

import android.app.Activity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Start data whose home menu is the given list: the example data of stubs/cms-data with its "menu" replaced.
 */
public final class StartMenus {
    private StartMenus() {
    }

    /** Serves the example data with these home menus (a JSON array of menu objects) and starts the app to its home. */
    public static Activity homeWith(String menusJson) {
        Cms.putAll(new File("stubs/cms-data"));
        try {
            JSONObject start = new JSONObject(new String(Files.readAllBytes(new File("stubs/cms-data/start/common.5.json").toPath()),
                    StandardCharsets.UTF_8));
            start.put("menu", new JSONArray(menusJson));
            Cms.put("start", "common:5", start.toString());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return AppRun.startToHome();
    }
}

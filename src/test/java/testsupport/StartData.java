package testsupport;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The example start data of stubs/cms-data with some fields changed, served to the app before it starts.
 */
public final class StartData {
    private StartData() {
    }

    public interface Edit {
        void apply(JSONObject start) throws Exception;
    }

    /** Serves the example data, with its start data (start/common.5) changed by edit. */
    public static void serve(Edit edit) {
        Cms.putAll(new File("stubs/cms-data"));
        try {
            JSONObject start = new JSONObject(new String(Files.readAllBytes(
                    new File("stubs/cms-data/start/common.5.json").toPath()), StandardCharsets.UTF_8));
            edit.apply(start);
            Cms.put("start", "common:5", start.toString());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Serves the example data whose home is the given template (2 tabs, 3 grid, 5 five, ...). */
    public static void serveTemplate(int template) {
        serve(start -> start.getJSONObject("start").getJSONObject("display").getJSONObject("style")
                .getJSONObject("templates").put("key", template));
    }
}

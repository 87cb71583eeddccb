package app.prefs;

import java.io.File;

/**
 * A folder on external storage that holds preference files.
 */
public class ExternalFolder {

    private final File folder;

    public ExternalFolder(String absolutePath) {
        this.folder = new File(absolutePath);
    }

    /**
     * The preferences stored as "name.prefs" in this folder; mode is accepted for symmetry with
     * Context.getSharedPreferences and has no effect on a plain file.
     */
    public ExternalPrefs getPrefs(String name, int mode) {
        return new ExternalPrefs(new File(folder, name + ".prefs"));
    }
}

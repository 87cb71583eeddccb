/*
 * Keeps one named preference set in two stores, the app's private SharedPreferences and an
 * ExternalPrefs copy in a folder under external storage. The constructor reads the mount state,
 * opens the external copy and overwrites one store with the other, judged by the "t" commit stamps
 * or, in less mode, by the "t2" stamps. putString and remove queue each change into editors for
 * both stores where they exist, and nothing reaches disk until commit is called. getString reads
 * the internal store first and falls back to the external one.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

import app.util.EmptyChecks;

/**
 * Preferences kept both in the internal SharedPreferences and in a copy on external storage.
 */
public class DualPreferences {
    private SharedPreferences internalPrefs = null;
    /**
     * Set from the external storage state: mounted gives readable and writable, read-only gives
     * readable only, and anything else or no state gives both false.
     */
    private boolean readable = false;
    /**
     * Only checked in prepareEditors, so no external editor is made when storage was read-only at
     * construction.
     */
    private boolean writable = false;
    /**
     * Stays null when storage is unusable, the context is null, the folder name is empty or
     * opening the copy threw; callers check it for null.
     */
    private ExternalPrefs externalPrefs = null;

    /**
     * Created on the first put or remove and then reused, so changes pile up until commit.
     */
    private SharedPreferences.Editor internalEditor = null;
    private ExternalPrefs.Editor externalEditor = null;

    private String prefsName = "";
    private String folderName = "";
    private Context context = null;
    /**
     * Filled by openExternalFolder as a side effect; commit reloads externalPrefs through it.
     */
    private ExternalFolder externalStorage = null;
    // in less mode the copies are synced by the "t2" stamps and "t" is not written on commit
    private boolean lessMode = false;

    public DualPreferences(Context context, String folderName, String configName, boolean safeUseExternalStorage, boolean lessMode) {
        this.lessMode = lessMode;
        prefsName = configName;
        this.folderName = folderName;
        this.context = context;
        // Both stamps stay 0 when a store is missing or was never stamped, which the stamping step
        // at the end treats as a first run.
        long internalTime = 0;
        long externalTime = 0;
        if (context != null) {
            internalPrefs = context.getSharedPreferences(configName, Context.MODE_PRIVATE);
            internalTime = internalPrefs.getLong("t", 0L);
        }
        String mountedProperty = null;
        try {
            mountedProperty = Environment.getExternalStorageState();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (EmptyChecks.isEmpty(mountedProperty)) {
            writable = false;
            readable = false;
        } else {
            if (mountedProperty.equals(Environment.MEDIA_MOUNTED)) {
                writable = true;
                readable = true;
            } else if (mountedProperty.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
                readable = true;
                writable = false;
            } else {
                writable = false;
                readable = false;
            }
        }


        // The external copy is only opened with a context, a non-empty folder name and storage
        // that is at least readable.
        if ((readable || writable) && context != null && !EmptyChecks.isEmpty(folderName)) {
            externalStorage = openExternalFolder( folderName );
            if (externalStorage != null) {
                try {
                    externalPrefs = externalStorage.getPrefs(configName, Context.MODE_PRIVATE);
                    externalTime = externalPrefs.getLong("t", 0L);

                    // Normal mode: the store with the larger "t" stamp overwrites the other, and
                    // on a tie internal is copied out. For example, internal t=5000 and external
                    // t=3000 copies internal to external. Each copy is followed by a reload so the
                    // field holds the committed data.
                    if (!lessMode) {
                        if (internalTime > externalTime) {
                            copyToExternal(internalPrefs, externalPrefs);
                            externalPrefs = externalStorage.getPrefs(configName, Context.MODE_PRIVATE);
                        } else if (internalTime < externalTime) {
                            copyToInternal(externalPrefs, internalPrefs);
                            internalPrefs = context.getSharedPreferences(configName, Context.MODE_PRIVATE);
                        } else if (internalTime == externalTime) {
                            copyToExternal(internalPrefs, externalPrefs);
                            externalPrefs = externalStorage.getPrefs(configName, Context.MODE_PRIVATE);
                        }
                    } else {
                        //less mode..
                        internalTime = internalPrefs.getLong("t2", 0L);
                        externalTime = externalPrefs.getLong("t2", 0L);
                        if (internalTime < externalTime && internalTime > 0L) {
                            copyToExternal(internalPrefs, externalPrefs);
                            externalPrefs = externalStorage.getPrefs(configName, Context.MODE_PRIVATE);
                        } else if (internalTime > externalTime && externalTime > 0L) {
                            copyToInternal(externalPrefs, internalPrefs);
                            internalPrefs = context.getSharedPreferences(configName, Context.MODE_PRIVATE);
                        } else if (internalTime == 0L && externalTime > 0L) {
                            copyToInternal(externalPrefs, internalPrefs);
                            internalPrefs = context.getSharedPreferences(configName, Context.MODE_PRIVATE);
                        } else if (externalTime == 0L && internalTime > 0L) {
                            copyToExternal(internalPrefs, externalPrefs);
                            externalPrefs = externalStorage.getPrefs(configName, Context.MODE_PRIVATE);
                        } else if (internalTime == externalTime) {
                            copyToExternal(internalPrefs, externalPrefs);
                            externalPrefs = externalStorage.getPrefs(configName, Context.MODE_PRIVATE);
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        }

        // Both stores get a fresh "t2" stamp when the compared stamps differed or were both 0; in
        // less mode only the both-0 case stamps, so a first run seeds the same "t2" value in each
        // store.
        if (internalTime != externalTime || (internalTime == 0L && externalTime == 0L)) {
            long timestamp = System.currentTimeMillis();
            if (!this.lessMode || (this.lessMode && internalTime == 0 && externalTime == 0)) {
                if (internalPrefs != null) {
                    SharedPreferences.Editor editorTmp = internalPrefs.edit();
                    editorTmp.putLong("t2", timestamp);
                    editorTmp.commit();
                }
                try {
                    if (externalPrefs != null) {
                        ExternalPrefs.Editor myEditorTmp = externalPrefs.edit();
                        myEditorTmp.putLong("t2", timestamp);
                        myEditorTmp.commit();
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Returns null when external storage has no root directory; otherwise it also stores the
     * folder in externalStorage.
     */
    private ExternalFolder openExternalFolder(String folderName) {
        File rootFolder = getExternalFolder(folderName);
        if (rootFolder != null) {
            externalStorage = new ExternalFolder(rootFolder.getAbsolutePath());
            return externalStorage;
        }
        return null;
    }

    private File getExternalFolder(String folderName) {
        File sdCardFile = Environment.getExternalStorageDirectory();
        if (sdCardFile != null) {
            // The path is the external storage root plus the folder name; the folder is created
            // with mkdirs if it does not exist yet.
            File rootFolder = new File(String.format("%s%s%s", sdCardFile.getAbsolutePath(), File.separator, folderName));
            if (!rootFolder.exists()) {
                rootFolder.mkdirs();
            }
            return rootFolder;
        }
        return null;
    }

    /**
     * Makes target a mirror of source: clears it, copies each String, Integer, Long, Float and
     * Boolean entry, including the "t" and "t2" stamps, and commits once. Entries of other types,
     * such as string sets, are not carried over.
     */
    private void copyToExternal(SharedPreferences source, ExternalPrefs target) {
        if (source != null && target != null) {
            ExternalPrefs.Editor editor = target.edit();
            if (editor != null) {
                editor.clear();
                Iterator itorator = source.getAll().entrySet().iterator();
                while (itorator.hasNext()) {
                    Map.Entry<String, ?> e = (Map.Entry<String, ?>) itorator.next();
                    String key = e.getKey();
                    Object value = e.getValue();

                    if (value instanceof String) {
                        editor.putString(key, (String) value);
                    } else if (value instanceof Integer) {
                        editor.putInt(key, (Integer) value);
                    } else if (value instanceof Long) {
                        editor.putLong(key, (Long) value);
                    } else if (value instanceof Float) {
                        editor.putFloat(key, (Float) value);
                    } else if (value instanceof Boolean) {
                        editor.putBoolean(key, (Boolean) value);
                    }
                }
                editor.commit();
            }
        }
    }

    /**
     * The same mirror copy in the other direction, from the external copy into the internal
     * SharedPreferences.
     */
    private void copyToInternal(ExternalPrefs source, SharedPreferences target) {
        if (source != null && target != null) {
            SharedPreferences.Editor editor = target.edit();
            if (editor != null) {
                editor.clear();
                Iterator itorator = source.getAll().entrySet().iterator();
                while (itorator.hasNext()) {
                    Map.Entry<String, ?> e = (Map.Entry<String, ?>) itorator.next();
                    String key = e.getKey();
                    Object value = e.getValue();

                    if (value instanceof String) {
                        editor.putString(key, (String) value);
                    } else if (value instanceof Integer) {
                        editor.putInt(key, (Integer) value);
                    } else if (value instanceof Long) {
                        editor.putLong(key, (Long) value);
                    } else if (value instanceof Float) {
                        editor.putFloat(key, (Float) value);
                    } else if (value instanceof Boolean) {
                        editor.putBoolean(key, (Boolean) value);
                    }
                }
                editor.commit();
            }
        }
    }

    /**
     * Returns whether the external copy exists; when it is missing, commit() is called so pending
     * changes are written out again. Callers ignore the result.
     */
    private boolean verifyExternal() {
        if (externalPrefs != null) {
            boolean isExist = externalPrefs.exists();
            if (!isExist)
                commit();
            return isExist;
        }
        return false;
    }

    /**
     * Called before each write so the editors exist; the external editor is made only when storage
     * was writable at construction.
     */
    private void prepareEditors() {
        if (internalEditor == null && internalPrefs != null) {
            internalEditor = internalPrefs.edit();
        }
        if (writable && externalEditor == null && externalPrefs != null) {
            externalEditor = externalPrefs.edit();
        }
        verifyExternal();
    }

    public void putString(String key, String value) {
        // Empty keys are ignored and "t" is refused, because commit owns that key as its write
        // stamp.
        if (!EmptyChecks.isEmpty(key) && !key.equals("t")) {
            prepareEditors();
            if (internalEditor != null)
                internalEditor.putString(key, value);
            if (externalEditor != null)
                externalEditor.putString(key, value);
        }
    }

    public void remove(String key) {
        // Same key rules as putString.
        if (!EmptyChecks.isEmpty(key) && !key.equals("t")) {
            prepareEditors();
            if (internalEditor != null)
                internalEditor.remove(key);
            if (externalEditor != null)
                externalEditor.remove(key);
        }
    }

    /**
     * Returns false if either editor's commit fails. It stamps "t" with the current time (not in
     * less mode), commits and reloads the internal store, then, if storage is mounted, either
     * builds the external copy or commits the queued external changes, and finally reloads
     * externalPrefs.
     */
    public boolean commit() {
        boolean result = true;
        long t = System.currentTimeMillis();
        if (internalEditor != null) {
            if (!lessMode && internalPrefs != null) {
                internalEditor.putLong("t", t);
            }
            if (!internalEditor.commit())
                result = false;
        }
        // Reloaded so later reads and copies see the committed state.
        if (internalPrefs != null && context != null) {
            internalPrefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
        String mountedProperty = null;
        try {
            mountedProperty = Environment.getExternalStorageState();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!EmptyChecks.isEmpty(mountedProperty)) {

            if (mountedProperty.equals(Environment.MEDIA_MOUNTED)) {
                // No external copy was opened at construction: the whole internal store, which
                // already holds this commit's changes, is copied out and a new external editor is
                // started for later writes.
                if (externalPrefs == null) {
                    ExternalFolder folder = openExternalFolder(folderName);

                    if (folder != null) {
                        externalPrefs = folder.getPrefs(prefsName, Context.MODE_PRIVATE);
                        copyToExternal(internalPrefs, externalPrefs);
                        externalEditor = externalPrefs.edit();
                    }
                } else {
                    if (externalEditor != null) {
                        if (!externalEditor.commit()) {
                            result = false;
                        }
                    }
                }
            }
            // Only a reload; a read-only mount without an existing copy is left untouched.
            if (mountedProperty.equals(Environment.MEDIA_MOUNTED) || (mountedProperty.equals(Environment.MEDIA_MOUNTED_READ_ONLY) && externalPrefs != null)) {
                try {
                    if (externalStorage != null)
                        externalPrefs = externalStorage.getPrefs(prefsName, Context.MODE_PRIVATE);
                } catch (Exception ignored) {
                }
            }
        }
        return result;
    }

    /**
     * The internal value wins unless it is empty or missing; "" comes back when neither store has
     * a non-empty value.
     */
    public String getString(String key) {
        verifyExternal();
        if (internalPrefs != null) {
            String value = internalPrefs.getString(key, "");
            if (!EmptyChecks.isEmpty(value)) {
                return value;
            }
        }
        if (externalPrefs != null) {
            return externalPrefs.getString(key, "");
        }
        return "";
    }
}

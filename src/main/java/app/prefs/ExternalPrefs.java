/*
 * Keeps typed preferences in a Java Properties file. The constructor loads and decodes the file
 * into an in-memory map, which the getters read. An Editor stages puts and removes, and its commit
 * merges them into the map and then rewrites the whole file. Each value is stored as a type
 * letter, a colon and its text, which decode turns back into a String, Integer, Long, Float or
 * Boolean.
 */
package app.prefs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * SharedPreferences-like store in a file of its own (for a copy on external storage). Values keep
 * their type: each is written as a type letter and the text of the value.
 */
public class ExternalPrefs {

    private final File file;
    /**
     * In-memory copy of the file, filled once by load and changed only by commit; getters never
     * touch the file.
     */
    private final Map<String, Object> values = new HashMap<>();

    ExternalPrefs(File file) {
        this.file = file;
        load();
    }

    /**
     * True once the file has been written.
     */
    public boolean exists() {
        return file.exists();
    }

    public Map<String, ?> getAll() {
        return new HashMap<>(values);
    }

    public String getString(String key, String defValue) {
        Object value = values.get(key);
        // A stored value of another type, such as an Integer asked for as a String, yields
        // defValue rather than a cast error.
        return value instanceof String ? (String) value : defValue;
    }

    public long getLong(String key, long defValue) {
        Object value = values.get(key);
        return value instanceof Long ? (Long) value : defValue;
    }

    public Editor edit() {
        return new Editor();
    }

    private void load() {
        if (!file.exists()) {
            return;
        }
        Properties properties = new Properties();
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            properties.load(in);
        } catch (IOException e) {
            // A file that cannot be read leaves the map empty, as if the file were absent.
            return;
        } finally {
            close(in);
        }
        for (String key : properties.stringPropertyNames()) {
            Object value = decode(properties.getProperty(key));
            // Entries that fail to decode are dropped, so the next commit rewrites the file
            // without them.
            if (value != null) {
                values.put(key, value);
            }
        }
    }

    private static Object decode(String text) {
        // The text needs a type letter and then a colon: for example "l:42" decodes to Long 42,
        // while "i:abc" gives null through the caught NumberFormatException.
        if (text == null || text.length() < 2 || text.charAt(1) != ':') {
            return null;
        }
        String raw = text.substring(2);
        try {
            switch (text.charAt(0)) {
                case 's':
                    return raw;
                case 'i':
                    return Integer.valueOf(raw);
                case 'l':
                    return Long.valueOf(raw);
                case 'f':
                    return Float.valueOf(raw);
                case 'b':
                    // Boolean.valueOf does not throw, so any text other than "true" (ignoring
                    // case) reads as false.
                    return Boolean.valueOf(raw);
                default:
                    return null;
            }
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String encode(Object value) {
        if (value instanceof Integer) {
            return "i:" + value;
        } else if (value instanceof Long) {
            return "l:" + value;
        } else if (value instanceof Float) {
            return "f:" + value;
        } else if (value instanceof Boolean) {
            return "b:" + value;
        }
        // Anything that is not an Integer, Long, Float or Boolean, Strings included, is stored
        // with "s:" and its toString text.
        return "s:" + value;
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Collects changes and writes them with {@link #commit()}, like SharedPreferences.Editor.
     */
    public class Editor {
        private final Map<String, Object> changes = new HashMap<>();
        private final java.util.Set<String> removed = new java.util.HashSet<>();
        /**
         * Set by clear() and applied at commit before removals and puts, so puts made in the same
         * Editor survive the clear.
         */
        private boolean clear;

        public Editor putString(String key, String value) {
            return put(key, value);
        }

        public Editor putInt(String key, Integer value) {
            return put(key, value);
        }

        public Editor putLong(String key, long value) {
            return put(key, value);
        }

        public Editor putFloat(String key, Float value) {
            return put(key, value);
        }

        public Editor putBoolean(String key, Boolean value) {
            return put(key, value);
        }

        private Editor put(String key, Object value) {
            // Passing null removes the key instead of storing it, and a later put of the same key
            // cancels that removal.
            if (value == null) {
                return remove(key);
            }
            removed.remove(key);
            changes.put(key, value);
            return this;
        }

        public Editor remove(String key) {
            changes.remove(key);
            removed.add(key);
            return this;
        }

        public Editor clear() {
            clear = true;
            return this;
        }

        /**
         * Applies the changes (a clear first) and writes the whole file; false if it could not be
         * written.
         */
        public boolean commit() {
            if (clear) {
                values.clear();
                clear = false;
            }
            for (String key : removed) {
                values.remove(key);
            }
            values.putAll(changes);
            removed.clear();
            changes.clear();
            Properties properties = new Properties();
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                properties.setProperty(entry.getKey(), encode(entry.getValue()));
            }
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                // A missing parent folder is created here; if it cannot be, opening the stream
                // fails and commit returns false.
                parent.mkdirs();
            }
            OutputStream out = null;
            try {
                out = new FileOutputStream(file);
                properties.store(out, null);
                return true;
            } catch (IOException e) {
                // The in-memory map already holds the new values, so getters return them even when
                // the write fails.
                return false;
            } finally {
                close(out);
            }
        }
    }
}

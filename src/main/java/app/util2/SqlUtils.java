/*
 * String helpers for building SQL text.
 */
package app.util2;

import java.util.Collection;
import java.util.Iterator;

public class SqlUtils {
    /**
     * For 3 it builds ",?,?,?" and drops the first comma to give "?,?,?"; 0 or less returns null.
     */
    public static String makePlaceholders(int len) {
        if (len <= 0) {
            return null;
        } else {
            StringBuilder sb = new StringBuilder();

            for (int i = 0; i < len; i++)
                sb.append(",?");

            return sb.toString().substring(1);
        }
    }

    /**
     * Each item gets the separator before it and append after it, then the leading separator is
     * cut: ["a","b"] with ", " gives "a, b"; an empty collection gives "".
     */
    public static String join(Collection<String> set,
                              String separator, String append) {
        StringBuilder sb = new StringBuilder();

        Iterator<String> iter = set.iterator();

        while (iter.hasNext()) {
            sb.append(separator);
            sb.append(iter.next());
            sb.append(append);
        }

        return sb.length() == 0 ? "" : sb.toString().substring(separator.length());
    }

    public static String join(Collection<String> set, String separator) {
        return join(set, separator, "");
    }
}

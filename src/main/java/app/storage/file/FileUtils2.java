/*
 * Small text file helpers: reading a whole UTF-8 file, overwriting a file with a string, and
 * checking whether a string is blank. Read failures produce partial or empty text, and only write
 * IOExceptions are rethrown.
 */
package app.storage.file;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * file的工具类
 */

public class FileUtils2 {
    /**
     * Lines are appended without separators, so "a\nb" is returned as "ab". Returns null only when
     * the file is missing, and returns the text read so far if an IOException occurs.
     */
    public static String readText(String s) {
        StringBuilder sb = new StringBuilder();
        BufferedReader br = null;
        try {
            File file = new File(s);
            if (!file.exists()) {
                return null;
            }

            br = new BufferedReader(new InputStreamReader(new FileInputStream(s), "UTF-8"));
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }

        } catch (IOException ignored) {
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (Throwable ignored) {
            }
        }

        return sb.toString();
    }

    /**
     * 写入文本文件
     */
    public static void writeText(String path, String text) {
        FileWriter writer = null;
        File file = new File(path);
        try {
            // Passing false truncates any existing content instead of appending. The writer uses
            // the platform default charset.
            writer = new FileWriter(file, false);
            writer.write(text);
            writer.flush();
        } catch (IOException e) {
            // IOExceptions are rethrown as unchecked exceptions, while any other exception is
            // ignored.
            throw new RuntimeException(e);
        } catch (Exception ignored) {

        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException ignored) {
            }
        }

    }

    /**
     * Returns true for null, for an empty string, or when every character is whitespace. For
     * example, " \t" gives true and " a" gives false.
     */
    public static boolean isBlank(String str) {
        int strLen;
        if (str == null || (strLen = str.length()) == 0) {
            return true;
        }
        for (int i = 0; i < strLen; i++) {
            if ((!Character.isWhitespace(str.charAt(i)))) {
                return false;
            }
        }
        return true;
    }
}

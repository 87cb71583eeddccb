package com.drabetro.ctmediacloud.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * File helpers of the uploads and downloads.
 */
public class FileUtils {

    /**
     * Reads at most blockSize bytes of file from offset; null when the file cannot be read.
     */
    public static byte[] getBlock(long offset, File file, int blockSize) {
        RandomAccessFile accessFile = null;
        try {
            accessFile = new RandomAccessFile(file, "r");
            long left = accessFile.length() - offset;
            if (left <= 0) {
                return new byte[0];
            }
            byte[] block = new byte[(int) Math.min(blockSize, left)];
            accessFile.seek(offset);
            accessFile.readFully(block);
            return block;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(accessFile);
        }
    }

    /**
     * Copies inputStream into the file at filePath, creating its folder, and closes the stream.
     * A failure is thrown on unchecked, so a request chain reports it through onError.
     */
    public static void writeFile(InputStream inputStream, String filePath) {
        OutputStream outputStream = null;
        try {
            File file = new File(filePath);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            outputStream = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
            outputStream.flush();
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            closeQuietly(outputStream);
            closeQuietly(inputStream);
        }
    }

    /**
     * Renames from to to, replacing a file already at to.
     */
    public static void rename(String from, String to) {
        File source = new File(from);
        if (!source.exists()) {
            return;
        }
        File target = new File(to);
        if (target.exists()) {
            target.delete();
        }
        source.renameTo(target);
    }

    /**
     * The file name of path without its folder and its suffix: "/a/b/video.mp4" gives "video".
     */
    public static String getFileWithNoSuffix(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * The suffix of path without the dot: "/a/b/video.mp4" gives "mp4"; "" when there is none.
     */
    public static String getFileSuffix(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot + 1) : "";
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}

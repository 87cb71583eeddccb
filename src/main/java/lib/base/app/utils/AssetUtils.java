/*
 * Loads a bundled asset as one string, reading it fully into memory before decoding it.
 */
package lib.base.app.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetUtils {

    /**
     * Reads a whole file of the app's assets as text in the given charset.
     */
    public static String readAssetFile(Context context, String fileName, String charsetName) throws IOException {
        InputStream in = context.getAssets().open(fileName);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Decoding only after every read keeps a multi-byte character whole even when it is
            // split across two 4096-byte reads; an unknown charset name throws an IOException.
            return out.toString(charsetName);
        } finally {
            in.close();
        }
    }
}

/*
 * Splits a packed ARGB int into its red, green and blue channels, dropping alpha, and rebuilds the
 * color with a caller-chosen alpha.
 */
package app.util;

import android.graphics.Color;

/**
 * 截取颜色值内的R,G,B值
 */
public class ColorUtils {
    public static int[] toRgb(int color){
        //截取颜色值内的R,G,B值
        return new int[] { (color & 0xff0000) >> 16, (color & 0x00ff00) >> 8,(color & 0x0000ff)};
    }

    public static int withAlpha(int alpha, int color) {
        int[] baseColor = toRgb(color);
        return Color.argb(alpha, baseColor[0], baseColor[1], baseColor[2]);
    }
}

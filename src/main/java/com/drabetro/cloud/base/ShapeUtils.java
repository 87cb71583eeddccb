package com.drabetro.cloud.base;

import android.graphics.drawable.GradientDrawable;

/**
 * Builds the rounded and circular backgrounds the views set in code.
 */
public class ShapeUtils {

    /**
     * Rounded rectangle filled with fillColor and outlined strokeWidth pixels wide in
     * strokeColor.
     */
    public static GradientDrawable createRectangleGradientDrawableWithBorder(float radius, int strokeColor, int fillColor, int strokeWidth) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        drawable.setColor(fillColor);
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }

    /**
     * Rounded rectangle of one colour.
     */
    public static GradientDrawable createRectangleGradientDrawable(float radius, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        return drawable;
    }

    /**
     * Rounded rectangle with a gradient of the colours in the orientation.
     */
    public static GradientDrawable createRectangleGradientDrawable(float radius, int[] colors, GradientDrawable.Orientation orientation) {
        GradientDrawable drawable = new GradientDrawable(orientation, colors);
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /**
     * Rectangle of one colour with each corner's own radius: 8 values, x and y of top-left,
     * top-right, bottom-right and bottom-left.
     */
    public static GradientDrawable createRectangleGradientDrawable(float[] radii, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadii(radii);
        drawable.setColor(color);
        return drawable;
    }

    /**
     * Oval of the given size with a gradient of the colours in the orientation.
     */
    public static GradientDrawable createCircleGradientDrawable(int width, int height, int[] colors, GradientDrawable.Orientation orientation) {
        GradientDrawable drawable = new GradientDrawable(orientation, colors);
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setSize(width, height);
        return drawable;
    }
}

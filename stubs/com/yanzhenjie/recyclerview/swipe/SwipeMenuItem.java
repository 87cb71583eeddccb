// Stand-in for the yanzhenjie SwipeRecyclerView 1.x (com.yanzhenjie.recyclerview.swipe), which is served only for the old support library: one button of a row's swipe menu.
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

public class SwipeMenuItem {
    private Drawable background;
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.MATCH_PARENT;
    private String text;
    private int textSize = 16;
    private int textColor = 0xff000000;

    public SwipeMenuItem(Context context) {
    }

    public SwipeMenuItem setBackground(Drawable background) {
        this.background = background;
        return this;
    }

    /**
     * In pixels.
     */
    public SwipeMenuItem setWidth(int width) {
        this.width = width;
        return this;
    }

    /**
     * In pixels, or MATCH_PARENT for the row's height.
     */
    public SwipeMenuItem setHeight(int height) {
        this.height = height;
        return this;
    }

    public SwipeMenuItem setText(String text) {
        this.text = text;
        return this;
    }

    /**
     * In sp.
     */
    public SwipeMenuItem setTextSize(int textSize) {
        this.textSize = textSize;
        return this;
    }

    public SwipeMenuItem setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    Drawable getBackground() {
        return background;
    }

    int getWidth() {
        return width;
    }

    int getHeight() {
        return height;
    }

    String getText() {
        return text;
    }

    int getTextSize() {
        return textSize;
    }

    int getTextColor() {
        return textColor;
    }
}

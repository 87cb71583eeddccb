/*
 * Paints a cover colour over everything in its bounds except a rounded rectangle of the same size.
 * Only the corner areas between the two shapes are coloured. The shape is rebuilt on each draw
 * from the current size, radii and colour, and both setters invalidate so the change shows.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Laid over an image, it paints the cover colour outside a rounded rectangle, so the image below
 * shows with rounded corners.
 */
public class CircularCoverView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF bounds = new RectF();
    /**
     * Eight values, an x and y radius for each corner. All zero by default, so nothing shows until
     * radii are set.
     */
    private float[] radii = new float[8];
    /**
     * The cover has to match whatever lies behind the image, or the corners will show as patches.
     */
    private int coverColor = Color.WHITE;

    public CircularCoverView(Context context) {
        super(context);
    }

    public CircularCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCoverColor(int coverColor) {
        this.coverColor = coverColor;
        invalidate();
    }

    /**
     * Radii in pixels, clockwise from the top left corner.
     */
    public void setCornerRadii(int leftTop, int rightTop, int rightBottom, int leftBottom) {
        // Each corner gets the same x and y radius, which makes the rounding circular rather than
        // elliptical.
        radii = new float[]{leftTop, leftTop, rightTop, rightTop, rightBottom, rightBottom, leftBottom, leftBottom};
        invalidate();
    }

    /**
     * Same as setCornerRadii.
     */
    public void setCornerRadius(int leftTop, int rightTop, int rightBottom, int leftBottom) {
        setCornerRadii(leftTop, rightTop, rightBottom, leftBottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        bounds.set(0, 0, getWidth(), getHeight());
        path.reset();
        // Under even-odd filling, the area inside both the rectangle and the rounded rectangle is
        // left empty. Only the parts of the rectangle outside the rounded one, at the corners, get
        // painted.
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(bounds, Path.Direction.CW);
        path.addRoundRect(bounds, radii, Path.Direction.CW);
        paint.setColor(coverColor);
        canvas.drawPath(path, paint);
    }
}

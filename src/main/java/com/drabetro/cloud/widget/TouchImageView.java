/*
 * Zooms and pans a picture with three matrices. baseMatrix fits the drawable to the view, and
 * zoomMatrix collects the user's scaling and panning in view coordinates. applyMatrix combines
 * them into drawMatrix, pulls the picture back into bounds and installs the result. resetZoom
 * rebuilds the fit and drops the zoom whenever the drawable or the view size changes. scale
 * mirrors zoomMatrix's zoom, so isZoomed can gate panning and the parent's interception.
 */
package com.drabetro.cloud.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that zooms by pinch or double tap (1x to 4x) and pans while zoomed. The picture is
 * fitted to the view at 1x. Every touch move is reported to the listener.
 */
public class TouchImageView extends ImageView {
    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF rect = new RectF();
    /**
     * Zoom on top of the fit, kept between MIN_SCALE and MAX_SCALE; applyMatrix only translates,
     * so it stays in step with zoomMatrix.
     */
    private float scale = MIN_SCALE;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private OnTouchImageViewListener touchListener;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // The requested factor is clamped through the resulting scale; for example, at 3.5
                // a factor of 1.5 would give 5.25, so target is 4 and the applied factor is 4 /
                // 3.5 ≈ 1.14.
                float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
                factor = target / scale;
                scale = target;
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (isZoomed()) {
                    // The detector's distances are the previous position minus the current one,
                    // hence the negation; at 1x the picture stays put.
                    zoomMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap toggles: a zoomed picture returns to the fit, and an unzoomed one
                // jumps to 2x around the tapped point.
                if (isZoomed()) {
                    resetZoom();
                } else {
                    scale = DOUBLE_TAP_SCALE;
                    zoomMatrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
                    applyMatrix();
                }
                return true;
            }
        });
    }

    public void setOnTouchImageViewListener(OnTouchImageViewListener listener) {
        this.touchListener = listener;
    }

    public boolean isZoomed() {
        return scale > MIN_SCALE;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // ImageView's constructor may set a drawable before the matrices exist.
        if (zoomMatrix != null) {
            resetZoom();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // Resets the fit and zoom for the new picture.
        resetZoom();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Before layout the size is 0 and no fit can be computed, so the fit is rebuilt here; any
        // zoom is dropped on resize.
        resetZoom();
    }

    private void resetZoom() {
        scale = MIN_SCALE;
        zoomMatrix.reset();
        Drawable drawable = getDrawable();
        baseMatrix.reset();
        // Without a drawable, a laid-out size or a positive intrinsic size, the base stays
        // identity; CENTER fits the picture inside the view at its aspect ratio and centres it.
        if (drawable != null && getWidth() > 0 && getHeight() > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, getWidth(), getHeight());
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    /**
     * Keeps the zoomed picture covering the view where it is larger than the view, and centred
     * where it is smaller.
     */
    private void applyMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(zoomMatrix);
        Drawable drawable = getDrawable();
        if (drawable != null) {
            rect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawMatrix.mapRect(rect);
            float dx = 0;
            float dy = 0;
            // For example, with a view 1000 wide and a picture 800 wide at left 50, dx = 100 - 50
            // = 50 centres it; a picture 2000 wide at left 30 gets dx = -30 to close the gap.
            if (rect.width() <= getWidth()) {
                dx = (getWidth() - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < getWidth()) {
                dx = getWidth() - rect.right;
            }
            if (rect.height() <= getHeight()) {
                dy = (getHeight() - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < getHeight()) {
                dy = getHeight() - rect.bottom;
            }
            // The correction is also written into zoomMatrix, so later gestures start from the
            // corrected position.
            zoomMatrix.postTranslate(dx, dy);
            drawMatrix.postTranslate(dx, dy);
        }
        setImageMatrix(drawMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // The listener hears every move event, whether it zooms, pans or does nothing.
        if (event.getAction() == MotionEvent.ACTION_MOVE && touchListener != null) {
            touchListener.onMove();
        }
        // While zoomed the pager must not take the drag away from the panning.
        getParent().requestDisallowInterceptTouchEvent(isZoomed());
        // Always consuming keeps the whole gesture, double taps included, flowing to the
        // detectors.
        return true;
    }

    public interface OnTouchImageViewListener {
        void onMove();
    }
}

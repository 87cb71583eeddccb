/*
 * Draws an ImageView's picture through two matrices. baseMatrix, set by update, fits the picture
 * centred in the view. suppMatrix holds the user's scale and shift on top of that fit. Touches
 * reach onTouch, which feeds both gesture detectors; their callbacks change suppMatrix and then
 * call applyMatrix. applyMatrix corrects the edges and sets base followed by supp as the view's
 * image matrix.
 */
package com.cmstopcloud.librarys.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * Adds zooming to an ImageView: the picture is fitted in the view, then pinching scales it
 * (between MIN_SCALE and MAX_SCALE), a double tap switches between fitted and zoomed, and a drag
 * moves a zoomed picture within its edges. A single tap on the picture is reported to the
 * OnPhotoTapListener.
 */
public class PhotoViewAttacher implements View.OnTouchListener {

    public interface OnPhotoTapListener {
        /**
         * @param x where the tap was, as a fraction (0 to 1) of the shown picture's width
         * @param y likewise of its height
         */
        void onPhotoTap(View view, float x, float y);
    }

    private static final float MIN_SCALE = 1f;
    private static final float DOUBLE_TAP_SCALE = 2.5f;
    private static final float MAX_SCALE = 3f;

    private final ImageView imageView;
    private final Matrix baseMatrix = new Matrix();
    /**
     * Applied after baseMatrix, so its scale is relative to the fitted picture: 1 means fitted,
     * 2.5 means two and a half times the fitted size.
     */
    private final Matrix suppMatrix = new Matrix();
    /**
     * A reused buffer that getDrawMatrix rebuilds on every call; don't keep references to it.
     */
    private final Matrix drawMatrix = new Matrix();
    private final float[] matrixValues = new float[9];
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private OnPhotoTapListener photoTapListener;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float factor = detector.getScaleFactor();
                // Skips growing at or above MAX_SCALE and shrinking at or below MIN_SCALE. For
                // example, at scale 3 a factor of 1.1 does nothing.
                if ((scale < MAX_SCALE || factor < 1f) && (scale > MIN_SCALE || factor > 1f)) {
                    // Clamps the result. For example, at scale 2.8 with factor 1.2 the product
                    // 3.36 becomes 3, so the matrix is scaled by 3 / 2.8 ≈ 1.07 around the
                    // fingers' focus.
                    float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
                    suppMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                    applyMatrix();
                }
                return true;
            }
        });
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Drags are ignored while a pinch is running, so the fingers' movement is not
                // applied twice.
                if (scaleDetector.isInProgress()) {
                    return false;
                }
                // The distances are the previous point minus the current one, so they are negated
                // to move the picture with the finger.
                suppMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Below 2.5 the picture zooms to 2.5, so from 1 the factor is 2.5. At 2.5 or
                // above, for example 3 after a pinch, it returns to 1 with factor 1/3, and
                // applyMatrix recentres it.
                float target = getScale() < DOUBLE_TAP_SCALE ? DOUBLE_TAP_SCALE : MIN_SCALE;
                float factor = target / getScale();
                suppMatrix.postScale(factor, factor, e.getX(), e.getY());
                applyMatrix();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                RectF rect = getDisplayRect();
                if (photoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
                    // For example, with rect left 100 and width 400, a tap at x 300 gives 0.5.
                    photoTapListener.onPhotoTap(PhotoViewAttacher.this.imageView,
                            (e.getX() - rect.left) / rect.width(), (e.getY() - rect.top) / rect.height());
                    return true;
                }
                // Taps outside the shown picture are not consumed.
                return false;
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        this.photoTapListener = listener;
    }

    /**
     * Fits the picture in the view again, as after a new picture or size.
     */
    public void update() {
        Drawable drawable = imageView.getDrawable();
        int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        baseMatrix.reset();
        // Both matrices are cleared, so any zoom is lost. Without a drawable or a measured size,
        // baseMatrix stays the identity.
        suppMatrix.reset();
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            RectF source = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF target = new RectF(0, 0, viewWidth, viewHeight);
            baseMatrix.setRectToRect(source, target, Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Without a picture, the touch is left to other handlers.
        if (imageView.getDrawable() == null) {
            return false;
        }
        ViewParent parent = view.getParent();
        if (parent != null) {
            // While zoomed, the picture takes the drags (a pager around it must not turn the page).
            parent.requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE || event.getPointerCount() > 1);
        }
        // The scale detector sees each event first, so isInProgress is current when onScroll
        // checks it. The gesture detector call comes before || so it always runs.
        boolean handled = scaleDetector.onTouchEvent(event);
        handled = gestureDetector.onTouchEvent(event) || handled;
        return handled;
    }

    private float getScale() {
        // Reads only the x scale of suppMatrix. Every postScale here uses the same factor for x
        // and y, so that value stands for both.
        suppMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    private RectF getDisplayRect() {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getDrawMatrix().mapRect(rect);
        return rect;
    }

    private Matrix getDrawMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        return drawMatrix;
    }

    /**
     * Keeps the picture within its edges (centred where it is smaller than the view), then shows
     * it.
     */
    private void applyMatrix() {
        RectF rect = getDisplayRect();
        if (rect != null) {
            float viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
            float viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
            float dx = 0;
            float dy = 0;
            // A picture narrower than the view is centred: width 300 in a 400 view with left 20
            // gives dx 50 − 20 = 30. A wider one has a gap at its left pulled to 0, or a gap at
            // its right pushed out to the view's edge.
            if (rect.width() <= viewWidth) {
                dx = (viewWidth - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < viewWidth) {
                dx = viewWidth - rect.right;
            }
            if (rect.height() <= viewHeight) {
                dy = (viewHeight - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < viewHeight) {
                dy = viewHeight - rect.bottom;
            }
            // The correction is added to suppMatrix, so the next gesture starts from the corrected
            // position.
            suppMatrix.postTranslate(dx, dy);
        }
        imageView.setImageMatrix(getDrawMatrix());
    }
}

/*
 * An ImageView that hands its picture to a PhotoViewAttacher. The attacher draws the picture
 * through an image matrix. Whenever the picture or the view's frame changes, the attacher is told
 * to fit the picture to the view again.
 */
package com.cmstopcloud.librarys.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * ImageView whose picture can be zoomed with two fingers or a double tap and moved while zoomed.
 */
public class PhotoView extends ImageView {

    private final PhotoViewAttacher attacher;

    public PhotoView(Context context) {
        super(context);
        attacher = new PhotoViewAttacher(this);
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        attacher.setOnPhotoTapListener(listener);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The attacher is still null while super(context) runs, so any call from inside the
        // ImageView constructor skips the update.
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        // Only a real change of position or size refits, because update discards the user's zoom;
        // layout passes that keep the frame keep the zoom.
        if (changed && attacher != null) {
            attacher.update();
        }
        return changed;
    }
}

package app.base.common.video;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public class VideoReleaseUtils {

    /**
     * Removes the view from its parent, so it can be added to another container.
     */
    public static void detachFromParent(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }
}

/*
 * Shows a guide overlay by adding an inflated layout straight to an activity's window manager, and
 * removes it again on request. One shared instance holds the attached flag and weak references to
 * the activity and the overlay, so the static field keeps neither of them alive. show must run
 * before dismiss can remove anything, and a second show while the overlay is attached adds
 * nothing. Tapping the overlay background reveals the next hint panels, and the experience button
 * calls dismiss through the shared instance.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.drabetro.cloud.base.ShapeUtils;
import com.calnolor.cj_yun.R;

import java.lang.ref.WeakReference;

public class NoviceBootGuide {
    /**
     * Weak references let the activity and the overlay be collected once the activity goes away,
     * even though the guide itself lives in a static field.
     */
    private WeakReference<Activity> activityRef;
    private WeakReference<View> rootViewRef;
    /**
     * True from show until dismiss; it stops the same overlay from being added to the window
     * manager twice.
     */
    private boolean attached = false;

    /**
     * Created lazily on the first call. Every caller, including the click listener, shares this
     * one instance and its attached flag.
     */
    public static NoviceBootGuide getInstance() {
        if (instance == null) {
            instance = new NoviceBootGuide();
        }
        return instance;
    }

    public void show(Activity activity) {
        activityRef = new WeakReference<>(activity);
        // Returns early for a null activity or an overlay that is already attached. attached is
        // set before the view is added.
        if (attached || activity == null) return;
        attached = true;
        View rootView = LayoutInflater.from(activity).inflate(R.layout.view_novice_boot_layout, null);
        rootViewRef = new WeakReference<>(rootView);
        initBootViews(rootView);
        WindowManager windowManager = activity.getWindowManager();
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // An application window sized to match the parent and marked translucent, so the screen
        // beneath shows through the overlay's transparent areas.
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER;
        windowManager.addView(rootView, layoutParams);
    }

    private void initBootViews(View rootView) {
        RelativeLayout novice_boot_re_layout = (RelativeLayout) rootView.findViewById(R.id.novice_boot_re_layout);
        View immediately_experience = rootView.findViewById(R.id.immediately_experience);
        NoviceBootClickListener onClickListener = new NoviceBootClickListener(rootView);
        novice_boot_re_layout.setOnClickListener(onClickListener);
        immediately_experience.setOnClickListener(onClickListener);

        // Resources are converted to pixels for the button's outline: 4dp corners and a 1dp
        // border.
        int radius = rootView.getResources().getDimensionPixelSize(R.dimen.DIMEN_4DP);
        int borderWidth = rootView.getResources().getDimensionPixelSize(R.dimen.DIMEN_1DP);
        immediately_experience.setBackground(ShapeUtils.createRectangleGradientDrawableWithBorder(radius,
                Color.WHITE, Color.TRANSPARENT, borderWidth));
    }

    public void dismiss() {
        if (rootViewRef == null || activityRef == null) return;
        View rootView = rootViewRef.get();
        Activity activity = activityRef.get();
        // Once either reference is cleared there is nothing left to remove, so only the flag is reset.
        if (rootView == null || activity == null) {
            attached = false;
            return;
        }
        if (attached) {
            // A null window token means the view is not in a window, so removal is skipped, but
            // the flag is still cleared. removeViewImmediate takes the view out synchronously.
            if (rootView.getWindowToken() != null) {
                activity.getWindowManager().removeViewImmediate(rootView);
            }
            attached = false;
        }
    }

    /**
     * A static nested class that holds only a weak reference, so the listener keeps alive neither
     * the overlay nor an outer guide instance.
     */
    private static class NoviceBootClickListener implements View.OnClickListener {

        private WeakReference<View> rootViewRef;

        private NoviceBootClickListener(View rootView) {
            this.rootViewRef = new WeakReference<>(rootView);
        }

        @Override
        public void onClick(View v) {
            View rootView = rootViewRef.get();
            if (rootView == null) return;
            switch (v.getId()) {
                case R.id.immediately_experience:
                    // Goes through the shared instance because a static listener has no reference
                    // to an outer guide.
                    NoviceBootGuide.getInstance().dismiss();
                    break;
                case R.id.novice_boot_re_layout:
                    // A tap on the background swaps the pull-up hint for the pull-down hint, the
                    // center hint and the exit button.
                    rootView.findViewById(R.id.pull_down_layout).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.center_hint_layout).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.immediately_experience).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.pull_up_layout).setVisibility(View.GONE);
                    break;
            }
        }
    }

    public int displayCount;
    public int displayLimit;
    private static NoviceBootGuide instance;

}

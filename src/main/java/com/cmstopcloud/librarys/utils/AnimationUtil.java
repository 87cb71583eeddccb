package com.cmstopcloud.librarys.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.calnolor.cj_yun.R;

/**
 * Transitions between activities and slide-in/out of panels.
 */
public class AnimationUtil {

    private static final long PANEL_DURATION = 300;

    /**
     * Sets the transition of the activity that was just started or finished. Type 0 opens a page
     * (it slides in from the right), type 1 closes one (it slides out to the right); any other type
     * fades.
     */
    public static void setActivityAnimation(Context context, int type) {
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        switch (type) {
            case 0:
                activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                break;
            case 1:
                activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                break;
            default:
                activity.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                break;
        }
    }

    public static void setAcitiityAnimation(Context context, int type) {
        setActivityAnimation(context, type);
    }

    /**
     * Shows view by sliding it down from above its place.
     */
    public static void entryFromTop(Context context, View view, Animation.AnimationListener listener) {
        view.setVisibility(View.VISIBLE);
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(PANEL_DURATION);
        animation.setAnimationListener(listener);
        view.startAnimation(animation);
    }

    /**
     * Slides view up out of its place, then hides it.
     */
    public static void leaveFromTop(Context context, final View view, final Animation.AnimationListener listener) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        animation.setDuration(PANEL_DURATION);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (listener != null) {
                    listener.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                if (listener != null) {
                    listener.onAnimationRepeat(animation);
                }
            }
        });
        view.startAnimation(animation);
    }
}

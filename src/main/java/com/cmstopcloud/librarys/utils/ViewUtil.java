package com.cmstopcloud.librarys.utils;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

/**
 * Small view helpers: bigger touch areas, marquee text, size, and the slide-in/out of bars at the
 * top and bottom of a screen.
 */
public class ViewUtil {

    private static final long BAR_DURATION = 300;

    /**
     * Makes the touch area of view larger by expand pixels on each side.
     */
    public static void setTouchDelegate(final View view, final int expand) {
        final View parent = (View) view.getParent();
        if (parent == null) {
            return;
        }
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                view.getHitRect(bounds);
                bounds.top -= expand;
                bounds.bottom += expand;
                bounds.left -= expand;
                bounds.right += expand;
                parent.setTouchDelegate(new TouchDelegate(bounds, view));
            }
        });
    }

    /**
     * Lets a one-line text scroll when it is too long.
     */
    public static void setMarqueeText(TextView textView) {
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        textView.setMarqueeRepeatLimit(-1);
        textView.setSelected(true);
        textView.setFocusable(true);
        textView.setFocusableInTouchMode(true);
    }

    public static void setLayoutParams(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        view.setLayoutParams(params);
    }

    public static void EntryFromTop(Context context, View view) {
        slide(view, -1, 0, true);
    }

    public static void LeaveFromTop(Context context, View view) {
        slide(view, 0, -1, false);
    }

    public static void EntryFromButtom(Context context, View view) {
        slide(view, 1, 0, true);
    }

    public static void LeaveFromButtom(Context context, View view) {
        slide(view, 0, 1, false);
    }

    /**
     * Moves view vertically between two offsets given in its own heights; it is shown before an
     * entry and hidden after a leave. A view already in the wanted state, with no slide running,
     * is left alone.
     */
    private static void slide(final View view, float fromY, float toY, final boolean show) {
        if (view == null || ((view.getVisibility() == View.VISIBLE) == show
                && (view.getAnimation() == null || view.getAnimation().hasEnded()))) {
            return;
        }
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(BAR_DURATION);
        if (show) {
            view.setVisibility(View.VISIBLE);
        } else {
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (view.getAnimation() == null || view.getAnimation() == animation) {
                        view.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        view.startAnimation(animation);
    }
}

/*
 * Puts a small invite button in the host activity's window, pinned near the bottom-right corner,
 * and opens InviteActivity when it is tapped. All of this depends on the static sFloatEnabled flag
 * at construction: when it is off, no handler, view or event registration is made, and show and
 * hide do nothing. Creating, attaching and detaching the view are posted to the main looper. The
 * attached flag records whether the view is in the WindowManager, so adds and removes are not
 * doubled. EventBus status events lift the button or drop it back, and release tears everything
 * down.
 */
package com.drabetro.cloud.invite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.drabetro.cloud.entities.EBAudioVoiceVisiEntity;
import com.calnolor.cj_yun.R;

import de.greenrobot.event.EventBus;

/**
 * 邀请浮标窗口
 **/
public class InviteFloatWindow implements View.OnClickListener {
    private FrameLayout floatView;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private Activity activity;
    private Handler handler;
    /**
     * Pixel offsets from the right and bottom edges; the 20 is replaced in initDimens.
     */
    private int baseY, marginX = 20;
    /**
     * Set by callers; canShowFloat is true only when both flags are true.
     */
    private boolean firstTab = true;
    private boolean firstPage = true;
    private boolean attached = true;

    public InviteFloatWindow(Activity mActivity) {
        init(mActivity);
    }

    /**
     * 可否显示窗口
     */
    public boolean canShowFloat() {
        return firstTab && firstPage;
    }

    /**
     * Show and hide read it on each call, but an instance built while it was false never gets a
     * handler or view.
     */
    private static boolean sFloatEnabled = false;

    public static void setFloatEnabled(boolean isFloat) {
        sFloatEnabled = isFloat;
    }

    private void initDimens() {
        int bottomMargin = activity.getResources().getDimensionPixelSize(R.dimen.DIMEN_48DP);
        marginX = activity.getResources().getDimensionPixelOffset(R.dimen.DIMEN_10DP);
        // Resting height is the 48dp offset plus the 10dp margin; at density 2 that is 96 + 20 =
        // 116 px above the bottom edge.
        baseY = bottomMargin + marginX;
    }

    private void init(Activity mActivity) {
        if (!sFloatEnabled) {
            return;
        }
        this.activity = mActivity;
        // Posting to the activity's main looper keeps WindowManager calls on the UI thread; the
        // view is created after the constructor returns.
        handler = new Handler(mActivity.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                createFloatView();
            }
        });

        // Registers by method name, so onUpdateUI receives each EBAudioVoiceVisiEntity event; the
        // check prevents a second registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this, "onUpdateUI", EBAudioVoiceVisiEntity.class);
        }
    }

    public void onUpdateUI(EBAudioVoiceVisiEntity eb) {
        // Events are ignored while the button is missing, hidden or detached, since
        // updateViewLayout needs a view that is in the window.
        if (floatView == null || floatView.getVisibility() == View.GONE || !attached) {
            return;
        }
        // Status 2 lifts the button, status 1 returns it to base height, and any other value
        // leaves it in place.
        switch (eb.status) {
            case 1:
                moveFloatView(false);
                break;
            case 2:
                moveFloatView(true);
                break;
        }
    }

    public void showFloatView() {
        if (sFloatEnabled && handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    attachView();
                }
            });
        }
    }

    public void hideFloatView() {
        if (sFloatEnabled && handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    detachView();
                }
            });
        }
    }

    /**
     * 展示浮标窗
     */
    private void createFloatView() {
        layoutParams = new WindowManager.LayoutParams();
        windowManager = activity.getWindowManager();
        initDimens();
        // An application-level, non-focusable window, so the button floats over the activity
        // without taking key or input focus from it.
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // With right and bottom gravity, x and y count inward from the right and bottom edges.
        layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        floatView = (FrameLayout) LayoutInflater.from(activity).inflate(R.layout.float_invite_layout, null);
        windowManager.addView(floatView, layoutParams);
        attached = true;
        floatView.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));
        floatView.setOnClickListener(this);
        // The offsets are applied after the add, so the view is added at offset zero and then
        // moved to the margins.
        layoutParams.y = baseY;
        layoutParams.x = marginX;
        windowManager.updateViewLayout(floatView, layoutParams);
    }

    private void moveFloatView(boolean isMoveUp) {
        if (isMoveUp) {
            // Raised height adds 72dp to the base; at density 2 that is 116 + 144 = 260 px from
            // the bottom.
            layoutParams.y = baseY + activity.getResources().getDimensionPixelSize(R.dimen.DIMEN_72DP);
        } else {
            layoutParams.y = baseY;
        }
        windowManager.updateViewLayout(floatView, layoutParams);
    }

    /**
     * 移除浮标窗
     */
    public void release() {
        // After this, floatView is null, so a later attachView does nothing and the button cannot
        // come back.
        if (floatView != null) {
            if (attached) {
                windowManager.removeViewImmediate(floatView);
                attached = false;
            }
            floatView = null;
        }

        windowManager = null;
        activity = null;
        EventBus.getDefault().unregister(this);
    }

    private void detachView() {
        // The attached check makes a repeated hide harmless.
        if (floatView != null && attached) {
            windowManager.removeViewImmediate(floatView);
            attached = false;
        }
    }

    private void attachView() {
        // Re-adds the same view with the last layout params, so a raised or lowered position
        // survives a hide and show.
        if (floatView != null && !attached) {
            windowManager.addView(floatView, layoutParams);
            attached = true;
        }
    }

    private void startInviteActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, InviteActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        startInviteActivity(this.activity);
    }

    public void setShowFirstTab(boolean isFirstTab) {
        this.firstTab = isFirstTab;
    }

    public void setShowFirstPage(boolean isFirstPage) {
        this.firstPage = isFirstPage;
    }

    public boolean isShowFirstTab() {
        return this.firstTab;
    }
}

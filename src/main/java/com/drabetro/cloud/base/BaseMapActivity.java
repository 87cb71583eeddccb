/*
 * A base class for screens built on the Tencent map SDK's MapActivity that sets up the same
 * start-up pattern as the other base activities. onCreate removes the title bar, registers the
 * activity with AppManager, sets the layout from getLayoutId and then calls initData, initView and
 * afterViewInit with no permission check. The class shares an image loader and a gesture detector;
 * touches forwarded to onTouch reach the detector, and a strong right fling closes the screen. The
 * back key always closes the screen through finishActi, and the helpers start other activities,
 * close this one or close all of them, and show or hide the soft keyboard.
 */
package com.drabetro.cloud.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.AppManager;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.tencentmap.mapsdk.map.MapActivity;

public abstract class BaseMapActivity extends MapActivity implements View.OnClickListener, View.OnTouchListener, GestureDetector.OnGestureListener {

    /**
     * Fetched when the object is built, so it is ready before onCreate calls the subclass hooks.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected GestureDetector gestureDetector;
    protected boolean mNightOrDay = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        setContentView(getLayoutId());
        gestureDetector = new GestureDetector(this, this);
        // Unlike the FragmentActivity base class, these run straight away, with no permission
        // check, language switch or grayscale mode.
        initData(savedInstanceState);
        initView();
        afterViewInit();
    }

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void afterViewInit();

    /**
     * 关Activity
     */
    protected void finishActi(Activity acti, int animation) {
        AppManager.getAppManager().finishActivity(acti);
        if (animation != -1) {
            AnimationUtil.setActivityAnimation(this, animation);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }

    /**
     * 关闭所有Activity
     */
    protected void finishAllActi() {
        AppManager.getAppManager().finishAllActivity();
    }

    /**
     * 跳到指定页
     */
    protected void startActi(Class<?> acti) {
        startActi(null, acti);
    }

    protected void startActi(Bundle bundle, Class<?> acti) {
        Intent intent = new Intent(this, acti);
        if (bundle != null) {
            // Unlike the FragmentActivity base class, the bundle's keys are copied onto the intent
            // itself, so the target reads them straight from its extras.
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    protected void closeKeyboard() {
        try {
            // softInputMode packs the state and adjust bits into one int, so this equality holds
            // only when both are unset; for example a window that sets an adjust mode keeps its
            // keyboard open.
            if (this.getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (NullPointerException e) {
        }
    }

    protected void openKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput shows the keyboard if it is hidden and hides it if it is already shown.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_MENU:
                return false;
            case KeyEvent.KEYCODE_VOLUME_UP:
                return false;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                return false;
            default:
                return super.dispatchKeyEvent(event);
        }
    }

    protected <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1 == null || e2 == null) {
            return false;
        }
        // The same rule as the other base classes: a mostly horizontal fling that moves more than
        // 200 pixels to the right (for example from x=50 to x=300) finishes the activity, and the
        // method always returns false.
        if (Math.abs(velocityX) > Math.abs(velocityY)) {
            int value = 200;
            if (e2.getX() - e1.getX() > value) {
                if (Math.abs(velocityX) > 0) {
                    finish();
                    AnimationUtil.setActivityAnimation(this, 1);
                }
            }
            return false;
        } else {
            return false;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    protected void showToast(int resourceId) {
        ToastUtils.show(this, getString(resourceId));
    }

    protected void showToast(String msg) {
        ToastUtils.show(this, msg);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The map screen has no video player to ask first, so the back key always goes to
            // finishActi before super handles it.
            finishActi(this, 1);
        }
        return super.onKeyDown(keyCode, event);
    }

}

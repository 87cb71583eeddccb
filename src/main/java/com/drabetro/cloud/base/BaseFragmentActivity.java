/*
 * A base class for app screens built on FragmentActivity that sets up a fixed start-up sequence
 * and the helpers they share. onCreate removes the title bar, registers the activity with
 * AppManager, sets the layout from getLayoutId, and then, only when checkPerm allows it, runs
 * startNormalWork, which applies the stored language and calls initData, initView and
 * afterViewInit in that order. If the start configuration asks for the silence style, the whole
 * window is drawn in grayscale. Runtime permissions go out through checkPerms and come back to
 * onRequestPermissionsResult, which passes the names that were refused to a PermissionCallback.
 * Umeng analytics sessions follow onResume and onPause, and a right swipe or the back key closes
 * the screen.
 */
package com.drabetro.cloud.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.drabetro.cloud.entities.StartEntity;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.AppManager;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.zt.player.IjkVideoPlayerManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener, View.OnTouchListener, GestureDetector.OnGestureListener {
    protected Activity activity;
    protected GestureDetector gestureDetector;
    /**
     * Values compared with the int stored under the "language" key in switchLang; any other value
     * leaves the locale as it is.
     */
    private static final int CHINESE = 0;
    private static final int KOREAN = 1;
    private static final int OPEN = 1;
    /**
     * Permission names that subclasses can pass to checkPerms.
     */
    protected static final String STORAGE_PERM = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    protected static final String DEVICE_PERM = Manifest.permission.READ_PHONE_STATE;
    protected static final String LOCATION_PERM = Manifest.permission.ACCESS_FINE_LOCATION;
    protected static final String CAMERA_PERM = Manifest.permission.CAMERA;
    protected static final String RECORD_PERM = Manifest.permission.RECORD_AUDIO;
    protected final int ASK_FOR_PERMISSION = 100;
    protected ImageLoader imageLoader;
    /**
     * Kept so that startNormalWork can pass the restore state to initData even when it runs after
     * onCreate has returned.
     */
    protected Bundle savedInstanceState;
    private PermissionCallback permissionCallback;

    public interface PermissionCallback {
        void noPermission(List<String> nopermissions);
    }

    public BaseFragmentActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.savedInstanceState = savedInstanceState;
        // Window features must be requested before any content is added, so this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Registers the activity with AppManager so that finishActi and finishAllActi can close
        // it; onDestroy hands it back to the same manager.
        AppManager.getAppManager().addActivity(this);
        setWindowFlag();
        setContentView(getLayoutId());
        imageLoader = ImageLoader.getInstance();
        gestureDetector = new GestureDetector(this, this);
        activity = this;
        // checkPerm returns true here, so the initialisation chain runs at once. A subclass whose
        // checkPerm returns false must start startNormalWork itself, because nothing else in this
        // class calls it.
        if (checkPerm()) {
            startNormalWork();
        }
        if (blackMode()) {
            setBlackMode();
        }
    }

    private boolean blackMode() {
        StartEntity startEntity = AppData.getInstance().getStartEntity(this);
        boolean blackOrColor = false;
        if (startEntity != null) {
            // The screen turns gray only when the silence style is exactly 1; with no start entity
            // or any other value it keeps its colours.
            blackOrColor = startEntity.getStart().getSilenceStyle() == 1;
        }
        return blackOrColor;
    }

    private void setBlackMode() {
        Paint paint = new Paint();
        ColorMatrix matrix = new ColorMatrix();
        // A saturation of 0 removes all colour. Drawing the decor view through a hardware layer
        // with this paint filters everything in the window, child views included, to grayscale.
        matrix.setSaturation(0f);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        this.getWindow().getDecorView()
                .setLayerType(View.LAYER_TYPE_HARDWARE, paint);
    }

    /**
     * 检查各种权限
     */
    protected boolean checkPerm() {
        return true;
    }

    /**
     * 权限ok后的各种初始化
     */
    protected void startNormalWork() {
        // Runs the language switch first, so strings that initData and initView look up afterwards
        // come from the chosen locale.
        switchLang();
        initData(savedInstanceState);
        initView();
        afterViewInit();
    }

    protected void setWindowFlag() {
    }

    /**
     * 切换语言
     */
    protected void switchLang() {
        // Defaults to -1 when nothing is stored, which matches neither constant, so the
        // configuration is written back unchanged.
        int lang = XmlUtils.getInstance(this).getKeyIntValue("language", -1);
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        if (lang == KOREAN) {
            configuration.locale = Locale.KOREA;
        }
        if (lang == CHINESE) {
            configuration.locale = Locale.CHINESE;
        }
        // Changes the configuration of this app's Resources in place; other activities that share
        // the same Resources see the locale too.
        resources.updateConfiguration(configuration, dm);
    }

    protected void finishActi(Activity acti, int animation) {
        AppManager.getAppManager().finishActivity(acti);
        // -1 means no transition; any other value is passed to AnimationUtil as an animation code.
        if (animation != -1) {
            AnimationUtil.setActivityAnimation(this, animation);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, so the activity is handed to AppManager whether it was
        // closed through finishActi or by the system.
        AppManager.getAppManager().finishActivity(this);
    }

    /**
     * 关闭所有acti
     */
    protected void finishAllActi() {
        AppManager.getAppManager().finishAllActivity();
    }

    /**
     * 跳转到目标activity
     */
    protected void startActi(Class<?> acti) {
        startActi(null, acti);
    }

    protected void startActi(Bundle bundle, Class<?> acti) {
        Intent intent = new Intent(this, acti);
        if (bundle != null) {
            // The bundle is nested under the "bundle" extra, so the target must read it with
            // getBundleExtra("bundle") and not from its top-level extras.
            intent.putExtra("bundle", bundle);
        }
        startActivity(intent);
    }

    protected void closeKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // getCurrentFocus returns null when no view has focus; the exception that follows is
            // swallowed, so the call then does nothing.
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (NullPointerException e) {
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
            // Returning false without calling super keeps these three keys away from the window's
            // views and from onKeyDown.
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

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void afterViewInit();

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

    protected void showToast(String str) {
        ToastUtils.show(this, str);
    }

    protected void showToast(int id) {
        ToastUtils.show(this, getString(id));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The video player gets the back key first; if it handles the key, the activity stays
            // open.
            if (IjkVideoPlayerManager.getInstance().onBackKeyPressed()) {
                return true;
            }
            // Runs when the player does not handle the key, and then super.onKeyDown gets the key
            // as well.
            finishActi(this, 1);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 取消网络请求
     */
    protected void cancelApiRequest(OpenCmsClient openCmsClient) {
        if (openCmsClient != null) {
            openCmsClient.cancelRequests();
        }
    }


    @Override
    @SuppressLint("Override")
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only results of checkPerms, which use request code 100, are reported; super still gets
        // every result, so fragments receive their own.
        if (requestCode == ASK_FOR_PERMISSION) {
            List<String> nopermissions = new ArrayList<String>();
            for (int i = 0; i < grantResults.length; ++i) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    nopermissions.add(permissions[i]);
                }
            }
            if (permissionCallback != null)
                permissionCallback.noPermission(nopermissions);
        }
    }

    public void setPermissionCallback(PermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    /**
     * Below API 23 this returns true at once. Otherwise, if any permission is missing, all of
     * perms is requested and false is returned, and the outcome later reaches the
     * PermissionCallback.
     */
    protected boolean checkPerms(String[] perms) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return true;
        List<String> needPerms = new ArrayList<>();
        for (String tmp : perms) {
            int result = ContextCompat.checkSelfPermission(this, tmp);
            if (result != PackageManager.PERMISSION_GRANTED) {
                needPerms.add(tmp);
            }
        }
        if (needPerms.size() > 0) {
            ActivityCompat.requestPermissions(this, perms, ASK_FOR_PERMISSION);
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each onResume is paired with an onPause so that Umeng can time the visit to this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}

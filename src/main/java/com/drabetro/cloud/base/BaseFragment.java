/*
 * A base class that fragments extend to share a host-activity reference, an image loader, a
 * gesture detector and a runtime-permission helper. onAttach stores the host activity before
 * onCreate, which builds the detector on it and then calls initData. Touches that views forward to
 * onTouch reach the detector, and onFling closes the host on a right swipe unless the host is the
 * home activity. checkPerms asks the system for permissions through this fragment, and
 * onRequestPermissionsResult passes the names that were refused to the PermissionCallback set by
 * setPermissionCallback. The empty public methods are hooks for subclasses to override.
 */
package com.drabetro.cloud.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.news.fragments.LinkFragment;

import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.listener.ListListener;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFragment extends LazyFragment implements View.OnClickListener, View.OnTouchListener, GestureDetector.OnGestureListener {
    /**
     * Set in onAttach and never cleared here; the gesture detector, toasts, permission checks and
     * the fling handler all use it as their Context.
     */
    protected Activity currentActivity;
    protected ImageLoader imageLoader;
    protected GestureDetector gestureDetector;
    protected LinkFragment.ReloadListener changeViewByLink;
    protected ListListener lister;
    /**
     * Request code checkPerms sends and onRequestPermissionsResult accepts; results that carry any
     * other code are ignored here. The activity base class uses 100 for its own requests.
     */
    protected final int ASK_FOR_PERMISSION_FRAGMENT = 200;
    private PermissionCallback permissionCallback;

    public interface PermissionCallback {
        /**
         * Receives the names whose grant result was not PERMISSION_GRANTED, in request order; the
         * list is empty when every permission was granted.
         */
        void noPermission(List<String> nopersions);
    }

    public void setPermissionCallback(PermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    public BaseFragment() {
    }

    public boolean secondNavIsTop = false;
    public int topTitleHeight = -1;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        currentActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Works because the lifecycle calls onAttach before onCreate, so currentActivity is
        // already set here.
        gestureDetector = new GestureDetector(currentActivity, this);
        imageLoader = ImageLoader.getInstance();
        initData(savedInstanceState);

    }

    protected <T extends View> T findView(View convertView, int id) {
        return (T) convertView.findViewById(id);
    }

    public void bindData(MenuEntity entity) {

    }

    public void reloadWebView() {

    }

    public void reloadData() {

    }

    public void onTabResumeFragment() {

    }

    public void onTabPauseFragment() {

    }

    public void setChangeViewByLink(LinkFragment.ReloadListener changeViewByLink) {
        this.changeViewByLink = changeViewByLink;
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
        // Swipes never close the home activity; the check comes before the null check, so it
        // applies to every fling.
        if (ActivityUtils.isHomeActivity(currentActivity)) {
            return false;
        }
        if (e1 == null || e2 == null) {
            return false;
        }
        // Only a mostly horizontal fling counts. Example: down at x=100, up at x=350,
        // velocityX=900, velocityY=300 gives 900 > 300 and a 250-pixel move to the right, which is
        // more than 200, so the host finishes. A left swipe gives a negative difference and does
        // nothing.
        if (Math.abs(velocityX) > Math.abs(velocityY)) {
            int value = 200;
            if (e2.getX() - e1.getX() > value) {
                if (Math.abs(velocityX) > 0) {
                    currentActivity.finish();
                    AnimationUtil.setActivityAnimation(currentActivity, 1);
                }
            }
            // Both branches return false, so the fling is never reported as consumed.
            return false;
        } else {
            return false;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returns whatever the detector reports; the callbacks here all return false, so the
        // touched view's own touch handling still runs.
        return gestureDetector.onTouchEvent(event);
    }

    protected void showToast(int resourceId) {
        // Skipped when the fragment is not added to an activity, for example when an async result
        // arrives after it has been removed.
        if (isAdded())
            ToastUtils.show(currentActivity, currentActivity.getString(resourceId));
    }

    protected void showToast(String msg) {
        if (isAdded())
            ToastUtils.show(currentActivity, msg);
    }

    /**
     * 取消网络请求
     */
    protected void cancelApiRequest(OpenCmsClient openCmsClient) {
        if (openCmsClient != null) {
            openCmsClient.cancelRequests();
        }
    }

    protected boolean checkPerms(String[] perms) {
        // Before API 23, permissions are granted at install time, so there is nothing to ask for.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return true;
        List<String> needPerms = new ArrayList<>();
        for (String tmp : perms) {
            int result = ContextCompat.checkSelfPermission(currentActivity, tmp);
            if (result != PackageManager.PERMISSION_GRANTED) {
                needPerms.add(tmp);
            }
        }
        if (needPerms.size() > 0) {
            // If any permission is missing, the whole array is requested, not just the missing
            // ones. The request goes through this fragment, so the answer comes back to its
            // onRequestPermissionsResult, and false means the result will come later.
            requestPermissions(perms, ASK_FOR_PERMISSION_FRAGMENT);
            return false;
        } else {
            return true;
        }
    }

    public void goBack() {}

    protected boolean isNeedBack = false;
    public boolean isNeedBack() {
        return isNeedBack;
    }

    public void onFragmentResume() {

    }

    public void onFragmentPause() {

    }

    @Override
    @SuppressLint("Override")
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == ASK_FOR_PERMISSION_FRAGMENT) {
            List<String> nopermissions = new ArrayList<String>();
            // The two arrays are indexed together, so each refused grant result maps to the
            // permission name at the same position.
            for (int i = 0; i < grantResults.length; ++i) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    nopermissions.add(permissions[i]);
                }
            }
            // Called even when the list is empty, so the callback also learns that every
            // permission was granted.
            if (permissionCallback != null)
                permissionCallback.noPermission(nopermissions);
        }
    }

}

/*
 * Handles the browser-chrome callbacks of a platform WebView for a CmsWebChromeClient, from which
 * the constructor copies the activity, fragment, progress bar and CmsWebView. Page progress drives
 * the progress bar and is passed to the optional ChromeClientListener and to the
 * CmsWebChromeClient, while title and icon go only to the listener. A file-chooser request stores
 * the WebView's callback and starts a picker with request code 123, and the picked file comes back
 * later through activityResultListener, which the host must call. Full-screen video is shown in a
 * dialog by onShowCustomView and removed by onHideCustomView, which the dialog's cancel, a
 * VideoView's completion and the page's video-end script all lead to, and both paths go through
 * setFullscreen, which saves and restores the scroll position.
 */
package com.drabetro.cloud.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import app.common.PageLoader;

import com.drabetro.cloud.base.FileUtils;

import java.io.File;

/**
 * The MediaPlayer listener interfaces let onShowCustomView register this object on the VideoView
 * the page opens full screen.
 */
public class BaseWebChromeClient extends WebChromeClient implements MediaPlayer.OnPreparedListener,
    MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    /**
     * Single-Uri callback read by the pre-Lollipop branch of activityResultListener, which clears
     * it after delivering a file.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Set by onShowFileChooser and answered by activityResultListener, which sets it back to null
     * after each answer.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Always the same object as activity, so a null activity also leaves context null.
     */
    private Context context = null;
    private Activity activity = null;
    private Fragment fragment = null;
    private CmsWebView cmsWebView;
    private ProgressBar progressBar;
    private ChromeClientListener chromeClientListener;
    private PageLoader.ReloadListener pageLoadListener;
    /**
     * True from onShowCustomView until onHideCustomView; it makes a second hide, such as a dialog
     * cancel followed by a video end, do nothing.
     */
    private boolean customViewShowing;
    private Dialog fullscreenDialog;
    private CustomViewCallback customViewCallback;
    /**
     * Scroll offset saved on entering full screen and put back 300 ms after leaving it.
     */
    private int savedScrollY;
    private CmsWebChromeClient cmsChromeClient;


    /**
     * The given client must not be null, as its fields are read directly.
     */
    public BaseWebChromeClient(CmsWebChromeClient cmsWebChromeClient) {
        this.activity = cmsWebChromeClient.activity;
        this.fragment = cmsWebChromeClient.fragment;
        this.progressBar = cmsWebChromeClient.progressBar;
        this.context = activity;
        this.cmsWebView = cmsWebChromeClient.cmsWebView;
        this.customViewShowing = false;     //是否全屏标记
        this.cmsChromeClient = cmsWebChromeClient;
    }

    /**
     * With a live activity the user is asked; OK grants and Cancel or dismissing denies, each with
     * retain set to false so the answer is not remembered. Without a live activity to host the
     * dialog, access is denied at once.
     */
    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin,
                                                   final GeolocationPermissions.Callback callback) {
        if (activity == null || activity.isFinishing()) {
            callback.invoke(origin, false, false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
            return;
        }
        new AlertDialog.Builder(activity)
            .setMessage(origin + " wants to use your location")
            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    callback.invoke(origin, true, false);
                }
            })
            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    callback.invoke(origin, false, false);
                }
            })
            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    callback.invoke(origin, false, false);
                }
            })
            .show();
        super.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    /**
     * At 100 or more the page counts as loaded: network images are unblocked if loading blocked
     * them, the bar is hidden and the page-load listener is told. Below 100 the bar shows the
     * value, so 40 sets it to 40. Both listeners then get the CmsWebView rather than the raw view.
     */
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (newProgress >= 100) {
            if (view.getSettings().getBlockNetworkImage()) {
                view.getSettings().setBlockNetworkImage(false);
            }
            if (progressBar != null)
                progressBar.setVisibility(View.GONE);
            if (pageLoadListener != null)
                pageLoadListener.onPageFinished();
        } else {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);//设置进度值
            }
        }
        if (null != chromeClientListener) {
            chromeClientListener.onProgressChanged(cmsWebView, newProgress);
        }
        if (cmsChromeClient != null)
            cmsChromeClient.onProgressChanged(cmsWebView, newProgress);
    }

    /**
     * The picker accepts any openable type and is started through the fragment when one is set, so
     * the result reaches that fragment's onActivityResult. Returning true means the callback will
     * be answered later by activityResultListener.
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback
        , FileChooserParams fileChooserParams) {
        this.filePathCallback = filePathCallback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        if (fragment == null) {
            activity.startActivityForResult(Intent.createChooser(intent, "File Chooser"), 123);
        } else {
            fragment.startActivityForResult(Intent.createChooser(intent, "File Chooser"), 123);
        }
        return true;
    }

    /**
     * Only a FrameLayout custom view is handled; any other view is ignored. The view goes into a
     * full-screen dialog whose cancel, for example from Back, runs onHideCustomView.
     */
    @Override
    public void onShowCustomView(View view, CustomViewCallback customViewCallback) {
        if (view instanceof FrameLayout) {
            FrameLayout frame = (FrameLayout) view;
            // The focused child tells which kind of player the page opened: a VideoView or a
            // SurfaceView.
            View focusedChild = frame.getFocusedChild();
            // Save video related variables
            this.customViewShowing = true;
            this.customViewCallback = customViewCallback;
            //全屏模式
            fullscreenDialog = new Dialog(context,
                android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            fullscreenDialog.setContentView(view);
            fullscreenDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    onHideCustomView();
                }
            });
            fullscreenDialog.show();

            // A VideoView reports its own preparation, completion and errors to this object.
            if (focusedChild instanceof VideoView) {
                VideoView video = (VideoView) focusedChild;
                video.setOnPreparedListener(this);
                video.setOnCompletionListener(this);
                video.setOnErrorListener(this);
            } else {
                // Here getWebView must return a BaseWebView; the script is only injected for a
                // SurfaceView child when JavaScript is enabled.
                if (cmsWebView != null && cmsWebView.getWebView() != null
                    && ((BaseWebView) cmsWebView.getWebView()).getSettings().getJavaScriptEnabled() &&
                    (focusedChild instanceof SurfaceView)) {
                    String finish_script = "javascript:";
                    // Re-declaring with var keeps an earlier value in the page, so a second
                    // injection for the same video element adds no second 'ended' listener.
                    finish_script += "var _ytrp_html5_video_last;";

                    finish_script += "var _ytrp_html5_video = document.getElementsByTagName('video')[0];";
                    finish_script += "if (_ytrp_html5_video != undefined && _ytrp_html5_video != _ytrp_html5_video_last) {";
                    finish_script += "_ytrp_html5_video_last = _ytrp_html5_video;";
                    finish_script += "function _ytrp_html5_video_ended() {";
                    finish_script += "_VideoEnabledWebView.notifyVideoEnd();";  // Must match the JavaScript interface registered by BaseWebView
                    finish_script += "}";
                    finish_script += "_ytrp_html5_video.addEventListener('ended', _ytrp_html5_video_ended);";
                    finish_script += "}";
                    // Loaded through CmsWebView.loadUrl, where a javascript: URL leaves the
                    // urlLoaded flag unchanged.
                    cmsWebView.loadUrl(finish_script);
                }
            }
            // Window flags and orientation change only after the dialog is shown.
            setFullscreen(true);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The player is ready to play, so the loading indicator is no longer needed.
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The video has ended, so full screen is left just as a dialog cancel would leave it.
        onHideCustomView();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false lets MediaPlayer go on to its completion listener, so a playback error
        // also leaves full screen through onCompletion.
        return false;
    }


    /**
     * The host has to route its onActivityResult calls here, or a chooser callback is never
     * answered.
     */
    public PreferenceManager.OnActivityResultListener getActivityResultListener() {
        return activityResultListener;
    }

    public void setChromeClientListener(ChromeClientListener baseWebChromeClientListener) {
        this.chromeClientListener = baseWebChromeClientListener;
    }

    PreferenceManager.OnActivityResultListener activityResultListener =
        new PreferenceManager.OnActivityResultListener() {
            @Override
            public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                // Any result other than RESULT_OK answers both pending callbacks with null, which
                // lets the page open the chooser again.
                if (resultCode != Activity.RESULT_OK) {
                    if (uploadMessage != null) {
                        uploadMessage.onReceiveValue(null);
                        uploadMessage = null;
                    }
                    if (filePathCallback != null) {
                        filePathCallback.onReceiveValue(null);
                        filePathCallback = null;
                    }
                    return false;
                }

                // Lollipop and later use the Uri[] callback from onShowFileChooser; older versions
                // use the single-Uri one. When FileUtils.getPath returns null, the Uri[] callback
                // receives null and the single-Uri one is not invoked here.
                if (requestCode == 123) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        String path = FileUtils.getPath(context, data.getData());
                        if (path != null) {
                            File file = new File(path);
                            Uri result = Uri.fromFile(file);
                            if (result != null) {
                                Uri[] uriArray = new Uri[]{result};
                                filePathCallback.onReceiveValue(uriArray);
                            }
                            filePathCallback = null;
                        } else {
                            filePathCallback.onReceiveValue(null);
                            filePathCallback = null;
                        }
                    } else {
                        String path = FileUtils.getPath(context, data.getData());
                        if (path != null) {
                            File file = new File(path);
                            Uri result = Uri.fromFile(file);
                            if (result != null) {
                                uploadMessage.onReceiveValue(result);
                            }
                            uploadMessage = null;
                        }
                    }
                }
                // False is returned on every path, so the result is never reported as consumed.
                return false;
            }
        };

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        super.onReceivedIcon(view, icon);
        if (chromeClientListener != null) {
            chromeClientListener.onReceivedIcon(cmsWebView, icon);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (chromeClientListener != null) {
            chromeClientListener.onReceivedTitle(cmsWebView, title);
        }
    }

    /**
     * Does nothing unless onShowCustomView has shown the dialog, so several hide triggers for one
     * video act only once.
     */
    @Override
    public void onHideCustomView() {
        if (customViewShowing) {
            if (null != fullscreenDialog)
                fullscreenDialog.dismiss();
            //关闭全屏后调用此方法
            if (customViewCallback != null && !customViewCallback.getClass().getName()
                .contains(".chromium.")) {
                customViewCallback.onCustomViewHidden();
            }
            // Resetting the state here lets the next onShowCustomView start fresh.
            customViewShowing = false;
            customViewCallback = null;
            //关闭全屏
            setFullscreen(false);
        }
    }

    /**
     * Without an activity nothing changes, not even the saved scroll. Entering saves the scroll of
     * cmsChromeClient.scrollView if set, else of the CmsWebView, then sets the full-screen and
     * keep-screen-on flags and forces landscape; leaving clears both flags, shows the status bar,
     * forces portrait and restores the scroll.
     */
    public void setFullscreen(boolean on) {
        if (activity == null) {
            return;
        }
        if (on) {
            // cmsChromeClient is read without a null check, so this path needs it to be set.
            if (cmsChromeClient.scrollView != null) {
                savedScrollY = cmsChromeClient.scrollView.getScrollY();
            } else if (cmsWebView != null) {
                savedScrollY = cmsWebView.getScrollY();
            }

            WindowManager.LayoutParams params = this.activity.getWindow()
                .getAttributes();
            // Keep-screen-on stops the display from sleeping during playback; it is cleared again
            // when full screen ends.
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            params.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            this.activity.getWindow().setAttributes(params);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                this.activity.getWindow()
                    .getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
            // Full-screen video is always landscape, whatever the device orientation.
            this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            WindowManager.LayoutParams params = this.activity.getWindow()
                .getAttributes();
            params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            params.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            this.activity.getWindow().setAttributes(params);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                //恢复状态栏显示
                this.activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            // Leaving full screen always forces portrait, not the orientation the activity had
            // before.
            this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // The scroll is restored 300 ms later so that it is applied after the rotation back to
            // portrait and the relayout that follows.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (cmsChromeClient.scrollView != null) {
                        cmsChromeClient.scrollView.scrollTo(0, savedScrollY);
                    } else if (cmsWebView != null) {
                        cmsWebView.scrollTo(0, savedScrollY);
                    }
                }
            }, 300);
        }
    }
}

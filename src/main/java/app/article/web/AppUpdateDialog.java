/*
 * Shows two modal dialogs built from inflated layouts: a rating prompt that can send the user to
 * the store listing, and an update prompt driven by the server's update entity. checkAndShowUpdate
 * compares the installed version with the entity's minimum version first. Below it, a download
 * starts straight away. Otherwise it compares against the latest version and shows the dialog,
 * unless that version was ignored before and the update is not forced. Choices persist through
 * SharePreferenceHelper: the rating buttons store the rate time and version code, and the ignore
 * button stores the ignored version code that later calls compare against.
 */
package app.article.web;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.SharePreferenceHelper;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.UpdateAppEntity;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.UpdateApkManager;
import com.calnolor.cj_yun.R;

public class AppUpdateDialog {

    // 显示评分对话框
    public static void showRatingDialog(final Context mContext) {
        // Not cancelable and not closed by outside taps, so the back key does nothing and the
        // dialog leaves only through its buttons. The width is fixed at 245dp while the height
        // wraps the content.
        final Dialog dialog = new Dialog(mContext, R.style.dialog);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_rating_layout, null);
        view.setBackground(ShapeUtils.createRectangleGradientDrawable(mContext.getResources().getDimensionPixelSize(R.dimen.DIMEN_6DP), Color.WHITE));
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Read after setContentView, because before it the view, inflated without a parent, has no
        // layout params to change.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = mContext.getResources().getDimensionPixelSize(R.dimen.DIMEN_245DP);
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(layoutParams);

        // Ignore, good and bad all record the rate time and version code, while the close button
        // below only dismisses, so closing leaves the stored values unchanged.
        view.findViewById(R.id.btn_ignore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SharePreferenceHelper.setLastRateTimeAndVersionCode(mContext);
            }
        });
        view.findViewById(R.id.btn_good_rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SharePreferenceHelper.setLastRateTimeAndVersionCode(mContext);
                // The good and bad ratings take the same path to the store listing.
                openAppMarket(mContext);
            }
        });
        view.findViewById(R.id.btn_bad_rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SharePreferenceHelper.setLastRateTimeAndVersionCode(mContext);
                openAppMarket(mContext);
            }
        });

        TextView btnClose = (TextView) view.findViewById(R.id.btn_close);
        BgTool.setTextColorAndIcon(mContext, btnClose, R.string.text_icon_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setBackgroundDrawableResource(R.color.transparent);
        dialog.show();
    }

    private static void openAppMarket(Context mContext) {
        try {
            // The market: URI carries this app's package name; FLAG_ACTIVITY_NEW_TASK lets the
            // start work when mContext is not an Activity.
            Uri uri = Uri.parse("market://details?id=" + mContext.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (Exception e) {
            Toast toast = Toast.makeText(mContext, null, Toast.LENGTH_SHORT);
            toast.setText(R.string.no_app_market);
            toast.show();
            e.printStackTrace();
        }
    }

    // 版本更新提示框
    public static boolean checkAndShowUpdate(final Activity mActivity) {
        // Returns true when the installed version is below the minimum, whether or not a download
        // starts, or when the update dialog is shown. Returns false when the activity is gone,
        // there is no entity, the app is already at the latest version, or that version was
        // ignored without force.
        if (mActivity == null || mActivity.isFinishing()) {
            return false;
        }
        final UpdateAppEntity entity = AppData.getInstance().getUpdateAppEntity(mActivity);
        if (entity == null) {
            return false;
        }
        // Versions are compared part by part against the installed version, so a minversion above
        // it takes the forced branch. The ignored-version code drops the dots: "2.3.0" gives 230,
        // and an appversion containing anything but digits and dots throws NumberFormatException.
        String lastUpdateVersion = AppUtil.getAppCodeName(mActivity);
        final int updateVersionCode = Integer.valueOf(entity.getAppversion().replace(".", ""));

        // 版本低于最小版本
        if (AppUtil.compareVersion(lastUpdateVersion, entity.getMinversion()) < 0) {
            // Below the minimum no dialog appears; with an empty download URL nothing starts, yet
            // true is still returned.
            if (!TextUtils.isEmpty(entity.getDownload())) {
                // When canPackageInstall is false the download is not started, but the caller
                // still gets true.
                if (!UpdateApkManager.canPackageInstall(mActivity)) {  // 是否允许 安装 未知应用
                    return true;
                }
                UpdateApkManager update = new UpdateApkManager(mActivity, entity.getDownload());
                update.startUpadateApk();
            }
        } else if (AppUtil.compareVersion(lastUpdateVersion, entity.getAppversion()) < 0) {
            // Example: an appversion of "2.3.1" yields 231; if the ignore button stored 231
            // earlier and force is not 1, no dialog is shown and false is returned.
            int ignoreUpdateVersionCode = SharePreferenceHelper.getLastIgnoreUpdateVersionCode(mActivity);
            // 强制更新或上次没有忽略的更新版本
            if (entity.getForce() == 1 || updateVersionCode != ignoreUpdateVersionCode) {
                // Same setup as the rating dialog, but 280dp wide.
                final Dialog dialog = new Dialog(mActivity, R.style.dialog);
                View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_app_update_layout, null);
                view.setBackground(ShapeUtils.createRectangleGradientDrawable(mActivity.getResources().getDimensionPixelSize(R.dimen.DIMEN_6DP), Color.WHITE));
                dialog.setContentView(view);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.width = mActivity.getResources().getDimensionPixelSize(R.dimen.DIMEN_280DP);
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                view.setLayoutParams(layoutParams);

                final TextView btnIgnore = (TextView) view.findViewById(R.id.btn_ignore);
                // When force is 1 the ignore, not-now and close buttons are all hidden, and with
                // cancel disabled the fast-update button is the only way out.
                btnIgnore.setVisibility(entity.getForce()==1 ? View.GONE : View.VISIBLE);
                btnIgnore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Stores the numeric code, so this exact appversion stays ignored until
                        // the server sends a different one or sets force to 1.
                        SharePreferenceHelper.setLastIgnoreUpdateVersionCode(mActivity, updateVersionCode);
                    }
                });

                TextView updateVersion = (TextView) view.findViewById(R.id.update_version);
                updateVersion.setText(entity.getAppversion());
                TextView updateContent = (TextView) view.findViewById(R.id.update_content);
                updateContent.setText(entity.getSummary());
                ScrollView updateScroll = (ScrollView) view.findViewById(R.id.update_content_scroll);
                // Measuring with UNSPECIFIED specs gives the scroll view's full natural height for
                // the summary. If that reaches 88dp the height is clamped to 88dp and the rest
                // scrolls. Example: a summary measured at 120dp becomes an 88dp scrolling area,
                // while one at 60dp keeps its wrapped height.
                updateScroll.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                int maxContentHeight = mActivity.getResources().getDimensionPixelSize(R.dimen.DIMEN_88DP);
                if (updateScroll.getMeasuredHeight() >= maxContentHeight) {
                    ViewGroup.LayoutParams lp = updateScroll.getLayoutParams();
                    lp.height = maxContentHeight;
                    updateScroll.setLayoutParams(lp);
                }

                final TextView btnFastUpdate = (TextView) view.findViewById(R.id.btn_fast_update);
                btnFastUpdate.setBackground(ShapeUtils.createRectangleGradientDrawable(mActivity.getResources().
                        getDimensionPixelSize(R.dimen.DIMEN_38DP), TemplateManager.getGradientThemeColor(mActivity), GradientDrawable.Orientation.LEFT_RIGHT));
                btnFastUpdate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Returns without dismissing when there is no download URL or installing
                        // is not allowed, so the dialog stays open and the tap can be repeated.
                        if (TextUtils.isEmpty(entity.getDownload())) {
                            return;
                        }
                        if (!UpdateApkManager.canPackageInstall(mActivity)) {  // 是否允许 安装 未知应用
                            return;
                        }
                        UpdateApkManager update = new UpdateApkManager(mActivity, entity.getDownload());
                        update.startUpadateApk();
                        dialog.dismiss();
                        // On a forced update the calling activity is finished right after the
                        // download starts.
                        if (entity.getForce() == 1) {
                            mActivity.finish();
                        }
                    }
                });
                final TextView btnNotUpdateNow = (TextView) view.findViewById(R.id.btn_not_update_now);
                btnNotUpdateNow.setVisibility(entity.getForce()==1 ? View.GONE : View.VISIBLE);
                btnNotUpdateNow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                final TextView btnClose = (TextView) view.findViewById(R.id.btn_close);
                btnClose.setVisibility(entity.getForce()==1 ? View.GONE : View.VISIBLE);
                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                BgTool.setTextColorAndIcon(mActivity, btnClose, R.string.text_icon_close);
                Window dialogWindow = dialog.getWindow();
                dialogWindow.setGravity(Gravity.CENTER);
                dialogWindow.setBackgroundDrawableResource(R.color.transparent);
                dialog.show();
            } else {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

}

/*
 * Decides at launch whether the user must agree to the current agreement, and shows a four-button
 * consent dialog if so. The version stored in preferences is compared with the agreement's
 * version. All four buttons share one click listener that branches on the view id: the two
 * document buttons open PrivacyActivity, and the agree button saves the version, reports it and
 * calls back. The flow only moves on through agreeListener, which is called at once or after
 * agreeing.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.calnolor.cj_yun.R;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.drabetro.cloud.activities.PrivacyActivity;
import com.drabetro.cloud.entities.AgreementEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

/**
 * The consent dialog before first use. A user who has accepted the current agreement version is
 * not asked again. Agreeing is stored, reported to the server and passed to the caller;
 * disagreeing closes the screen.
 */
public class AgreementDialogHelper {
    /**
     * Preference key holding the last accepted version; reading it with a default of -1 means
     * nothing has been accepted yet.
     */
    private static final String KEY_AGREED_VERSION = "agreed_agreement_version";

    public static void show(final Activity activity, final AgreementEntity agreement, final View.OnClickListener agreeListener) {
        // A null agreement counts as version 0, which is still above the -1 default, so a user who
        // never agreed sees the dialog even then.
        final int version = agreement == null ? 0 : agreement.getAgreement_version();
        final XmlUtils prefs = XmlUtils.getInstance(activity);
        // Stored 3 against version 3 skips the dialog; against version 4 it shows. The skip path
        // passes a null view, so agreeListener must not use its argument.
        if (prefs.getKeyIntValue(KEY_AGREED_VERSION, -1) >= version) {
            agreeListener.onClick(null);
            return;
        }
        final Dialog dialog = new Dialog(activity, R.style.custom_dialog);
        dialog.setContentView(R.layout.dialog_agreement);
        // Neither Back nor a touch outside closes the dialog, so it can only leave through one of
        // its buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.agreement_dialog_user_agreement || id == R.id.agreement_dialog_privacy) {
                    Intent intent = new Intent(activity, PrivacyActivity.class);
                    // One activity shows both texts; this boolean picks which one, and the same
                    // agreement entity goes with either.
                    intent.putExtra("isUserAgreement", id == R.id.agreement_dialog_user_agreement);
                    intent.putExtra("agreementEntity", agreement);
                    activity.startActivity(intent);
                } else if (id == R.id.agreement_dialog_agree) {
                    dialog.dismiss();
                    // The version is saved before agreeListener runs, so a show() call made from
                    // inside the listener skips the dialog.
                    prefs.saveKey(KEY_AGREED_VERSION, version);
                    reportAgreement(activity, version);
                    agreeListener.onClick(v);
                } else {
                    dialog.dismiss();
                    activity.finish();
                }
            }
        };
        dialog.findViewById(R.id.agreement_dialog_user_agreement).setOnClickListener(clickListener);
        dialog.findViewById(R.id.agreement_dialog_privacy).setOnClickListener(clickListener);
        dialog.findViewById(R.id.agreement_dialog_agree).setOnClickListener(clickListener);
        dialog.findViewById(R.id.agreement_dialog_disagree).setOnClickListener(clickListener);
        dialog.show();
    }

    /**
     * The server keeps the accepted version; a failed report is not retried.
     */
    private static void reportAgreement(Activity activity, int version) {
        // The version goes to the server as a string; both callbacks are empty, so the result is
        // neither read nor shown.
        CTMediaCloudRequest.getInstance().agreeAgreePrivacy(String.valueOf(version), String.class, new CmsSubscriber<String>(activity) {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onFailure(String msg) {
            }
        });
    }
}

/*
 * Shows a one-time, full-screen, semi-transparent guide over the news detail screen. The voice
 * step appears first. Its button reveals the emoji step when ActivityUtils.isOpenSysComment is
 * true and otherwise closes the dialog; the emoji step's button always closes it.
 */
package app.article.web;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.SharePreferenceHelper;
import com.calnolor.cj_yun.R;

public class GuideDialog {

    public static void show(final Activity activity) {
        if (SharePreferenceHelper.hasShowDetailNewsGuide(activity)) {
            return;
        }
        // The flag is stored before the dialog is built, so the guide does not come back even if
        // the activity goes away before the user dismisses it.
        SharePreferenceHelper.setShowDetailNewsGuide(activity, true);
        final Dialog dialog = new Dialog(activity, R.style.dialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.detail_news_guide, null);
        dialog.setContentView(view);
        // Back presses and outside taps are disabled, so only the two buttons can close the
        // dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        final View guide_voice_layout = view.findViewById(R.id.guide_voice_layout);
        final View guide_emoji_layout = view.findViewById(R.id.guide_emoji_layout);
        View guide_voice_know = view.findViewById(R.id.guide_voice_know);
        final View guide_emoji_know = view.findViewById(R.id.guide_emoji_know);
        guide_voice_know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guide_voice_layout.setVisibility(View.GONE);
                if (ActivityUtils.isOpenSysComment(activity)) {
                    guide_emoji_layout.setVisibility(View.VISIBLE);
                } else {
                    dialog.dismiss();
                }
            }
        });
        guide_emoji_know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guide_emoji_know.setVisibility(View.GONE);
                dialog.dismiss();
            }
        });
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The 0.6 alpha applies to the whole window, content included. The transparent background
        // drawable removes the default dialog frame.
        lp.alpha = 0.6f;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setBackgroundDrawableResource(R.color.transparent);
        dialog.show();
    }
}

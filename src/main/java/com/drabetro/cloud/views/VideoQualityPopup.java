/*
 * Builds a vertical popup of video quality choices above an anchor view. The constructor builds it
 * only when the entity has a non-empty hd or ed value; otherwise popupWindow stays null and show
 * and dismiss do nothing. Options run from top to bottom as higher (2) and high (1), each only
 * when its URL is present, then standard (0), which is always added. The anchor's tag holds the
 * current quality as an Integer, and the matching option is drawn grey both when the popup is
 * built and each time show calls updateSelection. Tapping an option dismisses the popup, then
 * passes its quality code and view to the listener, which is read at click time and so can be set
 * after construction.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drabetro.cloud.entities.VideoQualityEntity;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.calnolor.cj_yun.R;

/**
 * video quality popup
 */

public class VideoQualityPopup {
    private PopupWindow popupWindow;
    private View anchorView;
    private TextView standardButton;
    private TextView highButton;
    private TextView higherButton;
    private OnQualityClickListener qualityClickListener;

    public void setQualityClickListener(OnQualityClickListener qualityClickListener) {
        this.qualityClickListener = qualityClickListener;
    }

    public VideoQualityPopup(Context context, View anchor, VideoQualityEntity qualities) {
        if (qualities != null && (!StringUtils.isEmpty(qualities.getHd()) || !StringUtils.isEmpty(qualities.getEd()))) {
            anchorView = anchor;
            // anchorView must be assigned before building, because createOptionView reads the
            // anchor's tag.
            buildPopup(context, qualities);
        }
    }

    private void buildPopup(Context context, VideoQualityEntity qualityEntity) {
        LinearLayout layout = new LinearLayout(context);
        // A tap on the popup's background, outside any option, also dismisses it.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(context.getResources().getColor(R.color.color_66000000));
        //higher quality option
        if (!StringUtils.isEmpty(qualityEntity.getEd())) {
            layout.addView(createOptionView(context, 2));
        }
        //high quality option
        if (!StringUtils.isEmpty(qualityEntity.getHd())) {
            layout.addView(createOptionView(context, 1));
        }
        //standard quality option
        layout.addView(createOptionView(context, 0));
        popupWindow = new PopupWindow(layout, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The content is measured once here so show can use its measured height to lift the popup
        // above the anchor.
        popupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // A background drawable is set together with the outside-touchable flag so that a touch
        // outside the popup closes it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
    }

    private TextView createOptionView(Context context, final int quality) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
        params.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
        final TextView textView = new TextView(context);
        // -1 matches none of the quality codes, so with no anchor every option starts white.
        int qualityRecord = -1;
        if (anchorView != null) {
            // The cast unboxes the tag, so the anchor's tag must be an Integer; a null tag throws
            // a NullPointerException here.
            qualityRecord = (int) anchorView.getTag();
        }

        if (qualityRecord == quality) {
            textView.setTextColor(context.getResources().getColor(R.color.color_aaaaaa));
        } else {
            textView.setTextColor(Color.WHITE);
        }
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        // Margins leave 7dp above the top option and below the standard one, and 10dp around the
        // high option; when only standard exists it has just a bottom margin.
        switch (quality) {
            case 0:
                textView.setText(R.string.video_standard);
                params.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_7DP);
                standardButton = textView;
                break;

            case 1:
                textView.setText(R.string.video_high);
                params.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
                params.topMargin = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
                highButton = textView;
                break;

            case 2:
                textView.setText(R.string.video_higher);
                params.topMargin = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_7DP);
                higherButton = textView;
                break;
            default:
                break;
        }
        textView.setLayoutParams(params);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed before the listener runs, so the listener sees it closed.
                dismiss();
                if (qualityClickListener != null) {
                    qualityClickListener.onQualityClick(quality, textView);
                }
            }
        });
        return textView;
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void show(int quality) {
        if (popupWindow != null && !popupWindow.isShowing()) {
            updateSelection(quality);
            // showAsDropDown places the popup below the anchor, so subtracting the popup's height
            // plus the anchor's height moves it above: with a 120 px anchor and a 300 px popup the
            // y offset is -420, leaving the popup's bottom at the anchor's top; x shifts 10dp
            // left.
            popupWindow.showAsDropDown(anchorView, -anchorView.getResources().
                    getDimensionPixelSize(R.dimen.DIMEN_10DP), -popupWindow.getContentView().getMeasuredHeight() -
                    anchorView.getHeight());
        }
    }

    public void updateSelection(int quality) {
        // The option fields are non-null only after buildPopup ran, which is also when anchorView
        // was set.
        if (standardButton != null) {
            standardButton.setTextColor(quality == 0 ? anchorView.getResources().getColor(R.color.color_aaaaaa) : Color.WHITE);
        }
        if (highButton != null) {
            highButton.setTextColor(quality == 1 ? anchorView.getResources().getColor(R.color.color_aaaaaa) : Color.WHITE);
        }
        if (higherButton != null) {
            higherButton.setTextColor(quality == 2 ? anchorView.getResources().getColor(R.color.color_aaaaaa) : Color.WHITE);
        }
    }

    public interface OnQualityClickListener {
        void onQualityClick(int quality, TextView textView);
    }
}

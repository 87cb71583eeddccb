package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calnolor.cj_yun.R;

/**
 * Live TV video area with the zoom button that switches the host between portrait and
 * landscape. The host handles the zoom tap and calls landView or portView once it has turned.
 */
public class ViewVideoLive extends RelativeLayout {
    private final ImageView zoomButton;

    public ViewVideoLive(Context context) {
        this(context, null);
    }

    public ViewVideoLive(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        zoomButton = new ImageView(context);
        zoomButton.setId(R.id.iv_viewzoom);
        zoomButton.setImageResource(R.drawable.video_zoomout);
        int size = getResources().getDimensionPixelSize(R.dimen.DIMEN_44DP);
        LayoutParams params = new LayoutParams(size, size);
        params.addRule(ALIGN_PARENT_RIGHT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        addView(zoomButton, params);
    }

    public void setZoomOnClick(View.OnClickListener listener) {
        zoomButton.setOnClickListener(listener);
    }

    /**
     * Full screen: the zoom button now turns back to portrait.
     */
    public void landView() {
        zoomButton.setSelected(true);
    }

    public void portView() {
        zoomButton.setSelected(false);
    }

    public void onDestory() {
        zoomButton.setOnClickListener(null);
    }
}

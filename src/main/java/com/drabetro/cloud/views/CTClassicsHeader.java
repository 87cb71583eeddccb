/*
 * Pull-to-refresh header built on SmartRefresh's ClassicsHeader that sets the app's own arrow
 * drawable in every constructor and stops its progress drawable when the view is detached from the
 * window.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.calnolor.cj_yun.R;

public class CTClassicsHeader extends ClassicsHeader {
    public CTClassicsHeader(Context context) {
        super(context);
        setArrowResource(R.drawable.classic_header_arrow);
    }

    public CTClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setArrowResource(R.drawable.classic_header_arrow);
    }

    public CTClassicsHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setArrowResource(R.drawable.classic_header_arrow);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.mProgressDrawable != null) {
            this.mProgressDrawable.stop();
        }
    }
}

/*
 * Load-more footer built on SmartRefresh's ClassicsFooter that stops its progress drawable when
 * detached and applies the no-more-data state only after a two-second delay.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

public class CTClassicsFooter extends ClassicsFooter {
    public CTClassicsFooter(Context context) {
        super(context);
    }

    public CTClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CTClassicsFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.mProgressDrawable != null) {
            this.mProgressDrawable.stop();
        }

    }

    @Override
    public boolean setNoMoreData(final boolean noMoreData) {
        // The superclass call runs 2000 ms later while true is returned at once, so the result
        // never reflects the superclass, and each call queues its own delayed run.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                CTClassicsFooter.super.setNoMoreData(noMoreData);
            }
        }, 2000L);
        return true;
    }
}

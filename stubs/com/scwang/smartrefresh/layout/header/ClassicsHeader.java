// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which no registry serves: the classic pull-down header.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.internal.InternalClassics;

/**
 * Picks fixed English texts by an int state; the real ClassicsHeader is driven by RefreshState
 * values the layout passes in.
 */
public class ClassicsHeader extends InternalClassics {

    public ClassicsHeader(Context context) {
        super(context);
        onStateChanged(STATE_NONE);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        onStateChanged(STATE_NONE);
    }

    public ClassicsHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onStateChanged(STATE_NONE);
    }

    public ClassicsHeader setArrowResource(int resId) {
        mArrowView.setImageResource(resId);
        return this;
    }

    @Override
    protected CharSequence getStateText(int state) {
        switch (state) {
            case STATE_RELEASE:
                return "Release to refresh";
            case STATE_WORKING:
                return "Refreshing...";
            case STATE_FINISH:
                return "Refresh finished";
            default:
                return "Pull down to refresh";
        }
    }
}

// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which no registry serves: the classic pull-up footer.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.internal.InternalClassics;

public class ClassicsFooter extends InternalClassics {
    private boolean noMoreData;

    public ClassicsFooter(Context context) {
        super(context);
        onStateChanged(STATE_NONE);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        onStateChanged(STATE_NONE);
    }

    public ClassicsFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onStateChanged(STATE_NONE);
    }

    /**
     * Shows that nothing more can be loaded; returns true when the footer took the change.
     */
    public boolean setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        onStateChanged(STATE_NONE);
        return true;
    }

    @Override
    protected CharSequence getStateText(int state) {
        if (noMoreData) {
            return "No more data";
        }
        switch (state) {
            case STATE_RELEASE:
                return "Release to load more";
            case STATE_WORKING:
                return "Loading...";
            case STATE_FINISH:
                return "Load finished";
            default:
                return "Pull up to load more";
        }
    }
}
